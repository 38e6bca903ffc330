package com.sellavan.project.butler.quickQuestion.backend.sql.model;

import com.sellavan.project.butler.quickQuestion.model.ExampleSentence;
import com.sellavan.project.butler.quickQuestion.model.KBQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;
import com.sellavan.project.butler.quickQuestion.model.Responses;

import java.sql.Connection;
import java.sql.SQLException;

/** Implementation that handles conversions between <tt>KBQuestionModel</tt>s and the underlying SQL database */
public class KBQuestionModelHandler extends QuestionModelHandler {

  /**
   * Registers the handler itself, as the singleton field is still being initialized; initialize()
   * registers the same handler again once the field is set.
   */
  protected KBQuestionModelHandler() {
    super();

    registerAppropriateHandler(KBQuestionModel.class, this);
  }

  public QuestionModelIDs writeQuestionModel (Connection sqlConnection, QuestionModel model) throws SQLException {
    return super.writeQuestionModel(sqlConnection, model);
  }

  public QuestionModel readQuestionModel (Connection sqlConnection, long cardID) throws SQLException, ClassNotFoundException {
    return super.readQuestionModel(sqlConnection, cardID);
  }

  /**
   * Maps KBQuestionModel to this handler so that getAppropriateHandler dispatches cards of that
   * type here.
   */
  public static void initialize () {
    registerAppropriateHandler(KBQuestionModel.class, singleton);
  }

  public QuestionModel makeQuestionModel (QuestionModelInfo modelInfo) {

    // Only the first question's text, external id and responses are used, since a KBQuestionModel
    // is built from one example sentence.
    final ExampleSentence example = new ExampleSentence(modelInfo.getQuestionText(), modelInfo.getExternalId());
    final Responses responses = modelInfo.getResponses();

    return new KBQuestionModel(example, responses, modelInfo.getPrologue(), modelInfo.getEpilogue());
  }

  private final static KBQuestionModelHandler singleton = new KBQuestionModelHandler();

}
