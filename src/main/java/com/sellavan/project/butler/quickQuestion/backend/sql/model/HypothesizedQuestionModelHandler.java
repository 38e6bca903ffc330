package com.sellavan.project.butler.quickQuestion.backend.sql.model;

import com.sellavan.project.butler.quickQuestion.model.ExampleSentence;
import com.sellavan.project.butler.quickQuestion.model.HypothesizedQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;
import com.sellavan.project.butler.quickQuestion.model.Responses;

import java.sql.Connection;
import java.sql.SQLException;

/*************************************************************
 * Stores <code>HypothesizedQuestionModel</code>s into a SQL table.
 *
 *
 *
 */
public class HypothesizedQuestionModelHandler extends QuestionModelHandler {
  private static final HypothesizedQuestionModelHandler singleton = new HypothesizedQuestionModelHandler();

  /************************************************************
   * Constructs a new <code>HypothesizedQuestionModelHandler</code>.
   */
  protected HypothesizedQuestionModelHandler() {
    registerAppropriateHandler(HypothesizedQuestionModel.class, this);
  }
  
  /*************************************************************************
   * Stores a hypothesized question <code>model</code> into a SQL
   * <code>Connection</code> <code>sqlConnection</code>.
   *
   * @param sqlConnection a SQL connection to the system used to write
   * question information.
   * @param model the <code>HypothesizedQuestionModel</code> that is being
   * written.
   *
   * @return a <code>QuestionModelIDs</code> instance indicating
   * all of the SQL table IDs.
   */
  public QuestionModelHandler.QuestionModelIDs writeQuestionModel(final Connection sqlConnection, final QuestionModel model) throws SQLException {
    // Writes only what the base handler writes; a hypothesized question has no extra tables.
    return super.writeQuestionModel(sqlConnection, model);
  }
  
  public QuestionModel readQuestionModel(final Connection sqlConnection, final long cardID) throws SQLException, ClassNotFoundException {
    return super.readQuestionModel(sqlConnection, cardID);
  }

  /*************************************************************************
   * Ensures that the class representing this type is loaded into
   * memory and hooked up to the master question type handler.
   */
  public static void initialize() {
    // Calling this forces the class to load, so the singleton exists and is registered.
    registerAppropriateHandler(HypothesizedQuestionModel.class, singleton);
  }
  
  /**
   * Makes a <code>HypothesizedQuestionModel</code> out of the given instance <code>modelInfo</code>.
   */
  public QuestionModel makeQuestionModel(final QuestionModelInfo modelInfo) {
    // The external ID travels with the text so the sentence can be tied back to its question row.
    final ExampleSentence example = new ExampleSentence(modelInfo.getQuestionText(), modelInfo.getExternalId());
    final Responses responses = modelInfo.getResponses();
    // Unlike a choice question, this model is built from a single question's information.
    return new HypothesizedQuestionModel(example, responses, modelInfo.getPrologue(), modelInfo.getEpilogue());
  }

}
