package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>Provides access to the <code>TopicsOfCards</code> table of the <code>QuickQuestion</code>
 * database schema.
 *
 */
public class TopicsOfCards {
  
  //// Constructor
  
  private TopicsOfCards() {
  }
  
  //// Public Area
 
  public static void createTopicsOnCard(Connection sqlConnection, long cardID, long topicID) throws SQLException {
    // Even a single ID goes through the transactional array form.
    createTopicsOnCard(sqlConnection, cardID, new long[] {topicID});
  }
    
  public static void createTopicsOnCard(Connection sqlConnection, long cardID, long[] topicIDs) throws SQLException {
    // Restored in the finally block, so the caller's auto-commit mode is unchanged after either
    // commit or rollback.
    boolean previousAutoCommit = sqlConnection.getAutoCommit();
    try {
      // All inserts commit together or not at all. A failing insert rolls back the earlier ones
      // from this call. An empty array commits nothing. Inside a caller's open transaction
      // (auto-commit off), that caller commits or rolls back, so this call does neither.
      sqlConnection.setAutoCommit(false);
      Statement sqlStatement = sqlConnection.createStatement();
      try {
        for (int i = 0; i < topicIDs.length; i++) {
          noteOneTopicOnCard(sqlStatement, cardID, topicIDs[i]);
        }
      } finally {
        sqlStatement.close();
      }
      if (previousAutoCommit) sqlConnection.commit();
    }
    catch (SQLException xcpt) {
      // If rollback itself throws, its exception replaces the original one.
      if (previousAutoCommit) sqlConnection.rollback();
      throw xcpt;
    }
    finally {
      sqlConnection.setAutoCommit(previousAutoCommit);
    }
  }
  
  /** Get the IDs of all the cards having the given topic.
   */
  public static long[] getCardsWithTopic(Connection sqlConnection, long topicID) throws SQLException {
    String sqlCommand = Utilities.constructSelectStatement(
						 TABLENAME,
						 new String[] { CARD_ID_COLUMN },
						 new String[] {
						   Utilities.constructEqualsClause(TOPIC_ID_COLUMN, new Long(topicID))
						 }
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
    
  /** Returns the IDs of all the topics on the indicated card.
   */
  public static long[] getTopicsOnCard(Connection sqlConnection, long cardId) throws SQLException {
    String sqlCommand = Utilities.constructSelectStatement(
						 TABLENAME,
						 new String[] { TOPIC_ID_COLUMN },
						 new String[] { Utilities.constructEqualsClause(CARD_ID_COLUMN, new Long(cardId)) }
						 );
    Statement sqlStatement = sqlConnection.createStatement();
    List topicIds = new ArrayList();
    try {
      ResultSet rs = sqlStatement.executeQuery(sqlCommand);
      while (rs.next()) {
        topicIds.add(new Long(rs.getLong(TOPIC_ID_COLUMN)));
      }
    } finally {
      sqlStatement.close();
    }
    return Utilities.idListToLongArray(topicIds);
  }
  
  //// Protected Area
  
  protected static void noteOneTopicOnCard(Statement sqlStatement, long cardID, long topicID) throws SQLException {
    // The value order must match EDITABLE_COLUMNS, which is card_id then topic_id.
    Object[] values = new Object[] {new Long(cardID), new Long(topicID)};
    String sqlCommand = Utilities.constructInsertStatement(TABLENAME, EDITABLE_COLUMNS, values);
    sqlStatement.execute(sqlCommand);
  }
  
  //// Internal Rep
  
  public static final String TABLENAME = "TopicsOfCards";
  public static final String TOPIC_ID_COLUMN = "topic_id";
  public static final String CARD_ID_COLUMN = "card_id";
  public static final String[] COLUMNS = {
    CARD_ID_COLUMN,
    TOPIC_ID_COLUMN
  };
  /**
   * The same array as COLUMNS, so reordering COLUMNS changes insert order too.
   */
  public static final String[] EDITABLE_COLUMNS = COLUMNS;

}
