package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 *
 * <p>Provides access to the <code>Topics</code> table of the <code>QuickQuestion</code>
 * database schema.
 *
 */
public class Topics {
  
  //// Constructor
  
  private Topics() {
  }
  
  //// Public Area

  /***********************************************************************************************
   * Create an entry in the Topics table for the given external ID,
   * and return the resulting local long row ID.
   * 
   * @param sqlConnection the connection to the local database
   * @param externalID the Object identifier of the topic in the external knowledge base
   * @return the row ID of the topic in the local database
   * @throws SQLException
   */
  public static long createTopic(Connection sqlConnection, String externalID) throws SQLException {
    String sqlCommand = "INSERT INTO " + TABLENAME + " (" + EXTERNAL_ID_COLUMN + ") VALUES (?)";
    PreparedStatement sqlStatement = sqlConnection.prepareStatement(sqlCommand);
    try {
      sqlStatement.setString(1, externalID);
      sqlStatement.execute();
    } finally {
      sqlStatement.close();
    }
    // The ID is read back by external ID after the insert. If the insert itself fails,
    // SQLException propagates before any lookup.
    return getTopicID(sqlConnection, externalID);
  }

  /***********************************************************************************************
   * Get the local long row ID for the topic with the given external ID.
   * 
   * @param sqlConnection the connection to the local database
   * @param externalID the Object identifier of the topic in the external knowledge base
   * @return the row ID of the topic in the local database, or -1 if there is none
   * @throws SQLException
   */
  public static long getTopicID(Connection sqlConnection, String externalID) throws SQLException {
    String sqlCommand = "SELECT " + ID_COLUMN + " FROM " + TABLENAME + " WHERE " + EXTERNAL_ID_COLUMN + " = ?";
    PreparedStatement sqlStatement = sqlConnection.prepareStatement(sqlCommand);
    // INVALID_TOPIC_ID is returned when no row matches. With several matching rows, the first one
    // wins.
    long result = INVALID_TOPIC_ID;
    try {
      sqlStatement.setString(1, externalID);
      ResultSet rs = sqlStatement.executeQuery();
      if (rs.next())
        result = rs.getLong(ID_COLUMN);
    } finally {
      sqlStatement.close();
    }
    return result;
  }

  /***********************************************************************************************
   * Get the external identifier string for the topic identified by the local long
   * row ID.
   * 
   * @param sqlConnection the connection to the local database
   * @param topicID the row ID of the topic in the local database
   * @return the Object identifier of the topic in the external knowledge base, or null if there is none
   * @throws SQLException
   */
  public static String getExternalID(Connection sqlConnection, 
				     long topicID) 
    throws SQLException {
    String sqlCommand = Utilities.constructSelectStatement(
		     TABLENAME,
		     new String[] { EXTERNAL_ID_COLUMN } /* returnedColumns */,
		     new String[] { Utilities.constructEqualsClause(ID_COLUMN, new Long(topicID)) }
		     );
    Statement sqlStatement = sqlConnection.createStatement();
    // Null is returned when no row has this topic ID.
    String result = null;
    try {
      ResultSet rs = sqlStatement.executeQuery(sqlCommand);
      if (rs.next())
        result = rs.getString(EXTERNAL_ID_COLUMN);
    } finally {
      sqlStatement.close();
    }
    return result;
  }

  /***********************************************************************************************
   * Delete the row in Topics for the given topicID.
   * 
   * @param sqlConnection the connection to the local database
   * @param topicID the row ID of the topic in the local database
   * @throws SQLException
   */
  public static void deleteTopic(Connection sqlConnection, 
				 long topicID) throws SQLException {
    // Deletes only from Topics. Rows in TopicsOfCards or TopicGenerations holding this ID are not
    // touched here.
    String sqlCommand = Utilities.constructDeleteStatement(
					  TABLENAME,
					  new String[] { Utilities.constructEqualsClause(ID_COLUMN, new Long(topicID)) } /* conditions */
					  );
    Statement sqlStatement = sqlConnection.createStatement();
    try {
      sqlStatement.execute(sqlCommand);
    } finally {
      sqlStatement.close();
    }
  }

  //// Internal Rep
  
  public static final String TABLENAME = "Topics";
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

  /** INVALID_TOPIC_ID is what to return when there is no topic with the given external id.
   */
  public static final long INVALID_TOPIC_ID = -1;

}
