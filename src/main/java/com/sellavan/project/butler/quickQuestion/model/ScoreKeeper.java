package com.sellavan.project.butler.quickQuestion.model;

/**
 * Scores a user's performance, one question at a time.
 */
public class ScoreKeeper implements ScoreKeeping{

  // Public
  
  /**
   * Scores a single user's performance and returns the updated score.
   */
  public int updateScore(final int oldScore, final QuestionModel question, final int[] responsesByQuestionPart) {
    // This updates the question's belief as a side effect, so scoring the same responses twice
    // counts them twice.
    return scoreAnswers(question, responsesByQuestionPart).newScore(oldScore);

  }
  
  /**
   * Scores each question with its responses, one by one in the given order.
   */
  public Scoring[] scoreAnswers (final QuestionModel[] question, final int[][] responsesByQuestionPart) {
    final int numQuestionParts = question.length;
    final Scoring[] allScores = new Scoring[numQuestionParts];

    // The k-th question is paired with the k-th response array. responsesByQuestionPart needs at
    // least as many entries as there are questions.
    for (int k = 0; k < numQuestionParts; k++) {
      final QuestionModel questionPart = question[k];
      final int[] responseForThisQuestionPart = responsesByQuestionPart[k];
      allScores[k] = scoreAnswers(questionPart, responseForThisQuestionPart);
    }

    return allScores;
  }

  /**
   * Combines multiple scorings into one. The details of the scoring with the
   * highest truth belief value are used, with half the summed score deltas.
   */
  public Scoring getMaxScores (final Scoring[] multipleScores) {
    double maxAgreement = 0;
    int answerCount = 0;
    // Below every truth value, so the first scoring is kept even when all values are negative.
    int maxTruthValue  = Integer.MIN_VALUE;
    Belief belief  = null;
    Scoring.Reaction reaction  = null;
    int scoreDelta = 0;
    int bonusDelta = 0;
    QuestionModel question = null;
    boolean firstRespondant = false;

    int sumScore = 0;
    
    // With an empty array nothing is selected: the result has a null question and reaction, zero
    // agreement and zero score.
    for (int k = 0; k < multipleScores.length; k++) {
      final Scoring oneScoring = multipleScores[k];
      final Belief  thisBelief = oneScoring.getBelief();
      final int    thisScoreDelta = oneScoring.getScoreDelta();
      final int thisTruthBeliefValue = thisBelief.getTruthBeliefValue();
      
      sumScore += thisScoreDelta;
      
      // Keep the scoring with the highest truth belief value.
      if (thisTruthBeliefValue >= maxTruthValue) {
        scoreDelta = oneScoring.getScoreDelta();
        maxTruthValue = thisTruthBeliefValue;
        belief = thisBelief;
        reaction = oneScoring.getReaction();
        bonusDelta = oneScoring.getBonusDelta();
        question = oneScoring.getQuestion();
        maxAgreement = oneScoring.getAgreement();
        firstRespondant = oneScoring.firstResponder();
      }
      
    }
    
    // Integer division rounds down, so summed deltas of 7 become 3.
    sumScore = sumScore / 2; 
    
    final Scoring avgScore = new Scoring(question, maxAgreement, reaction, sumScore, bonusDelta, firstRespondant);
    
    return avgScore; 
  }
 
  /**
   * Scores a single user's performance.
   */
  public Scoring scoreAnswers(
      final QuestionModel question,
      final int[] responsesByQuestionPart) {
    int scoreDelta = 0;
    double totalAgreement = 0;
    int agreementValues = 0;
    boolean firstResponder = false;
    
    final Belief belief = question.getBelief();

    // This is checked before belief.update below. Afterwards the vote count would include this
    // user.
    if (belief.getTotalVoteCount() == 0) {
      firstResponder = true;
      scoreDelta++;
    }

    final Responses[] previousResponsesByQuestionPart = question.getResponses();

    // Score each question part on its own.

    boolean allSkips = true;
    // Each part adds 2. For example, three parts from a first responder give 1 + 6 = 7. There must
    // be no more response parts than the question has previous Responses.
    for (int i = 0, size = responsesByQuestionPart.length; i < size; i++) {
      scoreDelta += 2;    
      final Responses previousResponsesForThisQuestionPart = previousResponsesByQuestionPart[i];
      final int responseForThisQuestionPart = responsesByQuestionPart[i];
      // Agreement is measured against the responses stored before this answer. Parts with no
      // agreement, such as skips, are left out of the average.
      final double thisAgreement = previousResponsesForThisQuestionPart.agreement(responseForThisQuestionPart);
      if (!Scoring.isNoAgreement(thisAgreement)) {
        totalAgreement += thisAgreement;
        agreementValues++;
      }
      if (allSkips && !Responses.isDontKnowVote(responseForThisQuestionPart)) {
    	allSkips = false;
      }
    }
    
    final double overallAgreement = 
    	(agreementValues == 0) ? Scoring.noAgreement() : (totalAgreement / agreementValues);
    
    // The update must come after the agreement and first-responder checks. The reaction and the
    // firm-belief bonus read the belief as it stands after this update.
    belief.update(responsesByQuestionPart, question.getMaximumTruthVotes());

    final Scoring.Reaction reaction = belief.getReactionToUpdate(allSkips);
    final int bonusDelta = belief.isFirmBelief() ? 10 : 0;
    return new Scoring(question, overallAgreement, reaction, scoreDelta, bonusDelta, firstResponder);
  }

  public static final ScoreKeeping KEEPER = new ScoreKeeper();

  // Private
  
  private ScoreKeeper () {}

}
