/*
 * Shows the feedback screen after a question is answered. A Scoring object supplies the headline
 * reaction, answer count, agreement percentage, certainty text and icon, insight text, and the
 * score and bonus deltas, and these are written into a fixed Swing component tree. The constructor
 * first builds that tree with default texts in initComponents. It then runs cleanupVisuals, which
 * overwrites or appends to those texts and wires up the Continue button. Pressing Continue
 * disables the button and tells each registered CompletedListener that the user is done; the
 * listener list is guarded by synchronizing on the list itself.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.model.ExampleSentence;
import com.sellavan.project.butler.quickQuestion.model.MaxTruthVotesController;
import com.sellavan.project.butler.quickQuestion.model.QuestionModel;
import com.sellavan.project.butler.quickQuestion.model.ReadingQuestionModel;
import com.sellavan.project.butler.quickQuestion.model.Responses;
import com.sellavan.project.butler.quickQuestion.model.Scoring;
import com.sellavan.project.butler.quickQuestion.resource.LogicalResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Acts as its own ActionListener, and within this class it is registered only on continueButton,
 * so actionPerformed runs only for Continue clicks.
 */
public class ScoringPanel
        extends JPanel
        implements ActionListener {
    //// Constructors
    
    /** Creates new form ScoringPanel */
    public ScoringPanel(Scoring s) {
        // The Scoring must be stored before cleanupVisuals runs, because every label text set
        // there is read from it.
        scoring = s;
        listeners = new ArrayList();
        // initComponents must run first: cleanupVisuals reads and appends to the default texts set
        // there and uses every component it creates.
        initComponents();
        cleanupVisuals();
        // Asks for keyboard focus on Continue so the user can move on without the mouse.
        continueButton.requestFocus();
    }
    
    //// Public area
    
    /** Add a listener to be informed that the continue button has been pressed.
     * @param listener */
    public void addCompletedListener(CompletedListener listener) {
        // Locking on the list keeps an add from interleaving with the copy taken in fireAction; a
        // listener added twice is notified twice, because a List keeps duplicates.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }
    
    /** Remove a listener from the list to be informed that the continue button has been pressed.
     * @param listener
     */
    public void removeCompletedListener(CompletedListener listener) {
        // List.remove drops only the first matching entry, so a listener that was added twice
        // stays registered once.
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
    
    /** This is the function that is triggered by the continue button
     * @param e
     */
    public void actionPerformed(ActionEvent e) {
        // Disabling the button first means a second click fires no further notification; nothing
        // in this class re-enables it, so each panel reports completion once.
        continueButton.setEnabled(false);
        fireAction(e);
    }
    
    //// Protected area
    
    /** Notify listeners that the continue button has been pressed.
     * @param e
     */
    protected void fireAction(ActionEvent e) {
        // The lock is held while listeners run. It is reentrant, so a listener calling add or
        // remove from its callback is not blocked; a copy is iterated, so every listener
        // registered when Continue was pressed is told.
        synchronized (listeners) {
            Iterator i = new ArrayList(listeners).iterator();
            while (i.hasNext()) {
                CompletedListener listener = (CompletedListener) i.next();
                // Listeners run on the calling thread, which for a button click is the
                // event-dispatch thread, so a slow listener holds up the UI while the lock is
                // held.
                listener.userDoneSeeingScoring();
            }
        }
    }
    
    //// Private area
        
    private void cleanupVisuals() {
        // Message Panel
        thankYouLabel.setFont(LogicalResource.getFeedbackFont());
        // Replaces the default headline from initComponents in both branches, choosing it from the
        // reaction only.
        if (scoring.reactionIsMoreConfused())
            thankYouLabel.setText("Really?");
        else
            thankYouLabel.setText("Thank you!");
        // Agreement panel
        answersLabel.setFont(LogicalResource.getFeedbackInfoFont());
        // Appends to the default text, so 12 answers gives "Answers: 12"; because of this append,
        // cleanupVisuals must run only once per panel.
        answersLabel.setText(answersLabel.getText() + " " + scoring.getAnswerCount());
        agreementLabel.setFont(LogicalResource.getFeedbackInfoFont());
        // Being the first responder takes priority over having no agreement. The percentage branch
        // runs only when neither holds and turns "You agreed with:" into, for example, "You agreed
        // with: 40%"; with no agreement the label is left empty.
        if (scoring.firstResponder()) 
            agreementLabel.setText("First to try this question!");
        else if (scoring.hasNoAgreement())
            agreementLabel.setText("");
        else
            agreementLabel.setText(agreementLabel.getText() + " " + scoring.getPercentageAgreement() + "%");
        // Certainty panel
        certaintyLabel.setFont(LogicalResource.getFeedbackInfoFont());
        // Replaces the HTML placeholder from initComponents outright rather than appending to it.
        certaintyLabel.setText(scoring.getReactionInHTML());
        // iconPanel is left with JPanel's default FlowLayout by initComponents; switching to
        // BorderLayout lets the icon fill the center.
        iconPanel.setLayout(new BorderLayout());
        JLabel certaintyIcon = new JLabel(LogicalResource.getIconForCertainty(scoring.getReaction()));
        iconPanel.add(certaintyIcon, BorderLayout.CENTER);
        // Insight text - adjust font size if wording is too long
        Font insightFont = LogicalResource.getFeedbackInfoFont();
        float insightFontSize = insightFont.getSize2D();
        String insight = scoring.getInsight();
        // Text longer than 160 characters is drawn at 80% of the base size, so a 20-point font
        // becomes 16-point; text of exactly 160 characters keeps the full size.
        if (insight.length() > 160) {
            insightFont = insightFont.deriveFont(insightFontSize * ((float) 0.8));
        }
        insightText.setFont(insightFont);
        insightText.setText(insight);
        // Wrapping at word boundaries lets the area's zero preferred width work, because its
        // BorderLayout center slot stretches it to the panel width.
        insightText.setWrapStyleWord(true);
        insightText.setLineWrap(true);
        // Score Panel
        scoreLabel.setFont(LogicalResource.getFeedbackFont());
        // The delta is prefixed with a plus sign, so a delta of 5 reads "Score: +5".
        scoreLabel.setText(scoreLabel.getText() + " +" + scoring.getScoreDelta());
        // The bonus is shown only when it is strictly positive; for zero or less the label is
        // removed, and bonusPanel stays in the row with no content.
        if (scoring.getBonusDelta() > 0) {
            bonusLabel.setFont(LogicalResource.getFeedbackFont());
            bonusLabel.setText(bonusLabel.getText() + " +" + scoring.getBonusDelta());
        }
        else {
            bonusPanel.remove(bonusLabel);
        }
        // Continue Panel
        continueButton.setFont(LogicalResource.getChoiceButtonFont());
        continueButton.setBackground(LogicalResource.BUTTON_COLOR);
        continueButton.addActionListener(this);
        // Re-lays out the panel after the label removal and the font and text changes above.
        validate();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Builds the tree as three areas. reactionPanel sits at the north and holds the headline
        // above a row with a spacer, Continue, the answer and agreement labels, and the icon. The
        // certainty and insight area fills the center, and score and bonus sit at the south. Most
        // texts set here are placeholders that cleanupVisuals replaces or extends.
        reactionPanel = new JPanel();
        messagePanel = new JPanel();
        thankYouLabel = new JLabel();
        continuePanel = new JPanel();
        jPanel1 = new JPanel();
        continueButton = new JButton();
        answerAgreementPanel = new JPanel();
        answerSection = new JPanel();
        answersLabel = new JLabel();
        agreementPanel = new JPanel();
        agreementLabel = new JLabel();
        iconPanel = new JPanel();
        scoreAndBonusPanel = new JPanel();
        scorePanel = new JPanel();
        scoreLabel = new JLabel();
        jPanel2 = new JPanel();
        bonusPanel = new JPanel();
        bonusLabel = new JLabel();
        bottomSpacer = new JLabel();
        messageBodyPanel = new JPanel();
        answerAgreementIconPanel = new JPanel();
        whatWeLearnedPanel = new JPanel();
        insightPanel = new JPanel();
        insightText = new JTextArea();
        separatorEast = new JPanel();
        separatorWest = new JPanel();
        certaintyPanel = new JPanel();
        certaintyLabel = new JLabel();
        
        setLayout(new BorderLayout(2, 2));
        
        setBackground(new Color(255, 255, 255));
        setMaximumSize(new Dimension(600, 520));
        reactionPanel.setLayout(new BorderLayout());
        
        reactionPanel.setBackground(new Color(255, 255, 255));
        messagePanel.setLayout(new BorderLayout());
        
        messagePanel.setBackground(new Color(255, 255, 255));
        // Font style 1 is Font.BOLD and 0 is Font.PLAIN; cleanupVisuals later swaps most of these
        // fonts for LogicalResource fonts.
        thankYouLabel.setFont(new Font("SansSerif", 1, 20));
        thankYouLabel.setHorizontalAlignment(SwingConstants.CENTER);
        thankYouLabel.setText("Thank you!");
        thankYouLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        messagePanel.add(thankYouLabel, BorderLayout.CENTER);
        
        reactionPanel.add(messagePanel, BorderLayout.NORTH);
        
        // The X_AXIS BoxLayout places the spacer, button, answer panel and icon panel left to
        // right and honors their fixed sizes.
        continuePanel.setLayout(new BoxLayout(continuePanel, BoxLayout.X_AXIS));
        
        continuePanel.setBackground(new Color(255, 255, 255));
        continuePanel.setBorder(new EmptyBorder(new Insets(1, 1, 10, 5)));
        jPanel1.setBackground(new Color(255, 255, 255));
        // jPanel1 is a fixed 10-pixel-wide spacer to the left of the button.
        jPanel1.setMaximumSize(new Dimension(10, 68));
        jPanel1.setMinimumSize(new Dimension(10, 68));
        jPanel1.setPreferredSize(new Dimension(10, 68));
        jPanel1.setRequestFocusEnabled(false);
        continuePanel.add(jPanel1);
        
        continueButton.setText("Continue ...");
        continueButton.setToolTipText("Go on to the next page.");
        continueButton.setFocusCycleRoot(true);
        continueButton.setMaximumSize(new Dimension(130, 30));
        continueButton.setMinimumSize(new Dimension(130, 30));
        continueButton.setPreferredSize(new Dimension(130, 30));
        continuePanel.add(continueButton);
        
        answerAgreementPanel.setLayout(new BorderLayout());
        
        answerAgreementPanel.setBackground(new Color(255, 255, 255));
        answerAgreementPanel.setMaximumSize(new Dimension(300, 68));
        answerAgreementPanel.setMinimumSize(new Dimension(300, 68));
        answerAgreementPanel.setPreferredSize(new Dimension(300, 68));
        answerSection.setLayout(new BorderLayout());
        
        answerSection.setBackground(new Color(255, 255, 255));
        answersLabel.setBackground(new Color(255, 255, 255));
        answersLabel.setFont(new Font("SansSerif", 1, 18));
        answersLabel.setForeground(new Color(51, 51, 255));
        answersLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // cleanupVisuals appends the answer count to this text.
        answersLabel.setText("Answers:");
        answersLabel.setAlignmentX(0.5F);
        answerSection.add(answersLabel, BorderLayout.CENTER);
        answersLabel.getAccessibleContext().setAccessibleName("answers");
        
        answerAgreementPanel.add(answerSection, BorderLayout.NORTH);
        
        agreementPanel.setLayout(new BorderLayout());
        
        agreementPanel.setBackground(new Color(255, 255, 255));
        agreementPanel.setMinimumSize(new Dimension(350, 34));
        agreementPanel.setPreferredSize(new Dimension(350, 34));
        agreementLabel.setFont(new Font("SansSerif", 1, 18));
        agreementLabel.setForeground(new Color(51, 51, 255));
        agreementLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // cleanupVisuals either appends the percentage to this text or replaces it.
        agreementLabel.setText("You agreed with:");
        agreementLabel.setMaximumSize(new Dimension(350, 24));
        agreementLabel.setMinimumSize(new Dimension(350, 24));
        agreementLabel.setPreferredSize(new Dimension(350, 24));
        agreementLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        agreementPanel.add(agreementLabel, BorderLayout.CENTER);
        
        answerAgreementPanel.add(agreementPanel, BorderLayout.SOUTH);
        
        continuePanel.add(answerAgreementPanel);
        
        iconPanel.setBackground(new Color(255, 255, 255));
        continuePanel.add(iconPanel);
        
        reactionPanel.add(continuePanel, BorderLayout.SOUTH);
        
        add(reactionPanel, BorderLayout.NORTH);
        
        // scoreAndBonusPanel keeps the default FlowLayout, so score, the 50-pixel gap jPanel2,
        // bonus and the spacer sit in one centered row.
        scoreAndBonusPanel.setBackground(new Color(255, 255, 255));
        scorePanel.setBackground(new Color(255, 255, 255));
        scoreLabel.setFont(new Font("SansSerif", 1, 20));
        scoreLabel.setForeground(new Color(255, 51, 51));
        scoreLabel.setText("Score:");
        scorePanel.add(scoreLabel);
        
        scoreAndBonusPanel.add(scorePanel);
        
        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setMinimumSize(new Dimension(50, 10));
        jPanel2.setPreferredSize(new Dimension(50, 10));
        scoreAndBonusPanel.add(jPanel2);
        
        bonusPanel.setBackground(new Color(255, 255, 255));
        bonusLabel.setFont(new Font("SansSerif", 1, 20));
        bonusLabel.setForeground(new Color(255, 51, 51));
        bonusLabel.setText("Bonus:");
        bonusPanel.add(bonusLabel);
        
        scoreAndBonusPanel.add(bonusPanel);
        
        // An HTML line break gives this otherwise empty label one line of height, which pads the
        // bottom of the panel.
        bottomSpacer.setText("<html><body><br></body></html>");
        scoreAndBonusPanel.add(bottomSpacer);
        
        
        add(scoreAndBonusPanel, BorderLayout.SOUTH);
        
        messageBodyPanel.setLayout(new BorderLayout());
        
        
        answerAgreementIconPanel.setLayout(new BorderLayout());
        
        answerAgreementIconPanel.setBackground(new Color(255, 255, 255));
        // answerAgreementIconPanel is added with no children, so it adds no visible content.
        messageBodyPanel.add(answerAgreementIconPanel, BorderLayout.NORTH);
        
        whatWeLearnedPanel.setLayout(new BorderLayout());
        
        whatWeLearnedPanel.setBackground(new Color(255, 255, 255));
        insightPanel.setLayout(new BorderLayout(30, 0));
        
        insightPanel.setBackground(new Color(255, 255, 255));
        insightText.setEditable(false);
        insightText.setFont(new Font("SansSerif", 0, 18));
        insightText.setMaximumSize(new Dimension(0, 30));
        insightText.setMinimumSize(new Dimension(0, 30));
        // The zero width is overridden by the BorderLayout center slot, while the height of 50
        // sets the area's preferred height.
        insightText.setPreferredSize(new Dimension(0, 50));
        insightPanel.add(insightText, BorderLayout.CENTER);
        
        separatorEast.setBackground(new Color(255, 255, 255));
        insightPanel.add(separatorEast, BorderLayout.EAST);
        
        separatorWest.setBackground(new Color(255, 255, 255));
        insightPanel.add(separatorWest, BorderLayout.WEST);
        
        whatWeLearnedPanel.add(insightPanel, BorderLayout.CENTER);
        
        certaintyPanel.setLayout(new BorderLayout());
        
        certaintyPanel.setBackground(new Color(255, 255, 255));
        certaintyPanel.setBorder(new EmptyBorder(new Insets(10, 1, 1, 1)));
        certaintyLabel.setFont(new Font("SansSerif", 1, 18));
        certaintyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // A sample text only; cleanupVisuals replaces it with the reaction from Scoring.
        certaintyLabel.setText("<html>I no longer think that this <font color=\"red\">probably doesn't</font> make sense : </html>");
        certaintyLabel.setMinimumSize(new Dimension(532, 55));
        certaintyLabel.setPreferredSize(new Dimension(532, 55));
        certaintyPanel.add(certaintyLabel, BorderLayout.CENTER);
        
        whatWeLearnedPanel.add(certaintyPanel, BorderLayout.NORTH);
        
        messageBodyPanel.add(whatWeLearnedPanel, BorderLayout.CENTER);
        
        add(messageBodyPanel, BorderLayout.CENTER);
        
    }
    // </editor-fold>//GEN-END:initComponents
    
    
    public static void main(String[] args) {
        // The demo builds question models, which need the fast quiescence instance set first.
        MaxTruthVotesController.setFastQuiescenceInstance();
        // invokeLater builds the window on the event-dispatch thread, as Swing requires.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }
    
    /**
     * Create the GUI and show it.  For thread safety,
     * this method should be invoked from the
     * event-dispatching thread.
     */
    private static void createAndShowGUI() {
        //Make sure we have nice window decorations.
        JFrame.setDefaultLookAndFeelDecorated(true);
        
        //Create and set up the window.
        JFrame frame = new JFrame("Performance Panel demo");
        // Closing the demo window ends the JVM.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        // Builds a sample question with an empty responses array.
        QuestionModel question = new ReadingQuestionModel(new ExampleSentence("This is a really long sentence that attempts to test a bug. Sometimes fonts gets clipped in the game applet. By the way, Cats hate tofu."), new Responses(new int[] {}));
        Scoring scoring = new Scoring(question, 0.2, Scoring.NOW_NOT_PROBABLY_FALSE, 2, 10, true);
        JPanel newContentPane = new ScoringPanel(scoring);
        newContentPane.setOpaque(true); //content panes must be opaque
        frame.setContentPane(newContentPane);
        
        //Display the window.
        frame.pack();
        // pack has already sized the frame from the panel's preferred sizes before it is shown.
        frame.setVisible(true);
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel agreementLabel;
    private JPanel agreementPanel;
    private JPanel answerAgreementIconPanel;
    private JPanel answerAgreementPanel;
    private JPanel answerSection;
    private JLabel answersLabel;
    private JLabel bonusLabel;
    private JPanel bonusPanel;
    private JLabel bottomSpacer;
    private JPanel certaintyPanel;
    private JLabel certaintyLabel;
    /**
     * The only component this panel listens to; it is disabled after its first click.
     */
    private JButton continueButton;
    private JPanel continuePanel;
    private JPanel iconPanel;
    private JPanel insightPanel;
    private JTextArea insightText;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel messageBodyPanel;
    private JPanel messagePanel;
    private JPanel reactionPanel;
    private JPanel scoreAndBonusPanel;
    private JLabel scoreLabel;
    private JPanel scorePanel;
    private JPanel separatorEast;
    private JPanel separatorWest;
    private JLabel thankYouLabel;
    private JPanel whatWeLearnedPanel;
    // End of variables declaration//GEN-END:variables
    
    private final Scoring scoring;
    /**
     * A raw list of CompletedListener objects that also serves as the lock for adding, removing
     * and notifying.
     */
    private final List listeners;
    
    /**
     * Package-private, so only classes in this package can register for completion.
     */
    interface CompletedListener {
        /**
         * Called once for each registered entry after Continue is pressed, while the listener list
         * lock is held.
         */
        public void userDoneSeeingScoring();
    }
    
}
