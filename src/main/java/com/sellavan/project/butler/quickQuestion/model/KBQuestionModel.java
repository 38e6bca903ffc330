/*
 * Models a question about one sentence told by someone, scored with the WEB_FACT kind at
 * construction. Shorter constructors chain to longer ones, adding the default calculator,
 * TopicGraph.DEFAULT_TOPICS, or a fixed prologue and epilogue. MaxTruthVotesController must
 * already hold an instance before any constructor runs.
 */
package com.sellavan.project.butler.quickQuestion.model;

public class KBQuestionModel
  extends AbstractQuestionModel {

  public KBQuestionModel(
    ExampleSentence sentence,
    Responses responses,
    String prologue,
    String epilogue,
    BeliefCalculator calculator,
    Topic[] topics) {
    // The belief is fixed here from the ordered responses, a sentence count of 1 and the current
    // vote cap.
    super(
      new ExampleSentence[] {
        sentence
      },
      new Responses[] {
        responses
      },
      prologue,
      epilogue,
      calculator.currentBelief(BeliefCalculator.WEB_FACT, 1, responses.getResponsesInOrder(),
        MaxTruthVotesController.getInstance().getMaxTruthVotes()),
      topics);
  }

  public KBQuestionModel(
    ExampleSentence sentence,
    Responses responses,
    String prologue,
    String epilogue,
    Topic[] topics) {
    // Only the calculator is defaulted; the caller's topics are kept.
    this(sentence, responses, prologue, epilogue,
      AbstractQuestionModel.getDefaultBeliefCalculator(),
      topics);
  }

  public KBQuestionModel(
    ExampleSentence sentence,
    Responses responses,
    String prologue,
    String epilogue) {
    this(sentence, responses, prologue, epilogue,
      AbstractQuestionModel.getDefaultBeliefCalculator(),
      TopicGraph.DEFAULT_TOPICS);
  }

  public KBQuestionModel(
    ExampleSentence sentence,
    Responses responses) {
    // The fixed epilogue marks the sentence as something someone said.
    this(sentence, responses, "I am thinking of a sentence ...",
      "Because someone told me.");
  }

  public KBQuestionModel(
    String exampleText,
    Responses responses) {
    // Wraps the text in a sentence with a random ID.
    this(new ExampleSentence(exampleText), responses);
  }

  public String getInsight() {
    return examples[0].getText();
  }

  /**
   * Read on each call, not stored, so it follows the controller instance current at that time.
   */
  public int getMaximumTruthVotes() {
    return MaxTruthVotesController.getInstance().getMaxTruthVotes();
  }

  public String getID() {
    return examples[0].getID();
  }

}
