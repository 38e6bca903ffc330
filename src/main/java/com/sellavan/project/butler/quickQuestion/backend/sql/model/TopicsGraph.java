package com.sellavan.project.butler.quickQuestion.backend.sql.model;

import com.sellavan.project.butler.quickQuestion.backend.sql.table.TopicGenerations;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.Topics;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.TopicsOfCards;
import com.sellavan.project.butler.quickQuestion.model.Topic;
import com.sellavan.project.butler.quickQuestion.model.TopicGraph;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/** 
 * Transfers between objects in the topic/domain graph and the corresponding
 * internal IDs in the SQL database.
 *
 */
public class TopicsGraph {


  //// Construction
  
  private TopicsGraph () {
  }
  
  
  //// Public Area
  
  public static long[] ensureTopics (Connection sqlConnection,
                                     Topic[] topics) 
    throws SQLException {
    // Result IDs are in the same order as the input topics. An empty array gives an empty result.
    long[] topicIDs = new long[topics.length];
    for (int i = 0; i < topics.length; i++)
      topicIDs[i] = ensureTopic(sqlConnection, topics[i]);
    return topicIDs;
  } // ensureTopics
  
  public static long ensureTopic (Connection sqlConnection,
                                  Topic topic) 
    throws SQLException {
    // The whole lookup, including any database work, runs under the map's lock. Callers in this
    // process therefore ask for one topic at a time, and the database is only hit on a cache miss.
    long topicID = -1;
    synchronized (EXTERNAL_IDS_TO_TOPIC_IDS) {
      Long theId = (Long)EXTERNAL_IDS_TO_TOPIC_IDS.get(topic.getID());
      if (theId == null) {
        long newId = findOrCreateTopic(sqlConnection, topic);
        // -1 means the topic could neither be found nor created. It is reported as an exception
        // and never cached, so a later call tries again.
        if (newId == -1) 
          throw new SQLException(new StringBuffer()
                                 .append("Cannot obtain topic ID for topic ")
                                 .append(topic.getTitle())
                                 .append(" (called: ")
                                 .append(topic.getID())
                                 .append(")")
                                 .toString());
        theId = new Long(newId);
        // Entries are never removed, so an internal ID stays cached for the life of the process.
        EXTERNAL_IDS_TO_TOPIC_IDS.put(topic.getID(), theId);
      }
      topicID = theId.longValue();
    }
    return topicID;
  } // ensureTopic

  public static long findOrCreateTopic (Connection sqlConnection,
                                        Topic topic) 
    throws SQLException {
    String externalID = topic.getID();
    // Topics.getTopicID returns -1 when no row has this external ID.
    long id = Topics.getTopicID(sqlConnection, externalID);
    if (id == -1) {
      try {
        id = Topics.createTopic(sqlConnection, externalID);
      } catch (SQLException xcpt) {
        // Allowed to fail - will happen when multi-threaded and several threads
        // try to create the same topic at once.
      }
      if (id != -1) {
        // Successfully created the topic; now create its generation.
        try {
          // Each new topic gets a generation (its title) right away. If that insert fails, the
          // topic row is deleted so no topic is left without a generation, and the error is passed
          // on.
          TopicGenerations.createTopicGeneration(sqlConnection, id, topic.getTitle());
        } catch (SQLException xcpt) {
          Topics.deleteTopic(sqlConnection, id);
          throw xcpt;
        }
      }
      else 
        // if invalid id, then was created already - need to re-get it
        id = Topics.getTopicID(sqlConnection, externalID); 
    }
    return(id);
  } // findOrCreateTopic
  
  /** Loads in all the stored topics associated with the passed card ID. 
   */
  public static Topic[] loadTopics (Connection sqlConnection, long cardId) 
    throws SQLException {
    // The order of the returned topics follows the IDs from TopicsOfCards.
    long[] topicIDs = TopicsOfCards.getTopicsOnCard(sqlConnection, cardId);
    Topic[] topics = new Topic[topicIDs.length];
    for (int i = 0; i < topics.length; i++) 
      topics[i] = loadTopic(sqlConnection, topicIDs[i]);
    return topics;
  } // loadTopics

  public static Topic loadTopic (Connection sqlConnection, long topicId) 
    throws SQLException {
    Topic topic = null;
    // Loaded topics are cached by internal ID and never evicted. A topic's external ID or
    // generation changed later in the database is not seen again.
    synchronized (TOPIC_IDS_TO_TOPICS) {
      Long theTopicId = new Long(topicId);
      topic = (Topic)TOPIC_IDS_TO_TOPICS.get(theTopicId);
      if (topic == null) {
        String externalID = Topics.getExternalID(sqlConnection, topicId);
        String generation = TopicGenerations.getTopicGeneration(sqlConnection, topicId);
        topic = TopicGraph.getTopic(externalID, generation);
        TOPIC_IDS_TO_TOPICS.put(theTopicId, topic);
      }
    }
    return topic;
  } // loadTopic
  
  //// Internal Rep
  
  /** Translation map from external IDs to internal IDs. */
  private static final Map EXTERNAL_IDS_TO_TOPIC_IDS = new HashMap();
  /** Map from topic IDs to topics. */
  private static final Map TOPIC_IDS_TO_TOPICS = new HashMap();
  

}
