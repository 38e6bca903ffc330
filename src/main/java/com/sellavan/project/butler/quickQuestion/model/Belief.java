package com.sellavan.project.butler.quickQuestion.model;

/**
 * Belief holds the truth belief value and the vote tallies of a fact.
 * Beliefs are typically updated
 * incrementally, one judgment or set of judgments at a time.
 * <p>
 * The state just before the last update is kept, so that the
 * reaction to an update can be computed.  The symbolic belief is
 * computed by the BeliefCalculator in this order:
 *
 * <ol>
 * <li>An assessment of the obscurity of the fact, based on the
 * percentage of DON'T KNOW; see  beliefToSymbolicKnownBelief
 *
 * <li>An assessment of the sense of the fact, based on the
 * percentage of DOESN'T MAKE SENSE; see beliefToSymbolicSenseBelief
 *
 * <li>An assessment of the truth of the fact, based on the
 * truth belief value.
 * </ol>
 */

public class Belief  {

  public Belief(BeliefCalculator calculator, int initialTruthBeliefValue) {
    this(calculator, initialTruthBeliefValue, 1);
  }
  
  /**
   * Tallies start at zero and no previous state is set, so wasUpdated() stays false until the
   * first update.
   */
  public Belief(BeliefCalculator calculator, int initialTruthBeliefValue, int numberOfSentences) {
    this.calculator = calculator;
    this.truthBeliefValue = initialTruthBeliefValue;
    this.numberOfSentences = numberOfSentences;
    this.voteTallyByType = new int[voteTypes.length];
    for (int i = 0; i < voteTypes.length; i++) {
      this.voteTallyByType[i] = 0;
    }
  }

  /**
   * Update votes and belief, based on a judgment.
   */

  public void update(int response, int maxTruthVotes) {
    // Stash must come before the update so the previous state reflects the belief as it was before
    // this judgment.
    stashCurrentStateAsPreviousState();
    updateInternal(response, maxTruthVotes);
  }

  public void update(int[] responses, int maxTruthVotes) {
    // Stashes once for the whole batch, so a reaction covers all responses together. An empty
    // array still stashes, making wasUpdated() true with nothing changed.
    stashCurrentStateAsPreviousState();
    for (int i = 0; i < responses.length; i++) updateInternal(responses[i], maxTruthVotes);
  }

  //
  //  What to do when we know that a belief has been updated.
  //
  
  public Scoring.Reaction getReactionToUpdate(boolean allSkips) {
    return this.calculator.reactToBeliefUpdate(this, allSkips);
  }

  //
  //  Accessors for various representations of the belief and its past representations.
  //

  public boolean wasUpdated() {
    // Only set by stashing, and toSymbolicBelief always yields a value or throws, so this is true
    // after any update.
    return (getPreviousSymbolicBelief() != null);
  }

  public BeliefCalculator.SymbolicBelief toSymbolicBelief() {
    return this.calculator.beliefToSymbolicBelief(this);
  }

  public BeliefCalculator.ProgressIndicator toProgressIndicator() {
    return this.calculator.beliefToProgressIndicator(this);
  }

  public boolean isFirmBelief() {
    return this.calculator.firmBelief(this);
  }

  public BeliefCalculator getBeliefCalculator() {
    return this.calculator;
  }

  public int getNumberOfSentences() {
    return this.numberOfSentences;
  }

  /**
   * Return the total number of TRUTH votes cast for this
   * fact.
   */

  public int getTotalTruthVoteCount() {
    int count = 0;
    for (int i = 0; i < voteTypes.length; i++) {
      if (Responses.isTruthVote(voteTypes[i])) count += voteTallyByType[i];
    }
    return count;
  }

  /**
   * Return the ratio of DONT_KNOW votes to the total number of
   * known votes.  If no known votes have been cast, treat result as if 0.
   *
   * @see #getDontKnowsCount
   * @see #getPercentageDontKnows(boolean)
   */
  
  public double getPercentageDontKnows() {
    return getPercentageDontKnows(true);
  }

  public double getPercentageDontKnows(boolean treatUndefinedAsZero) {
    int totalCount = getTotalKnownVoteCount();
    if (totalCount == 0) {
      if (treatUndefinedAsZero)
	return 0;
      else
	return Double.NaN;
    }
    return (double) getDontKnowsCount()/totalCount;
  }

  /**
   * Return the total number of votes of type DONT_KNOW cast
   * for this fact.
   */

  public int getDontKnowsCount() {
    int count = 0;
    for (int i = 0; i < voteTypes.length; i++) {
      if (Responses.isDontKnowVote(voteTypes[i])) count += voteTallyByType[i];
    }
    return count;
  }

  /**
   * Return the total number of known votes cast
   * for this fact.
   */

  public int getTotalKnownVoteCount() {
    int count = 0;
    for (int i = 0; i < voteTypes.length; i++) {
      if (Responses.isKnownVote(voteTypes[i])) count += voteTallyByType[i];
    }
    return count;
  }

  /**
   * Return the ratio of votes of type DOESN'T MAKE SENSE
   * to the total SENSE vote count.  If no SENSE votes have been
   * cast, then treat result as if 0.
   */
  
  public double getPercentageNonsenses() {
    return getPercentageNonsenses(true);
  }

  public double getPercentageNonsenses(boolean treatUndefinedAsZero) {
    int totalCount = getTotalSenseVoteCount();
    if (totalCount == 0) {
      if (treatUndefinedAsZero)
	return 0;
      else
	return Double.NaN;
    }
    return (double) getNonsensesCount()/totalCount;
 }

  /**
   * Return the total number of votes of type DOESN'T MAKE SENSE 
   * for this fact.
   */

  public int getNonsensesCount() {
    int count = 0;
    for (int i = 0; i < voteTypes.length; i++) {
      if (Responses.isDoesntMakeSenseVote(voteTypes[i])) count += voteTallyByType[i];
    }
    return count;
  }

  /**
   * Return the total number of SENSE votes cast for
   * this fact.
   */

  public int getTotalSenseVoteCount() {
    int count = 0;
    for (int i = 0; i < voteTypes.length; i++) {
      if (Responses.isSenseVote(voteTypes[i])) count += voteTallyByType[i];
    }
    return count;
  }

  /**
   * Return the total number of votes cast on this fact.
   */
  
  public int getTotalVoteCount() {
    int count = 0;
    // Sums every slot, including types that none of the truth, known or sense predicates count.
    for (int i = 0; i < voteTallyByType.length; i++) {
      count += voteTallyByType[i];
    }
    return count;
  }

  public int getTruthBeliefValue() {
    return this.truthBeliefValue;
  }

  public int getMaximumTruthBelief() {
    return this.calculator.getMaximumTruthBelief();
  }

  public BeliefCalculator.SymbolicBelief getPreviousSymbolicBelief() {
    return this.previousSymbolicBelief;
  }

  public int getPreviousTruthBeliefValue() {
    return this.previousTruthBeliefValue;
  }

  public double getPreviousPercentageNonsenses() {
    return getPreviousPercentageNonsenses(true);
  }

  public double getPreviousPercentageNonsenses(boolean treatUndefinedAsZero) {
    // Comparing with == against NaN is always false; Double.compare returns 0 exactly when the
    // stored value is NaN. That happens when no sense votes existed before the last update.
    if (treatUndefinedAsZero && Double.compare(this.previousPercentageNonsenses,Double.NaN) == 0) 
      return 0;
    else 
      return this.previousPercentageNonsenses;
  }

  private void stashCurrentStateAsPreviousState() {
    previousSymbolicBelief = toSymbolicBelief();
    previousTruthBeliefValue = getTruthBeliefValue();
    // Stored undefined as NaN so each reader of the previous percentage can choose its own zero
    // treatment.
    previousPercentageNonsenses = getPercentageNonsenses(false);
  }

  private void updateInternal(int response, int maxTruthVotes) {
    if (!Responses.isValidResponse(response)) {
      // Responses already applied earlier in the same batch stay applied.
      throw new RuntimeException("Response " + response + " is not a valid response.  Can't update belief.");
    }
    updateVoteTally(response);
    // The tally comes first so the current vote counts toward the truth-vote total that picks the
    // increment.
    possiblyUpdateTruthBeliefValue(response, maxTruthVotes);
  }

  /**
   * Update the vote tally of the response.
   */

  private void updateVoteTally(int response) {
    int index = indexOfVoteType(response);
    voteTallyByType[index] ++;
  }

  /**
   * Possibly update the truth belief value, based on a
   * response.  While at most half of maxTruthVotes truth votes
   * have been cast, a vote counts twice.
   */
  
  private void possiblyUpdateTruthBeliefValue(int response, int maxTruthVotes) {
    // Integer division; maxTruthVotes 6 gives 3, so the first three truth votes move the value by
    // 2 and later ones by 1. With 5 the cutoff is 2.
    int increment = (getTotalTruthVoteCount() <= maxTruthVotes/2) ? 2 : 1;
    if (Responses.isTrueVote(response)) {
      truthBeliefValue += increment;
    } else if (Responses.isFalseVote(response)) {
      truthBeliefValue -= increment;
    }
    // other responses don't change truthBeliefValue
  }

  /**
   * Return the index in voteTypes of this type of response.
   */

  private static int indexOfVoteType(int response) {
    for (int i = 0; i < voteTypes.length; i ++) {
      if (response == voteTypes[i])
	return i;
    }
    throw new RuntimeException("Response " + response + " is not one of the vote types.");
  }

  /**
   * Tally slots follow the order of this shared array; every response must appear in it.
   */
  private static final int[] voteTypes = Responses.ALL_POSSIBILITIES;
  private final BeliefCalculator calculator;
  private final int numberOfSentences;
  
  private  int truthBeliefValue;
  private final int[] voteTallyByType;

  private BeliefCalculator.SymbolicBelief previousSymbolicBelief;
  private int previousTruthBeliefValue;
  private double previousPercentageNonsenses;

}
