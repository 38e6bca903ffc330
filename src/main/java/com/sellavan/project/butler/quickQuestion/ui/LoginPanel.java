/*
 * Builds a Swing login screen that collects an alias and a password, checks them locally, and
 * hands them to registered CompletedListener objects for sign-in or account creation. Enter in the
 * alias field moves focus to the password field. Enter in the password field, or the Go button,
 * runs goButtonActionPerformed, which rejects blank input or characters other than letters,
 * digits, '-' and '_' before calling actionPerformed. The create-account button opens a
 * NewLoginDialog and, if the new-account fields no longer hold their initial marker, sends them
 * down the same actionPerformed path. fireAccountAction derives a pass phrase and asks each
 * listener in turn; it then either shows an error and re-enables input, or locks the form, starts
 * the loading message and fires obtainedUserAlias. The listener list is the shared state, guarded
 * by synchronizing on the list itself.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.backend.server.PassPhrases;
import com.sellavan.project.butler.quickQuestion.resource.LogicalResource;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Implements ActionListener so that the button handlers below can call actionPerformed directly,
 * passing on the event they received.
 */
public class LoginPanel extends javax.swing.JPanel implements ActionListener {

    /** User name for new account */
    private String newAcctUsername = "not set";

    /** Password for new account */
    private String newAcctPassword = "not set";

    /** Loading message text. */
    private static final String LOADING_MESSAGE = "Loading questions ... please wait.";

    /** Space used to clear the loading message panel */
    private static final String EMPTY_LOADING_MESSAGE = "                                  ";

    /** used to hold completed listeneres */
    private final List listeners;

    /** estimated time to load question set */
    private final int estimatedLoadTime;

    /** handles all the information requests made by the ui. */
    private final InformationRequest infoRequestHandler;

    /** creates a new LoginPanel. */
    public LoginPanel (InformationRequest requestHandler) {
        // The estimate is read from the handler once, at construction. A null handler throws
        // NullPointerException here.
        this(requestHandler, requestHandler.getLoadTimeEstimate());
    }

    /** creates a new LoginPanel. */
    public LoginPanel (InformationRequest requestHandler, int estimatedLoadTime) {
        this.listeners = new ArrayList();
        this.infoRequestHandler = requestHandler;
        this.estimatedLoadTime = estimatedLoadTime;
        // Fields are assigned first, because setupLoginPanel builds every Swing component and the
        // panel is only usable after it returns.
        setupLoginPanel();
    }
    /** adds a new completed listener */
    public void addCompletedListener(CompletedListener listener) {
        // Locking lets listeners be added from any thread. An add that races with a notification
        // waits until that notification loop has finished.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /** removes a completed listener */
    public void removeCompletedListener(CompletedListener listener) {
        // A listener must not add or remove listeners from inside a callback, because the
        // ArrayList iterator held by the fire methods would then throw
        // ConcurrentModificationException.
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Runs when buttons are pushed.
     * @see ActionEvent
     */
    public void actionPerformed (ActionEvent e) {
        // Dispatches on the command string. "Go!" is the Go button's text and is also built by
        // passwordActionPerformed. "Create a new account" is the create button's text. Any other
        // command is ignored.
        final String actionCommand = e.getActionCommand();
        if (actionCommand.equals("Go!")) {
            // Reads the fields again instead of reusing the values goButtonActionPerformed
            // checked. The alias is trimmed, but the password is passed exactly as the field holds
            // it, with any leading or trailing spaces.
            final String userAlias = textField.getText().trim();
            final char[] passWordChars = passwordField.getPassword();
            final String passWordString = new String(passWordChars);
            fireAuthenticateUser(userAlias, passWordString);

        } else if (actionCommand.equals("Create a new account")) {
            // Uses the stored new-account fields rather than the form fields, which
            // clearLoginComponents emptied before this call.
            fireNewAccountAction(newAcctUsername, newAcctPassword);
        }
    }

    /** fire obtained usre alias event */
    protected void fireObtainedAlias (final String userAlias) {
        // Called only after a successful account action. Each listener gets the alias in insertion
        // order while the list lock is held.
        synchronized (listeners) {
            Iterator i = listeners.iterator();
            while (i.hasNext()) {
                final CompletedListener listener = (CompletedListener) i.next();
                listener.obtainedUserAlias(userAlias);
            }
        }
    }
    /** fire authenticate user event */
    protected void fireAuthenticateUser (final String userAlias, final String password) {
        // Shares fireAccountAction with account creation; only the listener method asked differs.
        fireAccountAction(userAlias, password, false);
    }
    /** fire new account action */
    protected void fireNewAccountAction (final String userAlias, final String password) {
        fireAccountAction(userAlias, password, true);
    }

    /** Helper method to perform an account action. */
    protected void fireAccountAction (final String userAlias, final String password, final boolean createAccount) {
        boolean authenticated;
        // Starts true, so with no listeners registered the action counts as a success and the form
        // moves on to loading.
        boolean success = true;
        synchronized (listeners) {
            final Iterator i = listeners.iterator();
            // The pass phrase is derived once from the password and alias, and listeners only ever
            // receive that derived value, not the typed password.
            final String passPhrase = PassPhrases.encryptPassPhrase(password, userAlias);
            // Stops at the first listener that returns false, and later listeners are not asked.
            // Example: with listeners A returning true, B returning false and C after them, C is
            // never called and success ends false.
            while (i.hasNext() && success) {
                final CompletedListener listener = (CompletedListener) i.next();
                authenticated =
                        createAccount ? listener.createNewAccount(userAlias, passPhrase) : listener.authenticateUser(userAlias, passPhrase);
                success = success && authenticated;
            }
        }

        // The failure message depends on the request type: a refused creation is reported as a
        // taken login, a refused sign-in as an unknown login and password.
        if (success == false) {
            if (createAccount) {
                setErrorPanel("<html>I am sorry, that login is already taken.</html>");
            } else {
                setErrorPanel("<html>I am sorry, I do not know that login and password.</html>");
            }

            // Clears the password and selects the alias text so the user can correct it, and
            // re-enables both buttons.
            resetLoginComponents();
        } else {
            // The fields are re-enabled before being refilled and then locked again. The password
            // field is refilled with the typed password, so the locked form shows what was
            // entered.
            resetLoginComponents();
            textField.setText(userAlias);
            passwordField.setText(password);
            disableLoginComponents();
            // The loading message starts before listeners hear obtainedUserAlias, so it is already
            // running while they react.
            showLoadingMessage();
            fireObtainedAlias(userAlias);
        }
    }

    /** Set the username for new account */
    protected synchronized void setNewAcctUsername (String userName) {
        // Replacing the "not set" marker here is what makes createNewAccountActionPerformed submit
        // a new account.
        newAcctUsername = userName;
    }

    /** Set the password for new account */
    protected synchronized void setNewAcctPassword (String password) {
        // Same role as setNewAcctUsername; either setter changing its field is enough for the
        // request to go ahead.
        newAcctPassword = password;
    }

    /** displays the loading message */
    private void showLoadingMessage() {
       // Hands the label and the estimate to a separate task. After this call nothing in this
       // panel writes to loadingLabel again.
       LoadingQuestionsMessage.launchLoadingMessageTask(loadingLabel, estimatedLoadTime);
    }

    /** setup up color, fonts, etc. */
    private void setupLoginPanel () {
        // Must run first, because every line below uses components it creates. The LogicalResource
        // fonts then override the fonts set inside initComponents.
        initComponents();
        welcomeToTheLabel.setFont(LogicalResource.getWelcomeFont());
        loadingLabel.setFont(LogicalResource.getLoginPromptFont());
        loadingLabel.setForeground(Color.RED);
        // Replaces the "====" placeholder given to the label in initComponents.
        loadingLabel.setText(EMPTY_LOADING_MESSAGE);
        cycTriviaGameLabel.setFont(LogicalResource.getGameNameFont());
        loginPromptLabel.setFont(LogicalResource.getLoginPromptFont());
        LogicalResource.getBulletPointsFont();
        // Hides the sample error text from initComponents while keeping the error panel's space in
        // the layout.
        clearErrorPanel();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {
        // Every component is created before any is configured, because the setup refers ahead to
        // others; for example textField names passwordField as its next focus target.
        topPanel = new javax.swing.JPanel();
        welcomePanel = new javax.swing.JPanel();
        welcomeToThePanel = new javax.swing.JPanel();
        welcomeToTheLabel = new javax.swing.JLabel();
        loadingPanel = new javax.swing.JPanel();
        cycTriviaGamePanel = new javax.swing.JPanel();
        cycTriviaGameLabel = new javax.swing.JLabel();
        startPanel = new javax.swing.JPanel();
        aliasPanel = new javax.swing.JPanel();
        userAndPasswordPanel = new javax.swing.JPanel();
        wrapperPanel = new javax.swing.JPanel();
        labelsPanel = new javax.swing.JPanel();
        loginLabelPanel = new javax.swing.JPanel();
        loginPromptLabel = new javax.swing.JLabel();
        passwordLabelPanel = new javax.swing.JPanel();
        pwdPromptLabel = new javax.swing.JLabel();
        entryFieldsPanel = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        textField = new javax.swing.JTextField();
        jPanel3 = new javax.swing.JPanel();
        passwordField = new javax.swing.JPasswordField();
        goButtonPanel = new javax.swing.JPanel();
        goButtonWrapperPanel = new javax.swing.JPanel();
        goButton = new javax.swing.JButton();
        easternSpacer = new javax.swing.JPanel();
        separatorWest = new javax.swing.JPanel();
        separatorEast = new javax.swing.JPanel();
        promptAndLoadingPanel = new javax.swing.JPanel();
        promptPanel = new javax.swing.JPanel();
        loadingMessagePanel = new javax.swing.JPanel();
        loadingLabel = new javax.swing.JLabel();
        northernSpacer = new javax.swing.JPanel();
        optionsPanel = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        logoLabel = new javax.swing.JLabel();
        statusPanel = new javax.swing.JPanel();
        errorMessagePanel = new javax.swing.JPanel();
        errorLabel = new javax.swing.JLabel();
        sadSmileyLabel = new javax.swing.JLabel();
        jPanel5 = new javax.swing.JPanel();
        createNewAccount = new javax.swing.JButton();

        // The root uses BorderLayout with topPanel in EAST, a 12-pixel empty border on every side
        // and a preferred size of 735 by 560.
        setLayout(new java.awt.BorderLayout());

        setBackground(new java.awt.Color(255, 255, 255));
        setBorder(javax.swing.BorderFactory.createEmptyBorder(12, 12, 12, 12));
        setPreferredSize(new java.awt.Dimension(735, 560));
        topPanel.setLayout(new java.awt.BorderLayout());

        // A 5-pixel line border frames all of the content. topPanel is not opaque, so the root's
        // white background shows through it.
        topPanel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 107, 156), 5));
        topPanel.setOpaque(false);
        welcomePanel.setLayout(new java.awt.BorderLayout());

        welcomePanel.setOpaque(false);
        welcomeToThePanel.setOpaque(false);
        welcomeToTheLabel.setFont(new java.awt.Font("Dialog", 1, 18));
        welcomeToTheLabel.setText("Welcome to the Cyc");
        welcomeToThePanel.add(welcomeToTheLabel);

        welcomePanel.add(welcomeToThePanel, java.awt.BorderLayout.NORTH);

        loadingPanel.setLayout(new java.awt.BorderLayout());

        loadingPanel.setBackground(new java.awt.Color(255, 255, 255));
        cycTriviaGamePanel.setLayout(new java.awt.BorderLayout());

        cycTriviaGamePanel.setOpaque(false);
        cycTriviaGameLabel.setFont(new java.awt.Font("Dialog", 1, 36));
        cycTriviaGameLabel.setForeground(new java.awt.Color(46, 0, 189));
        cycTriviaGameLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        cycTriviaGameLabel.setText("FACTory!");
        cycTriviaGameLabel.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        cycTriviaGameLabel.setMaximumSize(new java.awt.Dimension(500, 100));
        cycTriviaGameLabel.setPreferredSize(new java.awt.Dimension(700, 100));
        cycTriviaGameLabel.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        cycTriviaGamePanel.add(cycTriviaGameLabel, java.awt.BorderLayout.CENTER);

        loadingPanel.add(cycTriviaGamePanel, java.awt.BorderLayout.CENTER);

        welcomePanel.add(loadingPanel, java.awt.BorderLayout.CENTER);

        topPanel.add(welcomePanel, java.awt.BorderLayout.NORTH);

        startPanel.setLayout(new java.awt.BorderLayout());

        // The minimum height of 116 is larger than the preferred height of 106; layout managers
        // read these values independently.
        startPanel.setMinimumSize(new java.awt.Dimension(520, 116));
        startPanel.setOpaque(false);
        startPanel.setPreferredSize(new java.awt.Dimension(520, 106));
        startPanel.setRequestFocusEnabled(false);
        aliasPanel.setLayout(new java.awt.BorderLayout());

        aliasPanel.setBackground(new java.awt.Color(204, 204, 255));
        aliasPanel.setFocusable(false);
        aliasPanel.setMinimumSize(new java.awt.Dimension(500, 100));
        aliasPanel.setPreferredSize(new java.awt.Dimension(646, 90));
        userAndPasswordPanel.setLayout(new java.awt.BorderLayout());

        userAndPasswordPanel.setBackground(new java.awt.Color(204, 204, 255));
        wrapperPanel.setLayout(new java.awt.BorderLayout());

        wrapperPanel.setBackground(new java.awt.Color(204, 204, 255));
        labelsPanel.setLayout(new java.awt.BorderLayout());

        loginLabelPanel.setLayout(new java.awt.BorderLayout());

        loginLabelPanel.setBackground(new java.awt.Color(204, 204, 255));
        loginPromptLabel.setFont(new java.awt.Font("Dialog", 0, 24));
        loginPromptLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        loginPromptLabel.setText("<HTML><P ALIGN=\\\"CENTER\\\"> Login ");
        loginPromptLabel.setAlignmentX(0.5F);
        loginPromptLabel.setFocusable(false);
        loginPromptLabel.setMaximumSize(new java.awt.Dimension(200, 50));
        loginPromptLabel.setPreferredSize(new java.awt.Dimension(140, 50));
        loginPromptLabel.setRequestFocusEnabled(false);
        loginLabelPanel.add(loginPromptLabel, java.awt.BorderLayout.NORTH);

        loginPromptLabel.getAccessibleContext().setAccessibleName("Login");

        labelsPanel.add(loginLabelPanel, java.awt.BorderLayout.NORTH);

        passwordLabelPanel.setLayout(new java.awt.BorderLayout());

        passwordLabelPanel.setBackground(new java.awt.Color(204, 204, 255));
        pwdPromptLabel.setFont(new java.awt.Font("Dialog", 0, 24));
        pwdPromptLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        pwdPromptLabel.setText("<HTML><P ALIGN=\\\"CENTER\\\">Password");
        pwdPromptLabel.setFocusable(false);
        pwdPromptLabel.setMaximumSize(new java.awt.Dimension(200, 50));
        pwdPromptLabel.setPreferredSize(new java.awt.Dimension(140, 50));
        pwdPromptLabel.setRequestFocusEnabled(false);
        passwordLabelPanel.add(pwdPromptLabel, java.awt.BorderLayout.SOUTH);

        pwdPromptLabel.getAccessibleContext().setAccessibleName("<HTML><P ALIGN=\\\"CENTER\\\"> Password");

        labelsPanel.add(passwordLabelPanel, java.awt.BorderLayout.SOUTH);

        wrapperPanel.add(labelsPanel, java.awt.BorderLayout.WEST);

        entryFieldsPanel.setLayout(new java.awt.BorderLayout());

        entryFieldsPanel.setBackground(new java.awt.Color(204, 204, 255));
        // Empty insets of 7, 10, 7 and 45 pixels (top, left, bottom, right) pad the two entry
        // fields inside the lavender area.
        entryFieldsPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(7, 10, 7, 45));
        entryFieldsPanel.setMaximumSize(new java.awt.Dimension(200, 40));
        entryFieldsPanel.setMinimumSize(new java.awt.Dimension(0, 0));
        entryFieldsPanel.setPreferredSize(new java.awt.Dimension(140, 40));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel2.setBackground(new java.awt.Color(204, 204, 255));
        textField.setFont(new java.awt.Font("Dialog", 0, 14));
        textField.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        textField.setToolTipText("Enter your Fact Factory name.");
        textField.setMaximumSize(new java.awt.Dimension(200, 35));
        textField.setMinimumSize(new java.awt.Dimension(0, 0));
        textField.setName("login");
        // Tab order forms a loop, textField to passwordField to goButton and back to textField,
        // using Swing's older setNextFocusableComponent API.
        textField.setNextFocusableComponent(passwordField);
        textField.setPreferredSize(new java.awt.Dimension(140, 35));
        // Enter in the alias field only moves focus to the password field; it does not submit.
        textField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                textFieldActionPerformed(evt);
            }
        });

        jPanel2.add(textField, java.awt.BorderLayout.SOUTH);

        entryFieldsPanel.add(jPanel2, java.awt.BorderLayout.NORTH);

        jPanel3.setLayout(new java.awt.BorderLayout());

        jPanel3.setBackground(new java.awt.Color(204, 204, 255));
        passwordField.setToolTipText("Enter your Fact Factory password.");
        passwordField.setMaximumSize(new java.awt.Dimension(200, 35));
        passwordField.setMinimumSize(new java.awt.Dimension(0, 0));
        passwordField.setName("password");
        passwordField.setNextFocusableComponent(goButton);
        passwordField.setPreferredSize(new java.awt.Dimension(140, 35));
        // Enter in the password field submits through passwordActionPerformed, so it goes through
        // the same checks as the Go button.
        passwordField.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                passwordActionPerformed(evt);
            }
        });

        jPanel3.add(passwordField, java.awt.BorderLayout.NORTH);

        entryFieldsPanel.add(jPanel3, java.awt.BorderLayout.SOUTH);

        wrapperPanel.add(entryFieldsPanel, java.awt.BorderLayout.CENTER);

        userAndPasswordPanel.add(wrapperPanel, java.awt.BorderLayout.CENTER);

        aliasPanel.add(userAndPasswordPanel, java.awt.BorderLayout.CENTER);

        goButtonPanel.setLayout(new java.awt.BorderLayout());

        goButtonPanel.setBackground(new java.awt.Color(204, 204, 255));
        goButtonWrapperPanel.setLayout(new java.awt.BorderLayout());

        goButtonWrapperPanel.setBackground(new java.awt.Color(204, 204, 255));
        goButtonWrapperPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(14, 14, 14, 29));
        // Fixed foreground text on a green background; the look and feel decides whether the
        // background color is painted.
        goButton.setBackground(new java.awt.Color(153, 255, 153));
        goButton.setFont(new java.awt.Font("Dialog", 1, 24));
        goButton.setText("Go!");
        goButton.setToolTipText("Log in and start playing.");
        goButton.setMargin(new java.awt.Insets(10, 2, 10, 2));
        goButton.setMinimumSize(new java.awt.Dimension(60, 56));
        goButton.setName("goButton");
        goButton.setNextFocusableComponent(textField);
        goButton.setPreferredSize(new java.awt.Dimension(70, 40));
        // The button text "Go!" is also its action command, and actionPerformed matches on it, so
        // renaming the button changes the dispatch.
        goButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                goButtonActionPerformed(evt);
            }
        });

        goButtonWrapperPanel.add(goButton, java.awt.BorderLayout.EAST);

        goButtonPanel.add(goButtonWrapperPanel, java.awt.BorderLayout.CENTER);

        aliasPanel.add(goButtonPanel, java.awt.BorderLayout.EAST);

        easternSpacer.setBackground(new java.awt.Color(204, 204, 255));
        easternSpacer.setMinimumSize(new java.awt.Dimension(200, 200));
        aliasPanel.add(easternSpacer, java.awt.BorderLayout.WEST);

        startPanel.add(aliasPanel, java.awt.BorderLayout.CENTER);

        // A null layout plus a preferred size of 30 by 10 turns this panel, and separatorEast,
        // into fixed-width empty margins beside aliasPanel.
        separatorWest.setLayout(null);

        separatorWest.setMinimumSize(new java.awt.Dimension(200, 200));
        separatorWest.setOpaque(false);
        separatorWest.setPreferredSize(new java.awt.Dimension(30, 10));
        startPanel.add(separatorWest, java.awt.BorderLayout.WEST);

        separatorEast.setOpaque(false);
        separatorEast.setPreferredSize(new java.awt.Dimension(30, 10));
        startPanel.add(separatorEast, java.awt.BorderLayout.EAST);

        promptAndLoadingPanel.setLayout(new java.awt.BorderLayout());

        promptAndLoadingPanel.setBackground(new java.awt.Color(255, 255, 255));
        promptPanel.setLayout(null);

        promptPanel.setOpaque(false);
        promptAndLoadingPanel.add(promptPanel, java.awt.BorderLayout.NORTH);

        loadingMessagePanel.setLayout(new java.awt.BorderLayout());

        loadingMessagePanel.setBackground(new java.awt.Color(255, 255, 255));
        loadingLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Placeholder only; setupLoginPanel overwrites it with blank spaces.
        loadingLabel.setText("============================");
        loadingLabel.setMaximumSize(new java.awt.Dimension(430, 45));
        loadingLabel.setPreferredSize(new java.awt.Dimension(430, 45));
        loadingLabel.setRequestFocusEnabled(false);
        loadingMessagePanel.add(loadingLabel, java.awt.BorderLayout.SOUTH);

        promptAndLoadingPanel.add(loadingMessagePanel, java.awt.BorderLayout.SOUTH);

        startPanel.add(promptAndLoadingPanel, java.awt.BorderLayout.SOUTH);

        northernSpacer.setBackground(new java.awt.Color(255, 255, 255));
        startPanel.add(northernSpacer, java.awt.BorderLayout.NORTH);

        topPanel.add(startPanel, java.awt.BorderLayout.CENTER);

        optionsPanel.setLayout(new java.awt.BorderLayout());

        optionsPanel.setOpaque(false);
        jPanel4.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(255, 255, 255));
        // The image is loaded from the classpath. If the resource is absent, getResource returns
        // null and building the icon fails, so panel construction fails too.
        logoLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/sellavan/project/butler/quickQuestion/resource/image/webGameCycLogo.png")));
        logoLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        logoLabel.setAlignmentX(0.5F);
        logoLabel.setFocusable(false);
        logoLabel.setMaximumSize(new java.awt.Dimension(50, 50));
        logoLabel.setMinimumSize(new java.awt.Dimension(50, 50));
        logoLabel.setPreferredSize(new java.awt.Dimension(100, 229));
        logoLabel.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        jPanel4.add(logoLabel, java.awt.BorderLayout.CENTER);

        optionsPanel.add(jPanel4, java.awt.BorderLayout.CENTER);

        statusPanel.setLayout(new java.awt.BorderLayout());

        statusPanel.setBackground(new java.awt.Color(255, 255, 255));
        statusPanel.setMaximumSize(new java.awt.Dimension(368, 48));
        statusPanel.setMinimumSize(new java.awt.Dimension(368, 48));
        statusPanel.setPreferredSize(new java.awt.Dimension(368, 48));
        errorMessagePanel.setBackground(new java.awt.Color(255, 255, 255));
        errorMessagePanel.setMaximumSize(new java.awt.Dimension(350, 150));
        errorMessagePanel.setMinimumSize(new java.awt.Dimension(350, 150));
        errorMessagePanel.setPreferredSize(new java.awt.Dimension(350, 150));
        errorLabel.setFont(new java.awt.Font("Dialog", 1, 24));
        // Sample text for layout only: clearErrorPanel hides this label during setup, and
        // setErrorPanel replaces the text.
        errorLabel.setText("<html> I am sorry , I don't <br>\nknow  that login <br> \nand password");
        errorLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        errorLabel.setFocusable(false);
        errorLabel.setMaximumSize(new java.awt.Dimension(260, 150));
        errorLabel.setMinimumSize(new java.awt.Dimension(260, 150));
        errorLabel.setPreferredSize(new java.awt.Dimension(260, 150));
        errorLabel.setRequestFocusEnabled(false);
        errorLabel.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        errorMessagePanel.add(errorLabel);

        sadSmileyLabel.setBackground(new java.awt.Color(255, 255, 255));
        sadSmileyLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        sadSmileyLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/sellavan/project/butler/quickQuestion/resource/image/smiley-sad-small.jpg")));
        sadSmileyLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        sadSmileyLabel.setFocusable(false);
        sadSmileyLabel.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
        sadSmileyLabel.setRequestFocusEnabled(false);
        sadSmileyLabel.setVerticalTextPosition(javax.swing.SwingConstants.TOP);
        errorMessagePanel.add(sadSmileyLabel);

        statusPanel.add(errorMessagePanel, java.awt.BorderLayout.NORTH);

        jPanel5.setLayout(new java.awt.BorderLayout());

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 15, 10));
        createNewAccount.setBackground(new java.awt.Color(153, 255, 153));
        createNewAccount.setFont(new java.awt.Font("Dialog", 1, 24));
        createNewAccount.setText("Create a new account");
        createNewAccount.setToolTipText("Make a new FACTory name and password.");
        createNewAccount.setMaximumSize(new java.awt.Dimension(300, 48));
        createNewAccount.setMinimumSize(new java.awt.Dimension(300, 48));
        createNewAccount.setPreferredSize(new java.awt.Dimension(300, 48));
        // The button text "Create a new account" is the action command that selects the second
        // branch of actionPerformed.
        createNewAccount.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                createNewAccountActionPerformed(evt);
            }
        });

        jPanel5.add(createNewAccount, java.awt.BorderLayout.CENTER);

        statusPanel.add(jPanel5, java.awt.BorderLayout.SOUTH);

        optionsPanel.add(statusPanel, java.awt.BorderLayout.EAST);

        topPanel.add(optionsPanel, java.awt.BorderLayout.SOUTH);

        // Only topPanel is added to the root, in EAST, so the whole visible form sits within its
        // bordered frame.
        add(topPanel, java.awt.BorderLayout.EAST);

    }

    private void passwordActionPerformed(java.awt.event.ActionEvent evt) {
        // Re-dispatches with the command "Go!", keeping the source and event id, so both entry
        // routes share one handler.
        goButtonActionPerformed(new ActionEvent(evt.getSource(), evt.getID(), "Go!"));
    }

    private void createNewAccountActionPerformed(ActionEvent evt) {
        // Disabled first so the button cannot be pressed again during the dialog; it is re-enabled
        // below if no details came back.
        createNewAccount.setEnabled(false);
        clearErrorPanel();
        clearLoginComponents();
        // The dialog gets this panel as its first argument. The check below reads the new-account
        // fields right after the constructor returns. The local variable is not used again.
        final NewLoginDialog newLogin = new NewLoginDialog(this, "Create Login for Fact Factory ");
        // Both fields still equal to the marker means nothing was supplied. If either changed, the
        // request goes ahead; for example, a username of "player1" with the password left at "not
        // set" still proceeds.
        if (newAcctUsername.equals("not set") && newAcctPassword.equals("not set")) {
            createNewAccount.setEnabled(true);
        } else {
            disableLoginComponents();
            // Passes on the original event, whose command "Create a new account" selects
            // fireNewAccountAction.
            actionPerformed(evt);
        }
    }

    private void setErrorPanel (String message) {
        // Messages from fireAccountAction are HTML, so JLabel wraps them within its fixed
        // 260-pixel width.
        errorLabel.setText(message);
        errorLabel.setVisible(true);
        sadSmileyLabel.setVisible(true);
        errorMessagePanel.setVisible(true);
    }

    private void clearErrorPanel () {
        // The panel stays visible with its fixed 350 by 150 size while its children are hidden, so
        // showing an error later does not move the other components.
        errorMessagePanel.setVisible(true);
        errorLabel.setVisible(false);
        sadSmileyLabel.setVisible(false);
    }

    private void resetLoginComponents () {
        textField.setEnabled(true);
        textField.setEditable(true);
        textField.setFocusable(true);
        passwordField.setFocusable(true);
        passwordField.setEditable(true);
        passwordField.setEnabled(true);
        // Focus goes to the password field briefly while it is cleared, then grabFocus returns it
        // to the alias with all text selected, so typing replaces the old alias.
        passwordField.requestFocus();
        passwordField.setText("");
        textField.grabFocus();
        textField.selectAll();
        goButton.setEnabled(true);
        createNewAccount.setEnabled(true);
    }

    /**
     * Mirror of resetLoginComponents. It also disables both buttons so no second request can start
     * while questions load.
     */
    private void disableLoginComponents () {
        textField.setEnabled(false);
        textField.setEditable(false);
        textField.setFocusable(false);
        passwordField.setFocusable(false);
        passwordField.setEditable(false);
        passwordField.setEnabled(false);
        goButton.setEnabled(false);
        createNewAccount.setEnabled(false);
    }

    private void clearLoginComponents () {
        // Empties both fields and leaves focus and the caret at the start of the blank alias
        // field.
        passwordField.requestFocus();
        passwordField.setText("");
        textField.requestFocus();
        textField.setText("");
        textField.setCaretPosition(0);
    }

    private void goButtonActionPerformed (ActionEvent evt) {
        final String userName = textField.getText().trim();
        // The trimmed password is used only for these checks; actionPerformed reads the field
        // again without trimming.
        final String password = new String(passwordField.getPassword()).trim();

        // After trimming, whitespace-only input becomes "" and is rejected here; for example, an
        // alias of three spaces trims to "".
        if ((userName.equals(" ")) || (userName.equals("")) || (password.equals(" "))
                || (password.equals(""))) {
            errorMessagePanel.setVisible(true);
            errorLabel.setText("<html> I'm sorry , login / password cannot be blank or null </html>");
            errorLabel.setVisible(true);
            sadSmileyLabel.setVisible(true);
            textField.requestFocus();
            textField.setCaretPosition(0);
        } else {

            // Both values are checked so the message can focus the field at fault. When both fail,
            // the alias field gets focus.
            final boolean loginErr = checkIfInValid(userName);
            final boolean passwordErr = checkIfInValid(password);
            if (loginErr || passwordErr) {
                errorMessagePanel.setVisible(true);
                errorLabel.setText("<html> I'm sorry, login / password cannot have special characters except _ and - </html>");
                errorLabel.setVisible(true);
                sadSmileyLabel.setVisible(true);
                if (loginErr) {
                    textField.requestFocus();
                    textField.selectAll();
                } else {
                    passwordField.requestFocus();
                    passwordField.selectAll();
                }
            } else {
                // The fields are locked before submission. fireAccountAction unlocks them on
                // failure and leaves them locked on success. The buttons stay enabled until
                // fireAccountAction changes them.
                textField.setFocusable(false);
                textField.setEditable(false);
                textField.setEnabled(false);
                passwordField.setFocusable(false);
                passwordField.setEditable(false);
                passwordField.setEnabled(false);
                clearErrorPanel();
                // Hands the same event on. Its command is "Go!", from either the button or
                // passwordActionPerformed.
                actionPerformed(evt);
            }
        }
    }

    /** Returns true if the text contains any character other than a letter, a digit, '-' or '_'. */
    public static boolean checkIfInValid (String text) {
        boolean invalid = false;
        final char[] textChars = text.toCharArray();
        final int l = text.length();
        // Scans until the first disallowed character. Character.isLetterOrDigit accepts Unicode
        // letters and digits, so "été_1" passes, while "a b" and "a.b" fail at the space or the
        // dot. An empty string passes because the loop never runs, which is why callers reject
        // blanks first.
        for (int k = 0; k < l; k++) {
            final char c = textChars[k];
            if (!Character.isLetterOrDigit(c) && (c != '-') && (c != '_')) {
                invalid = true;
                break;
            }
        }
        return invalid;
    }

    private void textFieldActionPerformed (ActionEvent evt) {
        // Selecting any existing password means typing replaces it instead of appending to it.
        passwordField.requestFocus();
        passwordField.selectAll();
    }
    /**
     * These component fields are assigned only in initComponents and are null before it runs.
     */
    private JPanel aliasPanel;
    private JButton createNewAccount;
    private JLabel cycTriviaGameLabel;
    private JPanel cycTriviaGamePanel;
    private JPanel easternSpacer;
    private JPanel entryFieldsPanel;
    private JLabel errorLabel;
    private JPanel errorMessagePanel;
    private JButton goButton;
    private JPanel goButtonPanel;
    private JPanel goButtonWrapperPanel;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel labelsPanel;
    private JLabel loadingLabel;
    private JPanel loadingMessagePanel;
    private JPanel loadingPanel;
    private JPanel loginLabelPanel;
    private JLabel loginPromptLabel;
    private JLabel logoLabel;
    private JPanel northernSpacer;
    private JPanel optionsPanel;
    private JPasswordField passwordField;
    private JPanel passwordLabelPanel;
    private JPanel promptAndLoadingPanel;
    private JPanel promptPanel;
    private JLabel pwdPromptLabel;
    private JLabel sadSmileyLabel;
    private JPanel separatorEast;
    private JPanel separatorWest;
    private JPanel startPanel;
    private JPanel statusPanel;
    private JTextField textField;
    private JPanel topPanel;
    private JPanel userAndPasswordPanel;
    private JPanel welcomePanel;
    private JLabel welcomeToTheLabel;
    private JPanel welcomeToThePanel;
    private JPanel wrapperPanel;

    /**
     * Demo wiring: a stub request handler and a stub listener, so the panel can be run on its own.
     */
    private static void createAndShowGUI () {
        //Make sure we have nice window decorations.
        JFrame.setDefaultLookAndFeelDecorated(true);

        //Create and set up the window.
        final JFrame frame = new JFrame("Login Panel demo");
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        //Add content to the window.
        final JPanel newContentPane = new LoginPanel(new InformationRequest () {

            public int getLoadTimeEstimate () {
                return 42;
            }

            public InputStreamReader getHelpFileInputStream () throws IOException {
                System.err.println("The user wants to get a help file.");
                InputStream fileInputStream = null;
                InputStreamReader inputStreamReader;
                final URL fileUrl = new URL("http://help.example/doc/games/FactFactoryHelp/HowToPlay-Short.html");
                fileInputStream = fileUrl.openStream();
                inputStreamReader = new InputStreamReader(fileInputStream);
                return inputStreamReader;
            }
        });
        newContentPane.setOpaque(true); //content panes must be opaque
        frame.setContentPane(newContentPane);
        // The stub listener prints each callback and refuses requests only for the specific values
        // tested below.
        final CompletedListener listener = new CompletedListener() {
            public void obtainedUserAlias (String userAlias) {
                System.out.println("Login Panel Completed (user: " + userAlias + ") !!");
            }

            // Receives the derived pass phrase, not the typed text, and returns false only when
            // that value equals "badpassword".
            public boolean authenticateUser (String userAlias, String password) {
                System.out.println("User " + userAlias + " returned with a password!");
                return (!password.equals("badpassword"));
            }

            // Returns false for the alias "baduser", which makes the panel show the "already
            // taken" message.
            public boolean createNewAccount (String userAlias, String password) {
                System.out.println("User " + userAlias + " asked for a new account with a password!");
                return (!userAlias.equals("baduser"));
            }
        };
        ((LoginPanel) newContentPane).addCompletedListener(listener);

        //Display the window.
        frame.pack();
        // pack sizes the frame from the panel's preferred size of 735 by 560 plus its decorations
        // before it is shown.
        frame.setVisible(true);
    }

    public static void main (String[] args) {
        //Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run () {
                // Runs on the event dispatch thread, so every Swing component is created and shown
                // on that thread.
                createAndShowGUI();
            }
        });
    }

    /**
     * Callback contract used by fireAccountAction and fireObtainedAlias: every listener consulted
     * must accept before an account action succeeds, and obtainedUserAlias is fired only after
     * that.
     */
    public interface CompletedListener {

        /**
         * Called on the thread that handled the button action, which for Swing events is the event
         * dispatch thread, while the listener list lock is held.
         */
        public void obtainedUserAlias (final String userAlias);

        /**
         * Return true to accept the login. The second argument is the pass phrase from
         * PassPhrases, not the typed password.
         */
        public boolean authenticateUser (final String userAlias, final String password);

        /**
         * Returning false stops the loop and makes the panel report that the login is already
         * taken.
         */
        public boolean createNewAccount (final String userAlias, final String password);
    }
}
