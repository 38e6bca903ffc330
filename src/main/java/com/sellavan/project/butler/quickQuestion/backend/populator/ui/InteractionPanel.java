/*
 * Provides an interactive Swing console: an upper output pane shows text written through a
 * PrintStream bound to it, and a lower editor pane takes commands after a "> " prompt. Commands
 * reach the Environment, which is built on that same output stream, by two paths. Typed input sent
 * with Enter or the Submit button goes through grabUserInput, and readCommandStream feeds lines
 * from any InputStream. grabUserInput uses lastPosition, the offset in the input pane where the
 * current command starts, and moves it past each new prompt. The Environment can be swapped at
 * runtime, and both paths read the current one at each call.
 */
package com.sellavan.project.butler.quickQuestion.backend.populator.ui;

import com.sellavan.project.butler.quickQuestion.backend.populator.command.Environment;
import com.sellavan.project.butler.quickQuestion.backend.populator.util.TextPanePrintStream;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;

/**
 *  this class provides the user interface for the client.
 */
public class InteractionPanel extends javax.swing.JPanel {

  //// Constructors
  public InteractionPanel() {
    // initPanel must run first, since it creates outputTextPane, which the print stream and then
    // the Environment are built on.
    initPanel();

    this.outputStream = new TextPanePrintStream(outputTextPane);
    this.defaultEnv = new Environment(outputStream);

    userInputTextPane.grabFocus();
  }

  /**
   * Builds a window holding a new panel and shows it; with closeOnExit true, closing the window
   * ends the JVM, and with false, JFrame's default close operation of hiding the window stays in
   * effect.
   */
  public static JFrame makeInteractionPanel(String title,
                                            boolean closeOnExit) {

    //Create and set up the window.
    JFrame.setDefaultLookAndFeelDecorated(true);
    JFrame frame = new JFrame(title);
    if (closeOnExit) {
       frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    InteractionPanel panel = new InteractionPanel();
    panel.setOpaque(true); //content panes must be opaque
    frame.setContentPane(panel);

    //Display the window.
    frame.pack();
    frame.setVisible(true);

    return frame;
  }

  //// Public Area

  public PrintStream getOutputStream() {
    return outputStream;
  }

  /**
   * Reads one line at a time and evaluates it, stopping only when evaluate returns true. An
   * exception from any line is reported with its stack trace on the panel's output, and the loop
   * goes on with the next line.
   */
  public void readCommandStream(InputStream stream) {
    boolean shouldReadloopQuit = false;
    BufferedReader br = new BufferedReader(new InputStreamReader(stream));
    while (!shouldReadloopQuit) {
      try {
        String command = readCommand(br);
        shouldReadloopQuit = defaultEnv.evaluate(command);
      } catch (Exception e) {
        getOutputStream().println("Error: " + e.getMessage());
        e.printStackTrace(getOutputStream());
      }
    }
  }

  public Environment getEnvironment() {
    return defaultEnv;
  }

  /**
   * Returns the replaced Environment; the panel does not pass its output stream to env.
   */
  public Environment setEnvironment(Environment env) {
    Environment old = defaultEnv;
    defaultEnv = env;
    return old;
  }

  //// Private Area

  private void initPanel() {
    initComponents();

    outputTextPane.setForeground(new java.awt.Color(0, 0, 250));

    // the ENTER key will do input
    userInputTextPane.getInputMap()
        .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true),
             PARSE_INPUT);
    // The key stroke above fires on the release of Enter (the true flag); this entry ties the same
    // PARSE_INPUT name to grabUserInput.
    userInputTextPane.getActionMap().put(PARSE_INPUT, new AbstractAction() {
        public void actionPerformed(ActionEvent e)
        {
          grabUserInput();
        }
      });

    userInputTextPane.setText(PROMPT);
    // The pane starts with the prompt, so the first command begins at offset 2, just after "> ".
    lastPosition = PROMPT.length();
    
  }

  /**
   * Returns the next line, null once the reader is at its end, or an empty string when reading
   * fails, after printing the stack trace to standard error.
   */
  private static String readCommand(BufferedReader br) {
    String line = "";
    try {
      line = br.readLine();
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return line;
  }

  private void grabUserInput() {
    try {
      // Takes everything from lastPosition to the end as the command: with text "> ls" and
      // lastPosition 2, length 4 gives getText(2, 2), which is "ls".
      int endOfText = userInputTextPane.getText().length();
      String newCommand = userInputTextPane.getText(lastPosition, endOfText - lastPosition);

      // echo with prompt
      TextPanePrintStream.appendTextPane(userInputTextPane, PROMPT);
      // lastPosition moves past the new prompt before the command is evaluated; unlike
      // readCommandStream, this path does not use the boolean that evaluate returns.
      lastPosition = userInputTextPane.getText().length();

      // eval the input
      defaultEnv.evaluate(newCommand);
    } catch (BadLocationException xcpt) {
      // Reported on the output pane; the command is not evaluated.
      getOutputStream().println("// Error: Cannot get text; bad location exception.");
    }
  }

  private static final String PROMPT = "> ";
  /**
   * Offset in the input pane's text where the current command begins; set in initPanel and
   * advanced only by grabUserInput.
   */
  private int lastPosition = 0;

  /**
   * Shared key linking the Enter stroke in the input map to the action in the action map.
   */
  private static final String PARSE_INPUT = "parseInput";
  private final TextPanePrintStream outputStream;
  /**
   * Not final, so setEnvironment can replace it; the constructor's Environment is the one built on
   * outputStream.
   */
  private Environment defaultEnv;

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents()//GEN-BEGIN:initComponents
  {
    ioPanel = new javax.swing.JPanel();
    outputPanel = new javax.swing.JPanel();
    outputScrollPane = new javax.swing.JScrollPane();
    outputTextPane = new javax.swing.JTextPane();
    inputPanel = new javax.swing.JPanel();
    buttonPanel = new javax.swing.JPanel();
    submitButton = new javax.swing.JButton();
    fileButton = new javax.swing.JButton();
    userInputPanel = new javax.swing.JPanel();
    userInputScrollPane = new javax.swing.JScrollPane();
    userInputTextPane = new javax.swing.JEditorPane();
    
    setLayout(new java.awt.BorderLayout());
    
    setBackground(new java.awt.Color(255, 255, 255));
    // Two rows of equal height: the output area on top and the input area, added second, below.
    ioPanel.setLayout(new java.awt.GridLayout(2, 0));
    
    ioPanel.setBackground(new java.awt.Color(255, 255, 255));
    ioPanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(51, 0, 204)));
    outputPanel.setLayout(new java.awt.BorderLayout());
    
    outputPanel.setBackground(new java.awt.Color(255, 255, 255));
    outputTextPane.setBorder(new javax.swing.border.EtchedBorder(new java.awt.Color(204, 255, 255), new java.awt.Color(51, 0, 204)));
    outputScrollPane.setViewportView(outputTextPane);
    
    outputPanel.add(outputScrollPane, java.awt.BorderLayout.CENTER);
    
    ioPanel.add(outputPanel);
    
    inputPanel.setLayout(new java.awt.BorderLayout());
    
    inputPanel.setBackground(new java.awt.Color(255, 255, 255));
    inputPanel.setBorder(new javax.swing.border.EtchedBorder(new java.awt.Color(204, 255, 255), new java.awt.Color(51, 0, 204)));
    buttonPanel.setBackground(new java.awt.Color(255, 255, 255));
    buttonPanel.setBorder(new javax.swing.border.EtchedBorder(new java.awt.Color(204, 255, 255), new java.awt.Color(51, 0, 204)));
    submitButton.setText("Submit");
    submitButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        submitButtonActionPerformed(evt);
      }
    });
    
    buttonPanel.add(submitButton);
    
    fileButton.setText("File ...");
    fileButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        fileButtonActionPerformed(evt);
      }
    });
    
    buttonPanel.add(fileButton);
    
    // Buttons sit under the input editor, which fills the rest of the input area.
    inputPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);
    
    userInputPanel.setLayout(new java.awt.BorderLayout());
    
    userInputPanel.setBackground(new java.awt.Color(255, 255, 255));
    userInputPanel.setBorder(new javax.swing.border.EtchedBorder(new java.awt.Color(204, 255, 255), new java.awt.Color(51, 0, 204)));
    userInputScrollPane.setViewportView(userInputTextPane);
    
    userInputPanel.add(userInputScrollPane, java.awt.BorderLayout.CENTER);
    
    inputPanel.add(userInputPanel, java.awt.BorderLayout.CENTER);
    
    ioPanel.add(inputPanel);
    
    add(ioPanel, java.awt.BorderLayout.CENTER);
    
  }//GEN-END:initComponents

  private void fileButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_fileButtonActionPerformed
    // Appends the path of the file the user chooses plus a space, so more text can be typed after
    // it. Cancel appends nothing.
    JFileChooser chooser = new JFileChooser();
    if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      String fileName = chooser.getSelectedFile().getAbsolutePath();
      TextPanePrintStream.appendTextPane(userInputTextPane, fileName + " ");
    }
    // move the focus there
    userInputTextPane.grabFocus();
  }//GEN-LAST:event_fileButtonActionPerformed

  /**
   * Submit runs the same path as Enter, so both take the text after lastPosition.
   */
  private void submitButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_submitButtonActionPerformed
    this.grabUserInput();
  }//GEN-LAST:event_submitButtonActionPerformed
  
  
  /**
   * Demo used by main: shows a window that ends the JVM on close and writes two lines through the
   * panel's output stream.
   */
  private static void createAndShowGUI() {
    JFrame frame = makeInteractionPanel("Interaction Panel Demo", true);
    PrintStream stream = ((InteractionPanel) frame.getContentPane()).getOutputStream();
    stream.println("This is the dawning of the age of Aquarius.");
    stream.println("There was a king who ruled the land, his majesty was in command.");
  }
  
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JButton fileButton;
    private javax.swing.JPanel inputPanel;
    private javax.swing.JPanel ioPanel;
    private javax.swing.JPanel outputPanel;
    private javax.swing.JScrollPane outputScrollPane;
    private javax.swing.JTextPane outputTextPane;
    private javax.swing.JButton submitButton;
    private javax.swing.JPanel userInputPanel;
    private javax.swing.JScrollPane userInputScrollPane;
    private javax.swing.JEditorPane userInputTextPane;
    // End of variables declaration//GEN-END:variables
  

  public static void main(String[] args) {
    //Schedule a job for the event-dispatching thread:
    //creating and showing this application's GUI.
    javax.swing.SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          createAndShowGUI();
        }
      });
  }
  
}
