/*
 * Base handler that converts question models to and from SQL tables. Writing runs
 * writeQuestionModelImplementation inside one transaction: it creates a card, links topics, then
 * adds a simple question, card link and generation for each example sentence. Reading joins
 * questions, cards, links and generations for one card, builds a QuestionModelInfo per row with
 * its responses and topics, and passes the infos to the handler registered for the card's model
 * class. Handlers live in the static HANDLER_MAP, keyed by model class. readQuestionSetModel gets
 * card ids from Suggestions, reads each card, then records the suggestions as accepted.
 */
package com.sellavan.project.butler.quickQuestion.backend.sql.model;

import com.sellavan.project.butler.quickQuestion.backend.sql.Utilities;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.Generations;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.QuestionCards;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.QuestionTypes;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.QuestionsOnCards;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.Responses;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.SimpleQuestions;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.TopicsOfCards;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.Users;
import com.sellavan.project.butler.quickQuestion.model.ExampleSentence;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModel;
import com.sellavan.project.butler.quickQuestion.model.Topic;
import com.sellavan.project.butler.quickQuestion.model.TopicGraph;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class QuestionModelHandler {

  /**
   * Every handler construction, including creating the default dispatch handler, repeats these
   * four registrations; a later put for the same model class replaces the earlier handler in
   * HANDLER_MAP.
   */
  protected QuestionModelHandler () {
    ReadingQuestionModelHandler.initialize();
    KBQuestionModelHandler.initialize();
    HypothesizedQuestionModelHandler.initialize();
    ChoiceQuestionModelHandler.initialize();
  }

  /**
   * Holds a card id and the ids of its simple questions; the main constructor copies the given
   * array, while noteQuestionIDs stores the array it is given as is.
   */
  public static class QuestionModelIDs {

    public QuestionModelIDs (final long cardID, final long[] questionIDs) {
      this.cardID = cardID;
      this.questionIDs = new long[questionIDs.length];
      for (int i = 0; i < questionIDs.length; i++) {
        this.questionIDs[i] = questionIDs[i];
      }
    }

    /**
     * Shared empty array for holders whose question ids are not known yet, such as the one
     * readQuestionModel(Connection, long) creates before a read fills it.
     */
    public static final long[] NO_QUESTION_IDS = new long[0];

    public QuestionModelIDs (final long cardID) {
      this(cardID, NO_QUESTION_IDS);
    }

    public QuestionModelIDs (final long cardID, final long questionID) {
      this(cardID, new long[] { questionID });
    }

    /**
     * readQuestionModel calls this after reading a card, so a caller's holder ends up with the
     * question ids actually found on that card.
     */
    public void noteQuestionIDs (final long[] questionIDs) {
      this.questionIDs = questionIDs;
    }

    public long getCardID () {
      return cardID;
    }

    /**
     * Reads slot 0, so a holder still carrying NO_QUESTION_IDS throws
     * ArrayIndexOutOfBoundsException here.
     */
    public long getQuestionID () {
      return getQuestionIDs()[0];
    }

    public long[] getQuestionIDs () {
      return questionIDs;
    }

    private final long cardID;
    private long[] questionIDs;
  }

  public static final long INVALID_QUESTION_ID = -1;

  /**
   * Sentinel with card id and its single question id both -1; writeQuestionModel starts from it
   * and replaces it only after a commit succeeds.
   */
  public static final QuestionModelIDs INVALID_QUESTION_MODEL_IDS =
    new QuestionModelIDs(INVALID_QUESTION_ID, new long[] { INVALID_QUESTION_ID });

  /**
   * Saves the connection's auto-commit mode, switches it off so every insert belongs to one
   * transaction, commits, and on SQLException rolls back and rethrows.
   */
  public QuestionModelIDs writeQuestionModel (final Connection sqlConnection, final QuestionModel model) throws SQLException {

    QuestionModelIDs questionIDs = INVALID_QUESTION_MODEL_IDS;
    final boolean previousAutoCommit = sqlConnection.getAutoCommit();

    try {
      QuestionModelIDs provisionalQuestionIDs = INVALID_QUESTION_MODEL_IDS;
      sqlConnection.setAutoCommit(false);
      Statement sqlStatement = sqlConnection.createStatement();
      provisionalQuestionIDs = writeQuestionModelImplementation(sqlStatement, model);
      sqlConnection.commit();
      // Assigned only after commit, so the returned ids always refer to committed rows.
      questionIDs = provisionalQuestionIDs;
    } 
    catch (final SQLException xcpt) {
      sqlConnection.rollback();
      throw xcpt;
    } 
    finally {
      // Restored in finally so the caller's connection keeps its own mode after either a commit or
      // a rollback.
      sqlConnection.setAutoCommit(previousAutoCommit);
    }

    return questionIDs;
  }

  /**
   * Data for one card read from the database; the id, external id, text and response arrays are
   * parallel and indexed by question number, while card, type, prologue, epilogue and topics apply
   * to the whole card.
   */
  public static class QuestionModelInfo {

    private QuestionModelInfo (final long[] questionIds,
                               final long cardId,
                               final long typeId,
                               final String[] externalIds,
                               final String prologue,
                               final String epilogue,
                               final String[] questionTexts) {

      this.questionIds = questionIds;
      this.cardId = cardId;
      this.typeId = typeId;
      this.externalIds = externalIds;
      this.prologue = prologue;
      this.epilogue = epilogue;
      this.questionTexts = questionTexts;
      // One response slot per question, each null until noteResponses fills it.
      this.responses = new Responses.ResponseInfo[questionIds.length][];
      this.topics = TopicGraph.DEFAULT_TOPICS;
    }

    private QuestionModelInfo (final long questionId, final long cardId, final long typeId, final String externalId, final String prologue, final String epilogue, final String questionText) {

      this(new long[] { questionId }, cardId, typeId, new String[] { externalId }, prologue, epilogue, new String[] { questionText });
    }

    /**
     * Fills slot 0, the only slot in the single-question infos that readBasicQuestionModelInfo
     * builds for each row.
     */
    private void noteResponses (final Responses.ResponseInfo[] responses) {

      noteResponses(responses, 0);
    }

    /**
     * questionNumber must be below getQuestionCount, or the array store throws.
     */
    void noteResponses (final Responses.ResponseInfo[] responses, final int questionNumber) {

      this.responses[questionNumber] = responses;
    }

    void noteTopics (final Topic[] topics) {
      this.topics = topics;
    }

    public Topic[] getTopics () {
      return topics;
    }

    public String getPrologue () {
      return prologue;
    }

    public String getEpilogue () {
      return epilogue;
    }

    public long getCardId () {
      return cardId;
    }

    public long getTypeId () {
      return typeId;
    }

    public int getQuestionCount () {
      return questionIds.length;
    }

    public long[] getQuestionIds () {
      return questionIds;
    }

    public String[] getExternalIds () {
      return externalIds;
    }

    public String[] getQuestionTexts () {
      return questionTexts;
    }

    /**
     * These single-question accessors read index 0, the only entry in an info built from one row.
     */
    public long getQuestionId () {
      return questionIds[0];
    }

    public String getExternalId () {
      return externalIds[0];
    }

    public String getQuestionText () {
      return questionTexts[0];
    }

    public Responses.ResponseInfo[] getResponseInfos () {
      return getResponseInfos(0);
    }

    public Responses.ResponseInfo[] getResponseInfos (final int questionNumber) {
      return responses[questionNumber];
    }

    public Responses.ResponseInfo[][] getAllResponseInfos () {
      return responses;
    }

    public com.sellavan.project.butler.quickQuestion.model.Responses getResponses () {
      return getResponses(0);
    }

    public com.sellavan.project.butler.quickQuestion.model.Responses getResponses (final int questionNumber) {
      return Responses.responseInfoToResponses(responses[questionNumber]);
    }

    private final long[] questionIds;
    private final long cardId;
    private final long typeId;
    private final String[] externalIds;
    private final String[] questionTexts;
    private final String prologue;
    private final String epilogue;
    private Topic[] topics;
    private Responses.ResponseInfo[][] responses;
  }

  /**
   * Uses a fresh id holder, so the question ids found during the read are not returned to the
   * caller.
   */
  public QuestionModel readQuestionModel (final Connection sqlConnection, final long cardID) throws SQLException, ClassNotFoundException {

    return readQuestionModel(sqlConnection, cardID, new QuestionModelIDs(cardID));
  }

  /**
   * Each row of the join is one simple question with one generation text, and becomes its own
   * single-question info. For example, a card with three questions gives three rows and three ids,
   * and goes to the composite handler. A question with two generation rows appears twice. Topics
   * are looked up by card, so each row loads the same topics again.
   */
  public QuestionModel readQuestionModel (final Connection sqlConnection, final long cardID, final QuestionModelIDs modelIds) throws SQLException, ClassNotFoundException {

    PreparedStatement statement = sqlConnection.prepareStatement(QUESTION_SANS_RESPONSES);
    try {
      statement.setLong(1, cardID);
      // execute returns true when the statement yields a result set, which a SELECT does; the null
      // return after the block covers the other case.
      if (statement.execute()) {
        final List modelInfos = new ArrayList();
        final List questionIds = new ArrayList();
        final ResultSet rs = statement.getResultSet();
        while (rs.next()) {

          final QuestionModelInfo modelInfo = readBasicQuestionModelInfo(rs);

          questionIds.add(new Long(modelInfo.getQuestionId()));

          // Load the responses for the question
          modelInfo.noteResponses(Responses.loadResponses(sqlConnection, modelInfo.getQuestionId(), modelInfo.getCardId()));

          // Load the topics for the question
          modelInfo.noteTopics(TopicsGraph.loadTopics(sqlConnection, modelInfo.getCardId()));

          // Save all of the retrieved info
          modelInfos.add(modelInfo);
        }

        // Done before the empty check, so the holder shows what was found even when no model is
        // built.
        modelIds.noteQuestionIDs(Utilities.idListToLongArray(questionIds));

        // A card with no rows (no such card, or no questions or generations) gives no model.
        if (modelInfos.isEmpty()) {
          return null;
        }

        if (modelInfos.size() == 1) {
          final QuestionModelInfo singleModelInfo = (QuestionModelInfo) modelInfos.get(0);
          return makeAppropriateQuestionModel(sqlConnection, singleModelInfo);
        }

        // Several questions on one card: hand all of the model infos to the composite handler for the card's type.
        final QuestionModelInfo[] qmodels = (QuestionModelInfo[]) modelInfos.toArray(new QuestionModelInfo[modelInfos.size()]);
        return makeAppropriateQuestionModel(sqlConnection, qmodels);
      }

      return null;
    } finally {
      statement.close();
    }
  }

  /**
   * generates a question set model for the specified user.
   * @return the question set model
   * @param sqlConnection The database handle
   * @param suggestions The book keeping collaborative and/or constraint based filtering component.
   * @param userAlias the user login
   */
  public QuestionSetModel readQuestionSetModel (final Connection sqlConnection, final Suggestions suggestions, final String userAlias) throws SQLException, ClassNotFoundException {
    return readQuestionSetModel(sqlConnection, suggestions, Users.getUserID(sqlConnection, userAlias));
  }

  /**
   * generates a question set model for the specified user.
   * @return the question set model
   * @param sqlConnection The database handle
   * @param suggestions The book keeping collaborative and/or constraint based filtering component.
   * @param userId the user id
   */
  public QuestionSetModel readQuestionSetModel (final Connection sqlConnection, final Suggestions suggestions, final long userId) throws SQLException, ClassNotFoundException {

    // Each suggested card is read with its own holder, which updates the holder's question ids. A
    // null model from a card with no rows still goes into the list; the list's initial capacity is
    // only sizing.
    QuestionModelIDs[] modelIds = suggestions.suggestQuestionsForUser(sqlConnection, userId);

    List questionModels = new ArrayList(suggestions.numberOfQuestions());

    for (int i = 0; i < modelIds.length; i++) {
      long card_id = modelIds[i].getCardID();
      QuestionModel model = readQuestionModel(sqlConnection, card_id, modelIds[i]);
      questionModels.add(model);
    }

    // Runs only after every card has been read, so an exception during a read leaves the
    // suggestions unrecorded, and recorded suggestions carry the refreshed question ids.
    suggestions.noteAcceptedSuggestions(sqlConnection, userId, modelIds);
    return new QuestionSetModel(questionModels);
  }

  public abstract QuestionModel makeQuestionModel (QuestionModelInfo modelInfo);

  /**
   * Returns null when no handler is registered for the class; lookups and registrations both
   * synchronize on HANDLER_MAP.
   */
  public static QuestionModelHandler getAppropriateHandler (final Class modelClass) {

    QuestionModelHandler handler = null;

    synchronized (HANDLER_MAP) {
      handler = (QuestionModelHandler) HANDLER_MAP.get(modelClass);
    }

    return handler;
  }

  /**
   * The dispatch handler suits the shared read and write methods, which do not depend on model
   * type; its own makeQuestionModel throws.
   */
  public static QuestionModelHandler getGenericHandler () {
    return defaultHandler;
  }

  /**
   * Resolves the stored type id to a model class through QuestionTypes, then to the registered
   * handler; if no handler is registered, the call below throws NullPointerException.
   */
  public static QuestionModel makeAppropriateQuestionModel (final Connection sqlConnection, final QuestionModelInfo modelInfo) throws SQLException, ClassNotFoundException {

    final long typeId = modelInfo.getTypeId();
    final QuestionModelHandler handler = getAppropriateHandler(QuestionTypes.getQuestionTypeClass(sqlConnection, typeId));

    return handler.makeQuestionModel(modelInfo);
  }

  /**
   * The type comes from the first info only, and the handler registered for it must be a
   * CompositeQuestionModelHandler, or the cast throws ClassCastException.
   */
  public static QuestionModel makeAppropriateQuestionModel (final Connection sqlConnection, final QuestionModelInfo[] modelInfos) throws SQLException, ClassNotFoundException {

    // Assumes that *all* questions for a given card have the *same type*.
    final long typeId = modelInfos[0].getTypeId();
    final Class type = QuestionTypes.getQuestionTypeClass(sqlConnection, typeId);
    final QuestionModelHandler handler = getAppropriateHandler(type);

    return ((CompositeQuestionModelHandler) handler).makeQuestionModel(sqlConnection, modelInfos);
  }

  public static void registerAppropriateHandler (final Class modelClass, final QuestionModelHandler handler) {
    synchronized (HANDLER_MAP) {
      HANDLER_MAP.put(modelClass, handler);
    }
  }

  /**
   * The statement serves only to reach its connection; every insert uses that connection, so all
   * of them share the transaction that writeQuestionModel opened. A model with two example
   * sentences gives one card, its topic links and two question ids, listed in sentence order.
   */
  protected QuestionModelIDs writeQuestionModelImplementation (final Statement sqlStatement, final QuestionModel model) throws SQLException {

    final Connection sqlConnection = sqlStatement.getConnection();

    // Retrieve the typeID for this model
    final long typeID = QuestionTypes.getQuestionTypeID(sqlConnection, model.getClass());

    // Create a card for the model, and grab the card id
    final long cardID = QuestionCards.createQuestionCard(sqlConnection, typeID, model.getPrologue(), model.getEpilogue());

    // Now process topics
    final long[] topicIDs = TopicsGraph.ensureTopics(sqlConnection, model.getTopics());
    // Topics are linked only after the card exists, because the links need its id.
    TopicsOfCards.createTopicsOnCard(sqlConnection, cardID, topicIDs);

    // Next, process each simple question contained in the model
    final ExampleSentence[] simpleQuestions = model.getExampleSentences();

    // Array to store the SimpleQuestion IDs
    final long[] questionIDs = new long[simpleQuestions.length];
    for (int i = 0; i < simpleQuestions.length; i++) {

      // Create a simple question for this model piece, and grab its id
      final long questionID = SimpleQuestions.createSimpleQuestion(sqlConnection, simpleQuestions[i].getID());

      // Now link the questionCard to the new simpleQuestion
      QuestionsOnCards.createQuestionsOnCard(sqlConnection, cardID, questionID);

      //Save the generation for this piece
      Generations.createGeneration(sqlConnection, questionID, simpleQuestions[i].getText());

      // Save the questionID for return value
      questionIDs[i] = questionID;
    }

    return new QuestionModelIDs(cardID, questionIDs);
  }

  /**
   * The column labels must match those selected by QUESTION_SANS_RESPONSES; "id" is
   * SimpleQuestions.id.
   */
  protected QuestionModelInfo readBasicQuestionModelInfo (final ResultSet rs) throws SQLException {

    return new QuestionModelInfo(rs.getLong("id"), rs.getLong("card_id"), rs.getLong("type_id"), rs.getString("external_id"), rs.getString("prologue"), rs.getString("epilogue"), rs.getString("text"));
  }

  // A comprehensive SQL which will get us the data we need to 
  // rehydrate a QuestionModel; note that it does not return 
  // any responses data, since there might be more than one set
  // of data depending on the type of question.
  private static final String QUESTION_SANS_RESPONSES = 
    "SELECT SimpleQuestions.id, SimpleQuestions.external_id, " + 
    "        QuestionCards.card_id, QuestionCards.type_id, " + 
    "        QuestionCards.prologue, QuestionCards.epilogue, " + 
    "        Generations.text " + 
    " FROM SimpleQuestions,QuestionCards,QuestionsOnCards,Generations " + 
    "WHERE QuestionsOnCards.question_id = SimpleQuestions.id " + 
    "  AND Generations.question_id = SimpleQuestions.id " + 
    "  AND QuestionsOnCards.card_id = QuestionCards.card_id " + 
    "  AND QuestionCards.card_id = ?";

  /**
   * Maps a model Class to the handler that builds that model; a plain HashMap, so every access
   * goes through a synchronized block on it.
   */
  private static final HashMap HANDLER_MAP = new HashMap();

  /**
   * Concrete only so that a shared instance can run the base read and write logic.
   */
  private static class DispatchQuestionModelHandler extends QuestionModelHandler {

    public QuestionModel makeQuestionModel (final QuestionModelInfo modelInfo) {
      throw new RuntimeException("Not implemented.");
    }
  }

  /**
   * Creating this instance runs the base constructor, so the four subclass registrations happen
   * when this class is first initialized.
   */
  private final static DispatchQuestionModelHandler defaultHandler = new DispatchQuestionModelHandler();
}
