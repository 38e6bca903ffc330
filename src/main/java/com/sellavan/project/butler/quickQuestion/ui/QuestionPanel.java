/*
 * Shows one example sentence beside a ChoicePanel and tells registered Evaluated listeners which
 * choice the user made. The panel registers itself as the choice panel's ActionListener. A button
 * press reaches actionPerformed, which checks the command and asks the choice panel whether a
 * choice is finished. If it is, fireChoiceMade reads the result and passes it with the sentence to
 * each listener. The listener list is the one piece of shared state, guarded by synchronizing on
 * the list itself.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.model.ApplicationEvents;
import com.sellavan.project.butler.quickQuestion.model.ExampleSentence;
import com.sellavan.project.butler.quickQuestion.resource.LogicalResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class QuestionPanel extends JPanel implements ActionListener {
    /**
     * Callback for a finished evaluation; result is the int from ChoicePanel.result(), which
     * ChoicePanel.resultAsString turns into text.
     */
    public static interface Evaluated {
        public void userEvaluatedSentence(ExampleSentence sentence,
                                          int result);
    }

    /**
     * The listeners list is initialised before this body runs, so listeners can be added as soon
     * as construction returns; sentence must be non-null because initPanel reads its text.
     */
    public QuestionPanel(final ExampleSentence sentence) {
        this.sentence = sentence;
        initPanel();
    }

    public void addEvaluatedListener(final Evaluated listener) {
        // Adding and removing lock the same list monitor that fireChoiceMade holds while
        // notifying, so a change from another thread waits until a notification pass ends.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeEvaluatedListener(final Evaluated listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * <p>
     * A button on the choice panel has been pressed, so respond appropriately.
     * </p>
     * <p>
     * <p/>
     * Implements interface ActionListener
     * </p>
     * 
     * {@inheritDoc}
     */
    public void actionPerformed(final ActionEvent e) {
        // Only these four commands count; any other action command is ignored, and a choice
        // command fires nothing until the choice panel reports it is finished.
        if (e.getActionCommand().equals("true")
            || e.getActionCommand().equals("false")
            || e.getActionCommand().equals("neither")
            || e.getActionCommand().equals("nonsense")) {
            if (finished()) {
                fireChoiceMade();
            }
        }
    }

    /**
     * Answer whether a choice was made.
     */
    public boolean finished() {
        return choicePanel.finished();
    }

    protected void fireChoiceMade() {
        // The result is read once before locking, so every listener in one pass gets the same
        // value; the lock stays held during each callback.
        final int result = choicePanel.result();
        synchronized (listeners) {
            for (final Iterator i = listeners.iterator(); i.hasNext();) {
                final Evaluated evaluatedListener = (Evaluated) i.next();
                evaluatedListener.userEvaluatedSentence(sentence,
                                                        result);
            }
        }
    }

    /**
     * Initialize the panel with appropriate components.
     */
    private void initPanel() {
        final String question = sentence.getText();

        setBackground(Color.WHITE);
        setLayout(new BorderLayout(3, 3));
        setBorder(new EmptyBorder(5, 5, 5, 5));

        // Create the choice panel.

        choicePanel = new ChoicePanel();
        add(choicePanel, BorderLayout.WEST);
        // Registering this panel is what routes the choice buttons' presses into actionPerformed.
        choicePanel.addActionListener(this);

        // Add the question.

        questionText = new JTextArea(question);
        questionText.setBorder(new EmptyBorder(0, 0, 0, 0));
        questionText.setFont(LogicalResource.getQuestionFont());
        // Read-only text with word wrapping inside a borderless scroll pane: a long sentence
        // breaks at word boundaries and grows downward instead of widening the panel.
        questionText.setEditable(false);
        questionText.setWrapStyleWord(true);
        questionText.setLineWrap(true);
        final JScrollPane scrollPane = new JScrollPane();
        scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
        scrollPane.setViewportView(questionText);
        add(scrollPane, BorderLayout.CENTER);
    }

    private final ExampleSentence sentence;
    private JTextArea questionText;
    private ChoicePanel choicePanel;
    private List listeners = ApplicationEvents.newListeners();

    /**
     * create a standalone test frame if invoked on the command line.
     */
    private static void createAndShowGUI() {
        // Create and set up the window.
        JFrame.setDefaultLookAndFeelDecorated(true);
        final JFrame frame = new JFrame("QuestionPanel demo");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Create and set up the content pane.
        final QuestionPanel newContentPane = new QuestionPanel(
                                                               new ExampleSentence(
                                                                                   "Whooping cough causes coughing."));
        newContentPane.setOpaque(true); // content panes must be opaque
        frame.setContentPane(newContentPane);

        // Listen to card evaluated
        newContentPane.addEvaluatedListener(new Evaluated() {
            public void userEvaluatedSentence(final ExampleSentence sentence,
                                              final int result) {
                System.out.println("Sentence "
                                   + sentence.getText()
                                   + " was "
                                   + "evaluated to result "
                                   + ChoicePanel.resultAsString(result));
            }
        });

        // Display the window.
        frame.pack();
        frame.setVisible(true);
    }

    public static void main(final String[] args) {
        // Schedule a job for the event-dispatching thread:
        // creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }
}
