/*
 * Stores and fetches the display text of a choice for each language and country pair. Each row is
 * keyed by choice id, language code and country code. The overloads without codes pass the
 * defaults "en" and "US" through to the full versions. Both full methods bind every value as a
 * prepared-statement parameter and close the statement in a finally block.
 */
package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** 
 * Table of generated strings for choices of multiple choice questions.
 * Involves mapping choice IDs to internationalized/localized strings.
 *
 * Representation of the ChoiceGenerations table in the SQL database.
 *
 */
public class ChoiceGenerations {
  
  
  // Constants
  
  public static final String TABLENAME = "ChoiceGenerations";
  
  /**
   * The choice id column refers to a choice row, and the text column holds the localized string
   * for that choice.
   */
  public static final String ID_COLUMN = "choice_id";
  public static final String TEXT_COLUMN = "text";
  public static final String LANG_CODE_COLUMN = "lang_code";
  public static final String COUNTRY_CODE_COLUMN = "country_code";
  
  public static final String[] COLUMNS = {
    ID_COLUMN,
    TEXT_COLUMN,
    LANG_CODE_COLUMN,
    COUNTRY_CODE_COLUMN
  };
  
  public static final String[] EDITABLE_COLUMNS = COLUMNS;
  
  /**
   * The default pair is filled in by the shorter overloads of create and get.
   */
  public static final String DEFAULT_LANG_CODE = "en";
  public static final String DEFAULT_COUNTRY_CODE = "US";
  
  
  //// Construction
  
  // Ensures you can't do instances.
  private ChoiceGenerations () {
    super();
  }
  
  
  //// Public Area
  
  public static void createChoiceGeneration (Connection sqlConnection, 
                                           long choiceID,
                                           String generation)
    throws SQLException {
    // Stores the text under the default language and country codes.
    createChoiceGeneration(sqlConnection, 
                         choiceID, 
                         generation, 
                         DEFAULT_LANG_CODE, 
                         DEFAULT_COUNTRY_CODE);
  } // createChoiceGeneration
  
  public static void createChoiceGeneration (Connection sqlConnection, 
                                           long choiceID,
                                           String generation,
                                           String langCode, 
                                           String countryCode)
    throws SQLException {
    // The text and codes are bound as parameters, not joined into the SQL, so quotes in the text
    // need no escaping.
    String sqlCommand = "INSERT INTO " + TABLENAME + " ("
      + ID_COLUMN + "," + TEXT_COLUMN + "," + LANG_CODE_COLUMN + ","
      + COUNTRY_CODE_COLUMN + ") VALUES (?,?,?,?)";
    PreparedStatement statement = sqlConnection.prepareStatement(sqlCommand);
    try {
      statement.setLong(1, choiceID);
      statement.setString(2, generation);
      statement.setString(3, langCode);
      statement.setString(4, countryCode);
      statement.execute();
    } finally {
      // The statement is closed whether the insert succeeds or throws.
      statement.close();
    }
  } // createChoiceGeneration
  
  public static String getChoiceGeneration (Connection sqlConnection, 
                                          long choiceID) 
    throws SQLException {
    return getChoiceGeneration(sqlConnection, 
                             choiceID, 
                             DEFAULT_LANG_CODE, 
                             DEFAULT_COUNTRY_CODE);
  } // getChoiceGeneration
  
  public static String getChoiceGeneration (Connection sqlConnection, 
                                          long choiceID,
                                          String langCode, 
                                          String countryCode) 
    throws SQLException {
    // A row must match all three of id, language and country. Text stored under another locale is
    // not returned, and there is no fallback to the defaults.
    String sqlCommand = "SELECT " + TEXT_COLUMN + " FROM " + TABLENAME
      + " WHERE " + ID_COLUMN + "=? AND " + LANG_CODE_COLUMN + "=? AND "
      + COUNTRY_CODE_COLUMN + "=?";
    PreparedStatement statement = sqlConnection.prepareStatement(sqlCommand);
    try {
      statement.setLong(1, choiceID);
      statement.setString(2, langCode);
      statement.setString(3, countryCode);
      ResultSet rs = statement.executeQuery();
      // should only be one generation for this choice and lang/country pair; null when none
      return rs.next() ? rs.getString(TEXT_COLUMN) : null;
    } finally {
      // The return value is read from the result set before this close runs, because closing the
      // statement also closes the result set.
      statement.close();
    }
  } // getChoiceGeneration
  
  
} // ChoiceGenerations
