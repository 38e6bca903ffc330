/*
 * Builds an end-of-round summary panel from a UserPerformance and tells registered listeners when
 * the user presses Continue. The constructor first lays out labels whose text holds a ### marker,
 * then replaces each marker with the matching figure from the performance: things learned, score,
 * agreement percentage, and majority and minority vote counts. Pressing Continue goes through
 * actionPerformed to fireAction, which calls continueFromShowingPerformance on each listener
 * registered at that moment. The listener list is shared by add, remove and fireAction, and each
 * of them locks on it.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.model.Scoring;
import com.sellavan.project.butler.quickQuestion.model.UserPerformance;
import com.sellavan.project.butler.quickQuestion.model.VotingRecord;
import com.sellavan.project.butler.quickQuestion.resource.LogicalResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

@SuppressWarnings("serial")
public class PerformancePanel extends JPanel implements ActionListener {

  // ////////////////////////
  // Public area
  // ////////////////////////

  public interface CompletedListener {

    /**
     * Called once per Continue press on each registered listener, with no event data passed on.
     */
    void continueFromShowingPerformance();
  }

  /**
   * The performance must be stored before setupPerformancePanel, which reads every figure from it
   * during construction; the labels are filled only this once.
   */
  public PerformancePanel(UserPerformance performance) {
    this.performance = performance;
    listeners = new ArrayList();
    setupPerformancePanel();
  }

  public void addCompletedListener(CompletedListener listener) {
    // Duplicates aren't filtered, so a listener added twice is called twice per press;
    // removeCompletedListener takes out one occurrence per call.
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  public void removeCompletedListener(CompletedListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    fireAction(e);
  }

  /**
   * Holds the list's lock for the whole pass, so add and remove from other threads wait until
   * every listener has run. Listeners run in the order they were added, and the event itself is
   * ignored.
   */
  protected void fireAction(ActionEvent e) {
    synchronized (listeners) {
      final Iterator i = listeners.iterator();
      while (i.hasNext()) {
        final CompletedListener listener = (CompletedListener) i.next();
        listener.continueFromShowingPerformance();
      }
    }
  }

  // ////////////////////////
  // Private area
  // ////////////////////////

  // Data:

  private final List listeners;
  private final UserPerformance performance;

  // "Thank you" panel objects
  private JPanel titlePanel;
  private JLabel thankYouLabel;
  private JLabel weLearnedLabel;

  // Feedback panel objects
  private JPanel feedbackPanel;
  private JLabel feedbackLabel;
  private JPanel buttonPanel;
  private JButton continueButton;

  // Left and right padding, for better looks
  private JPanel leftScorePadding;
  private JPanel rightScorePadding;

  // Score panel objects
  private JPanel scoreWrapperPanel;
  private JPanel scorePanel;
  private JPanel scorePerRoundPanel;
  private JLabel scoreThisRoundLabel;
  private JPanel votingPanel;
  private JLabel majorityVote;
  private JLabel minorityVote;
  private JPanel agreementPanel;
  private JLabel agreementThisRoundLabel;

  // Methods:

  private void setupPerformancePanel() {
    // Must come first, because each fixup call below reads a template text containing ### that
    // initComponents sets.
    initComponents();

    // Title:
    thankYouLabel.setFont(LogicalResource.getFeedbackFont());

    weLearnedLabel.setFont(LogicalResource.getFeedbackInfoFont());
    // When nothing was learned, the line is blanked rather than reading 'Cyc now knows 0 more
    // things!'.
    if (performance.thingsLearned() > 0) {
      fixupNumberInLabel(weLearnedLabel, performance.thingsLearned());
    } else {
      weLearnedLabel.setText("");
    }

    // Score:
    scoreThisRoundLabel.setFont(LogicalResource.getFinalScoreFont());
    fixupNumberInLabel(scoreThisRoundLabel, performance.score());

    // Agreement:
    agreementThisRoundLabel.setFont(LogicalResource.getFinalScoreFont());
    // Scoring.isNoAgreement decides whether a figure is shown at all; otherwise the cast
    // truncates, e.g. 85.9 becomes 85.
    final double agreementAsPercentage = performance.agreementAsPercentage();
    if (Scoring.isNoAgreement(agreementAsPercentage)) {
      noteNoAgreementThisRound();
    } else {
      fixupNumberInLabel(agreementThisRoundLabel, (int) agreementAsPercentage);
    }

    // Voting record of majority/minority:
    majorityVote.setFont(LogicalResource.getVotingBehaviorFont());
    fixupNumberInLabel(majorityVote, performance.votingRecord().votedWithTheMajority());
    minorityVote.setFont(LogicalResource.getVotingBehaviorFont());
    fixupNumberInLabel(minorityVote, performance.votingRecord().votedAgainstTheMajority());

    feedbackLabel.setFont(LogicalResource.getFeedbackFont());
    // The feedback icon is the one for Scoring.MORE_PROBABLY_TRUE, whatever the figures are.
    feedbackLabel.setIcon(LogicalResource.getIconForCertainty(Scoring.MORE_PROBABLY_TRUE));

    continueButton.setBackground(LogicalResource.BUTTON_COLOR);
    continueButton.setFont(LogicalResource.getChoiceButtonFont());
    // The only listener the panel adds to its own button; it routes the press to fireAction.
    continueButton.addActionListener(this);
  }

  /**
   * Splits the label text on a run of one or more # characters and puts the decimal value where
   * the run was; e.g. '<html>Score this round: <B>###</B></html>' with 200 gives '<html>Score this
   * round: <B>200</B></html>'. A label can be filled only once, since the marker is gone
   * afterwards and a second call throws. A marker at the very end of the text also throws, because
   * split drops the trailing empty piece and leaves only one piece.
   */
  private static void fixupNumberInLabel(JLabel label, int value) {
    final String text = label.getText();
    final String[] pieces = text.split("#+");
    if (pieces.length != 2) {
      throw new RuntimeException("Cannot fixup the number in the label with text " + text + "; cannot find marker position.");
    } else {
      // For the learned label and a value of 1, the tail's last two characters ('s!') become '!',
      // so the text reads 'Cyc now knows 1 more thing!'.
      if (label.getName().equals("learnedLabel") && value == 1) {
        pieces[1] = pieces[1].substring(0, pieces[1].length() - 2) + "!";
        label.setText(pieces[0] + value + pieces[1]);
      }
      label.setText(pieces[0] + value + pieces[1]);
    }
  }

  /**
   * Keeps only the text before the marker and appends N/A, dropping the '</B>% </HTML>' tail, so
   * no percent sign is shown. It follows the same one-marker rule as fixupNumberInLabel and must
   * run instead of it, not after it.
   */
  private void noteNoAgreementThisRound() {
    final String text = agreementThisRoundLabel.getText();
    final String[] pieces = text.split("#+");
    if (pieces.length != 2) {
      throw new RuntimeException("Cannot fixup the number in the label with text " + text + "; cannot find marker position.");
    } else {
      agreementThisRoundLabel.setText(pieces[0] + "N/A");
    }

  }

  /**
   * Creates and lays out the form's components.
   */

  private void initComponents() {
    titlePanel = new JPanel();
    thankYouLabel = new JLabel();
    weLearnedLabel = new JLabel();
    feedbackPanel = new JPanel();
    feedbackLabel = new JLabel();
    buttonPanel = new JPanel();
    continueButton = new JButton();
    leftScorePadding = new JPanel();
    rightScorePadding = new JPanel();
    scoreWrapperPanel = new JPanel();
    scorePanel = new JPanel();
    scorePerRoundPanel = new JPanel();
    scoreThisRoundLabel = new JLabel();
    votingPanel = new JPanel();
    majorityVote = new JLabel();
    minorityVote = new JLabel();
    agreementPanel = new JPanel();
    agreementThisRoundLabel = new JLabel();

    setLayout(new BorderLayout(2, 2));

    setBackground(new Color(204, 255, 255));
    titlePanel.setLayout(new BorderLayout());

    titlePanel.setBackground(new Color(204, 255, 255));
    titlePanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
    thankYouLabel.setHorizontalAlignment(SwingConstants.CENTER);
    thankYouLabel.setText("Thank you!");
    thankYouLabel.setName("thanksLabel");
    titlePanel.add(thankYouLabel, BorderLayout.NORTH);

    weLearnedLabel.setBackground(new Color(204, 255, 255));
    weLearnedLabel.setHorizontalAlignment(SwingConstants.CENTER);
    weLearnedLabel.setText("Cyc now knows ### more things!");
    // fixupNumberInLabel matches this name to choose the singular wording, so renaming the label
    // changes that output.
    weLearnedLabel.setName("learnedLabel");
    titlePanel.add(weLearnedLabel, BorderLayout.CENTER);

    add(titlePanel, BorderLayout.NORTH);

    feedbackPanel.setLayout(new BorderLayout());

    feedbackPanel.setBackground(new Color(204, 255, 255));
    feedbackPanel.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
    feedbackLabel.setHorizontalAlignment(SwingConstants.CENTER);
    feedbackLabel.setText("Good job!");
    feedbackPanel.add(feedbackLabel, BorderLayout.CENTER);

    buttonPanel.setLayout(new BorderLayout());

    buttonPanel.setBackground(new Color(204, 255, 255));
    continueButton.setText("Continue ...");
    buttonPanel.add(continueButton, BorderLayout.EAST);

    feedbackPanel.add(buttonPanel, BorderLayout.SOUTH);

    add(feedbackPanel, BorderLayout.SOUTH);

    leftScorePadding.setLayout(new BorderLayout());

    leftScorePadding.setBackground(new Color(204, 255, 255));
    leftScorePadding.setBorder(new EmptyBorder(new Insets(1, 10, 1, 10)));
    add(leftScorePadding, BorderLayout.WEST);

    rightScorePadding.setBackground(new Color(204, 255, 255));
    rightScorePadding.setBorder(new EmptyBorder(new Insets(1, 10, 1, 10)));
    add(rightScorePadding, BorderLayout.EAST);

    scoreWrapperPanel.setLayout(new BorderLayout());

    scoreWrapperPanel.setBorder(new LineBorder(new Color(0, 0, 0)));
    scorePanel.setLayout(new BorderLayout());

    scorePanel.setBackground(new Color(255, 255, 255));
    scorePanel.setBorder(new EmptyBorder(new Insets(10, 10, 10, 10)));
    scorePerRoundPanel.setLayout(new BorderLayout());

    scorePerRoundPanel.setBackground(new Color(255, 255, 255));
    scorePerRoundPanel.setBorder(new EmptyBorder(new Insets(5, 0, 5, 0)));
    scoreThisRoundLabel.setForeground(new Color(0, 153, 0));
    scoreThisRoundLabel.setHorizontalAlignment(SwingConstants.CENTER);
    scoreThisRoundLabel.setText("<html>Score this round: <B>###</B></html>");
    scoreThisRoundLabel.setName("scoreLabel");
    scorePerRoundPanel.add(scoreThisRoundLabel, BorderLayout.CENTER);

    scorePanel.add(scorePerRoundPanel, BorderLayout.NORTH);

    votingPanel.setLayout(new BorderLayout());

    votingPanel.setBackground(new Color(255, 255, 255));
    votingPanel.setBorder(new EmptyBorder(new Insets(5, 1, 3, 1)));
    majorityVote.setHorizontalAlignment(SwingConstants.CENTER);
    majorityVote.setText("You voted with the majority ### times.");
    majorityVote.setName("majorityLabel");
    majorityVote.setHorizontalTextPosition(SwingConstants.CENTER);
    votingPanel.add(majorityVote, BorderLayout.NORTH);

    minorityVote.setHorizontalAlignment(SwingConstants.CENTER);
    minorityVote.setText("You voted with the minority ### times.");
    minorityVote.setName("minorityLabel");
    votingPanel.add(minorityVote, BorderLayout.SOUTH);

    scorePanel.add(votingPanel, BorderLayout.SOUTH);

    agreementPanel.setLayout(new BorderLayout());

    agreementPanel.setBackground(new Color(255, 255, 255));
    agreementThisRoundLabel.setForeground(new Color(0, 153, 0));
    agreementThisRoundLabel.setHorizontalAlignment(SwingConstants.CENTER);
    agreementThisRoundLabel.setText("<HTML>Agreement this round: <B>###</B>% </HTML>");
    agreementThisRoundLabel.setName("agreementLabel");
    agreementPanel.add(agreementThisRoundLabel, BorderLayout.CENTER);

    scorePanel.add(agreementPanel, BorderLayout.CENTER);

    scoreWrapperPanel.add(scorePanel, BorderLayout.CENTER);

    add(scoreWrapperPanel, BorderLayout.CENTER);

  }

  /**
   * Run this as a standalone to test.
   */

  private static void createAndShowGUI() {
    // Make sure we have nice window decorations.
    JFrame.setDefaultLookAndFeelDecorated(true);

    // Create and set up the window.
    final JFrame frame = new JFrame("Performance Panel demo");
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    // Fixed sample data; the panel reads it only through the accessor calls in
    // setupPerformancePanel.
    final UserPerformance performance = new UserPerformance("player1", 12, 200, new VotingRecord(33, 6, 41, 0.85, 20));
    // Add content to window
    final JPanel newContentPane = new PerformancePanel(performance);
    newContentPane.setOpaque(true);

    // Display the window.
    frame.setContentPane(newContentPane);
    frame.pack();
    frame.setVisible(true);
  }

  /**
   * Builds the demo on the event-dispatch thread, where Swing components are meant to be created
   * and shown.
   */
  public static void main(String[] args) {
    // Schedule a job for the event-dispatching thread:
    // creating and showing this application's GUI.
    SwingUtilities.invokeLater(new Runnable() {

      @Override
      public void run() {
        createAndShowGUI();
      }
    });
  }

}
