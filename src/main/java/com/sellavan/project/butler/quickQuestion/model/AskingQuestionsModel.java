/*
 * Drives one user's pass through a question set. Each set of responses is scored, stored as
 * answers and announced to listeners, then the set is advanced and either the next question card
 * or the end of the set is announced. Callers work through the inner Controller, whose
 * questionHandled is the main step. Score, voting record and count of things learned build up
 * across questions until reset.
 */
package com.sellavan.project.butler.quickQuestion.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Abstract away information specific to asking many questions.
 *
 */
public class AskingQuestionsModel implements ApplicationEventGenerator {

  public AskingQuestionsModel (QuestionSetModel questionSet, ScoreKeeping keeper, int initialScore) {
    this.questionSet = questionSet;
    this.keeper = keeper;
    this.currentScore = initialScore;
    // The question count only sizes the list at the start; composite questions add one answer per
    // sub-question, so the list can grow past it.
    this.answers = new ArrayList(questionSet.questionsToAsk());
    this.sessionStats = new SessionStats();
  }

  public AskingQuestionsModel (QuestionSetModel questionSet, int initialScore) {
    this(questionSet, ScoreKeeper.KEEPER,  initialScore);
  }

  public AskingQuestionsModel (QuestionSetModel questionSet) {
    this(questionSet, 0);
  }

  public QuestionSetModel getQuestionSetModel () {
    return questionSet;
  }

  public synchronized void replenishModel (QuestionSetModel model) {
    questionSet = model;
  }

  public void addApplicationListener (ApplicationEventListener listener) {
    ApplicationEvents.addApplicationListener(listeners, listener);
  }

  public void removeApplicationListener (ApplicationEventListener listener) {
    ApplicationEvents.removeApplicationListener(listeners, listener);
  }

  public Controller getController () {
    return controller;
  }

  public int currentScore () {
    return currentScore;
  }
  
  public int getCummulativeScore () {
    return getSessionStats().getCummulativeScore();
  }

  public VotingRecord votingRecord () {
    return votingRecord;
  }

  public List getAnswers () {
    // The view is backed by the live list, so it shows later additions and the clear done by
    // answersAndReset.
    return Collections.unmodifiableList(answers);
  }

  public Answer[] answers () {
    return (Answer[]) answers.toArray(new Answer[answers.size()]);
  }

  public Answer[] answersAndReset () {
    Answer[] theAnswers = answers();
    // Copying before clearing means this method hands out each stored answer once.
    answers.clear();
    return theAnswers;
  }

  public UserPerformance getUserPerformance () {
    return new UserPerformance(getUser(), newThingsLearned, currentScore(), votingRecord());
  }

  public UserPerformance getUserPerformanceAndReset () {
    UserPerformance userPerformance = getUserPerformance();
    // Performance is captured before the reset, so the returned value keeps the old score, record
    // and learned count.
    resetScoringAndVoting();
    return userPerformance;
  }

  public String getUser () {
    return getUserInformation().getUser();
  }

  public UserAuthenticator.UserInformation getUserInformation () {
    return getSessionStats().getUserInformation();
  }

  public SessionStats getSessionStats () {
    return sessionStats;
  }

  protected void updateScoreAndVotes (int[] responses) {

    // get the question model instance
    QuestionModel question = getQuestionSetModel().currentQuestion();

    Scoring scoring = null;

    // Composite questions are split into sub-answers and scored by their maximum
    if (question instanceof CompositeQuestionModel) {
      QuestionModel[] subQuestions = ((CompositeQuestionModel) question).getSubQuestions();
      int[][] stripedResponses = stripeResponsesAcrossQuestions(subQuestions, responses);
      for (int i = 0; i < subQuestions.length; i++) {
        // One Answer per sub-question, so a single card can add several entries.
        answers.add(new Answer(subQuestions[i], stripedResponses[i]));
      }
      Scoring[] multipleScores = keeper.scoreAnswers(subQuestions, stripedResponses);
      scoring = keeper.getMaxScores(multipleScores);
    } else {
      answers.add(new Answer(question, responses));
      scoring = keeper.scoreAnswers(question, responses);
    }

    // Notify listeners of the scoring
    fireResponseScored(scoring);

    // Gather things learned
    if (scoring.getReaction() == Scoring.CERTAINLY_TRUE || scoring.getReaction() == Scoring.CERTAINLY_FALSE) {
      newThingsLearned++;
    }

    // Calculate new running totals
    int newScore = scoring.newScore(currentScore);
    // The running total is advanced before the event fires, so listeners get a count that includes
    // this question.
    int numQuestions = sessionStats.incrementRunningTotal();
    // Listeners are notified while currentScore still holds the old value; it is overwritten only
    // after they return.
    fireScoreChanged(currentScore, newScore, numQuestions);
    currentScore = newScore;
    // The record returned by recordVote replaces the field, so the next question builds on it.
    votingRecord = votingRecord.recordVote(scoring);
  }

  protected int[][] stripeResponsesAcrossQuestions (QuestionModel[] subQuestions, int[] responses) {

    int numOfQuestions = subQuestions.length;
    // Integer division splits the responses into equal consecutive blocks and drops any remainder.
    // For example, 7 responses over 3 sub-questions give 2 each from the first 6, and {a,b,c,d}
    // over 2 gives {a,b} and {c,d}. An empty subQuestions array throws ArithmeticException here.
    int responsesPerQuestion = responses.length / numOfQuestions;
    int[][] stripedResponses = new int[numOfQuestions][responsesPerQuestion];

    int cursor = 0;
    for (int q_index = 0; q_index < numOfQuestions; q_index++) {
      for (int r_index = 0; r_index < responsesPerQuestion; r_index++) {
        stripedResponses[q_index][r_index] = responses[cursor++];
      }
    }

    return stripedResponses;
  }

  protected void resetScoringAndVoting () {
    currentScore = 0;
    votingRecord = new VotingRecord();
    newThingsLearned = 0;
  }

  protected void fireUserLogin (String userAlias) {
    ApplicationEvents.fireUserLogin(listeners, userAlias);
  }

  protected void fireScoreChanged (int oldScore, int newScore, int totalQuestionsAnswered) {
    ApplicationEvents.fireScoreChanged(listeners, this, oldScore, newScore, totalQuestionsAnswered);
  }

  protected void fireResponseScored (Scoring scoring) {
    ApplicationEvents.fireResponseScored(listeners, scoring);
  }

  protected void fireNewQuestionCard (QuestionModel currentQuestion) {
    ApplicationEvents.fireNewQuestionCard(listeners, currentQuestion);
  }

  protected void fireQuestionSetFinished () {
    // Arguments are evaluated left to right, so performance is read before answersAndReset empties
    // the list. Listeners receive this round's answers, and the model starts the next round with
    // none.
    ApplicationEvents.fireAllAnsweredEvent(listeners, getQuestionSetModel(), getUserPerformance(), answersAndReset());
  }

  protected void fireStartRound (SessionStats stats) {
    ApplicationEvents.fireStartRound(listeners, stats);
  }

  public interface Controller {

    void setUserInformation (UserAuthenticator.UserInformation theUserInfo);

    void questionHandled (int[] responses);

    void startRound ();

    void doneSeeingPerformance ();

    AskingQuestionsModel getModel ();

  }

  private AskingQuestionsModel getSelf () {
    return this;
  }

  /**
   * An anonymous inner class, so its methods reach this model's private state and protected fire
   * methods; getSelf supplies the outer instance.
   */
  private final Controller controller = new Controller() {

    public void setUserInformation (UserAuthenticator.UserInformation theUserInfo) {
      sessionStats.setUserInformation(theUserInfo);
      // Announced only after the session stats hold the new user, since getUser reads from them.
      fireUserLogin(getUser());
    }

    public void questionHandled (int[] responses) {
      // Scoring reads currentQuestion, so it must run before the set is told the question was
      // handled, which may change what currentQuestion returns.
      updateScoreAndVotes(responses);
      getQuestionSetModel().questionHandled();
      if (getQuestionSetModel().hasMoreQuestions()) {
        fireNewQuestionCard(getQuestionSetModel().currentQuestion());
      } else {
        fireQuestionSetFinished();
      }
    }

    public void startRound () {
      fireStartRound(getSessionStats());
    }

    public void doneSeeingPerformance () {
      // Finishing the performance view starts the next round directly.
      startRound();
    }

    public AskingQuestionsModel getModel () {
      return getSelf();
    }

  };

  /**
   * Not final, because replenishModel can swap in a new set; later reads go through
   * getQuestionSetModel.
   */
  private QuestionSetModel questionSet;

  private final ScoreKeeping keeper;

  private final SessionStats sessionStats;

  private final List answers;

  private final List listeners = ApplicationEvents.newListeners();

  private VotingRecord votingRecord = new VotingRecord();

  private int currentScore;

  private int newThingsLearned = 0;

  public static void main (String args[]) {

  }

}
