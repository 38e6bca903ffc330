/*
 * Builds a Swing panel that asks one question, lists the caller's answers in shuffled order plus a
 * trailing "None of the above" entry, and reports the user's verdict to registered listeners. The
 * constructor lays out the question, the answers and a row of three buttons (OK, Doesn't Make
 * Sense, Don't know). In exclusive mode the answers are toggle buttons in one ButtonGroup;
 * otherwise they are check boxes. Selection listeners keep OK enabled only while something is
 * selected and, for check boxes, keep "None of the above" and the real answers from being checked
 * together. Pressing any of the three buttons maps the selected screen positions back to indexes
 * in the caller's array through randomIndexes and passes them, with that button's constant, to
 * every listener.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.framework.util.SafeRunnable;
import com.sellavan.project.butler.quickQuestion.model.ApplicationEvents;
import com.sellavan.project.butler.quickQuestion.resource.LogicalResource;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * This panel shows a multiple choice question.  You can either make the
 * choices mutually exclusive or aim to aquiring multiple choices.  
 * 
 */
public class MultipleChoiceQuestionPanel extends javax.swing.JPanel {

    /**
     * Response types passed to listeners as responseType; each of the three bottom buttons sends
     * one of these through handleAction.
     */
    public static String OK_BUTTON = "OK_BUTTON";
    public static String NONSENSE_BUTTON = "NONSENSE_BUTTON";
    public static String DONT_KNOW_BUTTON  = "DONT_KNOW_BUTTON";

    /** Create a new form for the question panel **/
    public MultipleChoiceQuestionPanel(String question,
                                       String [] choices,
                                       boolean exclusive) {
        
        // numchoices counts only the caller's choices; the extra "None of the above" entry sits
        // after them at component index numchoices. The listeners and handleAction read these
        // fields.
        this.numchoices = choices.length;
        this.isExclusive = exclusive;
        // initComponents must run first: it creates the panels and buttons that the following init
        // methods configure and fill.
        initComponents();
        
        initQuestionToAskPanel(question);
        initChoiceButtons();
        initQuestionChoicesPanel(choices, exclusive);
        // Registers a listener whose callback does nothing, so the list holds one entry before any
        // client adds its own.
        addEvaluatedListener(new MultipleChoiceQuestionPanel.MultipleChoiceEvaluated () {
            public void userEvaluatedSentence(String responseType, int[] userChoices) {
            }
        });
    }

    /* For clients to be notified when the user evaluates the question.
     */
    public void addEvaluatedListener (MultipleChoiceQuestionPanel.MultipleChoiceEvaluated listener) {
        // Locks the same list that fireChoiceMade holds while dispatching, so a registration from
        // another thread waits until the current notification has finished.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }


    /**  Ability to remove change listeners
     */
    public void removeEvaluatedListener (MultipleChoiceQuestionPanel.MultipleChoiceEvaluated listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void initQuestionToAskPanel(String question) {
        this.QuestionToAskPanel.setBackground(new java.awt.Color(255, 255, 255));
        this.QuestionToAskPanel.setLayout(new BorderLayout());
        // Prefixing the text with <html> makes the JLabel render the question as HTML.
        String htmlQuestion = new StringBuffer().append("<html><p>").append(question).append("</p").toString();
        JLabel questionLabel = new JLabel(htmlQuestion);
        questionLabel.setFont(LogicalResource.getQuestionFont());
        this.QuestionToAskPanel.add(questionLabel, BorderLayout.NORTH);
    }

       /**
        * Only the fonts of the three bottom buttons are set here; their text, colours and
        * listeners come from initComponents.
        */
       private void initChoiceButtons() {
        this.OKButton.setFont(LogicalResource.getChoiceButtonFont());
        this.neitherButton.setFont(LogicalResource.getChoiceButtonFont());
        this.nonsenseButton.setFont(LogicalResource.getChoiceButtonFont());
          }   
    
    
    
    
    
    /**
     * Returns a random permutation of 0..length-1 as Integers. It draws random indexes and
     * discards any already taken, until all length values are present, so the loop runs until the
     * last free value happens to be drawn. Position k of the list holds the original choice index
     * shown at screen position k; for length 3, a result of [2, 0, 1] shows choices[2] first. A
     * length of 0 returns an empty list at once.
     */
    private static List randomizeChoices(int length) {
        Random generator = new Random();
        List randomizedIndexes = new ArrayList();
        while (randomizedIndexes.size() != length) {
            int randomIndex = generator.nextInt(length);
            if (randomizedIndexes.contains(new Integer(randomIndex)))
                continue;
            else
                randomizedIndexes.add(new Integer(randomIndex));
        }
        return randomizedIndexes;
    }
    
    
    private void initQuestionChoicesPanel(String [] choices, boolean exclusive) {
        JLabel [] answerChoices = new JLabel[choices.length];
        for (int k = 0; k < choices.length; k++) {
            answerChoices[k] = new JLabel(choices[k]);
            answerChoices[k].setFont(LogicalResource.getAnswerChoiceFont());
        }
        QuestionChoicesPanel.setBackground(new java.awt.Color(255, 255, 255));
        // Y_AXIS stacks the entries top to bottom in the order they are added, so component index
        // k is screen position k.
        QuestionChoicesPanel.setLayout(new BoxLayout(this.QuestionChoicesPanel, BoxLayout.Y_AXIS));

        // Kept for handleAction, which converts screen positions back to the caller's indexes.
        this.randomIndexes = randomizeChoices(choices.length);
        
        if (exclusive) {
            // The group lets at most one toggle, "None of the above" included, be selected at a
            // time.
            ButtonGroup choiceGroup = new ButtonGroup();
            for (int k = 0; k < choices.length; k++) {
                int randomIndex = ((Integer)this.randomIndexes.get(k)).intValue();
                String randomizedOption = choices[randomIndex];
                String htmlChoice = new StringBuffer().append("<html><p align=center>").append(randomizedOption).toString();
                JToggleButton currentChoice = new JToggleButton(htmlChoice, false);
                currentChoice.setBackground(new java.awt.Color(204, 204, 255));
                currentChoice.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(255, 255, 255), 3, false));
                currentChoice.setFont(LogicalResource.getAnswerChoiceFont());
                // An X alignment of 0.5 centres each toggle horizontally within the vertical
                // BoxLayout column.
                currentChoice.setAlignmentX(0.5f);
                currentChoice.setHorizontalTextPosition(SwingConstants.CENTER);
                currentChoice.setUI(new CustomizedButtonUI());
                currentChoice.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) { 
                            // The recolouring is queued with invokeLater, so it runs after the
                            // current action event has been handled.
                            Runnable runnable = new SafeRunnable () {
                                    public void safeRun() {
                                        if (!MultipleChoiceQuestionPanel.this.OKButton.isEnabled())
                                            MultipleChoiceQuestionPanel.this.OKButton.setEnabled(true);
                                        // Resets every entry, the None toggle included (numchoices
                                        // + 1 components), to the normal colour before marking the
                                        // clicked one cyan, so only the current selection stays
                                        // highlighted.
                                        for (int k = 0; k < MultipleChoiceQuestionPanel.this.numchoices + 1; k++) {
                                            JToggleButton currentChoice = (JToggleButton)MultipleChoiceQuestionPanel.this.QuestionChoicesPanel.getComponent (k);
                                            currentChoice.setBackground(new java.awt.Color(204, 204, 255));
                                        }
                                        JToggleButton currentChoice = (JToggleButton)e.getSource();
                                        currentChoice.setBackground(java.awt.Color.CYAN);
                                    }
                                };
                            SwingUtilities.invokeLater(runnable);
                        }
                    });
                choiceGroup.add(currentChoice);
                QuestionChoicesPanel.add(currentChoice);
            }
            JToggleButton currentChoice = new JToggleButton("", false);
            currentChoice.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(255, 255, 255), 4, false));
            currentChoice.setBackground(new java.awt.Color(204, 204, 255));
            currentChoice.setFont(LogicalResource.getAnswerChoiceFont());
            currentChoice.setAlignmentX(0.5f);
            currentChoice.setHorizontalTextPosition(SwingConstants.CENTER);
            currentChoice.setUI(new CustomizedButtonUI());
            // This last toggle lands at component index numchoices, where handleAction and the
            // listeners look for the None entry.
            currentChoice.setText(new StringBuffer().append("<html><p align = center>").append(NONE_OF_THE_ABOVE_CHOICE).append("</html>").toString());
            // Same highlighting as the other toggles, but it runs directly in the event handler
            // instead of through invokeLater.
            currentChoice.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        if (!MultipleChoiceQuestionPanel.this.OKButton.isEnabled())
                            MultipleChoiceQuestionPanel.this.OKButton.setEnabled(true);
                        for (int k = 0; k < MultipleChoiceQuestionPanel.this.numchoices + 1; k++) {
                            JToggleButton currentChoice = (JToggleButton)MultipleChoiceQuestionPanel.this.QuestionChoicesPanel.getComponent (k);
                            currentChoice.setBackground(new java.awt.Color(204, 204, 255));
                        }
                        JToggleButton currentChoice = (JToggleButton)e.getSource();
                        currentChoice.setBackground(java.awt.Color.CYAN);
                    }
                });
            choiceGroup.add(currentChoice);
            QuestionChoicesPanel.add(currentChoice);
        }
        else {
            // Non-exclusive mode: check boxes allow several answers, and uncheckIfNecessary keeps
            // them consistent with the None box.
            JCheckBox [] multipleChoices = new JCheckBox[choices.length];
            JPanel [] choicePanels = new JPanel[choices.length];
            for (int k = 0; k < choices.length; k++) {
                int randomIndex = ((Integer)this.randomIndexes.get(k)).intValue();
                String randomizedOption = choices[randomIndex];
                String htmlChoice = new StringBuffer().append("<html><p>").append(randomizedOption).toString();
                multipleChoices[k] = new JCheckBox(htmlChoice);
                multipleChoices[k].setBackground(new java.awt.Color(204, 204, 255));
                multipleChoices[k].setFont(LogicalResource.getAnswerChoiceFont());
                multipleChoices[k].setBorder(new javax.swing.border.LineBorder(new java.awt.Color(227, 227, 255), 2, false));
                multipleChoices[k].setBorderPainted(true);
                multipleChoices[k].addActionListener(new ActionListener () {
                        public void actionPerformed(ActionEvent e) {
                            uncheckIfNecessary(e);
                        }
                    });
                QuestionChoicesPanel.add(multipleChoices[k]);
            }
            // The label contains NONE_OF_THE_ABOVE_CHOICE, which uncheckIfNecessary searches for
            // to recognise this box.
            JCheckBox lastChoice =  new JCheckBox(new StringBuffer().append("<html><p>").append(NONE_OF_THE_ABOVE_CHOICE).toString(), false);
            lastChoice.setBackground(new java.awt.Color(204, 204, 255));
            lastChoice.setFont(LogicalResource.getAnswerChoiceFont());
            lastChoice.setHorizontalAlignment(SwingConstants.LEFT);
            lastChoice.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(227, 227, 255), 2, false));
            lastChoice.setBorderPainted(true);
            lastChoice.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        uncheckIfNecessary(e);
                    }
                });
            QuestionChoicesPanel.add(lastChoice);
        }
    }
    
    /**
     * Runs on each check-box click, after Swing has already toggled the box. OK enablement is
     * updated first; then a text test picks the case. With no explicit action command, Swing
     * returns the button text, so any box whose text contains "None of the above" counts as the
     * None box. Checking it clears all numchoices real boxes. Checking or unchecking any other box
     * clears the None box. setSelected fires no action event, so these changes do not re-enter
     * this method.
     */
    private void uncheckIfNecessary(ActionEvent e) {
        enableOKButtonIfNeeded(e);
        JCheckBox whatBox = (JCheckBox)e.getSource();
        String sourceString =  whatBox.getActionCommand();
        if (sourceString.indexOf(NONE_OF_THE_ABOVE_CHOICE) >= 0) {
            if (whatBox.isSelected()) {
                for (int k = 0; k < this.numchoices; k++) {
                    JCheckBox box = (JCheckBox)QuestionChoicesPanel.getComponent (k);
                    box.setSelected(false);
                }
            }
        }
        else {
            // The None box is always the last component, at index numchoices.
            JCheckBox noneBox = (JCheckBox)QuestionChoicesPanel.getComponent (this.numchoices);
            if (noneBox.isSelected()) {
                noneBox.setSelected(false);
            }
        }
    }

    /**
     * Keeps OK enabled exactly while at least one box is checked. After an uncheck it scans all
     * numchoices + 1 boxes, None included, and disables OK only if every one is clear. After a
     * check it simply enables OK.
     */
    private void enableOKButtonIfNeeded(ActionEvent e) {
        JCheckBox whatBox = (JCheckBox)e.getSource();
        if (!whatBox.isSelected()) { // someone just turned off a checkbox
            boolean noneSelected = true;
            for (int k = 0; k < this.numchoices + 1; k++) {
                JCheckBox someBox = (JCheckBox)QuestionChoicesPanel.getComponent (k);
                if (someBox.isSelected()) {
                    noneSelected = false;
                    break;
                }
            }
            if (noneSelected) {
                this.OKButton.setEnabled(false);
            }
        }
        else {  // we need to reenable the OKbutton
            if (!this.OKButton.isEnabled())
                this.OKButton.setEnabled(true);
        }
    }
    
    
    /**
     * @param args the command line arguments
     */
    public static void main(String [] args) {
        // Demo entry point: shows a non-exclusive question with five answers beside a
        // ThermometerPanel, in a window that ends the application when closed.
        String question = "<html> <p> Which of the following are likely to be present in a house? </html>";
        String [] choices = {"Rooms", "Educational Organization", "Television cables table", "Table", "Computer"};
        boolean excl = false;
        JPanel multiple = new MultipleChoiceQuestionPanel(question, choices, excl);
        JPanel allPanel = new JPanel();
        ThermometerPanel thermometer = new ThermometerPanel(10,20);
        allPanel.setLayout(new BorderLayout());
        allPanel.add(thermometer, BorderLayout.WEST);
        // setUpCard puts the prologue above the question panel and the epilogue below it.
        JPanel rightPanel = MultipleChoiceQuestionPanel.setUpCard(multiple);
        allPanel.add(rightPanel, BorderLayout.CENTER);
        JFrame dummyFrame = new JFrame("Test multiple choice questions!");
        dummyFrame.setContentPane(allPanel);
        dummyFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        dummyFrame.pack();
        dummyFrame.show();
    }

    /**
     * Wraps the given panel in a white BorderLayout card with fixed, non-editable text above and
     * below. The 35-column setting gives the text areas their preferred width, and word wrapping
     * breaks lines at word boundaries.
     */
    public static JPanel setUpCard(JPanel multiple) {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(2,2));
        mainPanel.setBackground(java.awt.Color.WHITE);
        JTextArea prologue = new JTextArea("I am thinking of a sentence");
        prologue.setBackground(new java.awt.Color(197, 198, 255));
        prologue.setFont(LogicalResource.getPrologueFont());
        prologue.setColumns(35);
        prologue.setLineWrap(true);
        prologue.setWrapStyleWord(true);
        prologue.setEditable(false);
        mainPanel.add(prologue, BorderLayout.NORTH);
        
        JTextArea epilogue = new JTextArea("Because someone told me so"); 
        epilogue.setBackground(new java.awt.Color(197, 198, 255));
        epilogue.setLineWrap(true);
        epilogue.setWrapStyleWord(true);
        epilogue.setColumns(35);
        epilogue.setFont(LogicalResource.getEpilogueFont());
        epilogue.setEditable(false);
        mainPanel.add(epilogue, BorderLayout.SOUTH);
        mainPanel.add(multiple, BorderLayout.CENTER);
        return (mainPanel);
    }
    
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        QuestionToAskPanel = new JPanel();
        QuestionChoicesPanel = new JPanel();
        topButtonPanel = new JPanel();
        OKButton = new JButton();
        nonsenseButton = new JButton();
        neitherButton = new JButton();
        // GridBagLayout grid: question panel at column 0, row 0, spanning two columns; choices at
        // column 2, row 0; buttons at row 1, spanning all three columns.
        setLayout(new java.awt.GridBagLayout());
        setBackground(new java.awt.Color(255, 255, 255));
        // Minimum, preferred and maximum are all 320 by 310, so the question area keeps one size.
        // The choices panel below is fixed at 200 by 400 the same way.
        QuestionToAskPanel.setMaximumSize(new java.awt.Dimension(320, 310));
        QuestionToAskPanel.setMinimumSize(new java.awt.Dimension(320, 310));
        QuestionToAskPanel.setPreferredSize(new java.awt.Dimension(320, 310));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 11, 5, 11);
        add(QuestionToAskPanel, gridBagConstraints);
        QuestionChoicesPanel.setMaximumSize(new java.awt.Dimension(200,400));
        QuestionChoicesPanel.setMinimumSize(new java.awt.Dimension(200,400));
        QuestionChoicesPanel.setPreferredSize(new java.awt.Dimension(200,400));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 20;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 15);
        add(QuestionChoicesPanel, gridBagConstraints);
        // The buttons are laid out left to right in the order they are added: OK, Doesn't Make
        // Sense, Don't know.
        topButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        topButtonPanel.setBackground(new java.awt.Color(255, 255, 255));
        OKButton.setBackground(new java.awt.Color(156, 255, 156));
        OKButton.setText("OK");
        OKButton.setToolTipText("This sentence is right!");
        OKButton.setActionCommand("true");
        OKButton.setDoubleBuffered(true);
        // OK starts disabled, and the choice listeners enable it once something is selected. The
        // other two buttons stay enabled, so they can report with no selection.
        OKButton.setEnabled(false);
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                OKButtonActionPerformed(evt);
            }
        });

        topButtonPanel.add(OKButton);
        nonsenseButton.setBackground(new java.awt.Color(156, 255, 156));
        nonsenseButton.setText("Doesn't Make Sense");
        nonsenseButton.setToolTipText("This sentence doesn't make sense");
        nonsenseButton.setActionCommand("false");
        nonsenseButton.setDoubleBuffered(true);
        nonsenseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nonsenseButtonActionPerformed(evt);
            }
        });

        topButtonPanel.add(nonsenseButton);
        neitherButton.setBackground(new java.awt.Color(156, 255, 156));
        neitherButton.setText("Don't know");
        neitherButton.setToolTipText("Don't know if this is true or not.");
        neitherButton.setActionCommand("neither");
        neitherButton.setDoubleBuffered(true);
        neitherButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                neitherButtonActionPerformed(evt);
            }
        });

        topButtonPanel.add(neitherButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        add(topButtonPanel, gridBagConstraints);
        
    }
    
    private void neitherButtonActionPerformed(ActionEvent evt) {
        handleAction(DONT_KNOW_BUTTON);
    }
    
    private void nonsenseButtonActionPerformed(ActionEvent evt) {
        handleAction(NONSENSE_BUTTON);
    }
    
    private void OKButtonActionPerformed(ActionEvent evt) {
        handleAction(OK_BUTTON);
    }
    
    /**
     * Converts the current selection into the caller's indexes and notifies listeners. Positions
     * 0..numchoices-1 are mapped through randomIndexes; in exclusive mode the scan stops at the
     * first selected toggle. A selected None entry is reported as numchoices + 1. Example: with
     * five choices and randomIndexes [3, 0, 4, 1, 2], checking screen positions 0 and 2 gives [3,
     * 4], and selecting only None gives [6]. With nothing selected, the array is empty.
     */
    private void handleAction(String userAction) {
        ArrayList indexes = new ArrayList();
        for (int k = 0; k < this.numchoices; k++) {
            if (this.isExclusive) {
                JToggleButton button = (JToggleButton)this.QuestionChoicesPanel.getComponent(k);
                if (button.isSelected()) {
                    Integer actualIndex = (Integer)this.randomIndexes.get(k);
                    indexes.add(actualIndex);
                    break;
                }
            }
            else {
                JCheckBox box = (JCheckBox)this.QuestionChoicesPanel.getComponent(k);
                if (box.isSelected()) {
                    Integer actualIndex = (Integer)this.randomIndexes.get(k);
                    indexes.add(actualIndex);
                }
            }
        }
        if (this.isExclusive) {
            // The None entry sits after the real choices, at index numchoices.
            JToggleButton button = (JToggleButton)this.QuestionChoicesPanel.getComponent(this.numchoices);
            if (button.isSelected()) {
                indexes.add(new Integer(this.numchoices + 1));
            }
        }
        else {
            JCheckBox box = (JCheckBox)this.QuestionChoicesPanel.getComponent(this.numchoices);
            if (box.isSelected()) {
                indexes.add(new Integer(this.numchoices + 1));
            }
        }
        // Unboxes the collected Integers into the int array that listeners receive.
        Object [] userChoices = indexes.toArray();
        int [] userChoiceResults = new int[userChoices.length];
        for (int k = 0; k < userChoices.length; k++) {
            int value = ((Integer)userChoices[k]).intValue();
            userChoiceResults[k] = value;
        }
        fireChoiceMade(userAction, userChoiceResults);
    }
    
    /**
     * Calls each listener in list order on the calling thread while holding the list's lock, so
     * add and remove calls from other threads wait until dispatch ends.
     */
    private void fireChoiceMade (String userAction, int [] userChoiceResults) {
        synchronized (listeners) {
            Iterator i = listeners.iterator();
            while (i.hasNext()) {
                MultipleChoiceEvaluated evaluatedListener = (MultipleChoiceEvaluated)i.next();
                evaluatedListener.userEvaluatedSentence(userAction, userChoiceResults);
            }
        }
    }
        
    /** If we have multiple choices, then this interface is needed so that
     * other panel knows what radio button the user selected
     */
    public interface MultipleChoiceEvaluated {
        /**
         * responseType is one of OK_BUTTON, NONSENSE_BUTTON or DONT_KNOW_BUTTON. userChoiceResults
         * holds indexes into the constructor's choices array, with numchoices + 1 standing for
         * "None of the above".
         */
        public void userEvaluatedSentence(String responseType, int [] userChoiceResults);
    }
    
    /**
     * Number of caller-supplied choices, not counting the None entry.
     */
    private int numchoices = 0;
    private boolean isExclusive = false;
    /**
     * Listener list from ApplicationEvents; each access in this class is synchronized on it.
     */
    private List listeners = ApplicationEvents.newListeners();
    private static String NONE_OF_THE_ABOVE_CHOICE = "None of the above";
    /**
     * Map from screen position to original index, filled by randomizeChoices; entry k is the index
     * in choices of the answer shown at position k.
     */
    private List randomIndexes;
  // Variables declaration - do not modify
    private JButton OKButton;
    private javax.swing.JButton neitherButton;
    private javax.swing.JPanel QuestionToAskPanel;
    private javax.swing.JButton nonsenseButton;
    private javax.swing.JPanel QuestionChoicesPanel;
    private javax.swing.JPanel topButtonPanel;
           

    // End of variables declaration
    
}
