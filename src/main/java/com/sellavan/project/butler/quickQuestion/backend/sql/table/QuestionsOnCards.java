/*
 * Records which questions are on which cards in the QuestionsOnCards table and reads those links
 * in both directions. Writes go through createQuestionsOnCard, which runs one insert per question
 * id on a single Statement inside one transaction. noteOneQuestionOnCard builds each insert with
 * Utilities.constructInsertStatement. getCardsWithQuestions calls getCardsWithQuestion once for
 * each question id and regroups the results by card into QuestionModelHandler.QuestionModelIDs, so
 * it runs one query per id.
 */
package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;
import com.sellavan.project.butler.quickQuestion.backend.sql.model.QuestionModelHandler;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * <p>Provides access to the <code>QuestionsOnCards</code> table of the <code>QuickQuestion</code>
 * database schema.
 *
 */
public class QuestionsOnCards {
  
  //// Constructor
  
  private QuestionsOnCards() {
  }
  
  //// Public Area
  public static void createQuestionsOnCard(Connection sqlConnection, long cardID, long questionID) throws SQLException {
    // Wraps the id in a one-element array so that a single link gets the same transaction handling
    // as a batch.
    createQuestionsOnCard(sqlConnection, cardID, new long[] {questionID});
  }
    
  public static void createQuestionsOnCard(Connection sqlConnection, long cardID, long[] questionIDs) throws SQLException {
    // The caller's auto-commit setting is saved here and put back in the finally block, whether
    // the inserts succeed or fail.
    boolean previousAutoCommit = sqlConnection.getAutoCommit();
    try {
      // All inserts commit together or not at all. A failing insert rolls back the earlier ones
      // from this call. An empty array commits nothing. Inside a caller's open transaction
      // (auto-commit off), that caller commits or rolls back, so this call does neither.
      sqlConnection.setAutoCommit(false);
      Statement sqlStatement = sqlConnection.createStatement();
      try {
        for (int i = 0; i < questionIDs.length; i++) {
          noteOneQuestionOnCard(sqlStatement, cardID, questionIDs[i]);
        }
      } finally {
        sqlStatement.close();
      }
      if (previousAutoCommit) sqlConnection.commit();
    }
    catch (SQLException xcpt) {
      // The exception is rethrown unchanged after the rollback. If the rollback itself throws,
      // that exception replaces the original one.
      if (previousAutoCommit) sqlConnection.rollback();
      throw xcpt;
    }
    finally {
      // When auto-commit was on, this turns it back on after the commit or rollback above has
      // already ended the transaction.
      sqlConnection.setAutoCommit(previousAutoCommit);
    }
  }
  
  public static long[] getCardsWithQuestion(Connection sqlConnection, long questionID) throws SQLException {
    String sqlCommand = Utilities.constructSelectStatement(
      TABLENAME,
      new String[] { CARD_ID_COLUMN },
      new String[] { Utilities.constructEqualsClause(QUESTION_ID_COLUMN, new Long(questionID)) }
    );
    Statement sqlStatement = sqlConnection.createStatement();
    List cardIds = new ArrayList();
    try {
      ResultSet rs = sqlStatement.executeQuery(sqlCommand);
      while (rs.next()) {
        cardIds.add(new Long(rs.getLong(CARD_ID_COLUMN)));
      }
    } finally {
      sqlStatement.close();
    }
    return Utilities.idListToLongArray(cardIds);
  }
    
  /**
   * Example: question 7 is on cards 1 and 2, and question 8 is on card 2. The map becomes {1: [7],
   * 2: [7, 8]}, giving two entries. Each card's list keeps the order of questionIds, and a
   * repeated question id appears twice. An empty input gives an empty array.
   */
  public static QuestionModelHandler.QuestionModelIDs[] getCardsWithQuestions(Connection sqlConnection, long[] questionIds) throws SQLException {
    Map cardsAndQuestions = new HashMap();
    for (int i = 0; i < questionIds.length; i++) {
      long[] cardIds = getCardsWithQuestion(sqlConnection, questionIds[i]);
      for (int j = 0; j < cardIds.length; j++) {
        Long cardId = new Long(cardIds[j]);
        List questions = (List) cardsAndQuestions.get(cardId);
        if (questions == null) {
          questions = new ArrayList();
          cardsAndQuestions.put(cardId, questions);
        }
        questions.add(new Long(questionIds[i]));
      }
    }
    // The result is built from a HashMap's key set, so the order of the entries is unspecified.
    List modelIds = new ArrayList(cardsAndQuestions.size());
    Iterator currCard = cardsAndQuestions.keySet().iterator();
    while (currCard.hasNext()) {
      Long cardId = (Long) currCard.next();
      List questionIdList = (List) cardsAndQuestions.get(cardId);
      modelIds.add(new QuestionModelHandler.QuestionModelIDs(cardId.longValue(), Utilities.idListToLongArray(questionIdList)));
    }
    return (QuestionModelHandler.QuestionModelIDs[]) modelIds.toArray(new QuestionModelHandler.QuestionModelIDs[modelIds.size()]);
  }
  
  /** Returns the IDs of all the questions on the indicated card.
   */
  public static long[] getQuestionsOnCard(Connection sqlConnection, long cardId) throws SQLException {
    // Mirrors getCardsWithQuestion with the roles of the two columns swapped: it filters on
    // card_id and collects question_id.
    String sqlCommand = Utilities.constructSelectStatement(
      TABLENAME,
      new String[] { QUESTION_ID_COLUMN },
      new String[] { Utilities.constructEqualsClause(CARD_ID_COLUMN, new Long(cardId)) }
    );
    Statement sqlStatement = sqlConnection.createStatement();
    List questionIds = new ArrayList();
    try {
      ResultSet rs = sqlStatement.executeQuery(sqlCommand);
      while (rs.next()) {
        questionIds.add(new Long(rs.getLong(QUESTION_ID_COLUMN)));
      }
    } finally {
      sqlStatement.close();
    }
    return Utilities.idListToLongArray(questionIds);
  }
  
  //// Protected Area
  
  protected static void noteOneQuestionOnCard(Statement sqlStatement, long cardID, long questionID) throws SQLException {
    // The values are given in the order of EDITABLE_COLUMNS: card id first, then question id.
    Object[] values = new Object[] {new Long(cardID), new Long(questionID)};
    String sqlCommand = Utilities.constructInsertStatement(TABLENAME, EDITABLE_COLUMNS, values);
    sqlStatement.execute(sqlCommand);
  }
  
  //// Internal Rep
  
  public static final String TABLENAME = "QuestionsOnCards";
  public static final String QUESTION_ID_COLUMN = "question_id";
  public static final String CARD_ID_COLUMN = "card_id";
  public static final String[] COLUMNS = {
    CARD_ID_COLUMN,
    QUESTION_ID_COLUMN
  };
  /**
   * This is the same array as COLUMNS, so every insert writes both columns.
   */
  public static final String[] EDITABLE_COLUMNS = COLUMNS;
  
}
