/*
 * Writes and reads rows of the Responses table, each holding the response a user gave to a
 * question on a card, and the time it was given. createResponse inserts one row with a prepared
 * statement, and the shorter overload stamps the current time. loadResponses selects the rows for
 * one question and card and turns each into a ResponseInfo through getResponseInfo.
 * responseInfoToResponses joins the response texts with commas and passes the joined string to the
 * model's Responses.responsesFromString.
 */
package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>Provides access to the <code>Responses</code> table of the <code>QuickQuestion</code>
 * database schema.
 *
 */
public class Responses {
  
  //// Constructor
  
  private Responses() {
  }
  
  //// Public Area
  
  public static void createResponse(Connection sqlConnection,
                                    long cardID,
                                    long questionID,
                                    long userID,
                                    String response) 
    throws SQLException {
    // The timestamp comes from the JVM's clock at the moment of the call, not from the database.
    createResponse(sqlConnection, 
                   cardID, 
                   questionID, 
                   userID, 
                   new Timestamp(System.currentTimeMillis()),
                   response);
  }
    
  public static void createResponse(Connection sqlConnection,
                                    long cardID,
                                    long questionID,
                                    long userID,
                                    Timestamp when,
                                    String response) 
    throws SQLException {
    // The column list fixes the parameter order: 1 is the card, 2 the question, 3 the user, 4 the
    // time and 5 the text. The setters below must follow this order.
    String sqlCommand = "INSERT INTO " + TABLENAME + " (" + CARD_ID_COLUMN + ", " + QUESTION_ID_COLUMN
      + ", " + USER_ID_COLUMN + ", " + WHEN_GIVEN_COLUMN + ", " + RESPONSE_COLUMN
      + ") VALUES (?, ?, ?, ?, ?)";
    PreparedStatement sqlStatement = sqlConnection.prepareStatement(sqlCommand);
    try {
      sqlStatement.setLong(1, cardID);
      sqlStatement.setLong(2, questionID);
      sqlStatement.setLong(3, userID);
      sqlStatement.setTimestamp(4, when);
      sqlStatement.setString(5, response);
      sqlStatement.execute();
    } finally {
      sqlStatement.close();
    }
  }
  
  /**
   * All fields are final and set once in the constructor. getTimeStamp returns the stored
   * Timestamp object itself.
   */
  public static class ResponseInfo {
    
    private final long questionId;
    
    private final long cardId;
    
    private final long userId;
    
    private final Timestamp when;
    
    private final String response;
    
    //// Constructors
    
    protected ResponseInfo(long questionId, long cardId, long userId, Timestamp when, String response) {
      this.questionId = questionId;
      this.cardId = cardId;
      this.userId = userId;
      this.when = when;
      this.response = response;
    }

    //// Public area
    
    public long getQuestionId() {
      return questionId;
    }

    public long getCardId() {
      return cardId;
    }

    public long getUserId() {
      return userId;
    }

    public Timestamp getTimeStamp() {
      return when;
    }

    public String getResponse() {
      return response;
    }

  }
  
  public static com.sellavan.project.butler.quickQuestion.model.Responses 
      responseInfoToResponses (ResponseInfo[] responseInfo) {
    // Example: responses "a", "b" and "c" are joined as "a,b,c". No separator goes before the
    // first item, and texts are appended exactly as stored.
    StringBuffer responseString = new StringBuffer();
    for (int i = 0; i < responseInfo.length; i++) {
      if (i > 0)
        responseString.append(",");
      responseString.append(responseInfo[i].getResponse());
    }
    return com.sellavan.project.butler.quickQuestion.model.Responses
      .responsesFromString(responseString.toString());
  }
  
  public static ResponseInfo[] loadResponses(Connection connection, 
                                             long questionId, 
                                             long cardId) 
    throws SQLException {
    // The statement is created before the SQL is built, and the finally block below closes it once
    // the rows have been read.
    Statement sqlStatement = connection.createStatement();
    String sqlString = Utilities.constructSelectStatement(
      TABLENAME,
      COLUMNS,
      new String[] {
        Utilities.constructEqualsClause(QUESTION_ID_COLUMN, new Long(questionId)),
        Utilities.constructEqualsClause(CARD_ID_COLUMN, new Long(cardId))
      }
    );
    List responses = new ArrayList();
    try {
      ResultSet rs = sqlStatement.executeQuery(sqlString);
      while (rs.next()) {
        // Utilities.IDENTITY is passed as the translator for this plain select of the table.
        ResponseInfo respInfo = getResponseInfo(rs, Utilities.IDENTITY);
        responses.add(respInfo);
      }
    } finally {
      sqlStatement.close();
    }
    return (ResponseInfo[]) responses.toArray(new ResponseInfo[responses.size()]);
  }
  
  /**
   * Each column name is passed through translator.currentColumnName before it is read. The
   * constructor takes questionId before cardId, which is the reverse of the order in COLUMNS.
   */
  public static ResponseInfo getResponseInfo(ResultSet rs, Utilities.ColumnTranslator translator) throws SQLException {
    return new ResponseInfo(
      rs.getLong(translator.currentColumnName(QUESTION_ID_COLUMN)),
      rs.getLong(translator.currentColumnName(CARD_ID_COLUMN)),
      rs.getLong(translator.currentColumnName(USER_ID_COLUMN)),
      rs.getTimestamp(translator.currentColumnName(WHEN_GIVEN_COLUMN)),
      rs.getString(translator.currentColumnName(RESPONSE_COLUMN))
    );
  }
  
  //// Internal Rep
  
  public static final String TABLENAME = "Responses";
  public static final String CARD_ID_COLUMN = "card_id";
  public static final String QUESTION_ID_COLUMN = "question_id";
  public static final String USER_ID_COLUMN = "user_id";
  public static final String WHEN_GIVEN_COLUMN = "when_given";
  public static final String RESPONSE_COLUMN = "response";
  public static final String[] COLUMNS = {
    CARD_ID_COLUMN,
    QUESTION_ID_COLUMN,
    USER_ID_COLUMN,
    WHEN_GIVEN_COLUMN,
    RESPONSE_COLUMN
  };
  /**
   * This is the same array as COLUMNS, so all five columns count as editable.
   */
  public static final String[] EDITABLE_COLUMNS = COLUMNS;
  
}
