package com.sellavan.project.butler.quickQuestion.model;

/**
 * Listener for question card events, on top of whatever ApplicationEventListener requires of
 * implementers.
 */
public interface CardListener extends ApplicationEventListener {

  /**
   *  This is called when a new question card is ready
   *  to present.
   */

  public void newQuestionCard(QuestionModel card);

  /**
   *  This is called when an example sentence on the current question
   *  card has been evaluated.
   */

  public void sentenceEvaluated(ExampleSentence sentence, int response);

  /**
   *  This is called when a question card has been finished, with the
   *  responses given on it.
   */

  public void questionCardFinished(QuestionModel questionModel, int[] responses);

}
