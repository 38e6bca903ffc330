package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/** 
 * Subtable of cards, listing for each card the possible wrong
 * answers, one per question on the card.
 *
 * Representation of the ChoicesForCards table in the SQL database.
 * This table allows for associating mulitple IDs to each game-play card.
 *
 */
public class ChoicesForCards  {
  
  
  // Constants
  
  public static final String TABLENAME = "ChoicesForCards";
  
  public static final String CHOICE_ID_COLUMN = "choice_id";
  public static final String CARD_ID_COLUMN = "card_id";
  public static final String QUESTION_ID_COLUMN = "question_id";
  
  /**
   * Column order must match the values array in noteOneChoiceOnCard: card, choice, question.
   */
  public static final String[] COLUMNS = {
    CARD_ID_COLUMN,
    CHOICE_ID_COLUMN,
    QUESTION_ID_COLUMN
  };
  
  public static final String[] EDITABLE_COLUMNS = COLUMNS;
  
  
  //// Construction
  
  private ChoicesForCards () {
    super();
  }
  
  
  //// Public Area
  
  /** 
   * Notes all the choices on this card.
   * @param cardID the ID of the card which will get the choices
   * @param choiceIDs the IDs of the choices added to this card
   * @param questionIDs the IDs of the questions associated with the card
   * @exception SQLException
   * @exception IllegalArgumentException if the number of choice IDs
   * does not correspond to the number of question IDs
   */
  public static void createChoicesOnCard (Connection sqlConnection, 
                                          long cardID,
                                          long[] choiceIDs,
                                          long[] questionIDs)
    throws SQLException {
    // Choices and questions are paired by index, so the arrays must have the same length. This is
    // checked before the connection is touched.
    if (choiceIDs.length != questionIDs.length)
      throw new IllegalArgumentException(new StringBuffer()
                                         .append("Number of choice IDs of ")
                                         .append(choiceIDs.length)
                                         .append("does not correspond to number of question IDs of ")
                                         .append(questionIDs.length)
                                         .toString());
    // All inserts for the card run in one transaction: either every pair is stored or, after a
    // failure, none are. The caller's auto-commit setting is restored in every case. Empty arrays
    // commit nothing. Inside a caller's open transaction (auto-commit off), that caller commits or
    // rolls back, so this call does neither.
    boolean previousAutoCommit = sqlConnection.getAutoCommit();
    try {
      sqlConnection.setAutoCommit(false);
      // One Statement is reused for every insert of this card.
      Statement sqlStatement = sqlConnection.createStatement();
      for (int i = 0; i < choiceIDs.length; i++) {
        noteOneChoiceOnCard(sqlStatement, cardID, choiceIDs[i], questionIDs[i]);
      }
      if (previousAutoCommit) sqlConnection.commit();
    } catch (SQLException xcpt) {
      if (previousAutoCommit) sqlConnection.rollback();
      throw xcpt;
    } finally {
      sqlConnection.setAutoCommit(previousAutoCommit);
    }
  } // createChoicesOnCard
  
  public static long[] getCardsWithChoice (Connection sqlConnection, 
                                           long choiceID) 
    throws SQLException {
    // Returns every card that uses the choice. One card can appear more than once if it uses the
    // choice for several questions.
    String sqlCommand = Utilities.constructSelectStatement(TABLENAME, 
                                                           new String[] { CARD_ID_COLUMN },
                                                           new String[] { 
                                                             Utilities.constructEqualsClause(CHOICE_ID_COLUMN, 
                                                                                             new Long(choiceID)) });
    ResultSet rs = sqlConnection.createStatement().executeQuery(sqlCommand);
    List cardIds = new ArrayList();
    while (rs.next()) {
      cardIds.add(new Long(rs.getLong(CARD_ID_COLUMN)));
    }
    return Utilities.idListToLongArray(cardIds);
  } // getCardsWithChoice
  
  /** Class holding information on the choices and the questions associated 
   * with them, in corresponding order.. Use this class as a structure to 
   * glue the choices and questions together.
   *
   */
  public static class ChoiceQuestionInfo {
    
    // Internal Rep
    
    private final long[] choiceIDs;
    /**
     * choiceIDs[i] and questionIDs[i] belong together, and both arrays always have the same
     * length.
     */
    private final long[] questionIDs;
    
    // Construction
    
    ChoiceQuestionInfo (List choices, List questions) {
      // Unequal lists would break the pairing by index, so they are rejected.
      if (choices.size() != questions.size()) 
        throw new IllegalArgumentException(new StringBuffer()
                                           .append("The number of choice IDs of ")
                                           .append(choices.size())
                                           .append(" is not equal to the number of questions of ")
                                           .append(questions.size())
                                           .toString());
      choiceIDs = Utilities.idListToLongArray(choices);
      questionIDs = Utilities.idListToLongArray(questions);
    }

    // Public area
    
    public long[] getChoiceIDs () {
      // Returns the internal array itself, so changes made by a caller are seen by everyone
      // holding this object.
      return choiceIDs;
    }
    
    public long[] getQuestionIDs () {
      return questionIDs;
    }
  } // ChoiceQuestionInfo

  public static ChoiceQuestionInfo getChoiceInfoOnCard (Connection sqlConnection, 
                                                        long cardId)
    throws SQLException {
    // The query has no ORDER BY, so pairs come in the order the database returns them. Each choice
    // is kept next to the question from the same row.
    String sqlCommand = Utilities.constructSelectStatement(TABLENAME, 
                                                           new String[] { 
                                                             CHOICE_ID_COLUMN, 
                                                             QUESTION_ID_COLUMN },
                                                           new String[] { 
                                                             Utilities.constructEqualsClause(CARD_ID_COLUMN, 
                                                                                             new Long(cardId)) });
    ResultSet rs = sqlConnection.createStatement().executeQuery(sqlCommand);
    List choiceIds = new ArrayList();
    List questionIds = new ArrayList();
    while (rs.next()) {
      choiceIds.add(new Long(rs.getLong(CHOICE_ID_COLUMN)));
      questionIds.add(new Long(rs.getLong(QUESTION_ID_COLUMN)));
    }
    // A card with no rows gives two empty arrays.
    return new ChoiceQuestionInfo(choiceIds, questionIds); 
  } // getChoiceInfoOnCard
  
  
  //// Protected Area

  protected static void noteOneChoiceOnCard (Statement sqlStatement, 
                                         long cardID,
                                         long choiceID,
                                         long questionID) 
    throws SQLException {
    // Order must match EDITABLE_COLUMNS: card, choice, question.
    Object[] values = { 
      new Long(cardID), 
      new Long(choiceID), 
      new Long(questionID)
    };
    String sqlCommand = Utilities.constructInsertStatement(TABLENAME, 
                                                           EDITABLE_COLUMNS,
                                                           values);
    sqlStatement.execute(sqlCommand);
  } // noteOneChoiceOnCard
  
  
} // ChoicesForCards
