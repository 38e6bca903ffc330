package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.model.Answer;
import com.sellavan.project.butler.quickQuestion.model.AnswerRecipient;
import com.sellavan.project.butler.quickQuestion.model.ApplicationEventListener;
import com.sellavan.project.butler.quickQuestion.model.ApplicationEvents;
import com.sellavan.project.butler.quickQuestion.model.AskingQuestionsModel;
import com.sellavan.project.butler.quickQuestion.model.Choice;
import com.sellavan.project.butler.quickQuestion.model.ChoiceQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.ExampleSentence;
import com.sellavan.project.butler.quickQuestion.model.HighScoreProvider;
import com.sellavan.project.butler.quickQuestion.model.MaxTruthVotesController;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModel;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModelProvider;
import com.sellavan.project.butler.quickQuestion.model.Responses;
import com.sellavan.project.butler.quickQuestion.model.RoundListener;
import com.sellavan.project.butler.quickQuestion.model.ScoreListener;
import com.sellavan.project.butler.quickQuestion.model.Scoring;
import com.sellavan.project.butler.quickQuestion.model.SelectionQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.SessionStats;
import com.sellavan.project.butler.quickQuestion.model.UserAuthenticator;
import com.sellavan.project.butler.quickQuestion.model.UserAuthenticator.UserInformation;
import com.sellavan.project.butler.quickQuestion.model.UserListener;
import com.sellavan.project.butler.quickQuestion.model.UserPerformance;
import com.sellavan.project.butler.quickQuestion.resource.LogicalResource;
import com.sellavan.project.butler.quickQuestion.ui.QuestionPanel.Evaluated;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A class to ask questions from a QuestionSetModel.  Presents individual QuestionModels, allowing
 * the user to specify answers (e.g. certain, uncertain, etc.) to each ExampleSentence.  Scores
 * based on the collected answers and passes them off to a listener when the user has answered in
 * the requested batch size.
 */
public class QuestionCardPanel extends JPanel {

	// Definitions
	/** background color of the prologue text widget.  Defaults to light blue */
	public static final Color PROLOGUE_BACKGROUND_COLOR = new Color(197,198,255);

	/** background color of the epilogue text widget.  Defaults to light blue */
	public static final Color EPILOGUE_BACKGROUND_COLOR = new Color(197,198,255);

	/** number of characters in a line where prologue and epilogue wrap to a new line*/
	public static final int COLUMN_WIDTH = 35;

	/** the maximal number of sentences per question card */
	public static final int MAX_QUESTIONS = 3;

	/** milliseconds the Update Score screen should be displayed (default 8000 ms) */
	private static final long MAX_UPDATE_DISPLAY_TIME = 8000;

	/** milliseconds the Update Score screen should be displayed at minimum (default 4000 ms) */
	private static final long MIN_UPDATE_DISPLAY_TIME = 4000;

	/** if we are showing scores in the meantime then how fast do we decay the display time  */
	private static final long UPDATE_DISPLAY_TIME_STEP = 1000;

	/**
	 * Create a new QuestionCardPanel object with the given InformationRequest to
	 * receive information requests.
	 */
	public QuestionCardPanel(InformationRequest infoRequestHandler) {
		// infoRequestHandler must be assigned before setupLoginPanel, which hands it to the
		// LoginPanel.
		this.infoRequestHandler = infoRequestHandler;
		setupLoginPanel();
		listeners = ApplicationEvents.newListeners();
	}

	/**
	 * @param model The QuestionSetModel we are connected to
	 * @param is The InformationRequest handler being provided.
	 */
	public QuestionCardPanel(QuestionSetModel model, InformationRequest is) {
		this(is);
		setQuestionSetModel(model);
	}

	/**
	 *  Fire off the ApplicationInitialized event
	 */
	public void startGame() {
		fireInitializeApplication();
	}

	/**
	 * @param prov Supplier of question set models for users
	 */
	public void setQuestionSetModelProvider(QuestionSetModelProvider prov) {
		questionSetModelProvider = prov;
	}

	/**
	 * @param recipient Consumer of information from the question scores
	 */
	public void setAnswerRecipient(AnswerRecipient recipient) {
		answerRecipient = recipient;
	}

	/**
	 * @param auth Authenticator of users
	 */
	public void setUserAuthenticator(UserAuthenticator auth) {
		userAuthenticator = auth;
	}

	/**
	 * @param hsp Source of the high scores
	 */
	public void setHighScoreProvider(HighScoreProvider hsp) {
		highScoreProvider = hsp;
	}

	/**
	 * @param ui The User Information
	 */
	public void setUserInformation(UserInformation ui) {
		userInfo = ui;
	}

	/**
	 * @return The model used by this QuestionSetController.
	 */
	public QuestionSetModel getModel() {
		// Only valid once a question set model has been set; before that, model is null.
		return getAskingQuestionsModel().getQuestionSetModel();
	}

	/**
	 * @return The model used by this QuestionSetController.
	 */
	public AskingQuestionsModel getAskingQuestionsModel() {
		return model;
	}

	/**
	 * @return The user information for the current user
	 */
	public UserInformation getUserInformation() {
		return userInfo;
	}

	/**
	 * @param listener Register a listener for when all questions are answered
	 */
	public void addApplicationListener(ApplicationEventListener listener) {
		// Before any model exists, ScoreListeners are held locally; setQuestionSetModel later
		// moves them onto the model. All other listeners always stay on this panel's list.
		if ((getAskingQuestionsModel() != null) && delegateListener(listener))
			getAskingQuestionsModel().addApplicationListener(listener);
		else
			ApplicationEvents.addApplicationListener(listeners, listener);
	}

	/**
	 * @param listener Register a listener for when all questions are answered
	 */
	public void removeApplicationListener(ApplicationEventListener listener) {
		if ((getAskingQuestionsModel() != null) && delegateListener(listener))
			getAskingQuestionsModel().removeApplicationListener(listener);
		else
			ApplicationEvents.removeApplicationListener(listeners, listener);
	}

	/**
	 * @return A listener for when the round(s) are started and finished
	 */
	public RoundListener getRoundListener() {
		return parentRoundListener;
	}

	/**
	 * Give a recipient the answers provided by the user
	 * 
	 */
	protected void communicateReceivedAnswers(final UserPerformance performance,
	                                          final Answer[] answers) {
		if (answerRecipient != null) {
			// Doing this in another thread to prevent GUI prob.
			Thread notifyRecipient = new Thread() {
				public void run() {
					answerRecipient.receiveAnswers(performance.user(),
					                               getAskingQuestionsModel().getSessionStats()
					                               .getUserInformation().getArcadeName(),
					                               answers,
					                               performance.score());
				}

			};

			notifyRecipient.start();
		}
	}

	/**
	 * Get more questions. Done in its own thread to free up the GUI thread that updates the score display, 
	 * otherwise it waits for the use to get in the next question set and then waits until the end 
	 * of that round to update.
	 * 
	 */
	protected void obtainMoreQuestionsForUser() {
		// The new Latch is created before the loader thread starts, so a userReadyToPlay that
		// arrives during the load races against this load and not an earlier one.
		loadingTask = new Latch();
		final String userAlias = getAskingQuestionsModel().getUser();
		if (questionSetModelProvider == null) {
			if (model == null)
				throw new RuntimeException("We have no question set model for " + userAlias + " to work with.");
		}
		else {
			Thread loadingThread = new Thread() {
				public void run() {
					//update high scores what with progress in game it is good
					//to see those coming up in the panel immediately
					UserInformation[] newHighScores = highScoreProvider.getTopTenScores();
					highScores = newHighScores;
					QuestionSetModel questionSetModel = questionSetModelProvider.provideModelForUser(userAlias);
					// Unlike setQuestionSetModel, this keeps the same AskingQuestionsModel object,
					// so the handlers and listeners already registered on it stay in place.
					getAskingQuestionsModel().replenishModel(questionSetModel);

					// Mark this as done
					boolean checker = loadingTask.tryLatch();
					if (!checker) {
						// Object.notify requires holding the monitor of loadingTask, the same
						// object the waiter uses.
						synchronized (loadingTask) {
							loadingTask.loaded = true;
							loadingTask.notify();
						}
					}
				}

			};
			loadingThread.start();
		}
	}

	/**
	 * Fetch a new question set model for the user from the provider in a separate
	 * thread. If there is no provider and no model, throws an exception.
	 * 
	 * Being done in a different thread seems to allow the GUI to update better
	 * without the appearance of a lockup.
	 * 
	 */
	protected void getNextQuestionSetModel(final String userAlias) {
		if (questionSetModelProvider == null) {
			if (model == null)
				throw new RuntimeException("We have no question set model for " + userAlias + " to work with.");
		}
		else {
			Thread modelFetcher = new Thread() {
				public void run() {
					//update high scores what with progress in game it is good
					//to see those coming up in the panel immediately
					UserInformation[] newHighScores = highScoreProvider.getTopTenScores();
					highScores = newHighScores;
					setQuestionSetModel(questionSetModelProvider.provideModelForUser(userAlias));
					// Make sure our controller has the user information
					getAskingQuestionsModel().getController().setUserInformation(userInfo);
				}

			};

			modelFetcher.start();
		}
	}

	/**
	 * Runs a provided UserAuthenticator to get an authentication
	 * object for a user. Throws an exception if no authenticator is set.
	 * 
	 */
	protected UserInformation performUserAuthentication(String userAlias, String password, boolean createAccount) {
		if (userAuthenticator == null)
			throw new RuntimeException("We dont know who will authenticate the user for us!");
		// createAccount selects account creation instead of checking an existing account.
		if (createAccount) {
			return userAuthenticator.createUserAccount(userAlias, password);
		} else {
			return userAuthenticator.authenticateUser(userAlias, password);
		}
	}

	/**
	 * Set the model for this QuestionCardPanel.  This loads, sets the state of
	 * the panel and marks itself as the current scoreListener.
	 * 
	 * @param model
	 */
	protected void setQuestionSetModel(QuestionSetModel model) {
		// Replace the existing question set model.
		this.model = new AskingQuestionsModel(model);
		// The panel's own handlers are attached to each new model so score, login and round events
		// from it reach this card.
		this.model.addApplicationListener(scoreHandler);
		this.model.addApplicationListener(userHandler);
		this.model.addApplicationListener(questionModelRoundListener);
		// The list is locked because this runs on the model-fetcher thread while other threads may
		// add or remove listeners.
		synchronized (listeners) {
			// Move the score listeners over to the new model
			for (ListIterator i = listeners.listIterator(); i.hasNext(); ) {
				ApplicationEventListener listener = (ApplicationEventListener)i.next();
				if (delegateListener(listener)) {
					i.remove();
					this.model.addApplicationListener(listener);
				}
			}
		}
	}

	/**
	 * All of the questions on this card have been finished, go on to the next.
	 * 
	 */
	protected void processAllQuestionsOnCardFinished() {
		// The controller gets responses before the card is wiped. wipeCard only detaches panels
		// and leaves responses intact for the event.
		model.getController().questionHandled(responses);
		fireQuestionCardFinished(responses);
		wipeCard();
		validate();
	}

	/**
	 * Delay time out class.  Timer runs this code after the feedback delay.
	 * 
	 */
	protected class HideFeedbackTask extends TimerTask {
		public void run() {
			maybeProcessAfterUserFeedback();
		}
	}

	/**
	 * Either deal with the user giving feedback or our timer running out, whichever comes first.
	 */
	protected void maybeProcessAfterUserFeedback() {
		// The scoring panel's Completed event and HideFeedbackTask may both arrive. Only the first
		// one processes the card; the other is dropped.
		if (hidingTask.tryLatch()) {
			Runnable awtRunnable = new Runnable() {
				public void run() {
					processAfterUserFeedback();
				}

			};
			// This can be called from the Timer thread, so the Swing work is queued onto the event
			// thread.
			SwingUtilities.invokeLater(awtRunnable);
		}
	}

	/**
	 * Wrap the operation that finds out who gets done and also coordinates the timer vs the 
	 * user being done.
	 */
	protected class Latch {
		private boolean latchValue = true;

		/** Set, under this latch's monitor, when the load that lost the race is done. */
		boolean loaded = false;

		Latch() {
		}

		/**
		 * The first call returns true and every later call returns false, so exactly one of
		 * several racing callers wins. A Latch is never reset; a new one is made for each race.
		 */
		synchronized boolean tryLatch() {
			boolean retVal = latchValue;
			latchValue = false;
			return retVal;
		}
	}

	/**
	 * Show the page with high scores.
	 */
	protected void showHighScorePage() {
		showRoundStartPage();
	}

	/**
	 * Show the page that announces we are on a new round.
	 */
	protected void showRoundStartPage() {
		removeAll();
		JPanel panel = null;
		// With no questions left to ask, the out-of-questions page is shown instead of a round
		// start. The round is flagged as the last when the set has no more questions.
		if (getModel().questionsToAsk() != 0) {
			RoundStartPanel roundPanel = new RoundStartPanel(getAskingQuestionsModel().getSessionStats(),
			                                                 infoRequestHandler,
			                                                 !getAskingQuestionsModel().getQuestionSetModel().hasMoreQuestions(),
			                                                 getCurrentHighScores());
			roundPanel.addCompletedListener(roundStartViewedHandler);
			panel = roundPanel;
		} else {
			RunOutOfQuestionsPanel outOfQuestions = new RunOutOfQuestionsPanel(getUserInformation().getUser());
			panel = outOfQuestions;
		}
		this.setLayout(new BorderLayout(2, 2));
		setBackground(Color.WHITE);
		add(panel, BorderLayout.CENTER);
		validate();
	}

	/**
	 * Get the current high scores
	 */
	protected UserInformation[] getCurrentHighScores() {
		// Stays null until the first background fetch of high scores has stored a result.
		return highScores;
	}

	/**
	 * The card after Update Score is over.  Load more questions or we are done!
	 */
	protected void processAfterUserFeedback() {
		// A finished batch takes priority over remaining questions, so the batch event fires even
		// when more questions exist.
		if (getModel().isBatchFinished()) {
			fireBatchAnsweredEvent();
		} else if (getModel().hasMoreQuestions()) {
			setupCard();
		} else {
			fireAllAnsweredEvent();
		}
		validate();
	}

	/**
	 * Fire off an event saying we finished this batch of questions.
	 */
	protected void fireBatchAnsweredEvent() {
		// The performance is read and reset before it is recorded. The session stats then hold
		// this batch's score, and the next batch starts from zero.
		UserPerformance performance = getAskingQuestionsModel().getUserPerformanceAndReset();
		getAskingQuestionsModel().getSessionStats().noteResultsForRound(performance.score(), performance.agreement());
		Answer[] answers = getAskingQuestionsModel().answersAndReset();
		fireQuestionBatchFinished(getModel(), performance, answers);
	}

	/**
	 * Fire off an event saying that the last batch of questions for some round is answered.
	 */
	protected void fireQuestionBatchFinished(QuestionSetModel model,
	                                         UserPerformance performance,
	                                         Answer[] answers) {
		ApplicationEvents.fireBatchAnsweredEvent(listeners,
		                                         model,
		                                         performance,
		                                         answers);
	}

	/**
	 * Fire off an event saying that we started a new round
	 */
	protected void fireStartRound(SessionStats stats) {
		ApplicationEvents.fireStartRound(listeners, stats);
	}

	/**
	 * Fire off an event saying that we started
	 */
	protected void fireInitializeApplication() {
		ApplicationEvents.fireInitializeApplicationMinusSelf(this, listeners);
	}

	/**
	 * Fire off an event saying that we finished
	 */
	protected void fireShutdownApplication() {
		ApplicationEvents.fireShutdownApplication(listeners);
	}

	/**
	 * Fire off an event saying that we had a new question
	 */
	protected void fireNewQuestionCard() {
		ApplicationEvents.fireNewQuestionCard(listeners, getModel().currentQuestion());
	}

	/**
	 * Store a result in our results object
	 */
	protected void noteExampleSentenceResult(ExampleSentence sentence, int response) {
		ExampleSentence[] sentences = getModel().currentQuestion().getExampleSentences();
		for (int i = 0; i < sentences.length; i++) {
			// Matches by identity, not equals, so the sentence must be the very object the model
			// handed out. An unknown sentence records nothing.
			if (sentences[i] == sentence) {
				responses[i] = response;
				return;
			}
		}
	}

	/**
	 * Fire off an event saying that all the answers for the current question card were answered.
	 */
	protected void fireQuestionCardFinished(int[] currentResponses) {
		ApplicationEvents.fireQuestionCardFinished(listeners,
		                                           getModel().currentQuestion(),
		                                           currentResponses);
	}

	/**
	 * Fire off an event saying we answered all the questions in the model
	 */
	protected void fireAllAnsweredEvent() {
		// Arguments are evaluated left to right, so the performance is read before answersAndReset
		// clears the answers. The performance itself is not reset here.
		fireAllAnsweredEvent(getModel(),
		                     getAskingQuestionsModel().getUserPerformance(),
		                     getAskingQuestionsModel().answersAndReset());
	}

	/**
	 * Fire off an event saying we answered all the questions in the model
	 */
	protected void fireAllAnsweredEvent(QuestionSetModel model,
	                                    UserPerformance performance,
	                                    Answer[] answers) {
		ApplicationEvents.fireAllAnsweredEvent(listeners, model, performance, answers);
	}

	/*
	 * Are all questions on the card finished?
	 */
	protected boolean allQuestionsOnCardFinished() {
		// Empty slots count as finished, so a card with no per-sentence panels, such as a choice
		// card, reports finished at once.
		for (int i = 0, size = questionPanels.length; i < size; i++) {
			if ((questionPanels[i] != null) && !questionPanels[i].finished())
				return false;
		}

		return true;
	}

	/** cleanup card for next */
	protected void wipeCard() {
		// A card holds either one multiple-choice panel or up to MAX_QUESTIONS sentence panels,
		// never both. Listeners are removed so a detached panel can no longer reach this card.
		if (multipleChoicePanel != null) {
			multipleChoicePanel.removeEvaluatedListener(multiChoiceListener);
			questions.remove(multipleChoicePanel);
			multipleChoicePanel = null;
		}
		else {
			for (int i = 0, size = questionPanels.length; i < size; i++) {
				if (questionPanels[i] != null) {
					questionPanels[i].removeEvaluatedListener(evaluationHandler);
					questions.remove(questionPanels[i]);
					questionPanels[i] = null;
				}
			}
		}
	}

	/**
	 * Setup the initial state of the card based on the state of the model.  This prepares the 
	 * screen to display prologue, individual question prompts and epilogue into the appropriate
	 * JTextArea widgets.
	 */
	protected void setupCard() {
		setupCard(getModel().questionsPerPage());
	}

	/**
	 * Setup the initial state of the card based on the state of the model.  This prepares the 
	 * screen to display prologue, individual question prompts and epilogue into the appropriate
	 * JTextArea widgets.
	 */
	protected void setupCard(int questionsPerPage) {
		((JTextArea)prologue).setText(getModel().getPrologue());
		QuestionModel model = getModel().currentQuestion();
		int questionsPrepared = 0;
		// Overloads are chosen at compile time, so without this instanceof check a
		// SelectionQuestionModel held as a QuestionModel would always take the QuestionModel
		// overload.
		if (model instanceof SelectionQuestionModel)
			questionsPrepared = setupCardBodyForQuestion(questionsPerPage, (SelectionQuestionModel)model);
		else
			questionsPrepared = setupCardBodyForQuestion(questionsPerPage, model);
		// A new array for every card, sized to the number of answerable items. Earlier cards'
		// answers are never reused. Indexes match the positions of the card's example sentences.
		responses = new int[questionsPrepared];
		((JTextArea)epilogue).setText(getModel().getEpilogue());
		fireNewQuestionCard();
	}

	/**
	 * Create a new card body from the supplied model
	 */
	protected int setupCardBodyForQuestion(int questionsPerPage, QuestionModel model) {
		int questionsPrepared = 0;		
		questions.removeAll();
		ExampleSentence[] questionsToAsk = model.getExampleSentences();
		// The loop runs over questionPanels, so at most MAX_QUESTIONS panels are built whatever
		// questionsPerPage asks. For example, questionsPerPage 5 gives 3 panels and returns 3. The
		// model must have at least that many example sentences.
		for (int i = 0, questionsOnCard = questionPanels.length; i < questionsOnCard; i++) {
			if (i < questionsPerPage) {
				questionPanels[i] = new QuestionPanel(questionsToAsk[i]);
				questions.add(questionPanels[i]);
				questionPanels[i].addEvaluatedListener(evaluationHandler);
				questionsPrepared++;
			} else
				questionPanels[i] = null;
		}
		return questionsPrepared;
	}

	/**
	 * Create a new card body from the supplied model
	 */
	protected int setupCardBodyForQuestion(int questionsPerPage, SelectionQuestionModel m) {		
		// Every SelectionQuestionModel reaching here must be a ChoiceQuestionModel; otherwise the
		// cast throws ClassCastException.
		ChoiceQuestionModel model = (ChoiceQuestionModel) m;
		questions.removeAll();
		
		// Clear question panels, we wont be using them
		for (int i = 0, questionsOnCard = questionPanels.length; i < questionsOnCard; i++) {
			// Nulling every slot makes allQuestionsOnCardFinished and wipeCard ignore the
			// per-sentence panels on a choice card.
			questionPanels[i] = null;
		}
		
		String questionTemplate = model.getQuestionTemplate();
		Choice[] choices = model.getChoices();
		String[] userChoices = new String[choices.length];
		for (int i = 0; i < choices.length; i++) {
			userChoices[i] = choices[i].getRendering();
		}
		
		// Renderings are passed in the order of choices, and the indices the panel reports are
		// used directly as positions in responses.
		multipleChoicePanel = new MultipleChoiceQuestionPanel(questionTemplate, 
			userChoices, model.singleEntry());
		multipleChoicePanel.addEvaluatedListener(multiChoiceListener);
		questions.add(multipleChoicePanel);
		
		// Responses for a choice card are sized by the model's example sentence count, not by any
		// panel count, because no QuestionPanels are used.
		return model.getExampleSentenceCount();
	}

	/**
	 * Change the displayed panel to show the performance.
	 * 
	 */
	protected void switchCardToPerformance(UserPerformance performance) {
		// This replaces the whole panel, prologue and epilogue included; a later round rebuilds
		// them in setupCardInfrastructure.
		removeAll();
		PerformancePanel panel = new PerformancePanel(performance);
		panel.addCompletedListener(performanceReviewedHandler);
		add(panel);
	}

	/**
	 * Setup the card to show the scoring while the response is being submitted.
	 * 
	 */
	protected void setupUpdateCard(Scoring scoring) {
		((JTextArea)prologue).setText("Submitting ...");
		((JTextArea)epilogue).setText("");
		ScoringPanel scoringPanel = new ScoringPanel(scoring);
		scoringPanel.addCompletedListener(scoringReviewedHandler);
		// The scoring panel stays in questions until the next setupCard empties questions with
		// removeAll.
		questions.add(scoringPanel);
	}

	/**
	 * Build the prologue, question and epilogue widgets for a new round.
	 */
	protected void setupCardInfrastructure() {
		// Setup layout
		setLayout(new BorderLayout(2, 2));
		setBackground(Color.WHITE);

		// Prologue area (1st row)
		prologue = new JTextArea(getModel().getPrologue());
		prologue.setBackground(PROLOGUE_BACKGROUND_COLOR);
		prologue.setFont(LogicalResource.getPrologueFont());
		((JTextArea)prologue).setColumns(COLUMN_WIDTH);
		((JTextArea)prologue).setLineWrap(true);
		((JTextArea)prologue).setWrapStyleWord(true);
		((JTextArea)prologue).setEditable(false);
		add(prologue, BorderLayout.NORTH);

		// Epilogue (bottom row)
		epilogue = new JTextArea(getModel().getEpilogue());
		epilogue.setBackground(EPILOGUE_BACKGROUND_COLOR);
		((JTextArea)epilogue).setLineWrap(true);
		((JTextArea)epilogue).setWrapStyleWord(true);
		((JTextArea)epilogue).setColumns(COLUMN_WIDTH);
		epilogue.setFont(LogicalResource.getEpilogueFont());
		((JTextArea)epilogue).setEditable(false);
		add(epilogue, BorderLayout.SOUTH);

		// Question prompts (middle row)
		questions = new JPanel();
		questions.setBackground(Color.WHITE);
		questions.setLayout(new BoxLayout(questions, BoxLayout.Y_AXIS));
		questions.setFocusCycleRoot(true);
		// setupCard runs before questions is added so the middle row is filled when it first
		// appears. It needs a model with a current question.
		setupCard();
		add(questions, BorderLayout.CENTER);
	}

	protected void setupLoginPanel() {
		LoginPanel loginPanel = new LoginPanel(infoRequestHandler);
		loginPanel.addCompletedListener(loginHandler);
		setLayout(new BorderLayout(2, 2));
		setBackground(Color.WHITE);
		add(loginPanel, BorderLayout.CENTER);
	}
	
	// Private Area

	private boolean delegateListener(ApplicationEventListener listener) {
		// ScoreListeners belong to the model; every other listener is fired by this panel.
		return listener instanceof ScoreListener;
	}

	/**
	 * Sets every response on the current card to one value; does nothing when the card has none.
	 */
	private void setResponsesTo(int value) {
		for (int i = 0; i < responses.length; i++) {
			responses[i] = value;
		}
	}

	/**
	 * Handles when the user provides feedback.
	 */
	private final MultipleChoiceQuestionPanel.MultipleChoiceEvaluated multiChoiceListener = new MultipleChoiceQuestionPanel.MultipleChoiceEvaluated() {
		public void userEvaluatedSentence(String responseType, int[] userChoices) {
			// OK first clears every response to 0, then marks each chosen index with 1. An index
			// at or past responses.length is skipped. For example, with 4 responses and choices
			// {0, 2, 7}, the result is [1, 0, 1, 0].
			if (MultipleChoiceQuestionPanel.OK_BUTTON.equals(responseType)) {
				setResponsesTo(Responses.FALSE);
				for (int i=0; i<userChoices.length; i++) {
					int whichOne = userChoices[i];
					if (whichOne < responses.length) {
						responses[whichOne] = Responses.TRUE;
					}
				}
			}
			else if (MultipleChoiceQuestionPanel.DONT_KNOW_BUTTON.equals(responseType)) 
				setResponsesTo(Responses.SKIP);
			else if (MultipleChoiceQuestionPanel.NONSENSE_BUTTON.equals(responseType)) 
				setResponsesTo(Responses.NONSENSE);
			else
				throw new RuntimeException("Unknown response type " + responseType + 
					" from multiple-choice panel");
			
			Runnable awtRunnable = new Runnable() {
				public void run() {
					processAllQuestionsOnCardFinished();
				}

			};
			// Deferred so the card is processed after this listener call returns.
			// processAllQuestionsOnCardFinished removes this listener and the panel that fired it.
			SwingUtilities.invokeLater(awtRunnable);
		}

	};


	/**
	 * The ApplicationEventListener that listens to a QuestionSetModel.  We want to
	 * delegate all these events to both our parent listener casting the events
	 * with ourself as a producer.
	 */
	private final RoundListener questionModelRoundListener = new RoundListener() {
		public void startRound(SessionStats sessionStats) {
			fireStartRound(sessionStats);
		}

		public void questionBatchFinished(QuestionSetModel questionSet,
		                                  UserPerformance performance,
		                                  Answer[] answers) {
			getAskingQuestionsModel().getSessionStats().noteResultsForRound(performance.score(), performance.agreement());
			fireQuestionBatchFinished(questionSet,
			                          performance,
			                          answers);
		}

		public void allQuestionsFinished(QuestionSetModel questionSet,
		                                 UserPerformance performance,
		                                 Answer[] answers) {
			// The answers are sent out and the event is relayed before loading the next question
			// set begins.
			communicateReceivedAnswers(performance, answers);
			fireAllAnsweredEvent(questionSet, performance, answers);
			obtainMoreQuestionsForUser();
		}
	};

	/**
	 * The ApplicationEventListener for which we want to change our display when the round starts,
	 * and show the performance when questions are finished.
	 */
	private final RoundListener parentRoundListener = new RoundListener() {
		public void startRound(SessionStats sessionStats) {
			Runnable awtRunnable = new Runnable() {
				public void run() {
					removeAll();
					// The previous screen has been cleared, so the prologue, question and epilogue
					// widgets are rebuilt for each round.
					setupCardInfrastructure();
					validate();
				}

			};
			// Round events may arrive off the event thread, so all display changes are queued with
			// invokeLater.
			SwingUtilities.invokeLater(awtRunnable);
		}

		public void allQuestionsFinished(QuestionSetModel questionSet,
		                                 final UserPerformance performance,
		                                 Answer[] answers) {
			SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						switchCardToPerformance(performance);
						validate();
					}

				});
		}

		public void questionBatchFinished(QuestionSetModel questionSet,
		                                  final UserPerformance performance,
		                                  Answer[] answers) {
			communicateReceivedAnswers(performance, answers);
			SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						switchCardToPerformance(performance);
						validate();
					}

				});
		}
	};

	/**
	 * The ApplicationEventListener that records a user login
	 */
	private final UserListener userHandler = new UserListener() {
		public void userLogin(String userAlias) {
			Runnable awtRunnable = new Runnable() {
				public void run() {
					showRoundStartPage();
				}

			};
			SwingUtilities.invokeLater(awtRunnable);
		}

	};

	/**
	 * The ApplicationEventListener that listens to score changes.  Specifically, we want
	 * to react to the results of a user's evaluations of the example sentences presented
	 * back.
	 */
	private final ScoreListener scoreHandler = new ScoreListener() {
		public void responseScored(Scoring scoring) {
			setupUpdateCard(scoring);
			// Do this to make sure both the Updating display, and the user displays
			// are setup.
			validate();
			// A fresh latch for every scored response lets the next feedback-or-timeout race start
			// untaken.
			hidingTask = new Latch();
		}

		public void scoreChanged(int oldScore, int newScore, int totalQuestionsAnswered) {
			// Score changes are not displayed here.
		}

	};

	/**
	 * Handles when the user provides feedback.
	 */
	private final Evaluated evaluationHandler = new Evaluated() {
		public void userEvaluatedSentence(ExampleSentence sentence, int response) {
			noteExampleSentenceResult(sentence, response);
			if (allQuestionsOnCardFinished()) {
				Runnable awtRunnable = new Runnable() {
					public void run() {
						processAllQuestionsOnCardFinished();
					}

				};
				// Processing is queued so the panel that reported the last answer is wiped only
				// after its own handler returns.
				SwingUtilities.invokeLater(awtRunnable);
			}
		}

	};

	/**
	 * The completion listener for the performance panel that notices when the user is done
	 * viewing the performance.
	 * 
	 */
	private final PerformancePanel.CompletedListener performanceReviewedHandler = new PerformancePanel.CompletedListener() {
		public void continueFromShowingPerformance() {
			Runnable awtRunnable = new Runnable() {
				public void run() {
					showHighScorePage();
				}

			};
			SwingUtilities.invokeLater(awtRunnable);
		}

	};

	/**
	 * Handles when the user provides information to the LoginPanel.
	 * Delegate most everything from this up to our parent, giving
	 * ourselves as the producer.
	 */
	private final LoginPanel.CompletedListener loginHandler = new LoginPanel.CompletedListener() {
		public void obtainedUserAlias(String userAlias) {
			getNextQuestionSetModel(userAlias);
		}

		/**
		 * Authenticate an existing user
		 */
		public boolean authenticateUser(String userAlias, String password) {
			return performAuthentication(userAlias, password, false);
		}

		/**
		 * Create a new user account
		 */
		public boolean createNewAccount(String userAlias, String password) {
			return performAuthentication(userAlias, password, true);
		}

		protected boolean performAuthentication(String userAlias, String password, boolean createAccount) {
			UserInformation userInfo = performUserAuthentication(userAlias, password, createAccount);
			// A null UserInformation from the authenticator means failure; only a non-null one
			// becomes the current user.
			if (userInfo != null) {
				setUserInformation(userInfo);
				return true;
			}
			return false;
		}

	};

	/**
	 * The listener for when the scoring panel tells us that it has been viewed
	 * sufficiently for the user.
	 * 
	 */
	private final ScoringPanel.CompletedListener scoringReviewedHandler = new ScoringPanel.CompletedListener() {
		public void userDoneSeeingScoring() {
			maybeProcessAfterUserFeedback();
		}

	};

	/**
	 * Handle messages from the round start panel.
	 * 
	 */
	private final RoundStartPanel.CompletedListener roundStartViewedHandler = new RoundStartPanel.CompletedListener() {
		public void userReadyToPlay() {
			// Winning the latch means the loader has not finished yet, so the round must wait for
			// it. Losing it, or having no load at all, means the questions are ready.
			if ((loadingTask != null) && loadingTask.tryLatch()) {
				// Busy: wait for the question loading to finish
				Thread waiterThread = new Thread() {
					public void run() {
						try {
							long millis = 3600000;
							boolean success = false;
							synchronized (loadingTask) {
								// Object.wait requires holding the monitor. The wait is capped at
								// 3600000 ms, which is one hour; a load done before it began
								// needs no wait.
								if (!loadingTask.loaded) loadingTask.wait(millis);
								success = true;
							}
							if (success) {
								// Loading is done, notify our model to begin the round.
								getAskingQuestionsModel().getController().startRound();
							}
						} catch (InterruptedException ie) {
						}
					}
				};
				waiterThread.start();
			} else {
				// Not busy
				getAskingQuestionsModel().getController().startRound();
			}
		}

		public void userSpecifiedArcadeName(final UserInformation userInfo, final String arcadeName) {
			// The authenticator call runs on its own thread so it stays off the Swing event
			// thread.
			Thread updaterThread = new Thread() {
				public void run() {
					userAuthenticator.specifyArcadeName(userInfo, arcadeName);
				}
			};
			updaterThread.start();
		}
	};

	// Private Instance Variables

	/**
	 * The model associated with this QuestionCardPanel.  It will be replaced when outside models
	 * are processed in.
	 */
	private AskingQuestionsModel model;

	/**
	 * The user information associated with the current user.
	 */
	private UserInformation userInfo;

	/**
	 * The panel containing the model's prologue.
	 */
	private JComponent prologue;

	/**
	 * The panel containing the current presented questions.  If there is more than
	 * one ExampleSentence, add them as individuals.
	 */
	private JComponent questions;

	/**
	 * The panel containing the model's epilogue.
	 */
	private JComponent epilogue;

	/**
	 * One slot per possible sentence panel, so MAX_QUESTIONS caps how many sentences a card shows.
	 */
	private QuestionPanel[] questionPanels = new QuestionPanel[MAX_QUESTIONS];

	/**
	 * The listeners we are producing events for.
	 */
	private List listeners;

	/**
	 * The responses associated with each question element on the current card.
	 */
	private int[] responses;

	/**
	 * The class supplying usual information analysis request from the user .
	 */
	private final InformationRequest infoRequestHandler;

	/**
	 * The recipient of any information learned from the received answers.
	 */
	private AnswerRecipient answerRecipient;

	/**
	 * The provider of question set models to obtain new models when this one is done.
	 * 
	 */
	private QuestionSetModelProvider questionSetModelProvider;

	/**
	 * The authenticator of users, which handles informing us if the user is a valid arcade user.
	 * 
	 */
	private UserAuthenticator userAuthenticator;

	/**
	 * The source to get high scores from.
	 * 
	 */
	private HighScoreProvider highScoreProvider;
	
	/**
	 * Whether we have hidden the scoring panel already.
	 * 
	 */
	private Latch hidingTask = null;
	
	/**
	 * Decides whether the loader thread or the round-start handler reaches the end of a load
	 * first. Whichever calls tryLatch second has to handle the hand-off.
	 */
	private Latch loadingTask = null;

	/**
	 * Whether the scoring panel is hidden automatically; currently off.
	 * 
	 */
	private final boolean autoHideScoringPanel = false;

	/**
	 * An occasional timer that signals everyone that we need to hide the scoring panel.
	 * 
	 */
	private Timer responseTimer = new Timer();

	/**
	 * Time to display the scoring panel (a wait screen). We decay the display time to a minimum
	 * so that the display doesnt accumulate so much time that users are antsy to continue.
	 * 
	 */
	private long updateDisplayTime = MAX_UPDATE_DISPLAY_TIME;
	
	/**
	 * The most recently retrieved high scores for displaying while the user is
	 * waiting.
	 * 
	 */
	private UserInformation[] highScores;
	
	/**
	 * The current multiple choice question being displayed. 
	 * 
	 */
	private MultipleChoiceQuestionPanel multipleChoicePanel;

	// Constructor Helpers
	/**
	 * Creates an example question set model comprised of 6 example sentences.
	 * 
	 * This is just an example; use the QuestionCardPanel(QuestionSetModel, InformationRequest)
	 * constructor to set the question set to present.
	 */
	public static QuestionSetModel
	exampleQuestionSetModel() {
		// Six sentences, indexed 0 to 5.
		String[] sentences = new String[6];
		sentences[0] = "Protussis causes dandruff.";
		sentences[1] = "Beagles cause wheals.";
		sentences[2] = "Children cause ear infections.";
		sentences[3] = "Latin declinations cause dodekahedrons.";
		sentences[4] = "Smiling causes pennies.";
		sentences[5] = "Muffins cause pregnancies.";
		return new QuestionSetModel("I have an idea. If I am right, it would mean that ...",
		                            "Because I think maybe all bacterial diseases that affect the lungs cause coughing.",
		                            sentences,
		                            7);
	}

	/**
	 * Construct and initialize the GUI, suitable for Swing thread processing.
	 */
	private static void createAndShowGUI() {
		// This affects only frames created afterwards, so it must run before the JFrame is built.
		JFrame.setDefaultLookAndFeelDecorated(true);

		// Construct the main frame
		JFrame frame = new JFrame("QuickQuestionPanel demo");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		final QuestionCardPanel newContentPane = new QuestionCardPanel(new InformationRequest() {
			public int getLoadTimeEstimate() {
				return 42;
			}

			public InputStreamReader getHelpFileInputStream() throws IOException {
				// Just throw a help file up from the public www
				System.err.println("The user wants to get a help file.");
				URL fileUrl = new URL("http://help.example/doc/games/FactFactoryHelp/HowToPlay-Short.html");
				InputStream fileInputStream = fileUrl.openStream();
				return new InputStreamReader(fileInputStream);
			}
		});
		newContentPane.setQuestionSetModelProvider(new QuestionSetModelProvider() {
			public QuestionSetModel provideModelForUser(String userAlias) {
				return exampleQuestionSetModel();
			}
		});
		newContentPane.setAnswerRecipient(new AnswerRecipient() {
			public boolean receiveAnswers(String userAlias, String arcadeName, Answer[] answers, int score) {
				System.out.println(userAlias + "(a.k.a. " + arcadeName + ") scored " + score + " points providing us with the following " + answers.length + " answers:");
				System.out.println("// Warning: example wont have nice IDs");
				for (int i = 0; i < answers.length; i++) {
					System.out.println(answers[i].getQuestion().getID());
				}
				return true;
			}
		});
		newContentPane.setUserAuthenticator(new UserAuthenticator() {
			public UserInformation authenticateUser(String userAlias, String password) {
				return new UserInformation(userAlias, 100);
			}

			public UserInformation createUserAccount(String userAlias, String password) {
				return new UserInformation(userAlias);
			}

			public UserInformation specifyArcadeName(UserInformation userInfo, String arcadeName) {
				return new UserInformation(userInfo.getUser(), arcadeName, userInfo.getScore());
			}
		});
		newContentPane.setHighScoreProvider(new HighScoreProvider() {
			public UserInformation[] getTopScores(int howMany) {
				return BOGUS_HIGH_SCORES;
			}

			public UserInformation[] getTopTenScores() {
				return getTopScores(10);
			}
		});
		// A RoundListener is not a ScoreListener, so it stays on this panel's list and forwards
		// each round event to getRoundListener on the event thread.
		newContentPane.addApplicationListener(new RoundListener() {
			public void allQuestionsFinished(final QuestionSetModel questionSet,
			                                 final UserPerformance performance,
			                                 final Answer[] answers) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						newContentPane.getRoundListener().allQuestionsFinished(questionSet, performance, answers);
					}
				});
			}

			public void questionBatchFinished(final QuestionSetModel questionSet,
			                                  final UserPerformance performance,
			                                  final Answer[] answers) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						newContentPane.getRoundListener().questionBatchFinished(questionSet, performance, answers);
					}
				});
			}

			public void startRound(final SessionStats sessionStats) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						newContentPane.getRoundListener().startRound(sessionStats);
					}
				});
			}
		});
		newContentPane.startGame();
		newContentPane.setOpaque(true); //content panes must be opaque
		frame.setContentPane(newContentPane);

		// Display the window
		frame.pack();
		frame.setVisible(true);
	}

	public static void main(String[] args) {
		// The demo builds question models, which need the fast quiescence instance set first.
		MaxTruthVotesController.setFastQuiescenceInstance();
		// kick it off on the awt thread.  (To be consistent with swing thread safe methods.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}

		});
	}

}
