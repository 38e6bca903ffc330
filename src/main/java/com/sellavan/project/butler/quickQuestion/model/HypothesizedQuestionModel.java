/*
 * Models a question about one guessed sentence, whose belief is scored with the HYPOTHESIZED_FACT
 * kind when the object is built. Each shorter constructor forwards to a longer one, filling in the
 * default calculator, TopicGraph.DEFAULT_TOPICS, or a fixed prologue and epilogue.
 * MaxTruthVotesController must already hold an instance before any constructor runs.
 */
package com.sellavan.project.butler.quickQuestion.model;

public class HypothesizedQuestionModel
  extends AbstractQuestionModel {

  public HypothesizedQuestionModel(
    ExampleSentence sentence,
    Responses responses,
    String prologue,
    String epilogue,
    BeliefCalculator calculator,
    Topic[] topics) {
    // The belief is fixed here from the ordered responses, a count of 1 and the vote cap current
    // at this moment.
    super(
      new ExampleSentence[] {
        sentence
      },
      new Responses[] {
        responses
      },
      prologue,
      epilogue,
      calculator.currentBelief(BeliefCalculator.HYPOTHESIZED_FACT, 1, responses.getResponsesInOrder(),
        MaxTruthVotesController.getInstance().getMaxTruthVotes()),
      topics);
  }
  
  public HypothesizedQuestionModel(
    ExampleSentence sentence,
    Responses responses,
    String prologue,
    String epilogue) {
    // Uses the default calculator and the default topics.
    this(sentence, responses, prologue, epilogue, 
        AbstractQuestionModel.getDefaultBeliefCalculator(),
        TopicGraph.DEFAULT_TOPICS);
  }
  
  public HypothesizedQuestionModel(
    ExampleSentence sentence,
    Responses responses,
    String prologue,
    String epilogue,
    Topic[] topics) {
    this(sentence, responses, prologue, epilogue,
        AbstractQuestionModel.getDefaultBeliefCalculator(),
        topics);
  }

  public HypothesizedQuestionModel(
    ExampleSentence sentence,
    Responses responses) {
    // Supplies the fixed prologue and the epilogue that marks the sentence as a guess.
    this(sentence, responses, "I am thinking of a sentence ...",
        "Because I am guessing.");
  }
  
  public HypothesizedQuestionModel(
      String exampleText,
      Responses responses) {
    // The sentence gets a randomly generated ID.
    this(new ExampleSentence(exampleText), responses);
  }

  public String getInsight() {
    return examples[0].getText();
  }

  /**
   * Looked up on each call, so it follows the controller instance current at that time.
   */
  public int getMaximumTruthVotes() {
    return MaxTruthVotesController.getInstance().getMaxTruthVotes();
  }

  public String getID() {
    return examples[0].getID();
  }

}
