package com.sellavan.project.butler.quickQuestion.model;

/**
 * A question about a sentence read on the web.
 */
public class ReadingQuestionModel
    extends AbstractQuestionModel {

  /**
   * The belief is fixed here with the WEB_FACT kind, a count of 1, the ordered responses and the
   * vote cap current at this moment, so the controller must already hold an instance.
   */
  public ReadingQuestionModel(
      ExampleSentence sentence,
      Responses responses,
      String prologue,
      String epilogue,
      BeliefCalculator calculator,
      Topic[] topics) {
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

  public ReadingQuestionModel(
      ExampleSentence sentence,
      Responses responses,
      String prologue,
      String epilogue) {
    // Fills in the default calculator and TopicGraph.DEFAULT_TOPICS.
    this(sentence, responses, prologue, epilogue,
        AbstractQuestionModel.getDefaultBeliefCalculator(),
        TopicGraph.DEFAULT_TOPICS);
  }
  
  public ReadingQuestionModel(
      ExampleSentence sentence,
      Responses responses,
      String prologue,
      String epilogue,
      Topic[] topics) {
    // Keeps the caller's topics and defaults only the calculator.
    this(sentence, responses, prologue, epilogue,
        AbstractQuestionModel.getDefaultBeliefCalculator(),
        topics);
  }

  public ReadingQuestionModel(
      ExampleSentence sentence,
      Responses responses) {
    // Adds the fixed prologue and the epilogue naming the web as the source, then chains to the
    // default calculator and topics.
    this(sentence, responses, "I am thinking of a sentence ...",
        "Because I read about it on the web.");
  }

  public ReadingQuestionModel(
      String exampleText,
      Responses responses) {
    // The sentence gets a randomly generated ID, so repeated text still yields distinct questions.
    this(new ExampleSentence(exampleText), responses);
  }

  /**
   * The insight is the text of the single example sentence.
   */
  public String getInsight() {
    return examples[0].getText();
  }

  /**
   * Looked up on each call, so it follows whichever controller instance is current, not the one
   * used for the belief.
   */
  public int getMaximumTruthVotes() {
	    return MaxTruthVotesController.getInstance().getMaxTruthVotes();
	  }

  /**
   * Uses the ID of the single example sentence.
   */
  public String getID() {
    return examples[0].getID();
  }

}
