/*
 * Stores a rule text and an identifier alongside the question data held by AbstractQuestionModel.
 * Each shorter constructor fills in defaults and chains to the full constructor. The defaults are
 * an empty id, the default belief calculator, the default topics, fixed prologue and epilogue
 * text, or example sentences made from plain strings. The full constructor computes the starting
 * belief before handing everything to the superclass.
 */
package com.sellavan.project.butler.quickQuestion.model;

/**
 * Models a rule question.
 */
public class RuleQuestionModel extends AbstractQuestionModel {

  // Constructors:

  public RuleQuestionModel(final String rule, final String id, final ExampleSentence[] examples, final Responses[] responses,
		  final String prologue, final String epilogue, 
		  final BeliefCalculator belief,
		  final Topic[] topics) {
    // The initial belief comes from the calculator in induced-rule mode. It uses the example
    // count, every response of every example merged into one array, and the shared maximum number
    // of truth votes.
    super(examples, responses, prologue, epilogue,
	  belief.currentBelief(BeliefCalculator.FROM_INDUCED_RULE,
			       examples.length,
			       Responses.allResponsesInOrder(responses),
			       MaxTruthVotesController.getInstance().getMaxTruthVotes()),
	  topics);
    this.rule = rule;
    this.id = id;
  }

  public RuleQuestionModel(final String rule, final String id, final ExampleSentence[] examples, final Responses[] responses, 
		  final String prologue, final String epilogue) {
    this(rule, id, examples, responses, prologue, epilogue, getDefaultBeliefCalculator(), TopicGraph.DEFAULT_TOPICS);
  }

  public RuleQuestionModel(final String rule, final String id, final ExampleSentence[] examples, final Responses[] responses, 
		  final String prologue, final String epilogue, final Topic[] topics) {
    this(rule, id, examples, responses, prologue, epilogue, getDefaultBeliefCalculator(), topics);
  }

  public RuleQuestionModel(final String rule, final ExampleSentence[] examples, final Responses[] responses, 
		  final String prologue, final String epilogue, final BeliefCalculator belief) {
    this(rule, "", examples, responses, prologue, epilogue, belief, TopicGraph.DEFAULT_TOPICS);
  }

  public RuleQuestionModel(final String rule, final ExampleSentence[] examples, final Responses[] responses, 
		                   final String prologue, final String epilogue) {
    this(rule, examples, responses, prologue, epilogue, getDefaultBeliefCalculator());
  }

  public RuleQuestionModel(final String rule, final ExampleSentence[] examples, final Responses[] responses) {
    // The epilogue quotes the rule text itself.
    this(rule, examples, responses, 
    		"I have an idea. If I am right, it would mean that ...",
			"Because I think, maybe " + rule);
  }

  public RuleQuestionModel(final String rule, final String[] exampleTexts,
						   final Responses[] responses) {
    this(rule, ExampleSentence.makeExampleSentences(exampleTexts), responses);

  }

  // Public

  public String getInsight () {
    return rule;
  }
  
  public int getMaximumTruthVotes () {
    // Reads the shared controller on each call rather than keeping the value used when the belief
    // was computed.
    return MaxTruthVotesController.getInstance().getMaxTruthVotes();
  }
  
  public String getID () {
	return id;  
  }
  
  // Private
  
  private final String rule;
  private final String id;

}
