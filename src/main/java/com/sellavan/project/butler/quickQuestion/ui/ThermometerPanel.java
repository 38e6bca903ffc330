package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.model.Answer;
import com.sellavan.project.butler.quickQuestion.model.BeliefCalculator;
import com.sellavan.project.butler.quickQuestion.model.CardListener;
import com.sellavan.project.butler.quickQuestion.model.ExampleSentence;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;
import com.sellavan.project.butler.quickQuestion.model.QuestionSetModel;
import com.sellavan.project.butler.quickQuestion.model.RoundListener;
import com.sellavan.project.butler.quickQuestion.model.ScoreListener;
import com.sellavan.project.butler.quickQuestion.model.Scoring;
import com.sellavan.project.butler.quickQuestion.model.SessionStats;
import com.sellavan.project.butler.quickQuestion.model.UserPerformance;
import com.sellavan.project.butler.quickQuestion.resource.LogicalResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Side panel showing the status text, thermometer icon, score and answered count. The constructor
 * builds every part and then removes them all, so nothing shows until a listener event adds them
 * back through ensureInitialized.
 */
public class ThermometerPanel extends JPanel {

    public static void main(String[] args) {
    }

    /**
     * answersReceived sets the first status text, and any value below 1 gives the first-time
     * message. The answered total always starts at 0.
     */
    public ThermometerPanel(final int answersReceived, final int currentScore) {
        super();
        initPanel(answersReceived, currentScore);
        // Leaves the panel empty until a round or card event fills it.
        swapOutComponents();
    }

    public ThermometerPanel(final int answersReceived) {
        this(answersReceived, 0);
    }

    /** The status display value. */
    private String statusMessage;
    /** The Label for the status display value. */
    private JLabel statusWord;
    /** The status message display. */
    private JComponent statusDisplay;
    /** The thermometer icon. */
    private JLabel thermometerIcon;
    /** The score label. */
    private JLabel score;
    /** The questions answered label. */
    private JLabel questions;
    /** The specific status and description area container. */
    private JPanel statusContainer;
    /** The score data display. */
    private JPanel scoreWrapper;

    private int currentScore;
    private int totalQuestions;

    /**
     * The progress indicator of the top level question set defining the
     * thermometer icon to display.
     */
    private BeliefCalculator.ProgressIndicator progressIndicator;

    /** The background color of this panel. */
    public static final Color BACKGROUND_COLOR = new Color(49, 52, 205);
    /** The status message font color. */
    public static final Color STATUS_MESSAGE_COLOR = new Color(255, 255, 55);
    /** The score message font color. */
    public static final Color SCORE_COLOR = new Color(255, 255, 55);
    /** The status message column width. */
    public static final int STATUS_MESSAGE_COLUMN_WIDTH = 10;
    /** The thermometer icon path. */
    public static final String THERMOMETER_ICON = "thermometer.png";

    /** Sets the status message. */
    public void setStatusMessage(final String message) {
        statusMessage = message;
        updateStatusMessage();
    }

    /** Sets the current score. */
    public void setScore(final int score) {
        currentScore = score;
        updateScore();
    }

    public void setQuestionsAnswered(final int numQuestions) {
        totalQuestions = numQuestions;
        updateQuestionsAnswered();
    }

    /** Sets the progress indicator. */
    public void setProgressIndicator(final BeliefCalculator.ProgressIndicator indicator) {
        progressIndicator = indicator;
        updateThermometerIcon();
    }

    public void hideProgressIndicator() {
        setProgressIndicator(null);
    }

    /** Returns the status message. */
    public String statusMessage() {
        return statusMessage;
    }

    /**
     * Returns the score listener handler of this panel.
     * 
     * @return the scoreHandler
     */
    public ScoreListener getScoreListener() {
        return scoreHandler;
    }

    /**
     * Returns the round listener handler of this panel.
     * 
     * @return the roundHandler
     */
    public RoundListener getRoundListener() {
        return roundHandler;
    }

    /**
     * Returns the card listener handler of this panel.
     * 
     * @return the cardHandler
     */
    public CardListener getCardListener() {
        return cardHandler;
    }

    /** Updates the the status message. */
    protected void updateStatusMessage() {
        ((JTextArea) statusDisplay).setText(statusMessage());
        // Paints the wrapper at once through its Graphics instead of queuing a repaint, so the new
        // text shows without waiting for a later paint pass. The other update methods follow the
        // same pattern.
        statusDisplay.getParent().update(statusDisplay.getParent().getGraphics());
    }

    /** Updates the score. */
    protected void updateScore() {
        score.setText(generateScoreString());
        score.getParent().update(score.getParent().getGraphics());
    }

    /** Updates the total of questions answered so far in this round. */
    protected void updateQuestionsAnswered() {
        questions.setText(generateTotalQuestionsString());
        questions.getParent().update(questions.getParent().getGraphics());
    }

    /** Updates the thermometer icon. */
    protected void updateThermometerIcon() {
        // A null indicator is a valid input here, because hideProgressIndicator passes null and
        // gets whatever icon LogicalResource maps to it. A missing icon throws, so the panel never
        // shows a blank thermometer.
        final ImageIcon icon = LogicalResource.getIconForProgressIndicator(progressIndicator);
        if (icon == null) {
            throw new RuntimeException("Can't load image icon: "
                    + LogicalResource.getIconPathForProgressIndicator(progressIndicator));
        }
        thermometerIcon.setIcon(icon);
        thermometerIcon.getParent().update(thermometerIcon.getParent().getGraphics());
    }

    /**
     * Restores the layout from whatever state the round events left. More than two children means
     * all three parts are present. Exactly two means startRound added status and score but not the
     * icon. Any other count adds all three.
     */
    private void ensureInitialized() {
        if (getComponentCount() > 2) {
            return;
        }

        if (getComponentCount() == 2) {
            // Only the status and score parts are present; restore the icon.
            add(thermometerIcon, BorderLayout.CENTER);
            return;
        }
        swapInComponents();
    }

    private void swapOutComponents() {
        remove(thermometerIcon);
        remove(statusContainer);
        remove(scoreWrapper);
    }

    private void swapInComponents() {
        add(thermometerIcon, BorderLayout.CENTER);
        add(statusContainer, BorderLayout.NORTH);
        add(scoreWrapper, BorderLayout.SOUTH);
    }

    /**
     * Used at round start, and the icon stays out until the first scoring or card event. Clearing
     * the message drops the answers-so-far text left from the previous card.
     */
    private void swapInStatusScore() {
        add(statusContainer, BorderLayout.NORTH);
        add(scoreWrapper, BorderLayout.SOUTH);
        setStatusMessage("");
    }

    /**
     * Runs before swapOutComponents, so each child is built once here and afterwards only moved in
     * and out. progressIndicator is still null, so the starting icon is the one for a null
     * indicator.
     */
    private void initPanel(int answersReceived, final int currentScore) {
        this.currentScore = currentScore;
        statusMessage = generateAnswersSoFarString(answersReceived);
        setBackground(BACKGROUND_COLOR);
        setLayout(new BorderLayout(2, 2));
        
        // Loaded inline rather than through updateThermometerIcon, which would fail because
        // thermometerIcon is not created yet.
        final ImageIcon icon = (LogicalResource.getIconForProgressIndicator(progressIndicator));
        if (icon == null) {
            throw new RuntimeException("Can't load image icon: "
                    + LogicalResource.getIconPathForProgressIndicator(progressIndicator));
        }
        thermometerIcon = new JLabel(icon);
        thermometerIcon.setBorder(new EmptyBorder(15, 10, 15, 10));

        statusContainer = new JPanel();
        statusContainer.setLayout(new BorderLayout(1, 2));
        statusContainer.setBackground(BACKGROUND_COLOR);

        statusWord = new JLabel("Status");
        statusWord.setBackground(BACKGROUND_COLOR);
        statusWord.setForeground(Color.WHITE);
        statusWord.setFont(LogicalResource.getStatusLabelFont());
        statusWord.setHorizontalAlignment(JLabel.CENTER);
        statusContainer.add(statusWord, BorderLayout.NORTH);
        
        statusDisplay = new JTextArea();
        statusDisplay.setBackground(BACKGROUND_COLOR);
        statusDisplay.setForeground(STATUS_MESSAGE_COLOR);
        statusDisplay.setFont(LogicalResource.getStatusMessageFont());
        ((JTextArea) statusDisplay).setWrapStyleWord(true);
        ((JTextArea) statusDisplay).setLineWrap(true);
        ((JTextArea) statusDisplay).setColumns(STATUS_MESSAGE_COLUMN_WIDTH);
        ((JTextArea) statusDisplay).setText(statusMessage());
        ((JTextArea) statusDisplay).setEditable(false);

        JPanel statusDisplayWrapper = new JPanel();
        statusDisplayWrapper.setBackground(BACKGROUND_COLOR);
        statusDisplayWrapper.setBorder(new EmptyBorder(new Insets(3, 5, 3, 5)));
        statusDisplayWrapper.setLayout(new BorderLayout(2, 2));
        statusDisplayWrapper.add(statusDisplay, BorderLayout.CENTER);
        
        // The word label sits above and the padded message area below.
        statusContainer.add(statusDisplayWrapper, BorderLayout.SOUTH);

        score = new JLabel(generateScoreString());
        score.setBackground(BACKGROUND_COLOR);
        score.setForeground(SCORE_COLOR);
        score.setHorizontalAlignment(JLabel.CENTER);
        score.setFont(LogicalResource.getScoreFont());

        questions = new JLabel(generateTotalQuestionsString());
        questions.setBackground(BACKGROUND_COLOR);
        questions.setForeground(SCORE_COLOR);
        questions.setHorizontalAlignment(JLabel.CENTER);
        questions.setFont(LogicalResource.getScoreFont());
        
        scoreWrapper = new JPanel();
        scoreWrapper.setBackground(BACKGROUND_COLOR);
        scoreWrapper.setBorder(new EmptyBorder(new Insets(3, 5, 3, 5)));
        scoreWrapper.setLayout(new BorderLayout(2, 2));
        scoreWrapper.add(score, BorderLayout.NORTH);
        scoreWrapper.add(questions, BorderLayout.CENTER);

        swapInComponents();
        revalidate();
    }

    /** Generates the score string to be displayed. */
    protected String generateScoreString() {
        return generateScoreString(currentScore);
    }

    /** Generates the score string to be displayed given the current score. */
    protected static String generateScoreString(final int currentScore) {
        // For example, a score of 7 gives "Score: 7".
        return "Score: " + Integer.toString(currentScore);
    }

    protected String generateTotalQuestionsString() {
        return generateTotalQuestionsString(totalQuestions);
    }

    protected static String generateTotalQuestionsString(final int totalQuestions) {
        return "Questions Answered: " + Integer.toString(totalQuestions);
    }

    /** Generates the answer count string to be displayed. */
    protected static String generateAnswersSoFarString(final int answersReceived) {
        // Zero and negative counts both count as never asked before.
        if (answersReceived < 1) {
            return "First time I am asking this!";
        }
        else {
            return "I have " + QuestionSetModel.answersSoFarAsString(answersReceived) + " so far.";
        }
    }

    /**
     * Callbacks may arrive off the event thread, so each update is queued with invokeLater. Each
     * queued update ends by validating the parent, which must exist by then.
     */
    private final ScoreListener scoreHandler = new ScoreListener() {

        public void scoreChanged(final int oldScore, final int newScore,
                final int totalQuestionsAnswered) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    ensureInitialized();
                    setScore(newScore);
                    setQuestionsAnswered(totalQuestionsAnswered);
                    getParent().validate();
                }
            });
        }

        public void responseScored(final Scoring scoring) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    ensureInitialized();
                    setStatusMessage(scoring.getCurrentSymbolicBelief().getBelief());
                    setProgressIndicator(scoring.getProgressIndicator());
                    getParent().validate();
                }
            });

        }
    };

    private final RoundListener roundHandler = new RoundListener() {

        public void allQuestionsFinished(final QuestionSetModel questionSet,
                final UserPerformance performance, final Answer[] answers) {
            roundPhaseFinished();
        }

        // The score resets to 0 here, but the answered total keeps its old value until the next
        // scoreChanged. Queued on the event thread, so it runs after a clear-out queued by the
        // phase that just finished.
        public void startRound(final SessionStats sessionStats) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    swapInStatusScore();
                    setScore(0);
                }
            });
        }

        public void questionBatchFinished(final QuestionSetModel questionSet,
                final UserPerformance performance, final Answer[] answers) {
            roundPhaseFinished();
        }

        // Finishing a batch and finishing all questions both empty the panel, and the next event
        // rebuilds it.
        protected void roundPhaseFinished() {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    swapOutComponents();
                    getParent().validate();
                }
            });
        }
    };

    private final CardListener cardHandler = new CardListener() {

        // The card modification is queued on the event thread so that it runs
        // after any scoring updates queued earlier, before the status message
        // is updated with the new answer total.
        public void newQuestionCard(final QuestionModel question) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    ensureInitialized();
                    int answers = QuestionSetModel.answersForAllResponses(question.getResponses());
                    setStatusMessage(generateAnswersSoFarString(answers));
                    hideProgressIndicator();
                    getParent().validate();
                }
            });

        }

        public void questionCardFinished(final QuestionModel question, final int[] responses) {
            // Nothing to do in this case.
        }

        public void sentenceEvaluated(final ExampleSentence sentence, final int response) {
            // Nothing to do in this case.
        }
    };

}
