package com.sellavan.project.butler.quickQuestion.model;

/**
 * Listens to round events
 */
public interface RoundListener extends
	ApplicationEventListener {

  /**
   * Call back method when a new round has started.
   */
  public void startRound(final SessionStats stats);

  /**
   * Call back method that is called when a batch of questions are finished.
   */
  public void questionBatchFinished(final QuestionSetModel qsModel, final UserPerformance performance, final Answer[] answers);

  /**
   * Call back method that is called when all questions are finished.
   */
  public void allQuestionsFinished(final QuestionSetModel qsModel, final UserPerformance performance, final Answer[] answers);


}
