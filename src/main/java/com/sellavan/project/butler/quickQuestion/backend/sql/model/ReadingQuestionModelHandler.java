package com.sellavan.project.butler.quickQuestion.backend.sql.model;

import com.sellavan.project.butler.quickQuestion.model.ExampleSentence;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;
import com.sellavan.project.butler.quickQuestion.model.ReadingQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.Responses;

import java.sql.Connection;
import java.sql.SQLException;


/**
 * Handles the database operations for question models that are readings.
 *
 * @see com.sellavan.project.butler.quickQuestion.model.ReadingQuestionModel
 */
public class ReadingQuestionModelHandler 
    extends QuestionModelHandler {


  // Definitions

  private static final ReadingQuestionModelHandler singleton =
    new ReadingQuestionModelHandler();


  // Protected --- singleton pattern.

  protected ReadingQuestionModelHandler () {
    // Registers this handler, the singleton, for ReadingQuestionModel.
    registerAppropriateHandler(ReadingQuestionModel.class, this);
  }

  
  // Public
  
  public QuestionModelHandler.QuestionModelIDs 
    writeQuestionModel (Connection sqlConnection,
                        QuestionModel questionModel) 
    throws SQLException {
    // Reading models need no extra columns, so writing is left entirely to the base handler.
    return super.writeQuestionModel(sqlConnection, questionModel);
  } // writeQuestionModel 

  /**
   * Reads through the base handler, which builds the model through makeQuestionModel.
   */
  public QuestionModel readQuestionModel (Connection sqlConnection,
                                          long cardID)
    throws SQLException, ClassNotFoundException {
    return super.readQuestionModel(sqlConnection, cardID);
  }


  /** 
   * To force loading in of this class; just needs to be done once
   * (just like "Class.forName" can be used for). 
   */
  public static void initialize () { 
    // Calling this forces the class to initialize, which creates the singleton, and then registers
    // it again. Registering more than once therefore has to be harmless.
    registerAppropriateHandler(ReadingQuestionModel.class, singleton);
  }

  /**
   * The QuestionModel is constructed out of the parts contained in
   * the supplied info and re-created in the same way it was when it
   * was saved.
   *
   * @param modelInfo The information that will construct the question model.
   * @return A newly-created instance of the correct QuestionModel class.
   */
  public QuestionModel makeQuestionModel (QuestionModelInfo modelInfo) {
    // The stored question text and external ID together rebuild the example sentence. Responses,
    // prologue and epilogue pass through unchanged.
    ExampleSentence example =
      new ExampleSentence(modelInfo.getQuestionText(), modelInfo.getExternalId());
    Responses responses = modelInfo.getResponses();
    
    return new ReadingQuestionModel(example,
                                    responses, 
                                    modelInfo.getPrologue(), 
                                    modelInfo.getEpilogue());
  }


} // ReadingQuestionModelHandler
