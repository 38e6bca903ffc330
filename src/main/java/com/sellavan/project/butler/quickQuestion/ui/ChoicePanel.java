/*
 * Offers four answer buttons for a sentence (true, false, don't know and doesn't make sense) and
 * reports the choice to registered listeners. A click reaches actionPerformed through the button's
 * action command. The matching handler disables and greys the other three buttons, and setResult
 * stores the code, marks the panel finished and fires an ActionEvent. That event carries the
 * result code as its id and the command string as its text, so listeners can read either. Before
 * any choice, result() returns NO_RESULT_YET, and the static result and resultAsString map any
 * code to values the caller gives.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.resource.LogicalResource;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class ChoicePanel extends JPanel implements ActionListener {

    /**
     * Result codes; they travel as the ActionEvent id, so listeners compare event.getID() against
     * these.
     */
    public static final int TRUE = 1;
    public static final int FALSE = 0;
    public static final int NEITHER = -1;
    public static final int NONSENSE = -2;
    /**
     * Returned by result() before a choice; it matches none of the four codes, so the mapping
     * methods send it to their no-result value.
     */
    public static final int NO_RESULT_YET = 212;
    /**
     * These strings must equal the action commands set on the buttons in initComponents, or
     * actionPerformed ignores the click.
     */
    public static final String TRUE_COMMAND = "true";
    public static final String FALSE_COMMAND = "false";
    public static final String NEITHER_COMMAND = "neither";
    public static final String NONSENSE_COMMAND = "nonsense";
    /**
     * Pale background painted on the buttons that were not chosen once a choice is made.
     */
    public static final Color DISABLED_BUTTON_COLOR = new Color(222, 255,
                                                                222);
    /**
     * Set to true only by setResult, and nothing here resets it.
     */
    private boolean finished;
    private int result;
    /**
     * Created in initPanel; add and remove lock on it, and fireAction holds the same lock while
     * notifying.
     */
    private List listeners;
    private javax.swing.JPanel bottomButtonPanel;
    private javax.swing.JButton falseButton;
    private javax.swing.JButton neitherButton;
    private javax.swing.JButton nonsenseButton;
    private javax.swing.JPanel topButtonPanel;
    private javax.swing.JButton trueButton;

    public ChoicePanel() {
        super();
        initPanel();
    }

    /**
     * Dispatches on the action command rather than the source, so any component sending one of
     * these four commands counts as a choice; unknown commands are dropped.
     */
    public void actionPerformed(ActionEvent e) {
        if (TRUE_COMMAND.equals(e.getActionCommand())) {
            trueSelected();
        } else if (FALSE_COMMAND.equals(e.getActionCommand())) {
            falseSelected();
        } else if (NEITHER_COMMAND.equals(e.getActionCommand())) {
            neitherSelected();
        } else if (NONSENSE_COMMAND.equals(e.getActionCommand())) {
            nonsenseSelected();
        }              // else ignore it.
    }

    public void addActionListener(ActionListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeActionListener(ActionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean finished() {
        return finished;
    }

    /**
     * Keeps callers from reading the stored code before a choice is made.
     */
    public int result() {
        if (finished) {
            return result;
        } else {
            return NO_RESULT_YET;
        }
    }

    /**
     * Maps the raw result field without checking finished; within this class it is called only
     * from fireResultAvailable, after setResult has stored a code.
     */
    public Object result(Object trueValue,
                         Object falseValue,
                         Object neitherValue,
                         Object nonsenseValue,
                         Object noResultYetValue) {
        return result(result, trueValue, falseValue,
                      neitherValue, nonsenseValue,
                      noResultYetValue);
    }

    /**
     * Example: resultAsString(NEITHER) gives "neither", while 212 or any other unknown code gives
     * "no-result-yet".
     */
    public static String resultAsString(int result) {
        return (String) result(result,
                               TRUE_COMMAND,
                               FALSE_COMMAND,
                               NEITHER_COMMAND,
                               NONSENSE_COMMAND,
                               "no-result-yet");
    }

    /**
     * Any int other than the four codes falls through to noResultYetValue, so NO_RESULT_YET needs
     * no branch of its own.
     */
    public static Object result(int result,
                                Object trueValue,
                                Object falseValue,
                                Object neitherValue,
                                Object nonsenseValue,
                                Object noResultYetValue) {
        if (result == TRUE) {
            return trueValue;
        } else if (result == FALSE) {

            return falseValue;
        } else if (result == NEITHER) {
            return neitherValue;
        } else if (result == NONSENSE) {
            return nonsenseValue;
        } else {
            return noResultYetValue;
        }
    }

    /**
     * Order matters: the buttons must exist before their fonts are set and this panel is attached
     * to them as listener.
     */
    protected void initPanel() {
        initComponents();
        overrideButtonFont();
        setBackground(Color.WHITE);
        hookupListeners();
        finished = false;

        // Created last, which works because no event can fire until a button is clicked after
        // construction.
        listeners = new ArrayList();
    }

    protected void fireAction(ActionEvent e) {
        synchronized (listeners) {
            // Listeners run in registration order on the caller's thread, the event dispatch
            // thread for button clicks.
            for (Iterator i = listeners.iterator(); i.hasNext(); ) {
                ActionListener listener = (ActionListener) i.next();
                listener.actionPerformed(e);
            }
        }
    }

    protected void overrideButtonFont() {
        Font buttonFont = getButtonFont();
        trueButton.setFont(buttonFont);
        falseButton.setFont(buttonFont);
        neitherButton.setFont(buttonFont);
        nonsenseButton.setFont(buttonFont);
    }

    protected static Font getButtonFont() {
        return LogicalResource.getChoiceButtonFont();
    }

    protected void fireResultAvailable() {
        // The id slot carries the result code instead of a standard event type, and the command is
        // the code's string, e.g. NONSENSE gives id -2 and command "nonsense".
        ActionEvent event = new ActionEvent(this,
	    result,
	    (String) result(TRUE_COMMAND, FALSE_COMMAND,
                                      NEITHER_COMMAND,
                                      NONSENSE_COMMAND, null));
        fireAction(event);
    }

    /**
     * The code is stored and finished set before firing, so listeners that query finished() or
     * result() already see the new state.
     */
    protected void setResult(int result) {
        this.result = result;
        finished = true;
        fireResultAvailable();
    }

    protected void hookupListeners() {
        trueButton.addActionListener(this);
        falseButton.addActionListener(this);
        neitherButton.addActionListener(this);
        nonsenseButton.addActionListener(this);
    }

    /**
     * Each of the four handlers disables the three other buttons, leaves the chosen one enabled
     * and then records its code.
     */
    protected void trueSelected() {
        falseButton.setEnabled(false);
        falseButton.setBackground(DISABLED_BUTTON_COLOR);
        neitherButton.setEnabled(false);
        neitherButton.setBackground(DISABLED_BUTTON_COLOR);
        nonsenseButton.setEnabled(false);
        nonsenseButton.setBackground(DISABLED_BUTTON_COLOR);
        setResult(TRUE);
    }

    protected void falseSelected() {
        trueButton.setEnabled(false);
        trueButton.setBackground(DISABLED_BUTTON_COLOR);
        neitherButton.setEnabled(false);
        neitherButton.setBackground(DISABLED_BUTTON_COLOR);
        nonsenseButton.setEnabled(false);
        nonsenseButton.setBackground(DISABLED_BUTTON_COLOR);
        setResult(FALSE);
    }

    protected void neitherSelected() {
        trueButton.setEnabled(false);
        trueButton.setBackground(DISABLED_BUTTON_COLOR);
        falseButton.setEnabled(false);
        falseButton.setBackground(DISABLED_BUTTON_COLOR);
        nonsenseButton.setEnabled(false);
        nonsenseButton.setBackground(DISABLED_BUTTON_COLOR);
        setResult(NEITHER);
    }

    protected void nonsenseSelected() {
        trueButton.setEnabled(false);
        trueButton.setBackground(DISABLED_BUTTON_COLOR);
        falseButton.setEnabled(false);
        falseButton.setBackground(DISABLED_BUTTON_COLOR);
        neitherButton.setEnabled(false);
        neitherButton.setBackground(DISABLED_BUTTON_COLOR);
        setResult(NONSENSE);
    }

    private void initComponents() {          // GEN-BEGIN:initComponents
        topButtonPanel = new javax.swing.JPanel();
        trueButton = new javax.swing.JButton();
        falseButton = new javax.swing.JButton();
        neitherButton = new javax.swing.JButton();
        bottomButtonPanel = new javax.swing.JPanel();
        nonsenseButton = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout());

        setBackground(new java.awt.Color(255, 255, 255));
        setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(3,
                                                                         5, 3, 5)));
        topButtonPanel.setLayout(new java.awt.FlowLayout(
            java.awt.FlowLayout.LEFT));

        topButtonPanel.setBackground(new java.awt.Color(255, 255, 255));

        trueButton.setBackground(new java.awt.Color(156, 255, 156));
        trueButton.setForeground(new java.awt.Color(51, 51, 51));
        trueButton.setText("True");
        trueButton.setToolTipText("This sentence is right!");
        trueButton.setActionCommand("true");
        trueButton.setDoubleBuffered(true);
        // Focus order cycles true, false, neither, nonsense and back to true.
        trueButton.setNextFocusableComponent(falseButton);
        topButtonPanel.add(trueButton);

        falseButton.setBackground(new java.awt.Color(156, 255, 156));
        falseButton.setText("False");
        falseButton.setToolTipText(
            "This sentence isn't true.");
        falseButton.setActionCommand("false");
        falseButton.setDoubleBuffered(true);
        falseButton.setNextFocusableComponent(neitherButton);
        topButtonPanel.add(falseButton);

        neitherButton.setBackground(new java.awt.Color(156, 255, 156));
        neitherButton.setText("Don't know");
        neitherButton.setToolTipText(
            "Don't know if this is true or not.");
        neitherButton.setActionCommand("neither");
        neitherButton.setDoubleBuffered(true);
        neitherButton.setNextFocusableComponent(nonsenseButton);
        topButtonPanel.add(neitherButton);

        // The three main answers share the top row; the nonsense button gets its own row below.
        add(topButtonPanel, java.awt.BorderLayout.NORTH);

        bottomButtonPanel.setLayout(new java.awt.FlowLayout(
            java.awt.FlowLayout.LEFT));

        bottomButtonPanel.setBackground(new java.awt.Color(255, 255, 255));
        bottomButtonPanel.setMinimumSize(new java.awt.Dimension(300, 36));
        bottomButtonPanel.setPreferredSize(new java.awt.Dimension(300, 36));
        nonsenseButton.setBackground(new java.awt.Color(156, 255, 156));
        nonsenseButton.setText("Doesn't make sense");
        nonsenseButton.setToolTipText(
            "This sentence doesn't make sense; can't answer it.");
        nonsenseButton.setActionCommand("nonsense");
        nonsenseButton.setDoubleBuffered(true);
        nonsenseButton.setMaximumSize(new java.awt.Dimension(286, 36));
        nonsenseButton.setMinimumSize(new java.awt.Dimension(286, 36));
        nonsenseButton.setNextFocusableComponent(trueButton);
        nonsenseButton.setPreferredSize(new java.awt.Dimension(287, 36));
        bottomButtonPanel.add(nonsenseButton);

        add(bottomButtonPanel, java.awt.BorderLayout.CENTER);

    }          // GEN-END:initComponents

    /**
     * Demo that prints every event the panel fires and whether the panel is finished.
     */
    private static void createAndShowGUI() {
        // Use the decorated look-and-feel.
        JFrame.setDefaultLookAndFeelDecorated(true);

        // Create and set up the frame.
        JFrame frame = new JFrame("ButtonDemo");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Create and set up the content pane.
        final ChoicePanel newContentPane = new ChoicePanel();
        newContentPane.setOpaque(true);

        frame.setContentPane(newContentPane);
        ActionListener actionReporter = new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // getID() here is the result code, not a standard event type.
                    System.out.println("Received event " + event +
                                       " from " + event.getSource() +
                                       " with result " + event.getID() +
                                       " and command " + event.getActionCommand());
                    if (newContentPane.finished()) {
                        System.out.println("The panel is now finished.");
                    } else {
                        System.out.println(
                          "The panel is still not finished.");
                    }
                }
            };
        newContentPane.addActionListener(actionReporter);

        // Display it.
        frame.pack();
        frame.setVisible(true);
    }


    public static void main(String[] args) {
        // Runs on the event dispatch thread, as Swing requires.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    createAndShowGUI();
                }
            });
    }
}

// End ChoicePanel
