/*
 * Shows a modal account-creation form with a login field, two password fields and a button, and
 * hands an accepted login and password to the LoginPanel that opened it. Pressing the button runs
 * actionPerformed, which trims the three entries and passes them to checkErrors. checkErrors
 * writes the matching message into errorMessageLabel and moves focus, and actionPerformed then
 * either reveals that label or copies the values into the owner and disposes the dialog. Because
 * the dialog is modal and initComponents ends by showing it, the constructor blocks until the
 * dialog is disposed, so by the time it returns the owner has either received the values or the
 * dialog was closed without them.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

/**
 * The dialog is its own listener for the single create button and keeps no result of its own; its
 * only output is the two setter calls on owner.
 */
public class NewLoginDialog extends JDialog implements ActionListener {

  /**
   * The owner is stored before anything else because the button can fire as soon as initComponents
   * shows the dialog. Modality must also be set before that setVisible call, and it is what makes
   * this constructor wait.
   */
  public NewLoginDialog(LoginPanel owner, String title) {
    this.owner = owner;

    setModal(true);
    getContentPane().setLayout(new GridBagLayout());
    getContentPane().setBackground(new Color(220, 220, 220));
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centers a 640x480 window, e.g. at (640, 300) on a 1920x1080 screen; the later pack() in
    // initComponents replaces the size with the preferred size but keeps this top-left corner.
    setBounds((screenSize.width - 640) / 2, (screenSize.height - 480) / 2, 640, 480);
    setResizable(false);
    setTitle(title);
    initComponents();
    // Runs only after the dialog has been disposed, since the modal setVisible call in
    // initComponents blocks until then.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
  }

  @Override
  public void actionPerformed(ActionEvent evt) {

    // Trimming all three entries means surrounding spaces are neither stored nor compared, so 'abc
    // ' and 'abc' count as matching passwords.
    final String login = userName.getText().trim();
    final String password = new String(passwordField.getPassword()).trim();
    final String verifyPassword = new String(verifyPasswordField.getPassword()).trim();
    final boolean errors = checkErrors(login, password, verifyPassword);
    if (errors) {
      // checkErrors has just set the message text, and the label stays visible for later attempts,
      // its text being replaced on the next failure.
      errorMessageLabel.setVisible(true);
    } else {
      // Only a fully validated entry reaches the owner, login before password; dispose then lets
      // the blocked constructor return.
      owner.setNewAcctUsername(login);
      owner.setNewAcctPassword(password);
      dispose();
    }
  }

  /**
   * Builds three rows in the content pane's GridBagLayout (title at gridy 0, form at 1, error area
   * at 2). It ends by packing and showing the dialog, which blocks here while the dialog is open.
   */
  private void initComponents() {
    titlePanel = new JPanel();
    titlePanel.setBackground(new Color(220, 220, 220));
    final JLabel title = new JLabel("<html> Welcome to <font color = red > FACTory </font> ");
    title.setFont(new Font("Dialog", 1, 30));
    title.setBackground(new Color(250, 250, 250));
    title.setForeground(new Color(0, 0, 0));
    title.setHorizontalAlignment(SwingConstants.CENTER);
    title.setMaximumSize(new Dimension(500, 50));
    title.setPreferredSize(new Dimension(500, 50));
    title.setHorizontalTextPosition(SwingConstants.CENTER);
    title.setVerticalTextPosition(SwingConstants.TOP);
    titlePanel.add(title);
    topLevelgridBagConstraints = new GridBagConstraints();
    topLevelgridBagConstraints.gridx = 0;
    topLevelgridBagConstraints.gridy = 0;
    getContentPane().add(titlePanel, topLevelgridBagConstraints);

    contentPanel = new JPanel();
    contentPanel.setLayout(new GridBagLayout());
    contentPanel.setBackground(new Color(220, 220, 220));

    final JLabel message = new JLabel("<html> Please choose a login and password. <br> You will use these to play <font color = red > FACTory </font> from now on.");
    message.setFont(new Font("Dialog", 1, 24));
    message.setBackground(new Color(220, 220, 220));
    message.setForeground(new Color(0, 0, 0));
    message.setHorizontalAlignment(SwingConstants.CENTER);
    message.setPreferredSize(new Dimension(500, 200));
    // Each control gets a fresh GridBagConstraints so that settings such as gridwidth 2 or an
    // anchor from the previous control don't carry over; the message spans both columns of the
    // form grid.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    contentPanel.add(message, gridBagConstraints);

    final JLabel loginPromptLabel = new JLabel();
    loginPromptLabel.setFont(new Font("Dialog", 1, 24));
    loginPromptLabel.setText("<HTML><P ALIGN=\\\"CENTER\\\"> Login ");
    loginPromptLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    loginPromptLabel.setAlignmentX(0.5F);
    loginPromptLabel.setMaximumSize(new Dimension(100, 50));
    loginPromptLabel.setMinimumSize(new Dimension(100, 50));
    loginPromptLabel.setPreferredSize(new Dimension(100, 50));
    loginPromptLabel.setRequestFocusEnabled(false);
    // Prompt labels sit in column 0, rows 1 to 3, anchored EAST so they line up against the fields
    // in column 1 on the same rows.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridheight = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    contentPanel.add(loginPromptLabel, gridBagConstraints);
    loginPromptLabel.getAccessibleContext().setAccessibleName("Login");

    final JLabel pwdPromptLabel = new JLabel();
    pwdPromptLabel.setFont(new Font("Dialog", 1, 24));
    pwdPromptLabel.setText("<HTML><P ALIGN=\\\"CENTER\\\">Password");
    pwdPromptLabel.setMaximumSize(new Dimension(200, 50));
    pwdPromptLabel.setMinimumSize(new Dimension(200, 50));
    pwdPromptLabel.setPreferredSize(new Dimension(200, 50));
    pwdPromptLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    pwdPromptLabel.setRequestFocusEnabled(false);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    contentPanel.add(pwdPromptLabel, gridBagConstraints);
    pwdPromptLabel.getAccessibleContext().setAccessibleName("<HTML><P ALIGN=\\\"CENTER\\\"> Password");
    
    final JLabel verifyPwdLabel = new JLabel(); 
    verifyPwdLabel.setFont(new Font("Dialog", 1, 24));
    verifyPwdLabel.setText("<HTML><P ALIGN=\\\"CENTER\\\">Verify Password");
    verifyPwdLabel.setMaximumSize(new Dimension(250, 50));
    verifyPwdLabel.setMinimumSize(new Dimension(250, 50));
    verifyPwdLabel.setPreferredSize(new Dimension(250, 50));
    verifyPwdLabel.setRequestFocusEnabled(false);
    verifyPwdLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    contentPanel.add(verifyPwdLabel, gridBagConstraints);
    verifyPwdLabel.getAccessibleContext().setAccessibleName("<HTML><P ALIGN=\\\"CENTER\\\"> Verify Password");
    
    // The three input fields are created at their declarations, so they already exist here and in
    // actionPerformed; this method only sets their look and grid cell.
    userName.setFont(new Font("Dialog", 0, 14));
    userName.setHorizontalAlignment(SwingConstants.LEFT);
    userName.setMinimumSize(new Dimension(200, 30));
    userName.setFocusable(true);
    userName.setPreferredSize(new Dimension(200, 30));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    contentPanel.add(userName, gridBagConstraints);

    passwordField.setFont(new Font("Dialog", 0, 14));
    passwordField.setHorizontalAlignment(SwingConstants.LEFT);
    passwordField.setMinimumSize(new Dimension(200, 30));
    passwordField.setFocusable(true);
    passwordField.setPreferredSize(new Dimension(200, 30));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    contentPanel.add(passwordField, gridBagConstraints);
    
    verifyPasswordField.setFont(new Font("Dialog", 0, 14));
    verifyPasswordField.setHorizontalAlignment(SwingConstants.LEFT);
    verifyPasswordField.setMinimumSize(new Dimension(200, 30));
    verifyPasswordField.setPreferredSize(new Dimension(200, 30));
    verifyPasswordField.setFocusable(true);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 3;
    contentPanel.add(verifyPasswordField, gridBagConstraints);

    createNewAccount = new JButton();
    createNewAccount.setBackground(new Color(153, 255, 153));
    createNewAccount.setFont(new Font("Dialog", 1, 24));
    createNewAccount.setText("Create my account!");
    createNewAccount.setMaximumSize(new Dimension(300, 48));
    createNewAccount.setMinimumSize(new Dimension(300, 48));
    createNewAccount.setPreferredSize(new Dimension(300, 48));
    // The dialog itself handles the click, which is the only path into actionPerformed.
    createNewAccount.addActionListener(this);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 4;
    gridBagConstraints.gridwidth = 2;
    contentPanel.add(createNewAccount, gridBagConstraints);

    topLevelgridBagConstraints = new GridBagConstraints();
    topLevelgridBagConstraints.gridx = 0;
    topLevelgridBagConstraints.gridy = 1;
    getContentPane().add(contentPanel, topLevelgridBagConstraints);

    // Error messages, if any, go here.
    bottomPanel = new JPanel();
    bottomPanel.setLayout(new GridBagLayout());
    bottomPanel.setBackground(new Color(220, 220, 220));
    // The fixed preferred size reserves the error row's height even while the label is hidden, so
    // showing the label later doesn't change the packed layout.
    bottomPanel.setPreferredSize(new Dimension(550, 100));
    // Starts hidden with a single-space text; checkErrors supplies the real message before
    // actionPerformed makes it visible.
    errorMessageLabel = new JLabel(" ");
    errorMessageLabel.setFont(new Font("Dialog", 1, 18));
    errorMessageLabel.setHorizontalAlignment(SwingConstants.CENTER);
    errorMessageLabel.setAlignmentX(0.5F);
    errorMessageLabel.setMaximumSize(new Dimension(550, 100));
    errorMessageLabel.setMinimumSize(new Dimension(550, 100));
    errorMessageLabel.setPreferredSize(new Dimension(550, 100));
    errorMessageLabel.setRequestFocusEnabled(false);
    errorMessageLabel.setVisible(false);
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    bottomPanel.add(errorMessageLabel, gridBagConstraints);
    topLevelgridBagConstraints = new GridBagConstraints();
    topLevelgridBagConstraints.gridx = 0;
    topLevelgridBagConstraints.gridy = 2;
    getContentPane().add(bottomPanel, topLevelgridBagConstraints);

    // Sizes the dialog to its components' preferred sizes and then shows it; with the dialog
    // modal, setVisible does not return until dispose runs.
    pack();
    setVisible(true);
  }

  /**
   * Returns true when the entry is rejected. It checks in a fixed order and reports only the first
   * rule that fails: any blank field, then login or password rejected by
   * LoginPanel.checkIfInValid, then a mismatch between the two passwords. For each failure it sets
   * the message text and moves focus, and leaves it to the caller to reveal the label.
   */
  private boolean checkErrors(final String login, final String password, final String verifyPassword) {
    boolean error = false;    
    
    // Callers pass trimmed text, so a field holding only spaces arrives here as "" and is caught
    // as blank.
    if (login.equals(" ") || login.equals("") || password.equals(" ") || password.equals("") || verifyPassword.equals(" ") 
        || verifyPassword.equals("")) {
      errorMessageLabel.setText("I'm sorry, login / password cannot be blank.");
      // Focus goes to the start of the login field even when the blank field is a password field.
      userName.requestFocus();
      userName.setCaretPosition(0);
      error = true;
    } else  {
      // The verify field isn't checked here; it can pass the next step only by equalling the
      // password, which was checked.
      final boolean loginErr = LoginPanel.checkIfInValid(login);
      final boolean pwdErr = LoginPanel.checkIfInValid(password);
      if (pwdErr || loginErr) {
        errorMessageLabel.setText("<html> I'm sorry, login / password cannot <br> have special characters except - and _");
        error = true;
        // When both login and password are rejected, focus goes to the login field.
        if(loginErr) {
          userName.requestFocus();
          userName.selectAll();
        } else {
          passwordField.requestFocus();
          passwordField.selectAll();
        }
      } else {
        // Reached only when all three entries are non-blank and pass the character check; e.g.
        // 'abc' against 'abd' fails here and selects the first password field for retyping.
        if (!password.equals(verifyPassword)) {
          errorMessageLabel.setText("I'm sorry, verify your password again.");
          passwordField.requestFocus();
          passwordField.selectAll();
          error = true;
        }
      }
    }
    return error;
  }
  
  private JPanel titlePanel;
  private JPanel contentPanel;
  private JPanel bottomPanel;
  private JTextField userName = new JTextField();
  private JPasswordField passwordField = new JPasswordField();
  private JPasswordField verifyPasswordField = new JPasswordField();
  
  private GridBagConstraints gridBagConstraints;
  private GridBagConstraints topLevelgridBagConstraints;
  
  private JButton createNewAccount;
  private JLabel errorMessageLabel;
  
  /**
   * Set once in the constructor; receives the accepted login and password through its setters.
   */
  private LoginPanel owner;

  public static void main(String[] args) {
    // Standalone launch with a LoginPanel of its own as owner, which receives a valid entry.
    final JDialog dialog = new NewLoginDialog(new LoginPanel(new AppletInformationRequestHandler(null)),
                                              "Create Login for FACTory ");
    dialog.addWindowListener(new WindowAdapter() {

      @Override
      public void windowClosing(WindowEvent we) {
        System.exit(0);
      }
    });
    // The modal dialog has already closed when its constructor returns, so the listener above
    // never hears of it: the demo ends here.
    System.exit(0);
  }
}
