/*
 * Picks question cards to suggest to a user from the user's mix of (type, topic) tuples. It
 * gathers two candidate lists. "Unasked" cards are on questions that have no response yet, and
 * "available" cards already have responses, but not from this user. suggestQuestionsForUser uses
 * the database directly when no caches were given; otherwise it prunes the mix with the cached
 * preferred, exhausted and unasked topic sets before querying. The per-tuple queries record topics
 * that yielded nothing in a static map keyed by reason, which handleNotifyExhaustedTopics then
 * passes to the recomputer. The two lists are merged round-robin across (topic, type) groups and
 * capped at numberOfQuestions().
 */
package com.sellavan.project.butler.quickQuestion.backend.sql.model;

import com.sellavan.project.butler.quickQuestion.backend.cache.DBBackedCache;
import com.sellavan.project.butler.quickQuestion.backend.cache.ExhaustedTopicCache;
import com.sellavan.project.butler.quickQuestion.backend.cache.PreferredTopicCache;
import com.sellavan.project.butler.quickQuestion.backend.cache.TopicCacheRecomputer;
import com.sellavan.project.butler.quickQuestion.backend.cache.UnaskedTopicsCache;
import com.sellavan.project.butler.quickQuestion.backend.sql.model.QuestionModelHandler.QuestionModelIDs;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.QuestionTypes;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** Question suggestor that uses the Mix of Question Types and Topics.
 */

public class MixedSuggestor
  extends AbstractSuggestor
{
  public static final float UNASKED_QUESTIONS_CONTRIBUTION = 0.75f;
  
  /**
   * Selects distinct card and type pairs for questions that have no response from anyone, leaving
   * out cards asked to this user, finished cards and cards this user dispreferred; both parameters
   * are the user id.
   */
  protected static final String UNASKED_CARDS_AND_TYPE_QUERY =
    "SELECT DISTINCT SQ.card_id,SQ.type_id "
    + " FROM (SELECT QuestionsOnCards.question_id,"
    + "QuestionsOnCards.card_id,"
    + "QuestionCards.type_id "
    + "         FROM QuestionsOnCards,QuestionCards "
    + "        WHERE QuestionCards.card_id=QuestionsOnCards.card_id) "
    + "   AS SQ LEFT OUTER JOIN Responses "
    + "   ON SQ.question_id = Responses.question_id"
    + " WHERE Responses.card_id IS NULL "
    + " AND NOT EXISTS (SELECT * from AskedCards "
    + "                  WHERE SQ.card_id = AskedCards.card_id "
    + "                    AND AskedCards.user_id = ?) "
    + " AND NOT EXISTS (SELECT * from FinishedCards "
    + "                  WHERE SQ.card_id = FinishedCards.card_id) "
    + " AND NOT EXISTS (SELECT * from DisPreferredCards "
    + "                  WHERE SQ.card_id = DisPreferredCards.card_id "
    + "                    AND DisPreferredCards.user_id = ?)";
  
  /**
   * These must match the column names in the select lists of the queries, because rows are read by
   * name.
   */
  protected static final String CARD_ID_COLUMN = "card_id";
  protected static final String TYPE_ID_COLUMN = "type_id";
  
  /**
   * Same filters as the query above plus a type filter and paging; the parameters bind in the
   * order user id, user id, type id, limit, offset.
   */
  protected static final String UNASKED_QUESTIONS_AND_TYPE_QUERY_FOR_TYPE =
    "SELECT DISTINCT SQ.card_id,SQ.type_id "
    + " FROM (SELECT QuestionsOnCards.question_id,"
    + "QuestionsOnCards.card_id,"
    + "QuestionCards.type_id "
    + "         FROM QuestionsOnCards,QuestionCards "
    + "        WHERE QuestionCards.card_id=QuestionsOnCards.card_id) "
    + "   AS SQ LEFT OUTER JOIN Responses "
    + "   ON SQ.question_id = Responses.question_id"
    + " WHERE Responses.card_id IS NULL "
    + " AND NOT EXISTS (SELECT * from AskedCards "
    + "                  WHERE SQ.card_id = AskedCards.card_id "
    + "                    AND AskedCards.user_id = ?) "
    + " AND NOT EXISTS (SELECT * from FinishedCards "
    + "                  WHERE SQ.card_id = FinishedCards.card_id) "
    + " AND NOT EXISTS (SELECT * from DisPreferredCards "
    + "                  WHERE SQ.card_id = DisPreferredCards.card_id "
    + "                    AND DisPreferredCards.user_id = ?) "
    + " AND SQ.type_id=?"
    + "LIMIT ? OFFSET ?";
  
  

  /**
   * Per (type, topic) tuple: questions on cards of that type and topic with no response at all,
   * not yet asked to this user (checked per question) and on cards the user has not dispreferred;
   * the parameters bind as type, topic, user, user, limit, offset.
   */
  protected static final String UNASKED_CARDS_TYPE_TOPIC_MIX_QUERY =
    "SELECT DISTINCT SQ.card_id,SQ.type_id "
    + " FROM (SELECT QuestionsOnCards.question_id,"
    + "QuestionsOnCards.card_id,"
    + "               QuestionCards.type_id,TopicsOfCards.topic_id "
    + "         FROM QuestionsOnCards,QuestionCards,TopicsOfCards "
    + "        WHERE QuestionCards.card_id=QuestionsOnCards.card_id "
    + "          AND QuestionCards.card_id=TopicsOfCards.card_id "
    + "          AND QuestionCards.type_id=? "
    + "          AND TopicsOfCards.topic_id=?) "
    + "   AS SQ LEFT OUTER JOIN Responses "
    + "   ON SQ.question_id = Responses.question_id"
    + " WHERE Responses.card_id IS NULL "
    + " AND NOT EXISTS (SELECT AskedQuestions.question_id from AskedQuestions "
    + "                  WHERE SQ.question_id = AskedQuestions.question_id "
    + "                    AND AskedQuestions.user_id = ?) "
    + " AND NOT EXISTS (SELECT * from DisPreferredCards "
    + "                  WHERE SQ.card_id = DisPreferredCards.card_id "
    + "                    AND DisPreferredCards.user_id = ?)"
    + "LIMIT ? OFFSET ?";
  
  /**
   * The right outer join keeps every Responses row, so only cards that already have some response
   * qualify; questions the user answered, finished questions, questions already asked to the user
   * and dispreferred cards are excluded; all three parameters are the user id.
   */
  protected static final String AVAILABLE_QUESTIONS_QUERY =
    "SELECT DISTINCT SQ.card_id,SQ.type_id "
    + "  FROM "
    + "  (SELECT QuestionsOnCards.question_id, "
    + "QuestionsOnCards.card_id, "
    + "QuestionCards.type_id "
    + "     FROM QuestionsOnCards,QuestionCards "
    + "     WHERE QuestionCards.card_id=QuestionsOnCards.card_id   ) "
    + "AS SQ RIGHT OUTER JOIN Responses "
    + "    ON SQ.card_id = Responses.card_id" 
    + " WHERE NOT EXISTS (SELECT * FROM Responses "
    + "                         WHERE Responses.card_id = SQ.card_id "
    + "                         AND Responses.question_id = SQ.question_id "
    + "                         AND Responses.user_id = ?) "
    + " AND NOT EXISTS (SELECT * from FinishedQuestions "
    + "                  WHERE SQ.question_id = FinishedQuestions.question_id) "
    + " AND NOT EXISTS (SELECT * from AskedQuestions "
    + "                  WHERE SQ.question_id = AskedQuestions.question_id "
    + "                    AND AskedQuestions.user_id = ?) "
    + " AND NOT EXISTS (SELECT * from DisPreferredCards "
    + "                  WHERE SQ.card_id = DisPreferredCards.card_id "
    + "                    AND DisPreferredCards.user_id = ?)";
  
  /**
   * Tuple-restricted form of the query above, where the IS NOT NULL test drops Responses rows
   * whose card is not of the tuple's type and topic; the parameters bind as type, topic, user,
   * user, user, limit, offset.
   */
  protected static final String AVAILABLE_QUESTIONS_TOPIC_MIX_QUERY =
    "SELECT DISTINCT SQ.card_id,SQ.type_id   "
    + "FROM (SELECT QuestionsOnCards.question_id,"
    + "QuestionsOnCards.card_id,"
    + "               QuestionCards.type_id,TopicsOfCards.topic_id "
    + "         FROM QuestionsOnCards,QuestionCards,TopicsOfCards "
    + "        WHERE QuestionCards.card_id=QuestionsOnCards.card_id "
    + "          AND QuestionCards.card_id=TopicsOfCards.card_id "
    + "          AND QuestionCards.type_id=? "
    + "          AND TopicsOfCards.topic_id=?) "
    + "   AS SQ RIGHT OUTER JOIN Responses "
    + "    ON SQ.card_id = Responses.card_id"
    + " WHERE SQ.card_id IS NOT NULL "
    + " AND NOT EXISTS (SELECT * FROM Responses "
    + "                         WHERE Responses.card_id = SQ.card_id "
    + "                         AND Responses.question_id = SQ.question_id "
    + "                         AND Responses.user_id = ?) "
    + " AND NOT EXISTS (SELECT * from FinishedQuestions "
    + "                  WHERE SQ.question_id = FinishedQuestions.question_id) "
    + " AND NOT EXISTS (SELECT * from AskedQuestions "
    + "                  WHERE SQ.question_id = AskedQuestions.question_id "
    + "                    AND AskedQuestions.user_id = ?) "
    + " AND NOT EXISTS (SELECT * from DisPreferredCards "
    + "                  WHERE SQ.card_id = DisPreferredCards.card_id "
    + "                    AND DisPreferredCards.user_id = ?)"
    + "LIMIT ? OFFSET ?";
  
  /**
   * Keyed by cache Class; an empty map sends suggestQuestionsForUser down the path that uses no
   * cache.
   */
  private Map dbBackedCaches = new HashMap();
  /**
   * List of listeners.
   */
  private List topicExhaustedListeners = new ArrayList();
  
  /**
   * Receives sets of topic ids judged possibly exhausted; null with the no-argument constructor,
   * in which case handleNotifyExhaustedTopics passes nothing on.
   */
  private TopicCacheRecomputer reComputer;
  
  /**
   * Static, so shared by every instance; maps a TopicExhaustedReason to a Set of Long topic ids,
   * written by the two mix query methods and read by handleNotifyExhaustedTopics.
   */
  private static Map possiblyExhaustedTopicsByType = new HashMap();

  /**
   * Callback type for the listeners that notifyTopicPossiblyExhausted calls.
   */
  public static interface TopicPossiblyExhaustedListener {

    public void topicPossiblyExhausted(long topicID);

  }
  
  /**
   * Leaves the cache map empty and the recomputer null, so every suggestion takes the path that
   * uses no cache.
   */
  public MixedSuggestor() {
    super();
  }
  
  public MixedSuggestor(Map dbBackedCaches, TopicCacheRecomputer cacheRecomputer) {
    super();
    // The lock is taken on the default map held before the field is replaced; the caller's map is
    // then stored by reference, so later changes to it change which caches are found.
    synchronized (this.dbBackedCaches) {
      this.dbBackedCaches = dbBackedCaches;
    }
    this.reComputer = cacheRecomputer;
  }
  
  /**
   * Returns at most numberOfQuestions() suggestions, each a TypedQuestionModelIDs carrying the
   * card, type and topic it was found under.
   */
  public QuestionModelIDs[] suggestQuestionsForUser(Connection sqlConnection,
                                                    long userId)
      throws SQLException {
    QuestionModelIDs[] suggestionsFromCache = null;
    if (dbBackedCaches.size()==0)
    { 
      suggestionsFromCache = suggestQuestionsForUserNoCache(sqlConnection,userId);
    } else {
      // Emptying the shared map first means the sets read after the query come from this call,
      // unless another call runs at the same time.
      clearPossiblyExhaustedTopicsByType();
      suggestionsFromCache
      = suggestQuestionsForUserUsingCache(sqlConnection,userId);
      // Must run after the query, once both query methods have stored their sets of failed topics.
      handleNotifyExhaustedTopics();
    }
    return suggestionsFromCache;
  }

    /**
     * Register for notifications about topics possibly exhausted of questions
     */
    public void addTopicPossiblyExhaustedListener(
                                                  TopicPossiblyExhaustedListener listener) {
    // The same lock is held while notifyTopicPossiblyExhausted walks the list, so adding a
    // listener waits for a notification that is already running.
    synchronized (topicExhaustedListeners) {
      topicExhaustedListeners.add(listener);
    }
  }

  public void removeTopicPossiblyExhaustedListener(
                                                   TopicPossiblyExhaustedListener listener) {
    synchronized (topicExhaustedListeners) {
      topicExhaustedListeners.remove(listener);
    }
  }
  
  public void notifyTopicPossiblyExhausted(long topicID) {
    // Listeners are called in the order they were added, with the lock held; an exception from one
    // stops the rest.
    synchronized (topicExhaustedListeners) {
      for (int k = 0; k < topicExhaustedListeners.size(); k++) {
        TopicPossiblyExhaustedListener listener
        = (TopicPossiblyExhaustedListener) topicExhaustedListeners.get(k);
        listener.topicPossiblyExhausted(topicID);
      }
    }
  }
  
  /**
   * retainAll cuts the asked set down to its overlap with the unasked set, and the overlap is
   * passed on only when that call changed it. For example, asked {1,2} and unasked {2,3} give {2}
   * to the recomputer and then {2,3}, but asked {2} passes only {2,3}. The unasked set is always
   * passed on when it is present.
   */
  public void handleNotifyExhaustedTopics()
  {
    Set topicIdsUnasked = 
      (Set) possiblyExhaustedTopicsByType.get(TopicExhaustedReason.NO_UNASKED_QUESTIONS);
    Set topicIdsAsked = 
      (Set) possiblyExhaustedTopicsByType.get(TopicExhaustedReason.NO_ASKED_QUESTIONS);
    if (topicIdsAsked != null
        && topicIdsUnasked != null
        && topicIdsAsked.retainAll(topicIdsUnasked)
        && reComputer != null)
    {
      reComputer.topicsPossiblyExhausted(topicIdsAsked);
    }
    if (topicIdsUnasked != null && reComputer != null)
    {
      reComputer.topicsPossiblyExhausted(topicIdsUnasked);
    }
  }
  
  /**
   * Each query method gets its own freshly read mix, and each shuffles its list in place.
   */
  private QuestionModelIDs[] suggestQuestionsForUserNoCache(Connection sqlConnection,
                                                          long userId)
    throws SQLException
  {
    int numberOfQuestions = numberOfQuestions();
    TypedQuestionModelIDs[] available
      = getAvailableQuestionsForUser(sqlConnection,
                                     userId,
                                     numberOfQuestions,
                                     QuestionsMix.getQuestionMixForUser(sqlConnection,userId));
    TypedQuestionModelIDs[] unasked
      = getUnaskedQuestionSuggestionsForUser(sqlConnection,
                                             userId,
                                             numberOfQuestions,
                                             QuestionsMix.getQuestionMixForUser(sqlConnection,userId));
    
    // Unasked cards go in as the first array. combineContributions pools both arrays into the same
    // per-topic, per-type lists and shuffles them, so the argument order does not decide which
    // card comes first.
    List modelIds
      = TypedQuestionModelIDs.combineContributions(unasked,available,numberOfQuestions);
    if (modelIds.size() > numberOfQuestions) {
      modelIds
        = modelIds.subList(0,numberOfQuestions);
    }
    // The array's runtime type is TypedQuestionModelIDs[], which can be assigned to the base array
    // type.
    return (QuestionModelIDs[])
      modelIds.toArray(new TypedQuestionModelIDs[modelIds.size()]);
  }
  
  private QuestionModelIDs[] suggestQuestionsForUserUsingCache(Connection sqlConnection,
                                                             long userId)
      throws SQLException {
    int numberOfQuestions = numberOfQuestions();
    
    // Caches are looked up by their Class object. A class with no entry in the map gives null,
    // and the fallback branches below are used.
    DBBackedCache preferredTopicCache 
      = (DBBackedCache) dbBackedCaches.get(PreferredTopicCache.class);
    
    DBBackedCache exhaustedTopicCache 
      = (DBBackedCache) dbBackedCaches.get(ExhaustedTopicCache.class);
    
    DBBackedCache unaskedTopicsCache 
      = (DBBackedCache) dbBackedCaches.get(UnaskedTopicsCache.class);
    
    List mixTuples = null;
    List prunedMixTuplesForAvailableQuestions = null;
    List prunedMixTuplesForUnaskedQuestions = null;
    // The preferred-topic cache is keyed by the user id; without it the mix is read from the
    // database.
    if (preferredTopicCache == null)
      mixTuples = QuestionsMix.getQuestionMixForUser(sqlConnection,userId);
    else
      mixTuples
        = (List) preferredTopicCache.lookup(new Long(userId));  // look up by user id
    // Without an exhausted-topic cache, this is the same list object as mixTuples, and the query
    // below shuffles it in place.
    if (exhaustedTopicCache == null) {
      prunedMixTuplesForAvailableQuestions = mixTuples;
    } else {
      Set exhaustedTopicIds
        = (Set) exhaustedTopicCache.lookup(ExhaustedTopicCache.exhaustedTopicKey); // look up by string ID, not user id
      
      // Drops tuples whose topic the cache lists as exhausted.
      prunedMixTuplesForAvailableQuestions
        = pruneExhaustedTopics(mixTuples,exhaustedTopicIds);
    }
    // Without an unasked-topics cache, the list stays empty, so no unasked query runs and only
    // available cards are suggested.
    if (unaskedTopicsCache == null) {
      prunedMixTuplesForUnaskedQuestions = new ArrayList();
    } else {
      Set unaskedTopicIds
        = (Set) unaskedTopicsCache.lookup(UnaskedTopicsCache.unaskedTopicKey);
      // Keeps only tuples whose topic the cache lists as still having unasked questions.
      prunedMixTuplesForUnaskedQuestions
        = reduceToAvailableTopics(mixTuples,unaskedTopicIds);
    }
    TypedQuestionModelIDs[] available
      = getAvailableQuestionsForUser(sqlConnection,
                                     userId,
                                     numberOfQuestions,
                                     prunedMixTuplesForAvailableQuestions);
    TypedQuestionModelIDs[] unasked 
      = new TypedQuestionModelIDs[0];
    // When no tuple is left, the unasked query is skipped and no NO_UNASKED_QUESTIONS set is
    // stored, so handleNotifyExhaustedTopics finds null for it.
    if (prunedMixTuplesForUnaskedQuestions.size() > 0)
      unasked =
        getUnaskedQuestionSuggestionsForUser(sqlConnection,
                                             userId,
                                             numberOfQuestions,
                                             prunedMixTuplesForUnaskedQuestions);
    List modelIds
      = TypedQuestionModelIDs.combineContributions(unasked,available,numberOfQuestions);
    if (modelIds.size() > numberOfQuestions)
      modelIds
        = modelIds.subList(0,numberOfQuestions);
    return (QuestionModelIDs[])
      modelIds.toArray(new TypedQuestionModelIDs[modelIds.size()]);
  }
  
  /**
   * Returns a new list in input order holding the tuples whose topic id is not in the set; the
   * Long boxing matches only if the set holds Long values, and a null set throws
   * NullPointerException.
   */
  private static List pruneExhaustedTopics(List mixTuples,
                                           Set exhaustedTopicIds) {
    List prunedMixTuples = new ArrayList();
    for (int k = 0; k < mixTuples.size(); k++) {
      QuestionsMix.MixTuple mixTuple
        = (QuestionsMix.MixTuple) mixTuples.get(k);
      if (!exhaustedTopicIds.contains(new Long(mixTuple.getTopicId()))) {
        prunedMixTuples.add(mixTuple);
      }
    }
    return prunedMixTuples;
  }
  
  /**
   * The opposite filter to pruneExhaustedTopics: it keeps, in input order, only the tuples whose
   * topic id is in the set.
   */
  private static List reduceToAvailableTopics(List mixTuples,
                                              Set unaskedTopicIds) {
    List reducedMixTuples = new ArrayList();
    for (int k = 0; k < mixTuples.size(); k++) {
      QuestionsMix.MixTuple mixTuple
        = (QuestionsMix.MixTuple) mixTuples.get(k);
      if (unaskedTopicIds.contains(new Long(mixTuple.getTopicId()))) {
        reducedMixTuples.add(mixTuple);
      }
    }
    return reducedMixTuples;
  }
  
  

  /** Prepares the query for unasked cards and their types.
   */
  
  protected static PreparedStatement getUnaskedQuestionsAndTypeStatement(Connection sqlConnection)
    throws SQLException
  {
    // Both parameters must be bound to the user id before execution.
    return sqlConnection.prepareStatement(UNASKED_CARDS_AND_TYPE_QUERY);
  }

  protected static PreparedStatement getUnaskedQuestionsAndTypeStatement(Connection sqlConnection,
                                                                         long typeId)
    throws SQLException
  {
    // The typeId argument does not shape the statement; callers bind the type themselves as the
    // third parameter.
    return sqlConnection.prepareStatement(UNASKED_QUESTIONS_AND_TYPE_QUERY_FOR_TYPE);
  }  
  
  
  /**
   * Returns the first howMany card ids in the order the database yields them, with no type or
   * topic attached; closing the statement in finally also closes its result set under JDBC.
   */
  protected static QuestionModelIDs[] getUnaskedQuestionSuggestionsForUser(Connection sqlConnection,
                                                                           long userId,
                                                                           int howMany)
    throws SQLException {
    List modelIds = new ArrayList(howMany);
    PreparedStatement statement = getUnaskedQuestionsAndTypeStatement(sqlConnection);
    int varIndex = 1;
    try {
      statement.setLong(varIndex++,userId);
      statement.setLong(varIndex++,userId);
      ResultSet rs = statement.executeQuery();
      while ((modelIds.size() < howMany) && rs.next()) {
        modelIds.add(new QuestionModelIDs(rs.getLong(CARD_ID_COLUMN)));
      }
    } finally {
      statement.close();
    }
    return (QuestionModelIDs[])
      modelIds.toArray(new QuestionModelIDs[modelIds.size()]);
  }
  
  protected static QuestionModelIDs[] getUnaskedQuestionSuggestionsForUser(Connection sqlConnection,
                                                                           long userId,
                                                                           int howMany,
                                                                           QuestionTypes.TypeCounts typeCounts[])
    throws SQLException
  {
    List modelIds = new ArrayList(howMany);
    // Entry 0 of typeCounts holds the total, so one slice is derived for each remaining type.
    TypeLimitAndOffset[] limitsAndOffsets
      = deriveLimitsAndOffsetsFromTypeCounts(typeCounts,howMany);    

    // Types are read in array order, so when earlier slices already fill howMany, later types add
    // nothing.
    for (int i=0; i<limitsAndOffsets.length; i++) {
      PreparedStatement statement = getUnaskedQuestionsAndTypeStatement(sqlConnection,
                                                                        limitsAndOffsets[i].getTypeId());
      int varIndex = 1;
      try {
        statement.setLong(varIndex++,userId);
        statement.setLong(varIndex++,userId);
        statement.setLong(varIndex++,limitsAndOffsets[i].getTypeId());
        statement.setLong(varIndex++,limitsAndOffsets[i].getLimit());
        statement.setLong(varIndex++,limitsAndOffsets[i].getOffset());
        ResultSet rs = statement.executeQuery();
        while ((modelIds.size() < howMany) && rs.next()) {
          modelIds.add(new QuestionModelIDs(rs.getLong(CARD_ID_COLUMN)));
        }
      } finally {
        statement.close();
      }
    }
    return (QuestionModelIDs[])
      modelIds.toArray(new QuestionModelIDs[modelIds.size()]);
  }
  
  protected static TypeLimitAndOffset[]
    deriveLimitsAndOffsetsFromTypeCounts(QuestionTypes.TypeCounts[] typeCounts,
                                         int howMany)
  {
    // Entry 0 of typeCounts is taken as the total across types; an array of length 1 gives no
    // slices, and an empty array throws ArrayIndexOutOfBoundsException.
    TypeLimitAndOffset[] limitsAndOffsets
      = new TypeLimitAndOffset[typeCounts.length-1];
    int totalCount = typeCounts[0].getCounts();
    for (int i=1; i<typeCounts.length; i++) {
      int j = i-1;
      // Example: total 100, type counts 30 and 70, howMany 10 give limits 1+300/100 = 4 and
      // 1+700/100 = 8, at random offsets below 26 and 62; the caller stops at 10 cards.
      limitsAndOffsets[j]
        = TypeLimitAndOffset
          .computeLimitAndOffset(typeCounts[i].getCounts(),
                                 totalCount,
                                 typeCounts[i].getTypeId(),
                                 howMany);
    }
    return limitsAndOffsets;
  }    
  
  
  
  protected static TypedQuestionModelIDs[]
    getUnaskedQuestionSuggestionsForUser(Connection sqlConnection,
                                         long userId,
                                         int howMany,
                                         List mixTuples)
    throws SQLException {
    
    // Keyed by card id, so a card found by several tuples or pages is kept once, with the type and
    // topic of the first tuple that found it.
    Map cardsSeen = new HashMap(howMany);
    Set failedTuples = new HashSet(mixTuples.size());
    // No mix tuples, as for a user with no mix, gives no cards.
    if (mixTuples.isEmpty()) {
      return new TypedQuestionModelIDs[0];
    }
    // Per-tuple page size for the first pass. For example, howMany 10 and 3 tuples give 10/3+1 =
    // 4. The list is also shuffled in place below, so the caller's list order changes.
    int questionsPerMix = howMany/mixTuples.size()+1;
    int queryOffset = 0;
    
    // topicIds for possibly exhausted topics
    Set failedTopicIds = new HashSet(mixTuples.size());
    
    // Each round queries every tuple that has not failed at the shared offset; the loop ends when
    // howMany cards are held or every tuple has failed.
    while ((cardsSeen.size() < howMany)
           && (failedTuples.size() < mixTuples.size())) {
      // Reshuffling each round varies which tuple gets to fill the last places.
      Collections.shuffle(mixTuples);
      for (Iterator iter = mixTuples.iterator();
           iter.hasNext(); ) {
        QuestionsMix.MixTuple mixTuple
          = (QuestionsMix.MixTuple) iter.next();
        if (!failedTuples.contains(mixTuple)) {
          PreparedStatement statement
            = getUnaskedQuestionMixStatement(sqlConnection);
          boolean anyLuck = false;
          try {
            int varIndex = 1;
            statement.setLong(varIndex++,mixTuple.getTypeId());
            statement.setLong(varIndex++,mixTuple.getTopicId());
            statement.setLong(varIndex++,userId);
            statement.setLong(varIndex++,userId);
            statement.setInt(varIndex++,questionsPerMix);
            statement.setInt(varIndex++,queryOffset);
            ResultSet rs = statement.executeQuery();
          
            while ((cardsSeen.size() < howMany)
                   && (rs.next())) {
              long theCardId = rs.getLong("card_id");
              // getLong returns 0 for SQL NULL; such a row is logged and skipped, and it does not
              // count as a hit.
              if (theCardId == 0)
              {
                System.out.println("Got a NULL for CARD_ID when Type ID was "
                                   +mixTuple.getTypeId()+" and when Topic ID was "+mixTuple.getTopicId());
              }
              else
              {
                Long cardId = new Long (theCardId);
                if (cardsSeen.get(cardId) == null) {
                  cardsSeen.put(cardId,
                                new TypedQuestionModelIDs(cardId,
                                                          mixTuple.getTypeId(),
                                                          mixTuple.getTopicId()));
                }
                // A card already seen still counts as a hit, so a tuple whose page only repeats
                // known cards is kept for the next round.
                anyLuck = true;
              }
            }
          } finally {
            statement.close();
          }
          // A tuple that yields no card on a page read before the cap was reached is dropped for
          // the rest of the call, and its topic is reported as possibly exhausted.
          if (!anyLuck && cardsSeen.size() < howMany) {
            failedTuples.add(mixTuple);
            failedTopicIds.add(new Long(mixTuple.getTopicId()));
          }
        }
      }
      // The next round starts right after the rows just read. Example: howMany 10 and 3 tuples
      // read rows 0 to 3; with 6 cards found and 1 tuple failed, the next page is (10-6)/(3-1)+1 =
      // 3 rows from offset 4.
      queryOffset += questionsPerMix;
      // This guard keeps the division from reaching zero once every tuple has failed.
      if (failedTuples.size() < mixTuples.size()) {
        questionsPerMix
          = (howMany-cardsSeen.size())/(mixTuples.size()-failedTuples.size())+1;
      }
    }
    // Replaces any earlier set stored for this reason, even with an empty set.
    notePossibleExhaustedTopic(TopicExhaustedReason.NO_UNASKED_QUESTIONS,failedTopicIds);
    List modelIds = new ArrayList(cardsSeen.values());
    return (TypedQuestionModelIDs[])
        modelIds.toArray(new TypedQuestionModelIDs[modelIds.size()]);
  }
  
  protected static PreparedStatement getUnaskedQuestionMixStatement(Connection sqlConnection)
      throws SQLException {
    return sqlConnection.prepareStatement(UNASKED_CARDS_TYPE_TOPIC_MIX_QUERY);
  }
  
  protected static PreparedStatement getAvailableQuestionsQueryStatement(Connection sqlConnection)
      throws SQLException {
    return sqlConnection.prepareStatement(AVAILABLE_QUESTIONS_QUERY);
  }
  
  protected static PreparedStatement getAvailableQuestionsTopicMixQueryStatement(Connection sqlConnection)
      throws SQLException {
    return sqlConnection.prepareStatement(AVAILABLE_QUESTIONS_TOPIC_MIX_QUERY);
  }
  
  /**
   * Returns up to howMany cards in database order, each with the row's type and a topic id of 0.
   */
  protected static TypedQuestionModelIDs[] getAvailableQuestionsForUser(Connection sqlConnection,
                                                                        long userID,
                                                                        int howMany)
  throws SQLException {
    
    PreparedStatement statement
      = getAvailableQuestionsQueryStatement(sqlConnection);
    int varIndex = 1;
    List modelIds = new ArrayList(howMany);
    try {
      statement.setLong(varIndex++,userID);
      statement.setLong(varIndex++,userID);
      statement.setLong(varIndex++,userID);
      ResultSet rs = statement.executeQuery();
      while ((modelIds.size() < howMany) && rs.next()) {
        modelIds.add(new TypedQuestionModelIDs(rs.getLong(CARD_ID_COLUMN),
                                               rs.getLong(TYPE_ID_COLUMN),
                                               0));
      }
    } finally {
      statement.close();
    }
    return (TypedQuestionModelIDs[]) modelIds.toArray(new TypedQuestionModelIDs[modelIds.size()]);
  }
  
  /**
   * Uses the same paging, dedup and failure tracking as the unasked mix method, but with the
   * available-questions statement, which takes the user id three times.
   */
  protected static TypedQuestionModelIDs[]
    getAvailableQuestionsForUser(Connection sqlConnection,
                                 long userId,
                                 int howMany,
                                 List mixTuples)
    throws SQLException {
    
    // No mix tuples, as when every topic of the user's mix is exhausted, gives no cards.
    if (mixTuples.isEmpty()) {
      return new TypedQuestionModelIDs[0];
    }
    // Keyed by card id, so the first tuple that finds a card fixes the card's type and topic.
    Map cardsSeen = new HashMap(howMany);
    Set failedTuples = new HashSet(mixTuples.size());
    int questionsPerMix = howMany/mixTuples.size()+1;
    int queryOffset = 0;
    
    // topicIds for possibly exhausted topics
    Set failedTopicIds = new HashSet(mixTuples.size());
    
    while ((cardsSeen.size() < howMany)
           && (failedTuples.size() < mixTuples.size())) {
      // The caller's list is shuffled in place each round.
      Collections.shuffle(mixTuples);
      for (Iterator iter = mixTuples.iterator();
           iter.hasNext(); ) {
        QuestionsMix.MixTuple mixTuple
          = (QuestionsMix.MixTuple) iter.next();
        if (!failedTuples.contains(mixTuple)) {
          PreparedStatement statement
            = getAvailableQuestionsTopicMixQueryStatement(sqlConnection);
          boolean anyLuck = false;
          try {
            int varIndex = 1;
            statement.setLong(varIndex++,mixTuple.getTypeId());
            statement.setLong(varIndex++,mixTuple.getTopicId());
            statement.setLong(varIndex++,userId);
            statement.setLong(varIndex++,userId);
            statement.setLong(varIndex++,userId);
            statement.setInt(varIndex++,questionsPerMix);
            statement.setInt(varIndex++,queryOffset);
            ResultSet rs = statement.executeQuery();
          
            while ((cardsSeen.size() < howMany)
                   && (rs.next())) {
              long theCardId = rs.getLong("card_id");
              // A zero card id stands for SQL NULL; the row is skipped and does not count as a
              // hit.
              if (theCardId == 0)
              {
                System.out.println("Got a NULL for CARD_ID when Type ID was "
                                   +mixTuple.getTypeId()+" and when Topic ID was "+mixTuple.getTopicId());
              }
              else
              {
                Long cardId = new Long (theCardId);
                if (cardsSeen.get(cardId) == null) {
                  cardsSeen.put(cardId,
                                new TypedQuestionModelIDs(cardId,
                                                          mixTuple.getTypeId(),
                                                          mixTuple.getTopicId()));
                }
                anyLuck = true;
              }
            }
          } finally {
            statement.close();
          }
          // A tuple whose page held no card is dropped for the rest of the call only while the cap
          // is still unmet; its topic is then recorded.
          if (!anyLuck && cardsSeen.size() < howMany) {
            failedTuples.add(mixTuple);
            failedTopicIds.add(new Long(mixTuple.getTopicId()));
          }
        }
      }
      // Example: howMany 10, 2 tuples, 3 cards found and none failed: the offset moves from 0 to 6
      // and the next page is (10-3)/2+1 = 4 rows.
      queryOffset += questionsPerMix;
      if (failedTuples.size() < mixTuples.size()) {
        questionsPerMix
          = (howMany-cardsSeen.size())/(mixTuples.size()-failedTuples.size())+1;
      }
    }
    // Stored under the reason that handleNotifyExhaustedTopics treats as the asked set.
    notePossibleExhaustedTopic(TopicExhaustedReason.NO_ASKED_QUESTIONS,failedTopicIds);
    List modelIds = new ArrayList(cardsSeen.values());
    return (TypedQuestionModelIDs[])
        modelIds.toArray(new TypedQuestionModelIDs[modelIds.size()]);
  }
  
  
  /**
   * A card id together with the type and topic it was found under; topic 0 marks cards from the
   * query that takes no mix.
   */
  public static class TypedQuestionModelIDs
    extends QuestionModelIDs {
    
    private final long typeId;
    private final long topicId;
    
    public TypedQuestionModelIDs(long cardId,
                                 long typeId,
                                 long topicId) {
      super(cardId);
      this.typeId = typeId;
      this.topicId = topicId;
    }
    
    public long getTypeId() {
      return typeId;
    }
    
    public long getTopicId() {
      return topicId;
    }
    
    public static List
      combineContributions(TypedQuestionModelIDs[] id_setA,
                           TypedQuestionModelIDs[] id_setB,
                           int maximum) {
      // Capping at the combined length keeps the loop below from running out of queued cards.
      int resultSize
        = Math.min(maximum,id_setA.length+id_setB.length);
      List modelIds = new ArrayList(resultSize);
      // maps topic ID --> (type ID --> LinkedList<TypedQuestionModelIDs>)
      Map themesSeen = new HashMap();
      analyzeTheme(themesSeen,id_setA);
      analyzeTheme(themesSeen,id_setB);
      LinkedList queues = themeToQueues(themesSeen);
      // Takes one card from the group at the head, then requeues that group at the tail if it has
      // cards left. Example: group X with 3 cards and Y with 1, maximum 4, and X first in the
      // queue, give X, Y, X, X.
      for (int i=0; i<resultSize; i++) {
        LinkedList someIds = (LinkedList) queues.getFirst();
        queues.removeFirst();
        modelIds.add(someIds.getFirst());
        someIds.removeFirst();
        if (!someIds.isEmpty()) {
          queues.addLast(someIds);
        }
      }
      return modelIds;
    }
    
    /**
     * Appends each id to the list for its topic and then its type, in array order, creating maps
     * and lists on first use.
     */
    private static void analyzeTheme(Map themesSeen,
                                     TypedQuestionModelIDs[] ids) {
      for (int i=0; i<ids.length; i++) {
        TypedQuestionModelIDs curr = ids[i];
        Long outerIndex = new Long(curr.getTopicId());
        Map outerMap = (Map) themesSeen.get(outerIndex);
        if (outerMap == null) {
          outerMap = new HashMap();
          themesSeen.put(outerIndex,outerMap);
        }
        Long innerIndex = new Long(curr.getTypeId());
        LinkedList modelIds = (LinkedList) outerMap.get(innerIndex);
        if (modelIds == null) {
          modelIds = new LinkedList();
          outerMap.put(innerIndex,modelIds);
        }
        modelIds.addLast(curr);
      }
    }
    
    /**
     * The outer values are per-topic maps keyed by type, and each inner value is one type's list;
     * HashMap iteration order makes the starting group order unspecified.
     */
    private static LinkedList themeToQueues(Map themesSeen) {
      LinkedList queue = new LinkedList();
      for (Iterator typeIterator = themesSeen.values().iterator();
           typeIterator.hasNext(); ) {
        Map topicMap = (Map) typeIterator.next();
        for (Iterator idsIterator = topicMap.values().iterator();
             idsIterator.hasNext(); ) {
          LinkedList ids = (LinkedList) idsIterator.next();
          // Shuffling each group randomizes which of its cards are taken first.
          Collections.shuffle(ids);
          queue.addLast(ids);
        }
      }
      return queue;
    }
  }
  
  /**
   * Counts card ids that occur more than once, printing each repeat to standard error; returns
   * true only when there are none.
   */
  private static boolean validateModelIds(List modelIds) {
    Map seenIds = new HashMap();
    int duplicates = 0;
    for (Iterator iter = modelIds.iterator(); iter.hasNext(); ) {
      QuestionModelIDs questionModelIds
        = (QuestionModelIDs) iter.next();
      Long cardId = new Long(questionModelIds.getCardID());
      if (seenIds.get(cardId) != null) {
        duplicates++;
        System.err.println("Question Model ID card="
                           +questionModelIds.getCardID()
                           +" is in the set more than once.");
      } else {
        seenIds.put(cardId,questionModelIds);
      }
    }
    return (duplicates == 0);
  }
    /**
     * Keys for the sets of possibly exhausted topics.
     */
    private static class TopicExhaustedReason {

      /**
       * Keys are compared by identity, since the class defines no equals, so the two constants are
       * always distinct keys.
       */
      public static final TopicExhaustedReason NO_UNASKED_QUESTIONS
        = new TopicExhaustedReason();

      public static final TopicExhaustedReason NO_ASKED_QUESTIONS
        = new TopicExhaustedReason();

    }
  
  /**
   * Replaces the set stored for the reason rather than adding to it.
   */
  private static void
    notePossibleExhaustedTopic(TopicExhaustedReason reason,
                               Set topics) {
    possiblyExhaustedTopicsByType.put(reason,topics);
  }
  private static void clearPossiblyExhaustedTopicsByType()
  {
    possiblyExhaustedTopicsByType.clear();
  }
  protected static class TypeLimitAndOffset {
    /**
     * One generator shared by all calls; randomOffset locks on it while drawing.
     */
    static final Random RANDOMIZER = new Random();
    private final int limit;
    private final int offset;
    private final long typeId;
    
    /**
     * Example: count 30, totalCount 100, howMany 10 give limit 1+3 = 4 and an offset range of 26.
     */
    static TypeLimitAndOffset computeLimitAndOffset(int count,
                                                    int totalCount,
                                                    long typeId,
                                                    int howMany) {
      // The product count*howMany is computed as an int before the float division; the leading 1
      // makes every type ask for at least one row.
      int limit
        = 1+(int)((float)(count*howMany)/totalCount);
      // The range is clamped at zero, so a type with fewer rows than its limit is read from offset
      // 0.
      int offsetRange
        = (count-limit < 0) ? 0 : (count-limit);
      int offset
        = ( offsetRange == 0 ) ? 0 : randomOffset(offsetRange);
      return new TypeLimitAndOffset(limit,typeId,offset);
    }
    
    TypeLimitAndOffset(int limit,
                       long typeId,
                       int offset) {
      this.limit = limit;
      this.typeId = typeId;
      this.offset = offset;
    }
    
    public int getLimit() { return limit; }
    public int getOffset() { return offset; }
    public long getTypeId() { return typeId; }
    
    /**
     * Returns the absolute value of the drawn int taken modulo offsetRange; the caller passes only
     * a positive range.
     */
    private static int randomOffset(int offsetRange) {
      int offset = 0;
      synchronized (RANDOMIZER) {
        offset = Math.abs(RANDOMIZER.nextInt()) % offsetRange;
      }
      return offset;
    }
  }
} // end class MixedSuggestor
