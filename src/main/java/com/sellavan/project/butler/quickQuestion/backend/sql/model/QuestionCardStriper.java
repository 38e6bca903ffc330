package com.sellavan.project.butler.quickQuestion.backend.sql.model;

import com.sellavan.project.butler.quickQuestion.backend.sql.table.TypesTopics;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Interleaves question card selections across (type, topic) pairs so that cards of different types and topics alternate.
 */
public class QuestionCardStriper {

  /** 
   * Builds the interleaved queue of (type, topic) queues.
   * @param typesTopicsCounts The card counts by type and topic used to build the queues.
   * @param queueSize The size of the internal card buffers.  Larger values use more memory but need fewer queries.
   */
  public QuestionCardStriper (final Connection theConnection, final Map typesTopicsCounts, final long queueSize) {
    sqlConnection = theConnection;
    this.queueSize = queueSize;
    // Must be created before buildTypesTopicsQueues runs, because that method appends into this
    // list.
    typeTopicQueue = new LinkedList();
    buildTypesTopicsQueues(typesTopicsCounts);
  }

  /**
   * Stripes through the type/topic queues, dequeuing one card id from each in turn until all queues are exhausted.
   * @throws SQLException If a database query fails.
   */
  public void stripe() throws SQLException {
    // Round robin: each live queue gives up one card id and goes to the back; a queue that reports
    // empty is dropped for good. The dequeued ids are not kept here.
    while (!typeTopicQueue.isEmpty()) {
      final TypeTopicQueue ttQueue = (TypeTopicQueue)typeTopicQueue.removeFirst();
      if (!ttQueue.isEmpty()) {
        ttQueue.dequeue();
        typeTopicQueue.addLast(ttQueue);
      }
    }
  }

  /** A queue of card ids for a single (type_id, topic_id) pair */
  protected class TypeTopicQueue {
    /**
     * Instantiate a TypeTopicQueue with a type_id, topic_id,  and total card count for the pair
     */
    TypeTopicQueue (final Long type_id, final Long topic_id, final Long counts, final long queueSize) {
      this.type_id = type_id;
      this.topic_id = topic_id;
      this.totalCount = counts;
      queueState = new QueueState(queueSize);
    }
    
    /**
     * A good old fashioned isEmpty 
     */
    public boolean isEmpty() throws SQLException {
      return queueState.isEmpty();
    }

    /**
     * Removes and returns the next card id 
     */
    public Long dequeue() throws SQLException {
      return queueState.dequeue();
    }

    /** The queue state book keeping; i.e. how far into the result set are we? */
    protected class QueueState {
      QueueState (final long queueSize) {
        // Paging starts at the first row of the sorted result, and each page holds at most
        // queueSize rows.
        offset = 0;
        limit = queueSize;
        exhausted = false;
      }

      boolean isEmpty() throws SQLException {
        // Once set, exhausted never resets, so no further queries are made for this pair.
        if (exhausted) { return true; }

        if (items.isEmpty()) { return replenishQueue(); }

        return false;
      }

      Long dequeue() throws SQLException {
        // Call isEmpty first: removeFirst on an empty LinkedList throws NoSuchElementException.
        return (Long)items.removeFirst();
      }

      /**
       * Fetches the next page of up to limit rows starting at offset, and advances offset by the
       * rows actually read. With limit 50, the first call reads rows 0..49 (offset 50) and the
       * next reads rows 50..99.
       */
      private boolean replenishQueue() throws SQLException {
        final PreparedStatement theStatement = sqlConnection.prepareStatement(REPLENISH_TEMPLATE);
        // Bind order must match the placeholders: type, topic, OFFSET, then LIMIT.
        int varIndex = 1;
        long oldOffset = offset;
        try {
          theStatement.setLong(varIndex++, type_id.longValue());
          theStatement.setLong(varIndex++, topic_id.longValue());
          theStatement.setLong(varIndex++, offset);
          theStatement.setLong(varIndex++, limit);
          ResultSet rs = theStatement.executeQuery();
          while (rs.next()) {
            final long cardId = rs.getLong(CARD_ID_COLUMN);
            items.addLast(new Long(cardId));
            ++offset;
          }
        } finally {
          theStatement.close();
        }

        // Only a page with zero rows marks the pair exhausted. A short page does not, so one more
        // empty query follows it.
        if (offset==oldOffset) { exhausted = true; }

        return !items.isEmpty();
      }

      /** The query to select a finite queue buffer at a sorted offset */
      private static final String REPLENISH_TEMPLATE =
        "SELECT theCards.card_id"+
        ", theCards.type_id"+
        ",   theCards.topic_id"+
        ",  COUNT(topicsOfCards.topic_id) as topicCounts"+
        " FROM"+
        "  TypedTopicCards AS theCards"+
        ",  TopicsOfCards"+
        "  WHERE theCards.type_id=?"+
        "  AND theCards.topic_id=?"+
        "  AND topicsOfCards.card_id=theCards.card_id"+
        "  GROUP BY theCards.card_id, theCards.type_id, theCards.topic_id"+
        "  ORDER by topicCounts ASC"+
        "  OFFSET ?"+
        " LIMIT ?"+
        ";";

      /**
       * Must match the card_id column that the query selects.
       */
      private static final String CARD_ID_COLUMN = "card_id";

      private long offset;
      private boolean exhausted;
      private final long limit;
      private final LinkedList items = new LinkedList();
    }
    
    /** The SQL type_id that parametrizes the query */
    private final Long type_id;
    /** The SQL topic_id that parametrizes the query */
    private final Long topic_id;
    /** The total count of cards for this type and topic */
    private final Long totalCount;
    /** The state book keeping for the queue state */
    private final QueueState queueState;
  }


  /**
   * @return the interleaved queue of TypeTopicQueues
   */
  protected LinkedList buildTypesTopicsQueues(final Map typesTopicsCounts) {
    // First groups the topic queues by type. Types with no topics get no list, so every list in
    // masterQueue starts out non-empty.
    final LinkedList masterQueue = new LinkedList();
    final Iterator typeIterator = TypesTopics.getTypesIterator(typesTopicsCounts);
    while (typeIterator.hasNext()) {
      final LinkedList queueForType = new LinkedList();
      final Long type_id = (Long)typeIterator.next();
      final Iterator topicIterator = TypesTopics.getTopicsIterator(typesTopicsCounts, type_id);
      while (topicIterator.hasNext()) {
        final Long topic_id = (Long)topicIterator.next();
        final Long counts = TypesTopics.getTypeTopicCount(typesTopicsCounts, type_id, topic_id);
        queueForType.addLast(new TypeTopicQueue(type_id, topic_id, counts, queueSize));
      }
      if (!queueForType.isEmpty()) {
        masterQueue.addLast(queueForType);
      }
    }


    // Takes one topic queue from each type in turn. Types A(t1, t2) and B(t3) give A/t1, B/t3,
    // A/t2, so neighbours differ in type while more than one type has queues left.
    while (!masterQueue.isEmpty()) {
      final LinkedList typeQueue = (LinkedList)masterQueue.removeFirst();
      if (!typeQueue.isEmpty()) {
        final TypeTopicQueue currentQueue = (TypeTopicQueue)typeQueue.removeFirst();
        typeTopicQueue.addLast(currentQueue);
        masterQueue.addLast(typeQueue);
      }
    }
    // This is the field itself. Each call appends another full set of queues to it.
    return typeTopicQueue;
  }
  

  /** The database handle */
  private final Connection sqlConnection;
  /** The max queue buffer size */
  private final long queueSize;
  /** The driver queue */
  private final LinkedList typeTopicQueue; 
}
