package com.sellavan.project.butler.quickQuestion.backend.cache;

import com.sellavan.project.butler.quickQuestion.backend.sql.model.QuestionsMix;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Maps a user id (a Long) to the list of that user's preferred QuestionsMix.MixTuple (type, topic)
 * pairs. Each user's list is read on the first lookup of that user.
 **/
public class PreferredTopicCache extends AbstractDBBackedCache {

    public PreferredTopicCache(Connection conn) {
        super(conn);
    }

    public void initialize () {
        initialized = true;
    }

    public void recompute (Object key) {
        try {
            noteValue(key, QuestionsMix.getQuestionMixForUser(dbConnection, ((Long)key).longValue()));
        }
        catch (SQLException ex) {
            throw new IllegalStateException("Unable to read the question mix of user " + key, ex);
        }
    }
}
