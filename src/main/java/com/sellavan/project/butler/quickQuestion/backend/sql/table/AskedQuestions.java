/*
 * Records which question was asked to which user and at what time, one row per question id. The
 * single-row method builds an INSERT through Utilities with its values in column order, and the
 * timeless overload stamps the current time. The batch method expands each QuestionModelIDs into
 * its question ids, inserts them one by one, and keeps going after failures.
 */
package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;
import com.sellavan.project.butler.quickQuestion.backend.sql.model.QuestionModelHandler;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/** 
 * Representation of the AskedQuestions table in the SQL database.
 * The table notes each question that has been asked to a user, and when.
 */
public class AskedQuestions {
  
  
  // Constants
  
  public static final String TABLENAME = "AskedQuestions";
  
  public static final String QUESTION_ID_COLUMN = "question_id";
  public static final String USER_ID_COLUMN = "user_id";
  public static final String WHEN_ASKED_COLUMN = "when_asked";
  
  public static final String[] COLUMNS = { 
    QUESTION_ID_COLUMN,
    USER_ID_COLUMN,
    WHEN_ASKED_COLUMN
  };
  
  /**
   * This is the same array as COLUMNS, so all three columns are written and the values array must
   * follow this order.
   */
  public static final String[] EDITABLE_COLUMNS = COLUMNS;
  
  
  //// Construction
  
  // Make sure you can't do instances.
  private AskedQuestions () {
    super();
  }
  
  
  //// Public Area
  
  public static void noteQuestionAsked (Connection sqlConnection, 
                                        long questionID,
                                        long userID,
                                        Timestamp when)
    throws SQLException {
    // The values are in COLUMNS order: question id, user id, then the time asked.
    Object[] values = { 
      new Long(questionID), 
      new Long(userID), 
      when
    };
    String sqlCommand = Utilities.constructInsertStatement(TABLENAME, 
                                                           EDITABLE_COLUMNS,
                                                           values);
    sqlConnection.createStatement().execute(sqlCommand);
  } // noteQuestionAsked

  public static void noteQuestionAsked (Connection sqlConnection, 
                                        long questionID,
                                        long userID)
    throws SQLException {
    // Uses the current system clock as the time asked.
    noteQuestionAsked(sqlConnection, 
                      questionID, 
                      userID, 
                      new Timestamp(System.currentTimeMillis()));
  } // noteQuestionAsked

  /**
   * There is no transaction, so rows that succeed stay stored even when others fail. For example,
   * with two models holding 3 and 2 ids, five inserts are tried; if the 2nd and 4th fail, the
   * other three remain and the 4th failure is thrown after the loops end.
   */
  public static void noteQuestionsAsked (Connection sqlConnection, 
                                         QuestionModelHandler.QuestionModelIDs[] questionModels,
                                         long userID)
    throws SQLException {
    SQLException mostRecent = null;
    for (int i = 0; i < questionModels.length; i++) {
      long[] questionIDs = questionModels[i].getQuestionIDs();
      for (int j = 0; j < questionIDs.length; j++) {
        try {
          noteQuestionAsked(sqlConnection, questionIDs[j], userID);
        } catch (SQLException xcpt) {
          // Only the latest failure is kept; earlier exceptions are replaced and not reported.
          mostRecent = xcpt;
          // continue trying to note which ones were asked
        }
      } // for j
    } // for i
    if (mostRecent != null)
      throw mostRecent;
  } // noteQuestionsAsked

  
} // AskedQuestions
