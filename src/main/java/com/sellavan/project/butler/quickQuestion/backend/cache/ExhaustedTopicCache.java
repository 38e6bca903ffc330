/*
 * Holds one value, the set of ids of exhausted topics, computed by a single SQL query and stored
 * unmodifiable under exhaustedTopicKey. initialize runs the query through getExhaustedTopics and
 * stores the result. recompute accepts only that key and simply reruns initialize. When the query
 * fails, the stack trace is printed and the initialized flag goes false, so later lookups throw
 * IllegalStateException.
 */
package com.sellavan.project.butler.quickQuestion.backend.cache;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stores the set of the ids (as Long) of the topics that have no question left to ask: every
 * question on every card of the topic is finished.
 **/
public class ExhaustedTopicCache extends AbstractDBBackedCache {

    /**
     * A topic counts as exhausted when none of the questions on its cards lacks a
     * finishedquestions row. Only topics that appear in topicsofcards can be returned.
     */
    private static final String EXHAUSTED_TOPICS_SQL =
        "SELECT distinct(topic_id) from topicsofcards WHERE not exists "+
        " (SELECT question_id from topicsofcards AS others, questionsoncards"+
        "   WHERE others.topic_id = topicsofcards.topic_id and questionsoncards.card_id = others.card_id"+
        "   and not exists (SELECT question_id from finishedquestions"+
        "                    where finishedquestions.question_id = questionsoncards.question_id))";

    private static final String TOPIC_ID_COLUMN = "topic_id";
    public static final String exhaustedTopicKey = "EXHAUSTED_TOPICS";

    public ExhaustedTopicCache(Connection conn) {
        super(conn);
    }

    public void initialize () {
        try {
            // The value is wrapped unmodifiable, so callers of lookup cannot alter the shared set;
            // each run replaces it whole.
            noteValue(exhaustedTopicKey, Collections.unmodifiableSet(getExhaustedTopics()));
            initialized = true;
        }
        catch (SQLException ex) {
            ex.printStackTrace();
            // Resetting the flag makes lookup throw instead of answering the set from the last
            // successful run.
            initialized = false;
        }
    }

    /**
     * @throws IllegalArgumentException if the key is not the exhausted topics key
     **/
    public void recompute (Object key) {
        // Any other key is rejected, because this cache holds no other value; a null key throws
        // NullPointerException here.
        if (!key.equals(exhaustedTopicKey)) {
            throw new IllegalArgumentException ("Invalid key - no value to recompute for " + key);
        }
        initialize();
    }

    public Set getExhaustedTopics () throws SQLException {
        Statement exhaustedTopicsStmt = dbConnection.createStatement();
        try {
            ResultSet exhaustedTopics = exhaustedTopicsStmt.executeQuery(EXHAUSTED_TOPICS_SQL);
            Set allExhaustedTopicIds = new HashSet();
            while (exhaustedTopics.next()) {
                // Ids are boxed as Long so the set matches Long keys compared by equals.
                allExhaustedTopicIds.add(new Long(exhaustedTopics.getLong(TOPIC_ID_COLUMN)));
            }
            return allExhaustedTopicIds;
        } finally {
            // Closing the statement also closes its result set, even when reading it fails.
            exhaustedTopicsStmt.close();
        }
    }
}
