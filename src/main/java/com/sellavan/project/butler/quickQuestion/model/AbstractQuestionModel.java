/*
 * Holds fixed references to a question's example sentences, their responses, prologue, epilogue,
 * belief and topics, and uses the belief to decide when asking should stop. A question is finished
 * once its belief is firm or its total truth votes reach the subclass's maximum. A lazily built
 * default belief calculator, shared by all models, is created from the truth-vote controller's
 * parameters under a class-level lock.
 */
package com.sellavan.project.butler.quickQuestion.model;

/**
 * Provides the abstract base of all QuestionModels.
 */
public abstract class AbstractQuestionModel implements QuestionModel {

  private static BeliefCalculator defaultBeliefCalculator = null;

  public static BeliefCalculator getDefaultBeliefCalculator () {
    // The lock is the Class object for this type, looked up by name once and cached in modelClass.
    // The null check and creation both run inside it, so concurrent first calls build only one
    // calculator.
    synchronized (modelClass == null ? modelClass = classForName("com.sellavan.project.butler.quickQuestion.model.AbstractQuestionModel") : modelClass) {
      if (defaultBeliefCalculator == null) {
        MaxTruthVotesController truthVoteParameters = MaxTruthVotesController.getInstance();
        defaultBeliefCalculator = new BeliefCalculator(truthVoteParameters.getMaxTruthBelief(), truthVoteParameters.getMinSkips(), truthVoteParameters.getPercentSkips(), truthVoteParameters.getMinNonsenses(), truthVoteParameters.getPercentNonsenses());
      }
    }
    return defaultBeliefCalculator;
  }

  protected final Responses[] responses;

  protected final ExampleSentence[] examples;

  protected final String prologue;

  protected final String epilogue;

  protected final Belief belief;

  protected final Topic[] topics;

  public AbstractQuestionModel (ExampleSentence[] choices, Responses[] responses, String prologue, 
                                String epilogue, Belief belief, Topic[] topics) {
    // The arrays are stored as given, not copied, so the caller and this model share them.
    this.examples = choices;
    this.responses = responses;
    this.prologue = prologue;
    this.epilogue = epilogue;
    this.belief = belief;
    this.topics = topics;
  }

  public int getExampleSentenceCount () {
    return examples.length;
  }
  
  public ExampleSentence[] getExampleSentences () {
    return examples;
  }

  public String getEpilogue () {
    return epilogue;
  }

  public String getPrologue () {
    return prologue;
  }

  public Responses[] getResponses () {
    return responses;
  }
  
  public Topic[] getTopics () {
    return topics;
  }

  @Override
  public int getMaximumTruthBelief (){
    return getBelief().getMaximumTruthBelief();
  }

  @Override
  public Belief getBelief () {
    return belief;
  }

  public boolean isFinished () {
    return getBelief().isFirmBelief() || reachedMaximumTruthVotes();
  }

  public boolean reachedMaximumTruthVotes () {
    // Uses >= so the cap counts as reached on the vote that meets it; with a maximum of 3, the
    // third truth vote finishes the question.
    return getBelief().getTotalTruthVoteCount() >= getMaximumTruthVotes();
  }

  static Class modelClass;

  static Class classForName (String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException cnfe) {
      // Turns the checked exception into an error, so a failed lookup surfaces as
      // NoClassDefFoundError with the original exception attached as its cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
    }
  }

}
