/*
 * Models one question made of several example sentences, each paired with its responses, together
 * with answer choices and an incomplete sentence that serves as its template. The combined belief
 * is computed once, during construction, from all responses in order. Each sentence and response
 * pair is also wrapped as its own single-sentence sub-question. MaxTruthVotesController must
 * already hold an instance, because both the belief and getMaximumTruthVotes read it through
 * getInstance, which throws otherwise.
 */
package com.sellavan.project.butler.quickQuestion.model;

public class ChoiceQuestionModel
    extends AbstractQuestionModel
    implements SelectionQuestionModel, CompositeQuestionModel {

  public ChoiceQuestionModel(
    ExampleSentence[] sentences,
    Responses[] responses,
    String prologue,
    String epilogue,
    BeliefCalculator calculator,
    Topic[] topics,
    Choice[] choices,
    String incompleteSentence,
    boolean singleEntry) {
    // The belief uses the FACT_FROM_KB kind, with the sentence count and the vote cap taken at
    // this moment; later changes to the controller do not update it.
    super(
      sentences,
      responses,
      prologue,
      epilogue,
      calculator.currentBelief(BeliefCalculator.FACT_FROM_KB, sentences.length,
        Responses.allResponsesInOrder(responses), 
        MaxTruthVotesController.getInstance().getMaxTruthVotes()),
      topics);
    this.choices = choices;
    this.incompleteSentence = incompleteSentence;
    this.singleEntry = singleEntry;
    // Sub-questions share this question's prologue, epilogue, calculator and topics; responses
    // must have at least as many entries as sentences, or indexing fails.
    this.subQuestions = initializeSubQuestions(sentences, responses, prologue, epilogue, calculator, topics);
  }
  
  public ChoiceQuestionModel(
    ExampleSentence[] sentences,
    Responses[] responses,
    String prologue,
    String epilogue,
    Topic[] topics,
    Choice[] choices,
    String incompleteSentence,
    boolean singleEntry) {
    // Fills in the default belief calculator; every other argument passes through unchanged.
    this(sentences, responses, prologue, epilogue, AbstractQuestionModel.getDefaultBeliefCalculator(),
        topics, choices, incompleteSentence, singleEntry);
  }

  public QuestionModel[] getSubQuestions() {
    return subQuestions;
  }
  
  public Choice[] getChoices() {
    return choices;
  }

  /**
   * Uses the ID of the first example sentence as the ID of the whole question.
   */
  public String getID() {
    return examples[0].getID();
  }

  public String getInsight() {
    return getInsights()[0];
  }

  public String getIncompleteSentence() {
    return incompleteSentence;
  }

  /**
   * Reads the controller on every call, so the result follows whichever instance is current,
   * unlike the belief fixed at construction.
   */
  public int getMaximumTruthVotes() {
    return MaxTruthVotesController.getInstance().getMaxTruthVotes();
  }

  /**
   * Builds a new array on each call, holding the text of each example sentence in order.
   */
  public String[] getInsights() {
    String[] insights = new String[getExampleSentenceCount()];
    for (int i = 0; i < getExampleSentenceCount(); i++) {
      insights[i] = getExampleSentences()[i].getText();
    }
    return insights;
  }

  public String getQuestionTemplate() {
    return incompleteSentence;
  }

  public boolean singleEntry() {
    return singleEntry;
  }

  /**
   * Single-sentence question used only as a sub-question; it scores its one response set with the
   * WEB_FACT kind and a sentence count of 1.
   */
  private static class NestedQuestionModel
      extends AbstractQuestionModel {

    private NestedQuestionModel(ExampleSentence sentence,
        Responses responses,
        String prologue,
        String epilogue,
        BeliefCalculator calculator,
        Topic[] topics) {
      super(
        new ExampleSentence[] { sentence },
        new Responses[] { responses },
        prologue,
        epilogue,
        calculator.currentBelief(BeliefCalculator.WEB_FACT, 1, responses.getResponsesInOrder(),
          MaxTruthVotesController.getInstance().getMaxTruthVotes()),
        topics);
    }

    public String getID() {
      return getExampleSentences()[0].getID();
    }

    public String getInsight() {
      return getExampleSentences()[0].getText();
    }

    public int getMaximumTruthVotes() {
      return MaxTruthVotesController.getInstance().getMaxTruthVotes();
    }
  }

  /**
   * Pairs sentences[i] with responses[i], so two sentences yield two sub-questions in the same
   * order.
   */
  private static QuestionModel[] initializeSubQuestions(
    ExampleSentence[] sentences,
    Responses[] responses,
    String prologue,
    String epilogue,
    BeliefCalculator calculator,
    Topic[] topics) {
    final QuestionModel[] subQuestions = new QuestionModel[sentences.length];
    for (int i = 0; i < sentences.length; i++) {
      subQuestions[i] = new NestedQuestionModel(sentences[i], responses[i], prologue, epilogue, calculator, topics);
    }
    return subQuestions;
  }

  private final Choice[] choices;
  private final String incompleteSentence;
  final QuestionModel[] subQuestions;
  final boolean singleEntry;
}
