/*
 * Stores and fetches a topic's text in the TopicGenerations table, keyed by topic id together with
 * a language code and a country code. The shorter overloads fill in DEFAULT_LANG_CODE and
 * DEFAULT_COUNTRY_CODE, so text written without codes is read back by
 * getTopicGeneration(Connection, long). Both operations bind their values to a prepared statement
 * and close it in a finally block.
 */
package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 *
 * <p>Provides access to the <code>TopicGenerations</code> table of the
 * <code>QuickQuestion</code> database schema.
 *
 */
public class TopicGenerations {
  
  //// Constructor
  
  private TopicGenerations() {
  }
  
  //// Public Area
 
  public static void createTopicGeneration(Connection sqlConnection, 
                                           long topicID, 
                                           String generation) 
    throws SQLException {
    // Delegates with the default codes. A row stored this way is found only by a lookup that uses
    // the same defaults.
    createTopicGeneration(sqlConnection, topicID, generation, DEFAULT_LANG_CODE, DEFAULT_COUNTRY_CODE);
  }
    
  public static void createTopicGeneration(Connection sqlConnection, 
                                           long topicID, 
                                           String generation,
                                           String langCode,
                                           String countryCode) 
    throws SQLException {
    // Here ID_COLUMN is topic_id, so the caller supplies the topic's id rather than having one
    // generated.
    String sqlCommand = "INSERT INTO " + TABLENAME + " (" + ID_COLUMN + ", " + TEXT_COLUMN + ", "
      + LANG_CODE_COLUMN + ", " + COUNTRY_CODE_COLUMN + ") VALUES (?, ?, ?, ?)";
    PreparedStatement sqlStatement = sqlConnection.prepareStatement(sqlCommand);
    try {
      sqlStatement.setLong(1, topicID);
      sqlStatement.setString(2, generation);
      sqlStatement.setString(3, langCode);
      sqlStatement.setString(4, countryCode);
      sqlStatement.execute();
    } finally {
      sqlStatement.close();
    }
  }
 
  public static String getTopicGeneration(Connection sqlConnection, long topicID) throws SQLException {
    return getTopicGeneration(sqlConnection, topicID, DEFAULT_LANG_CODE, DEFAULT_COUNTRY_CODE);
  }
  
  public static String getTopicGeneration(Connection sqlConnection, 
                                          long topicID, 
                                          String langCode,
                                          String countryCode) throws SQLException {
    // All three conditions must match. Text stored for the same topic under other codes is not
    // returned by this query.
    String sqlCommand = "SELECT " + TEXT_COLUMN + " FROM " + TABLENAME
      + " WHERE " + ID_COLUMN + " = ? AND " + LANG_CODE_COLUMN + " = ? AND " + COUNTRY_CODE_COLUMN + " = ?";
    PreparedStatement sqlStatement = sqlConnection.prepareStatement(sqlCommand);
    try {
      sqlStatement.setLong(1, topicID);
      sqlStatement.setString(2, langCode);
      sqlStatement.setString(3, countryCode);
      ResultSet rs = sqlStatement.executeQuery();
      // Only the first matching row is read, even if the topic has several rows with the same
      // codes.
      rs.next();
      return rs.getString(TEXT_COLUMN);
    } finally {
      sqlStatement.close();
    }
  }

  //// Internal Rep
  
  public static final String TABLENAME = "TopicGenerations";
  public static final String ID_COLUMN = "topic_id";
  public static final String TEXT_COLUMN = "text";
  public static final String LANG_CODE_COLUMN = "lang_code";
  public static final String COUNTRY_CODE_COLUMN = "country_code";
  public static final String[] COLUMNS = {
    ID_COLUMN,
    TEXT_COLUMN,
    LANG_CODE_COLUMN,
    COUNTRY_CODE_COLUMN
  };
  
  /**
   * This is the same array as COLUMNS, so topic_id is editable along with the text and the two
   * codes.
   */
  public static final String[] EDITABLE_COLUMNS = COLUMNS;
  
  public static final String DEFAULT_LANG_CODE = "en";
  
  /**
   * Paired with DEFAULT_LANG_CODE, every overload that takes no codes uses this value.
   */
  public static final String DEFAULT_COUNTRY_CODE = "US";

}
