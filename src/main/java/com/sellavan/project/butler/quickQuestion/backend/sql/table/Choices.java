/*
 * Maps the external id strings of choices to the numeric ids the database assigns, and deletes
 * choices by numeric id. createChoice inserts only the external id and then reads the assigned id
 * back through getChoiceID. getExternalID does the reverse lookup. The statements for
 * getExternalID and deleteChoice are built as text through Utilities, while the other two methods
 * bind their values as parameters.
 */
package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** 
 * Table of wrong choices.
 * Involves mapping object to internal IDs used in the SQL database.
 *
 * Representation of the Choices table in the SQL database.
 *
 */
public class Choices {
  
  
  // Constants
  
  public static final String TABLENAME = "Choices";
  
  public static final String ID_COLUMN = "id";
  public static final String EXTERNAL_ID_COLUMN = "external_id";
  
  public static final String[] COLUMNS = {
    ID_COLUMN,
    EXTERNAL_ID_COLUMN
  };
  
  /**
   * The id column is left out of the insert, so the database supplies its value.
   */
  public static final String[] EDITABLE_COLUMNS = {
    EXTERNAL_ID_COLUMN
  };
  
  /**
   * getChoiceID returns this value when no row matches the external id; the int is widened to
   * long.
   */
  public static final int INVALID_CHOICE_ID = -1;
  
  
  //// Construction
  
  // Private to ensure that objects aren't created.
  private Choices () {
    super();
  }
  
  
  //// Public Area
  
  public static long createChoice (Connection sqlConnection, 
                                 String externalID)
    throws SQLException {
    String sqlCommand = "INSERT INTO " + TABLENAME + " ("
      + EXTERNAL_ID_COLUMN + ") VALUES (?)";
    PreparedStatement statement = sqlConnection.prepareStatement(sqlCommand);
    statement.setString(1, externalID);
    statement.execute();
    // The new id is found by a second query on the external id. If several rows share that
    // external id, the first row returned by the query gives the id.
    return getChoiceID(sqlConnection, externalID);
  } // createChoice
  
  public static long getChoiceID (Connection sqlConnection, 
                                String externalID) 
    throws SQLException {
    String sqlCommand = "SELECT " + ID_COLUMN + " FROM " + TABLENAME
      + " WHERE " + EXTERNAL_ID_COLUMN + "=?";
    PreparedStatement statement = sqlConnection.prepareStatement(sqlCommand);
    statement.setString(1, externalID);
    ResultSet rs = statement.executeQuery();
    // Yields the id of the first matching row, or -1 when there is none.
    return rs.next() ? rs.getLong(ID_COLUMN) : Choices.INVALID_CHOICE_ID;
  } // getChoiceID
  
  /**
   * The choiceID argument is matched against the Choices ID column. Returns null when no such row
   * exists.
   */
  public static String getExternalID (Connection sqlConnection, 
                                    long choiceID)
    throws SQLException {
    // Builds the query text with Utilities from an equals clause on the id column.
    String sqlCommand = 
      Utilities.constructSelectStatement(TABLENAME, 
                                         new String[] { EXTERNAL_ID_COLUMN },
                                         new String[] { 
                                           Utilities.constructEqualsClause(ID_COLUMN, 
                                                                           new Long(choiceID)) });
    ResultSet rs = sqlConnection.createStatement().executeQuery(sqlCommand);
    return(rs.next() ? rs.getString(EXTERNAL_ID_COLUMN) : null);
  } // getExternalID
  
  public static void deleteChoice (Connection sqlConnection, 
                                 long choiceID)
    throws SQLException {
    // Deletes every row whose id equals choiceID. A delete that matches no row removes nothing and
    // raises no error.
    String sqlCommand = Utilities.constructDeleteStatement(TABLENAME, 
                                                           new String[] { 
                                                             Utilities.constructEqualsClause(ID_COLUMN, 
                                                                                             new Long(choiceID)) });
    sqlConnection.createStatement().execute(sqlCommand);
  } // deleteChoice
  
  
} // Choices
