package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *
 * <p>Provides access to the <code>SimpleQuestions</code> table of the
 * <code>QuickQuestion</code> database schema.
 *
 */
public class SimpleQuestions {
  
  //// Constructor
  
  private SimpleQuestions() {
  }
  
  //// Public Area
 
  /** Creates a new SimpleQuestion for the given external ID and
   * returns the question_id
   */
  public static long createSimpleQuestion(Connection sqlConnection, 
                                          String externalID) 
    throws SQLException {
    String sqlCommand = "INSERT INTO " + TABLENAME + " (" + EXTERNAL_ID_COLUMN + ") VALUES (?)";
    PreparedStatement sqlStatement = sqlConnection.prepareStatement(sqlCommand);
    try {
      sqlStatement.setString(1, externalID);
      sqlStatement.execute();
    } finally {
      sqlStatement.close();
    }
    // The new ID is read back by external ID, which is unique: a repeated external ID fails the
    // insert.
    return getQuestionID(sqlConnection, externalID);
  }

  public static long getQuestionID(Connection sqlConnection, 
                                   String externalID) 
    throws SQLException {
    String sqlCommand = "SELECT " + ID_COLUMN + " FROM " + TABLENAME + " WHERE " + EXTERNAL_ID_COLUMN + " = ?";
    PreparedStatement sqlStatement = sqlConnection.prepareStatement(sqlCommand);
    try {
      sqlStatement.setString(1, externalID);
      ResultSet rs = sqlStatement.executeQuery();
      // With no matching row, getLong throws SQLException because the cursor is not on a row.
      rs.next();
      return rs.getLong(ID_COLUMN);
    } finally {
      sqlStatement.close();
    }
  }

  //// Internal Rep
  
  public static final String TABLENAME = "SimpleQuestions";
  public static final String ID_COLUMN = "id";
  public static final String EXTERNAL_ID_COLUMN = "external_id";
  public static final String[] COLUMNS = {
    ID_COLUMN,
    EXTERNAL_ID_COLUMN
  };
  
  /**
   * Leaves out ID_COLUMN.
   */
  public static final String[] EDITABLE_COLUMNS = {
    EXTERNAL_ID_COLUMN
  };

}
