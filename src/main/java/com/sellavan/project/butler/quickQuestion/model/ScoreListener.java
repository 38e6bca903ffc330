package com.sellavan.project.butler.quickQuestion.model;

/**
 * Listens to game events
 */
public interface ScoreListener extends
	ApplicationEventListener {

  /**
   * Call back method when the score and balance are updated.
   */
  public void scoreChanged(final int newScore, final int newBalance, final int score);

  /**
   * Call back method when a response has been scored.
   */
  public void responseScored(final Scoring scoring);


}
