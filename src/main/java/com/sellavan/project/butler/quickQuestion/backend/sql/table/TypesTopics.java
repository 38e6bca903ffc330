package com.sellavan.project.butler.quickQuestion.backend.sql.table;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Implements the <tt>TypesTopics</tt> table.
 * Contains statistics about topic distributions within types.
 * <br>
 * It is read only.
 * <br>
 * Columns
 * <br>
 * <i>type_id</i>
 * <br>
 * <i>topic_id</i>
 * <br>
 * <i>counts</i> The number of documents containing this type and this topic.
 */
public class TypesTopics {

  private TypesTopics() {
  }

  // Public Area

  // Public Constants

  /**
   * The name of this table, <tt>TypesTopicsCounts</tt>.
   */
  public static final String TABLENAME = "TypesTopicsCounts";
  
  /**
   * <tt>type_id</tt>
   */
  public static final String TYPE_ID_COLUMN = "type_id";

  /**
   * <tt>topic_id</tt>
   */
  public static final String TOPIC_ID_COLUMN = "topic_id";

  /**
   * <tt>counts</tt>
   */
  public static final String COUNTS_COLUMN = "counts";

  /**
   * A list of all columns, <tt>{TYPE_ID_COLUMN, TOPIC_ID_COLUMN, COUNTS_COLUMN}</tt>.
   */
  public static final String[] COLUMNS = {
    TYPE_ID_COLUMN,
    TOPIC_ID_COLUMN,
    COUNTS_COLUMN
  };

  /**
   * A list of all editable columns, currently <tt>{}</tt>.
   */
  public static final String[] EDITABLE_COLUMNS = {};
  
  // Public Methods

  /**
   * Loads all counts of this table into a map with a single query.
   *
   * @param sqlConnection a SQL connection object.
   *
   * @return {@link TypeTopicCountTuple counts} for each type, in a map from type (see {@link #TYPE_ID_COLUMN})
   *     to map from topic id (see {@link #TOPIC_ID_COLUMN}) to count.
   *     <br>
   *     Both type and topic ID objects are <tt>Long</tt>s.
   *
   * @throws SQLException
   */
  public static Map getTypesTopicsCounts(final Connection sqlConnection)
          throws SQLException {

    // Retrieve the info from the database into the map.
    final String sqlCommand =
            Utilities.constructSelectStatement(TypesTopics.TABLENAME,
                                               COLUMNS,
                                               new String[0]);
    final Statement statement = sqlConnection.createStatement();
    final Map                typesTopicsCounts = new HashMap();
    final TypeTopicCountTuple tuple = new TypeTopicCountTuple();

    try {
      final ResultSet resultSet = statement.executeQuery(sqlCommand);
      while (getOneTypeTopicCountTuple(resultSet, tuple, true)) {
        Map topicCounts =
                (Map)typesTopicsCounts.get(tuple.type_id);

        if (null == topicCounts) {
          topicCounts = new HashMap();
          typesTopicsCounts.put(tuple.type_id, topicCounts);
        }
        topicCounts.put(tuple.topic_id, tuple.counts);
      }
    } finally {
      statement.close();
    }
    return typesTopicsCounts;
  }

  /**
   * Returns an iterator over the types.
   *
   * @param typesTopicsCounts a map from type to topic to counts for each type.
   *
   * @return an iterator over the types.
   */
  public static Iterator getTypesIterator(final Map typesTopicsCounts) {
    return typesTopicsCounts.keySet().iterator();
  }

  /**
   * Returns an iterator over topics.
   *
   * @param typesTopicsCounts a map from type to topic to counts for each type.
   * @param type_id the type of interest
   *
   * @return an iterator over the topics of this type, empty if the type is unknown.
   */
  public static Iterator getTopicsIterator(final Map  typesTopicsCounts,
                                           final Long type_id) {
    final Map topicCounts =
            (Map)typesTopicsCounts.get(type_id);

    return ((topicCounts != null)
           ? topicCounts.keySet().iterator()
           : Collections.EMPTY_SET.iterator());
  }

  /**
   * Gets the number of documents of this type and this topic.
   *
   * @param typesTopicsCounts a map from type to topic to counts for each type.
   * @param type_id the type of interest
   * @param topic_id the topic of interest
   *
   * @return <tt>NO_VALUE</tt> if there is no row with this type and topic.
   */
  public static Long getTypeTopicCount(final Map  typesTopicsCounts,
                                       final Long type_id,
                                       final Long topic_id) {
    final Map                topicCounts =
            (Map)typesTopicsCounts.get(type_id);

    if (null != topicCounts) {
      final Long counts =
              (Long)topicCounts.get(topic_id);

      if (null != counts) {
        return counts;
      }
    }
    return TypeTopicCountTuple.NO_VALUE;
  }

  /**
   * A count tuple in this table.
   * Logically, a type, a topic, and the number of documents containing
   * the type and the topic.
   */
  public static class TypeTopicCountTuple {

    public TypeTopicCountTuple() {}
    public Long type_id;
    public Long topic_id;
    public Long counts;
    public static final Long NO_VALUE = new Long(-1);

    {
      type_id = NO_VALUE;
      topic_id = NO_VALUE;
      counts = NO_VALUE;
    }
  }

  // Protected Area

  protected static boolean getOneTypeTopicCountTuple(final ResultSet resultSet,
                                                     final TypeTopicCountTuple tuple,
                                                     final boolean need_counts)
          throws SQLException {
    if (resultSet.next()) {
      tuple.type_id = new Long(resultSet.getLong(TYPE_ID_COLUMN));
      tuple.topic_id = new Long(resultSet.getLong(TOPIC_ID_COLUMN));

      if (need_counts) {
        tuple.counts = new Long(resultSet.getLong(COUNTS_COLUMN));
      }
      else {
        tuple.counts = TypeTopicCountTuple.NO_VALUE;
      }
      return true;
    } else {
      return false;
    }
  }
}
