/*
 * Shows a Swing panel that asks the user for three initials, each picked from a combo box of A–Z
 * and 0–9, and reports the outcome to a CompletedListener. The static factory wraps the panel in a
 * centred JFrame, makes Submit the Enter-key default button and focuses the first box. Picking a
 * value in each box moves focus to the next box, and the third box moves focus to Submit. Submit
 * passes the joined initials to userInitial, and Never Mind calls userDoesntCare; both then
 * dispose the enclosing frame. The main method runs a demo on the event thread that prints
 * whichever callback fires.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.resource.LogicalResource;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.logging.Logger;

import javax.swing.JFrame;

/*
 * A panel for entry of initials.
 */
public class InitialSubmitalPanel extends javax.swing.JPanel {

    /** The listener notified when the user submits or declines. */
    private final CompletedListener completedListener;

    /** Creates new form InitialSubmitalPanel */
    public InitialSubmitalPanel(CompletedListener listener) {
        // The listener is only read later, from the button handlers, so storing it first just
        // keeps it set before any event can arrive.
        completedListener = listener;
        // initComponents must run before init, because init restyles the components it creates;
        // reversing the two calls would throw a NullPointerException on the null fields.
        initComponents();
        init();
    }
    
    /**
     * Returns a frame that is already visible. When exitOnClose is false, the frame keeps JFrame's
     * default close behaviour of hiding. Closing it from the title bar calls neither listener
     * method, since only the two buttons call the listener.
     */
    public static JFrame makeInitialSubmitalPanelinFrame(
            CompletedListener listener, String title, boolean exitOnClose) {
        //Create and set up the window.
        JFrame.setDefaultLookAndFeelDecorated(true);
        JFrame frame = new JFrame(title);
        if (exitOnClose) {
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        }

        //Create and set up the content pane.
        final InitialSubmitalPanel mainPanel = new InitialSubmitalPanel(listener);
        mainPanel.setOpaque(true); //content panes must be opaque
        frame.setContentPane(mainPanel);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final int WIDTH = 640;
        final int HEIGHT = 480;
        // Centres a 640x480 box on the screen. For example, on a 1920x1080 screen the origin is
        // ((1920-640)/2, (1080-480)/2) = (640, 300).
        frame.setBounds((screenSize.width - WIDTH) / 2, 
                (screenSize.height - HEIGHT) / 2, WIDTH, HEIGHT);
        
        // pack then resizes the frame to the panel's preferred size and keeps the origin set
        // above, so the final size comes from the layout rather than the 640x480 box.
        frame.pack();
        frame.setVisible(true);

        // By default, pressing enter will hit the submit button.
        frame.getRootPane().setDefaultButton(mainPanel.submitButton);
        // Runs after setVisible, because focus can only move to a component that is showing. This
        // lets keyboard entry start at the first initial.
        mainPanel.firstInitialComboBox.grabFocus();

        return frame;
    }

    /**
     * Overrides the generated fonts and button colours with values from LogicalResource.
     */
    private void init() {
        wowLabel.setFont(LogicalResource.getHighScoreWowFont());
        mainTextArea.setFont(LogicalResource.getCongratsFont());
        submitButton.setBackground(LogicalResource.BUTTON_COLOR);
        neverMindButton.setBackground(LogicalResource.BUTTON_COLOR);
        submitButton.setFont(LogicalResource.getDefaultButtonFont());
        neverMindButton.setFont(LogicalResource.getDefaultButtonFont());
        firstInitialComboBox.grabFocus();
    }

    /**
     * Create the GUI and show it.  For thread safety, this method should be
     * invoked from the event-dispatching thread.
     */
    private static void createAndShowGUI() {
        // The demo listener only prints the result to standard output, and true makes closing the
        // window end the program.
        makeInitialSubmitalPanelinFrame(new CompletedListener() {
                @Override
                public void userInitial(String initials) {
                    System.out.println("The user specified initials: " + initials);
                }
                @Override
                public void userDoesntCare() {
                    System.out.println("The user wasnt interested in specifying " +
                            "their initials.");
                }
            }, "Performance Panel demo", true); // exits on close
    }
    
    /** Logs the selected initials and closes the frame; beeps if they are blank. */
    private void submit() {
        // String concatenation turns each selected item into text with String.valueOf, so A, B, C
        // gives "ABC"; a null selection would appear as "null".
        String arcadeName = "" +  firstInitialComboBox.getSelectedItem() + 
                secondInitialComboBox.getSelectedItem() + thirdInitialComboBox.getSelectedItem();
        if ("".equals(arcadeName.trim())) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        Logger.getLogger(null).info("Got new arcade name: '" + arcadeName + "'.");
        hideDialog();
    }
    
    /** Disposes the frame that contains this panel. */
    private void hideDialog() {
        // walk up to the enclosing frame.
        Container inCharge = this.getParent();
        // Climbs the container chain until it reaches a JFrame, so the panel must be placed,
        // directly or through other containers, inside a JFrame before this runs.
        while (!(inCharge instanceof JFrame)) {
          inCharge = inCharge.getParent();
        } 
        ((JFrame) inCharge).dispose();
        
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        wowLabel = new javax.swing.JLabel();
        mainTextArea = new javax.swing.JTextArea();
        bottomPanel = new javax.swing.JPanel();
        initialsPanel = new javax.swing.JPanel();
        firstInitialComboBox = new javax.swing.JComboBox();
        secondInitialComboBox = new javax.swing.JComboBox();
        thirdInitialComboBox = new javax.swing.JComboBox();
        submitButton = new javax.swing.JButton();
        neverMindButton = new javax.swing.JButton();

        // BorderLayout with a 20-pixel vertical gap: the headline goes north, the message in the
        // centre and the initials and buttons south.
        setLayout(new java.awt.BorderLayout(0, 20));

        setBackground(new java.awt.Color(240, 240, 240));
        setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(10, 10, 10, 10)));
        wowLabel.setForeground(new java.awt.Color(153, 0, 153));
        wowLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        wowLabel.setText("WOW!");
        add(wowLabel, java.awt.BorderLayout.NORTH);

        mainTextArea.setBackground(new java.awt.Color(240, 240, 240));
        mainTextArea.setEditable(false);
        // The embedded \n characters split the message over three lines. Because the area is not
        // editable or focusable, Tab moves straight past it to the combo boxes.
        mainTextArea.setText("You have made the list of Cyc\u2019s \nChampions! Please, enter your \ninitials for the High Scores list.");
        mainTextArea.setFocusable(false);
        // The 85-pixel left margin indents the message text inside the centre region.
        mainTextArea.setMargin(new java.awt.Insets(0, 85, 0, 0));
        add(mainTextArea, java.awt.BorderLayout.CENTER);

        bottomPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 15, 5));

        bottomPanel.setBackground(new java.awt.Color(240, 240, 240));
        // One row and zero columns means GridLayout adds one column per component, so the three
        // boxes get equal widths.
        initialsPanel.setLayout(new java.awt.GridLayout(1, 0, 5, 0));

        initialsPanel.setBackground(new java.awt.Color(255, 255, 175));
        initialsPanel.setBorder(new javax.swing.border.CompoundBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 3, true), new javax.swing.border.EmptyBorder(new java.awt.Insets(10, 10, 10, 10))));
        firstInitialComboBox.setBackground(new java.awt.Color(255, 255, 175));
        firstInitialComboBox.setFont(new java.awt.Font("Serif", 1, 36));
        // Each box has its own model of 36 choices, 26 letters and 10 digits, so the three
        // selections are independent. A DefaultComboBoxModel built from an array selects its first
        // item, so every box starts at "A" and the initials default to "AAA".
        firstInitialComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" }));
        // The combo box fires an action when a value is chosen. The handler moves focus on, which
        // gives the first → second → third → Submit chain.
        firstInitialComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                firstInitialComboBoxActionPerformed(evt);
            }
        });

        initialsPanel.add(firstInitialComboBox);

        secondInitialComboBox.setBackground(new java.awt.Color(255, 255, 175));
        secondInitialComboBox.setFont(new java.awt.Font("Serif", 1, 36));
        secondInitialComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" }));
        secondInitialComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                secondInitialComboBoxActionPerformed(evt);
            }
        });

        initialsPanel.add(secondInitialComboBox);

        thirdInitialComboBox.setBackground(new java.awt.Color(255, 255, 175));
        thirdInitialComboBox.setFont(new java.awt.Font("Serif", 1, 36));
        thirdInitialComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" }));
        thirdInitialComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                thirdInitialComboBoxActionPerformed(evt);
            }
        });

        initialsPanel.add(thirdInitialComboBox);

        bottomPanel.add(initialsPanel);

        // The factory also makes this the frame's default button, so Enter fires it from any
        // focused box.
        submitButton.setText("Submit!");
        submitButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                submitButtonActionPerformed(evt);
            }
        });

        bottomPanel.add(submitButton);

        neverMindButton.setText("Never Mind");
        neverMindButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                neverMindButtonActionPerformed(evt);
            }
        });

        bottomPanel.add(neverMindButton);

        add(bottomPanel, java.awt.BorderLayout.SOUTH);

    }//GEN-END:initComponents

    private void thirdInitialComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_thirdInitialComboBoxActionPerformed
        // Last step of the focus chain, which leaves Submit ready for Space or Enter.
        submitButton.grabFocus();
    }//GEN-LAST:event_thirdInitialComboBoxActionPerformed

    private void secondInitialComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_secondInitialComboBoxActionPerformed
        thirdInitialComboBox.grabFocus();
    }//GEN-LAST:event_secondInitialComboBoxActionPerformed

    private void neverMindButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_neverMindButtonActionPerformed
        // The callback runs before the frame is disposed, so the listener still sees the window
        // open.
        completedListener.userDoesntCare();
        hideDialog();
    }//GEN-LAST:event_neverMindButtonActionPerformed

    private void submitButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_submitButtonActionPerformed
        // Exactly one callback fires per button press, and it runs on the event thread, because
        // action listeners are called there.
        completedListener.userInitial(getInitialsString());
        hideDialog();
    }//GEN-LAST:event_submitButtonActionPerformed

    private void firstInitialComboBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_firstInitialComboBoxActionPerformed
        secondInitialComboBox.grabFocus();
    }//GEN-LAST:event_firstInitialComboBoxActionPerformed

    /** Returns a string of the 3 initials. */
    private String getInitialsString() {
        // Calls toString on each selection; for example, A, 7 and Z give "A7Z". With the models
        // set in initComponents, the result is always three characters.
        return firstInitialComboBox.getSelectedItem().toString() +
                secondInitialComboBox.getSelectedItem().toString() +
                thirdInitialComboBox.getSelectedItem().toString();
    }
    
    /**
     * The callback interface.  Interface provides two callbacks,
     * for when the user submits their initials, and for when the user
     * doesnt care.
     */
    public interface CompletedListener {
        /**
         * Called from the Submit handler with the three concatenated characters.
         */
        public void userInitial(String initials);
        /**
         * Called from the Never Mind handler. Neither method is called when the window is closed
         * some other way.
         */
        public void userDoesntCare();
    }
    
    /**
     * Main method for testing.
     */
    public static void main(String[] args) {
        //Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Swing components should be built on the event-dispatching thread, which is why
                // this call is scheduled with invokeLater.
                createAndShowGUI();
            }
        });
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel bottomPanel;
    /**
     * Assigned only in initComponents. All of them are null until the constructor has called it.
     */
    private javax.swing.JComboBox firstInitialComboBox;
    private javax.swing.JPanel initialsPanel;
    private javax.swing.JTextArea mainTextArea;
    private javax.swing.JButton neverMindButton;
    private javax.swing.JComboBox secondInitialComboBox;
    private javax.swing.JButton submitButton;
    private javax.swing.JComboBox thirdInitialComboBox;
    private javax.swing.JLabel wowLabel;
    // End of variables declaration//GEN-END:variables
    
}
