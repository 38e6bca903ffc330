/*
 * Puts a ThermometerPanel and a QuestionCardPanel into one component and stands in front of the
 * card panel as its question source, answer sink, authenticator and high-score source. initPanel
 * hands this object to the card panel for all four roles. Each request then passes through a
 * method here, which forwards it to a delegate set by a setter or, when none is set, answers with
 * a local fallback. Round events from the card panel are relayed on the Swing event thread to the
 * thermometer and back to the card panel. Delegates are read at each request, so setters work
 * after construction.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.model.Answer;
import com.sellavan.project.butler.quickQuestion.model.AnswerRecipient;
import com.sellavan.project.butler.quickQuestion.model.HighScoreProvider;
import com.sellavan.project.butler.quickQuestion.model.MaxTruthVotesController;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModel;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModelProvider;
import com.sellavan.project.butler.quickQuestion.model.RoundListener;
import com.sellavan.project.butler.quickQuestion.model.SessionStats;
import com.sellavan.project.butler.quickQuestion.model.UserAuthenticator;
import com.sellavan.project.butler.quickQuestion.model.UserPerformance;
import com.sellavan.project.butler.quickQuestion.model.xml.AskingQuestionsUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * <p>
 * The overall quick question panel. Add this to whatever container you like.
 * See setQuestionSetModelProvider to provide a source of questions. The panel
 * is constructed with an information request handler. If invoked from the
 * command line, a demo frame comes up.
 * </p>
 * 
 */
public class QuickQuestionPanel extends JPanel implements AnswerRecipient,
                                            HighScoreProvider,
                                            QuestionSetModelProvider,
                                            UserAuthenticator {

    /**
     * Make me an empty question panel.
     */
    public QuickQuestionPanel(final InformationRequest infoRequestHandler) {
        // The handler must be stored before initPanel, which passes it on to the
        // QuestionCardPanel.
        this.infoRequestHandler = infoRequestHandler;
        initPanel();
    }

    /**
     * Set a QuestionSetModelProvider for the panel.
     */
    public void setQuestionSetModelProvider(final QuestionSetModelProvider provider) {
        // The provider is read on each provideModelForUser call, so replacing it affects only
        // later requests.
        questionSetModelProvider = provider;
    }

    /**
     * Set an AnswerRecipient for the panel.
     */
    public void setAnswerRecipient(final AnswerRecipient recipient) {
        answerRecipient = recipient;
    }

    /**
     * Set a UserAuthenticator for the panel.
     */
    public void setUserAuthenticator(final UserAuthenticator userAuthenticator) {
        this.userAuthenticator = userAuthenticator;
    }

    /**
     * Set a HighScoreProvider for the panel.
     */
    public void setHighScoreProvider(final HighScoreProvider highScoreProvider) {
        this.highScoreProvider = highScoreProvider;
    }

    /**
     * Implement QuestionSetModelProvider
     * 
     * 
     */
    public QuestionSetModel provideModelForUser(final String userAlias) {
        // With no provider, the model given to setQuestionSetModel is returned; the field is null
        // if that was never called.
        if (questionSetModelProvider == null) {
            return model;
        }
        return questionSetModelProvider.provideModelForUser(userAlias);
    }

    public UserInformation authenticateUser(final String userAlias,
                                        final String password) {
        // Without an authenticator, any alias is accepted and the password is not checked: a
        // UserInformation built from the alias alone is returned.
        if (userAuthenticator == null) {
            return new UserInformation(userAlias);
        }
        return userAuthenticator.authenticateUser(userAlias,
                                                  password);
    }

    public UserInformation createUserAccount(final String userAlias,
                                         final String password) {
        // Same fallback as authenticateUser: nothing is stored, and the alias simply becomes a
        // UserInformation.
        if (userAuthenticator == null) {
            return new UserInformation(userAlias);
        }
        return userAuthenticator.createUserAccount(userAlias,
                                                   password);
    }

    public UserInformation specifyArcadeName(final UserInformation userInfo,
                                         final String arcadeName) {
        if (userAuthenticator == null) {
            // The fallback copies user and score from userInfo and replaces only the arcade name;
            // userInfo is dereferenced here, so it must not be null.
            return new UserInformation(userInfo.getUser(),
                                       arcadeName,
                                       userInfo.getScore());
        }
        return userAuthenticator.specifyArcadeName(userInfo,
                                                   arcadeName);
    }

    /**
     * Implement AnswerRecipient
     */
    public boolean receiveAnswers(final String userAlias,
                                  final String arcadeName,
                                  final Answer[] answers,
                                  final int score){
        // Answers are dropped when no recipient is set, and the method returns true in both cases,
        // whatever the recipient itself returns.
        if (answerRecipient != null) {
            answerRecipient.
                receiveAnswers(userAlias, arcadeName, answers, score);
        }
        return true;
    }

    /**
     * Implement HighScoreProvider
     * 
     */
    public UserInformation[] getTopScores(final int number) {
        if (highScoreProvider == null) {
            // The fallback returns the same BOGUS_HIGH_SCORES array whatever number is asked for.
            return BOGUS_HIGH_SCORES;
        }
        return highScoreProvider.getTopScores(number);
    }

    /**
     * Implement HighScoreProvider
     * 
     */
    public UserInformation[] getTopTenScores() {
        if (highScoreProvider == null) {
            return BOGUS_HIGH_SCORES;
        }
        return highScoreProvider.getTopTenScores();
    }

    /**
     * Set the static question set model to use instead of pulling from a
     * QuestionSetModelProvider, and start the game.
     */
    protected void setQuestionSetModel(final QuestionSetModel model) {
        // The model is kept for the provider fallback in provideModelForUser, and the card panel
        // receives it before startGame is called.
        this.model = model;
        this.questionCardPanel.setQuestionSetModel(model);
        this.questionCardPanel.startGame();
    }

    /**
     * Handle round transition events as they arrive from the question card
     * panel.
     */
    private final RoundListener roundListener = new RoundListener() {

        // Each event is re-posted with invokeLater, so the child components are updated on the
        // event dispatch thread whatever thread the card panel fires from. The thermometer is
        // updated before the card panel, and validate lays out the panel again after both.
        public void allQuestionsFinished(final QuestionSetModel questionSet,
                                         final UserPerformance performance,
                                         final Answer[] answers) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    thermometer.getRoundListener().allQuestionsFinished(questionSet,
                                                                        performance,
                                                                        answers);
                    questionCardPanel.getRoundListener().allQuestionsFinished(questionSet,
                                                                              performance,
                                                                              answers);
                    validate();
                }
            });
        }

        public void questionBatchFinished(final QuestionSetModel questionSet,
                                          final UserPerformance performance,
                                          final Answer[] answers) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    thermometer.getRoundListener().questionBatchFinished(questionSet,
                                                                         performance,
                                                                         answers);
                    questionCardPanel.getRoundListener().questionBatchFinished(questionSet,
                                                                               performance,
                                                                               answers);
                    validate();
                }
            });
        }

        // removeAll clears the previous round's cards before either listener sees the new round,
        // so the card panel's own startRound handler begins with an empty container.
        public void startRound(final SessionStats sessionStats) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    questionCardPanel.removeAll();
                    thermometer.getRoundListener().startRound(sessionStats);
                    questionCardPanel.getRoundListener().startRound(sessionStats);
                    validate();
                }
            });
        }

    };

    private final InformationRequest infoRequestHandler;
    /**
     * Set only by setQuestionSetModel; read by provideModelForUser when no provider is set.
     */
    private QuestionSetModel model;
    private ThermometerPanel thermometer;
    private QuestionCardPanel questionCardPanel;
    /**
     * Each delegate stays null until its setter runs, and a null one selects the local fallback in
     * the matching method.
     */
    private QuestionSetModelProvider questionSetModelProvider;
    private AnswerRecipient answerRecipient;
    private UserAuthenticator userAuthenticator;
    private HighScoreProvider highScoreProvider;

    /**
     * roundListener is a field initialiser, and those run before the constructor body, so it is
     * already non-null when initPanel adds it to the card panel.
     */
    private void initPanel() {
        setLayout(new BorderLayout(2, 2));
        setBorder(BorderFactory.createLineBorder(Color.black));
        setBackground(Color.WHITE);

        // Add a thermometer panel to the west.
        thermometer = new ThermometerPanel(0);
        // The thermometer starts at 0 and moves only through the score, card and round listeners
        // wired below.
        add(thermometer, BorderLayout.WEST);

        // Display question cards and manage which are displayed and which are
        // destroyed to react to user choices.
        questionCardPanel = new QuestionCardPanel(this.infoRequestHandler);

        // The card panel talks to this object, not to the delegates directly, so delegates set
        // later still take effect and a missing one falls back here.
        questionCardPanel.setQuestionSetModelProvider(this);
        questionCardPanel.setAnswerRecipient(this);
        questionCardPanel.setUserAuthenticator(this);
        questionCardPanel.setHighScoreProvider(this);
        // add a thermometer scorelistener to get progress status from the
        // questionCardPanel
        questionCardPanel.addApplicationListener(thermometer.getScoreListener());
        // add a round listener to track round transitions
        questionCardPanel.addApplicationListener(roundListener);
        // add a thermometer card listener
        questionCardPanel.addApplicationListener(thermometer.getCardListener());
        add(questionCardPanel, BorderLayout.CENTER);
    }

    /**
     * create a standalone test frame if invoked on the command line.
     */
    private static void createAndShowGUI() {
        // Create and set up the window.
        JFrame.setDefaultLookAndFeelDecorated(true);
        final JFrame frame = new JFrame("QuickQuestionPanel demo");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Create and set up the content pane.
        final QuickQuestionPanel newContentPane = new QuickQuestionPanel
            (new InformationRequest() {
                // Fixed estimate for the demo; nothing is measured.
                public int getLoadTimeEstimate() {
                    return 42;
                }
                public InputStreamReader getHelpFileInputStream() 
                    throws IOException {
                    System.err.println
                        ("The user wants to get a help file.");
                    // The help page is fetched over the network on each request; openStream throws
                    // IOException when the page cannot be reached, and the method passes it on.
                    final URL fileUrl = new URL
                        ("http://docs.example/doc/games/FactFactoryHelp/" +
                         "HowToPlay-Short.html");
                    final InputStream fileInputStream = 
                        fileUrl.openStream();
                    return new InputStreamReader(fileInputStream);
                }
            });
        // Every alias gets whatever anotherQuestionSetModel returns; the alias itself is not used.
        newContentPane.setQuestionSetModelProvider(new QuestionSetModelProvider() {
            public QuestionSetModel provideModelForUser(final String userAlias) {
                return AskingQuestionsUtilities.anotherQuestionSetModel();
            }
        });
        newContentPane.setAnswerRecipient(new AnswerRecipient() {
            public boolean receiveAnswers(final String userAlias, 
                                          final String arcadeName,
                                          final Answer[] answers, 
                                          final int score) {
                System.out.println(userAlias + 
                                   "(a.k.a. " + arcadeName + ")" +
                                   " scored " + score + " points " +
                                   "providing us" +
                                   " with the following " + answers.length +
                                   " answers:");
                // Prints each answered question's ID, one per line, after the summary line.
                for (int i=0; i < answers.length; i++) {
                    System.out.println(answers[i].getQuestion().getID());
                }
                return true;
            }
        });
        // No authenticator or high-score provider is set, so the demo uses this panel's fallbacks
        // for login and scores.
        newContentPane.setOpaque(true); // content panes must be opaque
        frame.setContentPane(newContentPane);

        // Display the window.
        frame.pack();
        frame.setVisible(true);
    }

    public static void main(final String[] args) {
        // The demo builds question models, which need the fast quiescence instance set first.
        MaxTruthVotesController.setFastQuiescenceInstance();
        // Schedule a job for the event-dispatching thread:
        // creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }
}
