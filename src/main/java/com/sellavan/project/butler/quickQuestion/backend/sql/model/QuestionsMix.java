package com.sellavan.project.butler.quickQuestion.backend.sql.model;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.Users;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementation for interfacing the QuestionsMix relational view in the underlying SQL database
 */
public class QuestionsMix {

  /**
   * Holds only static members and is never instantiated.
   */
  private QuestionsMix () {
  }

  /** The SQL view name */
  public static final String VIEWNAME = "PreferredTypesTopicsMix";

  /** The question type id column */
  public static final String TYPE_ID_COLUMN = "type_id";

  /** The topic id column */
  public static final String TOPIC_ID_COLUMN = "topic_id";

  /** The user id column */
  public static final String USER_ID_COLUMN = "user_id";

  /** All columns of the view */
  public static final String[] COLUMNS = { 
    TYPE_ID_COLUMN, 
    TOPIC_ID_COLUMN,
    USER_ID_COLUMN
  };

  /** The editable columns of the view (none) */
  public static final String[] EDITABLE_COLUMNS = { };


  /**
   * A (type, topic) pair preferred by a user.
   */
  public static class MixTuple {

    /** Construct a (type, topic) pair */
    MixTuple (final long typeId, final long topicId) {
      this.typeId = typeId;
      this.topicId = topicId;
    }

    public long getTypeId () {
      return typeId;
    }
    public long getTopicId () {
      return topicId;
    }

    /** The type id of the pair */
    private final long typeId;
    /** The topic id of the pair */
    private final long topicId;
  }


  /**
   * @return a list containing the preferred types and topics for the specified user as recorded in the relational database
   */
  public static List getQuestionMixForUser (final Connection sqlConnection,
                                            final String user) throws SQLException {
    // Resolves the login to its user id, then reads the mix for that id.
    return getQuestionMixForUser(sqlConnection, Users.getUserID(sqlConnection, user));
  }

  /**
   * @return a list containing the preferred types and topics for the specified user as recorded in the relational database
   */
  public static List getQuestionMixForUser (final Connection sqlConnection,
                                            final long userId) throws SQLException {

    // Selects only the type and topic columns, filtered on the user's id.
    final String sqlCommand = Utilities.constructSelectStatement(VIEWNAME,
                                                                 new String[] { TYPE_ID_COLUMN, TOPIC_ID_COLUMN },
                                                                 new String[] { Utilities.constructEqualsClause(USER_ID_COLUMN, new Long(userId)) });
    final Statement statement = sqlConnection.createStatement();

    final List mixTuples = new ArrayList();

    // Adds one tuple per view row, in the order the view returns them, keeping any duplicates. A
    // user with no rows gets an empty list.
    try {
      final ResultSet rs = statement.executeQuery(sqlCommand);
      while (rs.next()) { 
        mixTuples.add(new MixTuple(rs.getLong(TYPE_ID_COLUMN), rs.getLong(TOPIC_ID_COLUMN)));
      }
    } finally {
      statement.close();
    }

    return mixTuples;
  }
}
