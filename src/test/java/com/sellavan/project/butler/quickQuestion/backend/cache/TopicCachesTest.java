/*
 * Tests the three topic caches against the test database, which is emptied and reloaded with the
 * web game example before each test. load reads the science topic's id and the set of all topic
 * ids from TopicsOfCards. Each test then inserts rows into AskedQuestions, FinishedQuestions,
 * Responses or DisPreferredTopics. It then checks that a cached value changes only after
 * recompute, clear, recomputeAll or the background TopicCacheRecomputer.
 */
package com.sellavan.project.butler.quickQuestion.backend.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellavan.project.butler.quickQuestion.TestDatabase;
import com.sellavan.project.butler.quickQuestion.backend.sql.model.MixedSuggestor;
import com.sellavan.project.butler.quickQuestion.backend.sql.model.QuestionsMix;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.Users;
import com.sellavan.project.butler.quickQuestion.model.xml.AskingQuestionsUtilities;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

/**
 * The topic caches over the web game example, whose topics are animals, food, geography and
 * science; science is on the cards of web-kb-3 and web-kb-6, both kb questions.
 */
public class TopicCachesTest {

    /**
     * A parenthesised subquery, embedded into other SQL, that yields the science topic id.
     */
    private static final String SCIENCE_ID = "(SELECT id FROM Topics WHERE external_id = 'topic-science')";
    /**
     * The ids of the questions on every card tagged with science; a question on two such cards
     * appears twice.
     */
    private static final String SCIENCE_QUESTIONS = "SELECT question_id FROM QuestionsOnCards, TopicsOfCards"
        + " WHERE QuestionsOnCards.card_id = TopicsOfCards.card_id AND topic_id = " + SCIENCE_ID;

    private Connection db;
    private Long science;
    private Set allTopics;
    private Set allButScience;

    @Before
    public void load() throws Exception {
        db = TestDatabase.resetAndLoad(AskingQuestionsUtilities.WEB_GAME_EXAMPLE);
        // count answers the first column of the first row, which here is the science id.
        science = new Long(TestDatabase.count(db, "SELECT " + SCIENCE_ID));
        allTopics = new HashSet();
        // Ids are collected as Long, because Set equality compares elements by equals, and a Long
        // never equals an Integer.
        ResultSet rs = db.createStatement().executeQuery("SELECT DISTINCT topic_id FROM TopicsOfCards");
        while (rs.next()) {
            allTopics.add(new Long(rs.getLong(1)));
        }
        // The expected unasked set once every science question has been asked.
        allButScience = new HashSet(allTopics);
        allButScience.remove(science);
    }

    @Test
    public void unaskedTopicsAreLongIdsOfTopicsWithANeverAskedQuestion() throws Exception {
        UnaskedTopicsCache cache = new UnaskedTopicsCache(db);
        cache.initialize();
        // Nothing has been asked in a freshly loaded database, so every topic is unasked.
        assertEquals(allTopics, cache.lookup(UnaskedTopicsCache.unaskedTopicKey));
        long user = Users.createUser(db, "ann", "pw");
        db.createStatement().execute("INSERT INTO AskedQuestions SELECT question_id, " + user + ", now() FROM (" + SCIENCE_QUESTIONS + ") AS q");
        // The insert alone leaves the cached set unchanged; science stays in it until a recompute.
        assertTrue(((Set) cache.lookup(UnaskedTopicsCache.unaskedTopicKey)).contains(science));
        cache.recompute(UnaskedTopicsCache.unaskedTopicKey);
        // After recompute, science drops out because all its questions are now in AskedQuestions.
        assertEquals(allButScience, cache.lookup(UnaskedTopicsCache.unaskedTopicKey));
    }

    @Test
    public void exhaustedTopicsAreThoseWhoseQuestionsAreAllFinished() throws Exception {
        ExhaustedTopicCache cache = new ExhaustedTopicCache(db);
        cache.initialize();
        // Nothing is finished yet, so no topic is exhausted.
        assertEquals(new HashSet(), cache.lookup("EXHAUSTED_TOPICS"));
        // LIMIT 1 finishes just one science question, while science has two (web-kb-3 and
        // web-kb-6), so the set stays empty after recompute.
        db.createStatement().execute("INSERT INTO FinishedQuestions SELECT question_id FROM (" + SCIENCE_QUESTIONS + " LIMIT 1) AS q");
        cache.recompute("EXHAUSTED_TOPICS");
        assertEquals(new HashSet(), cache.lookup("EXHAUSTED_TOPICS"));
        // ON CONFLICT DO NOTHING lets the statement pass over the question already finished above.
        db.createStatement().execute("INSERT INTO FinishedQuestions SELECT question_id FROM (" + SCIENCE_QUESTIONS + ") AS q"
                                     + " ON CONFLICT DO NOTHING");
        // After clear, lookup misses and goes through recompute and then initialize, running the
        // query again.
        cache.clear();
        // A lookup after clear computes the value again.
        assertEquals(new HashSet(Arrays.asList(new Long[] { science })), cache.lookup("EXHAUSTED_TOPICS"));
    }

    @Test
    public void preferredTopicsAreTheUsersMixLessDispreferredTopics() throws Exception {
        long user = Users.createUser(db, "ann", "pw");
        PreferredTopicCache cache = new PreferredTopicCache(db);
        cache.initialize();
        // Keys must be Long, since recompute casts the key to Long.
        List mix = (List) cache.lookup(new Long(user));
        // A new user with no dispreferred topics gets one tuple per row of TypesTopicsCounts.
        assertEquals(TestDatabase.count(db, "SELECT count(*) FROM TypesTopicsCounts"), mix.size());
        db.createStatement().execute("INSERT INTO DisPreferredTopics VALUES (" + science + ", " + user + ")");
        // recomputeAll is needed here, because the user's key is already present and a plain
        // lookup would answer the stale list.
        cache.recomputeAll();
        List recomputed = (List) cache.lookup(new Long(user));
        // Exactly one tuple goes, so science occurs once in the mix.
        assertEquals(mix.size() - 1, recomputed.size());
        for (Iterator i = recomputed.iterator(); i.hasNext(); ) {
            assertFalse(((QuestionsMix.MixTuple) i.next()).getTopicId() == science.longValue());
        }
    }

    @Test
    public void answeredTopicsLeaveTheUnaskedCacheOnTheNextSuggestion() throws Exception {
        long ann = Users.createUser(db, "ann", "pw");
        long bob = Users.createUser(db, "bob", "pw");
        Map caches = new HashMap();
        // The caches are keyed by class, which is how TopicCacheRecomputer finds them.
        DBBackedCache[] all = { new ExhaustedTopicCache(db), new PreferredTopicCache(db), new UnaskedTopicsCache(db) };
        for (int i = 0; i < all.length; i++) {
            caches.put(all[i].getClass(), all[i]);
            all[i].initialize();
        }
        // The recomputer gets its own connection; the caches keep querying through db.
        MixedSuggestor suggestor = new MixedSuggestor(caches, new TopicCacheRecomputer(caches, TestDatabase.connect()));
        // Ann was asked the science questions and answered them.
        db.createStatement().execute("INSERT INTO AskedQuestions SELECT question_id, " + ann + ", now() FROM (" + SCIENCE_QUESTIONS + ") AS q");
        // Adds one 'T' response for each card the science questions are on.
        db.createStatement().execute("INSERT INTO Responses SELECT card_id, question_id, " + ann + ", now(), 'T'"
                                     + " FROM QuestionsOnCards WHERE question_id IN (" + SCIENCE_QUESTIONS + ")");
        // all[2] is the UnaskedTopicsCache.
        Set unasked = (Set) all[2].lookup(UnaskedTopicsCache.unaskedTopicKey);
        // Science is still cached as unasked, since nothing has recomputed the cache yet.
        assertTrue(unasked.contains(science));
        // The later polling relies on this suggestion leading to a background recomputation of the
        // unasked cache.
        assertEquals(12, suggestor.suggestQuestionsForUser(db, bob).length);
        // Polls up to 50 times at 100 ms, about 5 s, for the background thread to drop science.
        for (int i = 0; i < 50 && ((Set) all[2].lookup(UnaskedTopicsCache.unaskedTopicKey)).contains(science); i++) {
            Thread.sleep(100);
        }
        assertEquals(allButScience, all[2].lookup(UnaskedTopicsCache.unaskedTopicKey));
    }
}
