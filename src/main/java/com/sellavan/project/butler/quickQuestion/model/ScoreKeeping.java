package com.sellavan.project.butler.quickQuestion.model;

/**
 * This interface defines the contract for scoring schemes, which calculate
 * the deltas that should be applied to the score from a user's responses.
 */
public interface ScoreKeeping {

  /**
   * Returns the score after applying the deltas from scoring these responses to oldScore.
   */
  public int updateScore(
      final int oldScore,
      final QuestionModel question,
      final int[] responsesByQuestionPart);
    
  public Scoring scoreAnswers(
      final QuestionModel question,
      final int[] responsesByQuestionPart);

  public Scoring[] scoreAnswers (final QuestionModel[] question, final int[][] responsesByQuestionPart);
    
  /**
   * Combines several scorings of one answer into a single one.
   */
  public Scoring getMaxScores (final Scoring[] multipleScores);

}
