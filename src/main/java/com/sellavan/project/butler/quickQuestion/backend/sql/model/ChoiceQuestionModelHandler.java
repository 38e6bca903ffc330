package com.sellavan.project.butler.quickQuestion.backend.sql.model;

import com.sellavan.project.butler.quickQuestion.backend.sql.table.ChoicesForCards;
import com.sellavan.project.butler.quickQuestion.backend.sql.table.QuestionTemplates;
import com.sellavan.project.butler.quickQuestion.model.Choice;
import com.sellavan.project.butler.quickQuestion.model.ChoiceQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.ExampleSentence;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;
import com.sellavan.project.butler.quickQuestion.model.Responses;
import com.sellavan.project.butler.quickQuestion.model.Topic;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/*************************************************************
 * A handler for choice questions.
 *
 *
 *
 */
public class ChoiceQuestionModelHandler extends QuestionModelHandler implements CompositeQuestionModelHandler {
  private static final ChoiceQuestionModelHandler singleton = new ChoiceQuestionModelHandler();

  /************************************************************
   * Constructs a new <code>ChoiceQuestionModelHandler</code>.
   */
  protected ChoiceQuestionModelHandler() {
    registerAppropriateHandler(ChoiceQuestionModel.class, this);
  }

  /*************************************************************************
   * Stores a choice question <code>model</code> into a SQL
   * <code>Connection</code> <code>sqlConnection</code>.
   *
   * @param sqlConnection a SQL connection to the system used to write
   * question information.
   * @param model the <code>ChoiceQuestionModel</code> that is being
   * written.
   *
   * @return a <code>QuestionModelIDs</code> instance indicating
   * all of the SQL table IDs.
   */
  public QuestionModelHandler.QuestionModelIDs writeQuestionModel(final Connection sqlConnection, final QuestionModel model) throws SQLException {
    // The base rows are written first because the choice rows below need the card and question IDs
    // they produce.
    final QuestionModelIDs modelIds = super.writeQuestionModel(sqlConnection, model);
    // The cast requires a ChoiceQuestionModel. Any other model throws ClassCastException after the
    // base rows are already written.
    writeChoiceSpecificInformation(sqlConnection, modelIds, (ChoiceQuestionModel) model);
    return modelIds;
  }
  
  public QuestionModel readQuestionModel(final Connection sqlConnection, final long cardID) throws SQLException, ClassNotFoundException {
    // Reads only the base question data; choice data is assembled in makeQuestionModel.
    return super.readQuestionModel(sqlConnection, cardID);
  }

  /*************************************************************************
   * Ensures that the class representing this type is loaded into
   * memory and hooked up to the master question type handler.
   */
  public static void initialize() {
    // Calling this forces the class to load, which builds the singleton before it is registered
    // here.
    registerAppropriateHandler(ChoiceQuestionModel.class, singleton);
  }
  
  /************************************************************
   * Constructs a model for a choice question from the given information.
   *
   * @param sqlConnection a <code>Connection</code> to the database
   * from which the choices and template are read.
   * @param modelInfos the per-question information for the card.
   * 
   * @return a <code>QuestionModel</code> that aggregates the given
   * information.
   */
  public QuestionModel makeQuestionModel(final Connection sqlConnection, final QuestionModelInfo[] modelInfos) throws SQLException {
    // Every info is expected to belong to the same card, and the first one's card is used. An
    // empty array throws ArrayIndexOutOfBoundsException.
    final long cardId = modelInfos[0].getCardId();
    final ChoicesSet.ChoicesAndQuestions choicesAndQuestions = ChoicesSet.loadChoicesAndQuestions(sqlConnection, cardId);
    final Choice[] choices = choicesAndQuestions.getChoices();
    final int numOfQuestions = choices.length;
    if (numOfQuestions != modelInfos.length) throw new IllegalArgumentException(
      "The number of example sentences of " + modelInfos.length + "is not equal to the number of choices " + choices.length);
    // Maps each question ID to its position in modelInfos so the examples can be put into the
    // card's stored choice order. For example, if the card lists question IDs [7, 3] and
    // modelInfos holds 3 then 7, examples[0] comes from modelInfos[1].
    final Map questionIdMap = new HashMap();
    for (int i = 0; i < numOfQuestions; i++) {
      final Long questionId = new Long(modelInfos[i].getQuestionId());
      final Integer modelInfoIndex = new Integer(i);
      questionIdMap.put(questionId, modelInfoIndex);
    }
    final QuestionTemplates.QuestionTemplateInfo qtInfo = QuestionTemplates.getQuestionTemplate(sqlConnection, cardId);
    final String incompleteSentence = qtInfo.getTemplate();
    final boolean singleEntry = qtInfo.isSingleEntry();
    final ExampleSentence[] examples = new ExampleSentence[modelInfos.length];
    final Responses[] responses = new Responses[modelInfos.length];
    for (int i = 0; i < choices.length; i++) {
      final Long questionId = new Long(choicesAndQuestions.getQuestionIDs()[i]);
      // A question ID on the card with no matching info gives null here and a NullPointerException
      // on the next line.
      final Integer modelInfoIndex = (Integer)questionIdMap.get(questionId);
      final int index = modelInfoIndex.intValue();
      examples[i] = new ExampleSentence(modelInfos[index].getQuestionText(), modelInfos[index].getExternalId());
      responses[i] = modelInfos[index].getResponses();
    }
    // Prologue, topics and epilogue are shared by the card and taken from the first info only.
    final String prologue = modelInfos[0].getPrologue();
    final Topic[] topics = modelInfos[0].getTopics();
    final String epilogue = modelInfos[0].getEpilogue();
    return new ChoiceQuestionModel(examples, responses, prologue, epilogue, topics, choices, incompleteSentence, singleEntry);
  }

  /************************************************************
   * A choice question cannot be made from a single question's
   * information; this always throws.
   *
   * @param modelInfo the information describing a single question.
   * 
   * @return never returns normally.
   */
  public QuestionModel makeQuestionModel(final QuestionModelInfo modelInfo) {
    final long cardId = modelInfo.getCardId();
    throw new RuntimeException("Cannot make single choice choice question out of card " + cardId + "!");
  }

  protected void writeChoiceSpecificInformation(final Connection sqlConnection, final QuestionModelIDs modelIds, final ChoiceQuestionModel model) throws SQLException {
    // Choice IDs must exist before the card links them to its questions.
    final long[] choiceIds = ChoicesSet.ensureChoices(sqlConnection, model.getChoices());
    ChoicesForCards.createChoicesOnCard(sqlConnection, modelIds.getCardID(), choiceIds, modelIds.getQuestionIDs());
    QuestionTemplates.createQuestionTemplate(sqlConnection, modelIds.getCardID(), model.getIncompleteSentence(), model.singleEntry());
  }

}
