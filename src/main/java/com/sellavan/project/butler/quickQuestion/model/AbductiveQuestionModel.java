/*
 * Wraps one example sentence and its responses as a single-choice question model, passing them to
 * the base class as one-element arrays. The belief is computed once, at construction, by asking a
 * belief calculator for the current belief of an abduced fact from the responses in order and the
 * maximum truth votes. The shorter constructors fill in the default calculator, the default topics
 * and a fixed prologue and epilogue.
 */
package com.sellavan.project.butler.quickQuestion.model;

/**
 * Represent an abductive question model.
 */
public class AbductiveQuestionModel extends AbstractQuestionModel {

  @Override
  public String getInsight () {
    // Every constructor here stores exactly one example, so index 0 is the whole question.
    return examples[0].getText();
  }

  @Override
  public int getMaximumTruthVotes () {
    // Read from the shared controller on each call, not kept from construction.
    return MaxTruthVotesController.getInstance().getMaxTruthVotes();
  }

  @Override
  public String getID () {
    return examples[0].getID();
  }

  public AbductiveQuestionModel (ExampleSentence exampleSentence, Responses responses, String prologue, String epilogue, 
                                 BeliefCalculator beliefCalculator, Topic[] topics) {
    super(new ExampleSentence[] {exampleSentence}, new Responses[] {responses}, 
          prologue, epilogue, 
          beliefCalculator.currentBelief(BeliefCalculator.ABDUCED_FACT, 1, responses.getResponsesInOrder(), 
                                         MaxTruthVotesController.getInstance().getMaxTruthVotes()),
          topics);
  }

  public AbductiveQuestionModel (ExampleSentence exampleSentence, Responses responses, String prologue, String epilogue, 
                                 Topic[] topics) {
    this(exampleSentence, responses, prologue, epilogue, getDefaultBeliefCalculator(), topics);
  }

  public AbductiveQuestionModel (ExampleSentence exampleSentence, Responses responses, String prologue, String epilogue) {
    this(exampleSentence, responses, prologue, epilogue, getDefaultBeliefCalculator(), TopicGraph.DEFAULT_TOPICS);
  }

  public AbductiveQuestionModel (ExampleSentence exampleSentence, Responses responses) {
    this(exampleSentence, responses, "I am thinking of a sentence ...", "Because I am guessing.");
  }

  public AbductiveQuestionModel (String exampleText, Responses responses) {
    this(new ExampleSentence(exampleText), responses);
  }

}
