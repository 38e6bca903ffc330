/*
 * Builds a Swing start-of-round screen that greets the player, shows their cumulative score, a
 * progress bar against the high-score table, and this session's round and agreement stats. It
 * offers buttons to start play, open the how-to-play dialog and show the all-time high scores.
 * Construction lays out the widgets, fills them from SessionStats, and then queues a check on the
 * Swing thread. If the player ranks in the table, that check either asks for arcade initials or
 * shows the champions frame. Registered CompletedListeners hear when play should start and when
 * initials are entered, in the order they were added.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.model.Scoring;
import com.sellavan.project.butler.quickQuestion.model.SessionStats;
import com.sellavan.project.butler.quickQuestion.model.UserAuthenticator;
import com.sellavan.project.butler.quickQuestion.resource.LogicalResource;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Round start screen for the trivia game.
 */
public class RoundStartPanel extends JPanel implements ActionListener {

  private static final String LOADING_MESSAGE =          "Loading questions ... please wait.";

    
  /**
   * Written into the loading label at setup so the label takes up room before any loading text is
   * shown.
   */
  private static final String EMPTY_LOADING_MESSAGE =    "                                  ";

  /**
   * Used as the arcade name of the last, zero-score entry in BOGUS_HIGH_SCORES.
   */
  private static final String INITIAL_ARCADE_NAME = "...";
  
  /**
   * Callbacks fired by this panel: userReadyToPlay after the play button is pressed, and
   * userSpecifiedArcadeName after the player submits initials, carrying the user information from
   * before the change.
   */
  public interface CompletedListener {

	    public void userReadyToPlay();
	    public void userSpecifiedArcadeName(UserAuthenticator.UserInformation userInfo,
	                                        String arcadeName);
  }

    /**
     * Raw list of CompletedListener objects; every add, remove and notify loop locks on the list
     * itself.
     */
    private final List listeners;
    private final InformationRequest infoRequestHandler;
    private final boolean showLoadingMessage;

    /**
     * High-score table, read as highest first; it is replaced, not edited, when
     * launchHighScoreDisplay merges in the player's score.
     */
    private UserAuthenticator.UserInformation[] highScores;
    private final SessionStats sessionStats;
    /**
     * Starts true and only ever goes false, when the player declines to enter initials; guarded by
     * this object's monitor because it is written from a popup callback.
     */
    private boolean displayHighScores;
    private javax.swing.JLabel avgAgreementLabel;
    private javax.swing.JPanel avgAgreementPanel;
    private javax.swing.JLabel avgRoundLabel;
    private javax.swing.JPanel avgRoundPanel;
    private javax.swing.JLabel bestAgreementLabel;
    private javax.swing.JPanel bestAgreementPanel;
    private javax.swing.JLabel bestRoundLabel;
    private javax.swing.JPanel bestRoundPanel;
    private javax.swing.JPanel betweenButtonSpacePanel;
    private javax.swing.JPanel bottomPanel;
    private javax.swing.JPanel bottomSpacePanel;
    private javax.swing.JLabel cycSmileyLabel;
    private javax.swing.JLabel hiLabel;
    private javax.swing.JButton highScoresButton;
    private javax.swing.JButton howToPlayButton;
    private javax.swing.JPanel leftSpacePanel;
    private javax.swing.JPanel loadingMessagePanel;
    private javax.swing.JLabel loadingText;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JPanel mainPanelSpacer;
    private javax.swing.JLabel numberOneLabel;
    private javax.swing.JPanel optionsPanel;
    private javax.swing.JPanel optionsPanelTop;
    private javax.swing.JPanel playButtonPanel;
    private javax.swing.JButton playGameButton;
    private javax.swing.JPanel progressPanel;
    private javax.swing.JPanel rightSpacePanel;
    private javax.swing.JPanel statsPanel;
    private javax.swing.JPanel statsPanel0;
    private javax.swing.JLabel thisSessionLabel;
    private javax.swing.JPanel thisSessionPanel;
    private javax.swing.JPanel topPanel;
    private javax.swing.JLabel totalScoreLabel;
    private javax.swing.JPanel totalScorePanel;
    private javax.swing.JPanel userScorePanel;
    private javax.swing.JLabel usernameLabel;
    private javax.swing.JPanel welcomePanel;
    private javax.swing.JLabel yourPositionLabel;
    
    
    /**
     * Fields are assigned before setupRoundStartPanel because the setup reads showLoadingMessage
     * and highScores.
     */
    public RoundStartPanel(SessionStats stats,
            			   InformationRequest infoRequestHandler,
            			   boolean showLoadingMessage, 
			               UserAuthenticator.UserInformation [] highScores) {

    	this.infoRequestHandler = infoRequestHandler;
    	sessionStats = stats;
    	listeners = new ArrayList();
    	this.showLoadingMessage = showLoadingMessage;
    	this.highScores = highScores;
    	displayHighScores = true;

    	setupRoundStartPanel(stats);
    	
    	// Launch a high scores panel if display has been requested.
    	// (Launch via the Swing Thread so that the calling thread can move on.)
    	Runnable awtRunnable = new Runnable() {
    		public void run() {
    			possiblyLaunchHighScores();
    		}
    	};
    	// The high-score check runs after the constructor returns, so a caller can add listeners
    	// and place the panel before any popup appears.
    	SwingUtilities.invokeLater(awtRunnable);

    }
    
    public void addCompletedListener(CompletedListener listener) {
        synchronized (listeners) {
          listeners.add(listener);
        }
    }
    
    public void removeCompletedListener(CompletedListener listener) {
        synchronized (listeners) {
          listeners.remove(listener);
        }
    }
    
    /** Signal that the user clicked the "Play the Game" button */
    public void actionPerformed(ActionEvent e) {
        fireAction(e);
      }
    
    /**
     * The event is not passed on; each listener's userReadyToPlay is called in order of
     * registration while the list lock is held.
     */
    protected void fireAction(ActionEvent e) {
        synchronized (listeners) {
          for (final Iterator i = listeners.iterator(); i.hasNext();) {
            CompletedListener listener = (CompletedListener) i.next();
            listener.userReadyToPlay();
          }
        }
    }
    
    /**
     * Notifies listeners in order, under the list lock, that a player chose arcade initials.
     */
    protected void fireUserSpecifiedArcadeName(UserAuthenticator.UserInformation userInfo,                                                 
                                               String arcadeName) {
        synchronized (listeners) {
        	for (final Iterator i = listeners.iterator(); i.hasNext();) {
        		CompletedListener listener = (CompletedListener) i.next();
        		listener.userSpecifiedArcadeName(userInfo, arcadeName);
        	}
        }    	
    }

    // If we're displaying high scores and the user placed in them, show them.
    private void possiblyLaunchHighScores() {
    	// positionInHighScores is compared with the table length, so a position equal to the
    	// length means the player did not place and nothing opens.
    	if (shouldDisplayHighScores() && (sessionStats.positionInHighScores(highScores) < highScores.length)) {

    		// If the user doesn't yet have an "arcade name", allow him/her to 
    		// submit one.  Otherwise, simply show them the high scores.
    		if (!sessionStats.getUserInformation().hasChosenArcadeName()) {
    			// The popup's two outcomes feed back into this panel: declining clears the display
    			// flag, and entering initials goes to specifyUserInitial.
    			InitialSubmitalPanel.CompletedListener launchListener = new InitialSubmitalPanel.CompletedListener() {
    				public void userDoesntCare() {
    					dontDisplayHighScores();
    				}

    				public void userInitial(String initials) {
    					specifyUserInitial(initials);
    				}
    			};

    			InitialSubmitalPanel.makeInitialSubmitalPanelinFrame(launchListener,
																 "WOW, " + sessionStats.getUserInformation().getUser() + "!", false);
    		} else {
    			launchHighScoreDisplay();
    		}

    	} // if high scores should be displayed . . .    	

    }
    
    // Doesn't actually clear high scores currently . . .
    private synchronized void dontDisplayHighScores() {
    	displayHighScores = false;
    }
    
    private synchronized boolean shouldDisplayHighScores() {
    	return displayHighScores;
    }
    
    // Grab user initial, update UserInformation object, and launch the high scores frame.
    private void specifyUserInitial(String initials) {
    
    	// Update nickname for the user.
    	UserAuthenticator.UserInformation oldUserInfo = sessionStats.getUserInformation();
    	// A new UserInformation keeps the old user name and score and swaps in the initials as the
    	// arcade name.
    	sessionStats.setUserInformation(new UserAuthenticator.UserInformation(oldUserInfo.getUser(), initials, oldUserInfo.getScore()));
    	
    	// Launch high scores frame.
    	Runnable awtRunnable = new Runnable() {
    		public void run() {
    			possiblyLaunchHighScores();
    		}
    	};
    	// Queues the same check again so that, with the new user information in place, it takes
    	// whichever branch that information now selects.
    	SwingUtilities.invokeLater(awtRunnable);
    	
    	// Listeners receive the pre-change user information together with the new initials.
    	fireUserSpecifiedArcadeName(oldUserInfo, initials);
    }
    
    // Update the high scores data structure and, if necessary, display the frame.
    private void launchHighScoreDisplay() {
    	// Taken before the table is replaced, so the comparison is against the standings as they
    	// were before this player's score was merged in.
    	boolean risesInPosition = sessionStats.risesInHighScores(highScores);
    	highScores = sessionStats.updateHighScores(highScores);
        // The champions frame opens on the session's first round or when the player climbed;
        // otherwise the table is updated quietly.
        if (sessionStats.firstRound() || risesInPosition) {
   	        displayHighScoreFrame();
        }
    }
    
    /**
     * initComponents must run first: it creates every widget and writes the '#' marker text that
     * fixupNumberInLabel later replaces.
     */
    private void setupRoundStartPanel(SessionStats stats) {
    	initComponents();
    	
    	// navigation panel stuff:
    	String user = stats.getUserInformation().getUser();
    	hiLabel.setFont(LogicalResource.getThanksFont());
        usernameLabel.setText(user + "!");
        usernameLabel.setFont(LogicalResource.getThanksFont());
        
    	// The red font and blank text are applied only when the loading message will later be
    	// shown by the play button.
    	if (showLoadingMessage) {
    		loadingText.setFont(LogicalResource.getLoginPromptFont());
    		loadingText.setForeground(Color.RED);
    		loadingText.setText(EMPTY_LOADING_MESSAGE);
    	}
    	
    	// State of game stats:
    	fixupNumberInLabel(totalScoreLabel, stats.getCummulativeScore());
    	totalScoreLabel.setFont(LogicalResource.getTotalScoreFont());
    	
    	// Play button:
    	playGameButton.setFont(LogicalResource.getPlayButtonFont());
    	
    	// This session stats:	
    	thisSessionLabel.setFont(LogicalResource.getThisSessionFont());

    	fixupNumberInLabel(avgRoundLabel, stats.getAverageRoundScore());
    	avgRoundLabel.setFont(LogicalResource.getRoundStatsFont());

        fixupNumberInLabel(bestRoundLabel, stats.getBestRoundScore());
    	bestRoundLabel.setFont(LogicalResource.getRoundStatsFont());
    	
        // A value flagged by Scoring.isNoAgreement shows N/A; otherwise the cast truncates, so
        // 87.9 shows as "Average Agreement: 87%".
        double averageAgreement = stats.getAverageRoundAgreementAsPercentage();
        if (Scoring.isNoAgreement(averageAgreement))
            noteAgreementNotApplicableInLabel(avgAgreementLabel);
        else
            fixupNumberInLabel(avgAgreementLabel, (int) averageAgreement);
    	avgAgreementLabel.setFont(LogicalResource.getRoundStatsFont());
    	
        double bestAgreement = stats.getBestRoundAgreementAsPercentage();
        if (Scoring.isNoAgreement(bestAgreement))
            noteAgreementNotApplicableInLabel(bestAgreementLabel);
        else
            fixupNumberInLabel(bestAgreementLabel, (int) bestAgreement);
    	bestAgreementLabel.setFont(LogicalResource.getRoundStatsFont());
    	
        // RoundOver panel stuff:
    	yourPositionLabel.setFont(LogicalResource.getRoundStatsFont());
    	numberOneLabel.setFont(LogicalResource.getRoundStatsFont());
    	// Uses the same cumulative score shown in the total-score label.
    	setupProgressIndicator(stats.getCummulativeScore());

    	
    }
    

    
    // Progress indicator.  If user's championship score is greater than the previous best,
    // set the new high score to that of the user.  Otherwise, the high score is either
    // number one or the user's score, whichever is higher.
    private void setupProgressIndicator(int userScore) {
        // Establish a high score:
        int highScore = getCurrentHighScore();
        // The bar's top is the larger of the table leader and the player: leader 21212 with player
        // 3212 keeps 21212, while player 25000 raises it to 25000.
        if (highScore < userScore)
            highScore = userScore;

        // A zero or negative score blanks both captions and adds no bar.
        if (userScore > 0) {
            // Update labels accordingly:
            yourPositionLabel.setText("You");
            numberOneLabel.setText("#1 Champion");

            int lowestHighScore = getCurrentLowestHighScore();
    		ScoringProgressPanel progress = new ScoringProgressPanel(userScore, lowestHighScore, highScore);
    		// Index 1 puts the bar between the "You" label (index 0) and the "#1 Champion" label,
    		// which moves to index 2.
    		progressPanel.add(progress, 1);
        } else {
            yourPositionLabel.setText("");
            numberOneLabel.setText("");
        }

 
    }

    // Assumes the high score data structure is stored in order from highest
    // to lowest.
    private int getCurrentHighScore() {
        // A null table or an empty first slot counts as a top score of 0.
        if (   (highScores == null)
            || (highScores[0] == null)) {
            return 0;
        } else {
            return highScores[0].getScore();
        }
    }
    
    // Assumes the high score data structure is stored in order from highest
    // to lowest.  Scans from the lowest pointer, since those may be unoccupied.
    private int getCurrentLowestHighScore() {
        if (highScores != null) {

        	// Walks from the last slot upward and returns the first non-null entry that has an
        	// arcade name; 0 if none qualifies or the table is null.
        	for (int i = (highScores.length - 1); i >= 0; i--) {
            	if ((highScores[i] != null) && (highScores[i].hasChosenArcadeName())) {
            		return highScores[i].getScore();
            	}
            }
        }
        
        return 0;
    }
    
    /**
     * The player's name is passed for the champions display only once they have an arcade name;
     * otherwise an empty string is passed.
     */
    private void displayHighScoreFrame() {
    	UserAuthenticator.UserInformation userInfo = sessionStats.getUserInformation();
		AllTimeHighScorePanel.makeAllTimeHighScorePanelInFrame("Cyc's Champions", highScores, 
				userInfo.hasChosenArcadeName() ? userInfo.getUser() : "", false);

	}

    /**
     * Replaces the first run of '#' characters with the value and throws unless the text has
     * exactly one such run with non-empty text after it. Because the marker is then gone, a second
     * call on the same label throws.
     */
    private static void fixupNumberInLabel (JLabel label, int value) {
        String text = label.getText();

        // Get the prefix and suffix text of the label.  The marker is a
        // run of '#' characters.
        String[] pieces = text.split("#+");

        // Confirm that we got pre- and post-amble pieces . . .
        if (pieces.length != 2) {
             // Reached when there is no marker, more than one marker, or nothing after the marker,
             // because String.split drops trailing empty strings.
             throw new RuntimeException("Cannot fixup the number in the label with " +
            		                    "text " + text + "; cannot find marker position.");
        }
        
        // Reset the user score text:
        label.setText(pieces[0] + value + pieces[1]);
    }

    /**
     * Keeps the text before the '#' marker and replaces the marker and its suffix with N/A. For
     * example, "Best Agreement: ##%" becomes "Best Agreement: N/A", dropping the percent sign; it
     * has the same marker rules as fixupNumberInLabel.
     */
    private static void noteAgreementNotApplicableInLabel (JLabel label) {
        String text = label.getText();

        // Get the prefix and suffix text of the label.  The marker is a
        // run of '#' characters.
        String[] pieces = text.split("#+");

        // Confirm that we got pre- and post-amble pieces . . .
        if (pieces.length != 2) {
             throw new RuntimeException("Cannot fixup the number in the label with " +
            		                    "text " + text + "; cannot find marker position.");
        }
        
        // Replace the marker and everything after it with "N/A":
        label.setText(pieces[0] + "N/A");
    }
    
    /**
     * Lays out the panel in three bands under topPanel: the greeting, score and progress row to
     * the north, the play button with the loading text beneath it in the center, and the options,
     * picture and stats row to the south. All backgrounds are white.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        topPanel = new javax.swing.JPanel();
        userScorePanel = new javax.swing.JPanel();
        welcomePanel = new javax.swing.JPanel();
        hiLabel = new javax.swing.JLabel();
        usernameLabel = new javax.swing.JLabel();
        totalScorePanel = new javax.swing.JPanel();
        totalScoreLabel = new javax.swing.JLabel();
        progressPanel = new javax.swing.JPanel();
        yourPositionLabel = new javax.swing.JLabel();
        numberOneLabel = new javax.swing.JLabel();
        mainPanel = new javax.swing.JPanel();
        mainPanelSpacer = new javax.swing.JPanel();
        loadingMessagePanel = new javax.swing.JPanel();
        loadingText = new javax.swing.JLabel();
        playButtonPanel = new javax.swing.JPanel();
        playGameButton = new javax.swing.JButton();
        bottomPanel = new javax.swing.JPanel();
        optionsPanel = new javax.swing.JPanel();
        optionsPanelTop = new javax.swing.JPanel();
        howToPlayButton = new javax.swing.JButton();
        betweenButtonSpacePanel = new javax.swing.JPanel();
        highScoresButton = new javax.swing.JButton();
        statsPanel = new javax.swing.JPanel();
        thisSessionPanel = new javax.swing.JPanel();
        thisSessionLabel = new javax.swing.JLabel();
        statsPanel0 = new javax.swing.JPanel();
        avgRoundPanel = new javax.swing.JPanel();
        avgRoundLabel = new javax.swing.JLabel();
        avgAgreementPanel = new javax.swing.JPanel();
        avgAgreementLabel = new javax.swing.JLabel();
        bestRoundPanel = new javax.swing.JPanel();
        bestRoundLabel = new javax.swing.JLabel();
        bestAgreementPanel = new javax.swing.JPanel();
        bestAgreementLabel = new javax.swing.JLabel();
        rightSpacePanel = new javax.swing.JPanel();
        bottomSpacePanel = new javax.swing.JPanel();
        cycSmileyLabel = new javax.swing.JLabel();
        leftSpacePanel = new javax.swing.JPanel();

        setLayout(new java.awt.BorderLayout());

        setBackground(new java.awt.Color(255, 255, 255));
        topPanel.setLayout(new java.awt.BorderLayout());

        topPanel.setBackground(new java.awt.Color(255, 255, 255));
        userScorePanel.setLayout(new java.awt.BorderLayout());

        userScorePanel.setBackground(new java.awt.Color(255, 255, 255));
        welcomePanel.setBackground(new java.awt.Color(255, 255, 255));
        hiLabel.setText("Thanks, ");
        welcomePanel.add(hiLabel);

        usernameLabel.setForeground(new java.awt.Color(49, 48, 205));
        usernameLabel.setText("username!");
        welcomePanel.add(usernameLabel);

        userScorePanel.add(welcomePanel, java.awt.BorderLayout.NORTH);

        totalScorePanel.setBackground(new java.awt.Color(255, 255, 255));
        // The "###" run is the marker that fixupNumberInLabel swaps for the cumulative score, so
        // this text must keep exactly one run of '#' with text after it.
        totalScoreLabel.setText("Total Score: ### ");
        totalScorePanel.add(totalScoreLabel);

        userScorePanel.add(totalScorePanel, java.awt.BorderLayout.CENTER);

        progressPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 10, 5));

        progressPanel.setBackground(new java.awt.Color(255, 255, 255));
        yourPositionLabel.setText("You");
        progressPanel.add(yourPositionLabel);

        yourPositionLabel.getAccessibleContext().setAccessibleName("You");
        // Set here and reset or blanked later by setupProgressIndicator, depending on the player's
        // score.
        numberOneLabel.setText("#1 Champion");
        progressPanel.add(numberOneLabel);

        userScorePanel.add(progressPanel, java.awt.BorderLayout.SOUTH);

        topPanel.add(userScorePanel, java.awt.BorderLayout.NORTH);

        mainPanel.setLayout(new java.awt.BorderLayout());

        mainPanel.setBackground(new java.awt.Color(255, 255, 255));
        mainPanelSpacer.setLayout(new java.awt.BorderLayout());

        mainPanelSpacer.setBackground(new java.awt.Color(255, 255, 255));
        mainPanelSpacer.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(10, 10, 10, 10)));
        loadingMessagePanel.setLayout(new java.awt.BorderLayout());

        loadingMessagePanel.setBackground(new java.awt.Color(255, 255, 255));
        loadingText.setBackground(new java.awt.Color(255, 255, 255));
        loadingText.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        loadingText.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        loadingMessagePanel.add(loadingText, java.awt.BorderLayout.CENTER);

        mainPanelSpacer.add(loadingMessagePanel, java.awt.BorderLayout.SOUTH);

        playButtonPanel.setLayout(new java.awt.GridBagLayout());

        playButtonPanel.setBackground(new java.awt.Color(255, 255, 255));
        playGameButton.setBackground(new java.awt.Color(156, 255, 156));
        // Style 1 is bold; setupRoundStartPanel later replaces this font with
        // LogicalResource.getPlayButtonFont.
        playGameButton.setFont(new java.awt.Font("Dialog", 1, 36));
        playGameButton.setText("Click Here to Play!");
        playGameButton.setToolTipText("Click to start playing!");
        playGameButton.setPreferredSize(new java.awt.Dimension(500, 75));
        // Clicks go through playGameButtonActionPerformed, which disables the button before
        // notifying listeners.
        playGameButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                playGameButtonActionPerformed(evt);
            }
        });

        playButtonPanel.add(playGameButton, new java.awt.GridBagConstraints());

        mainPanelSpacer.add(playButtonPanel, java.awt.BorderLayout.CENTER);

        mainPanel.add(mainPanelSpacer, java.awt.BorderLayout.CENTER);

        topPanel.add(mainPanel, java.awt.BorderLayout.CENTER);

        bottomPanel.setLayout(new java.awt.GridBagLayout());

        bottomPanel.setBackground(new java.awt.Color(255, 255, 255));
        optionsPanel.setLayout(new java.awt.GridBagLayout());

        optionsPanel.setBackground(new java.awt.Color(255, 255, 255));
        optionsPanel.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 5, 5, 5)));
        optionsPanelTop.setLayout(new java.awt.GridBagLayout());

        optionsPanelTop.setBackground(new java.awt.Color(255, 255, 255));
        howToPlayButton.setBackground(new java.awt.Color(156, 255, 156));
        howToPlayButton.setFont(new java.awt.Font("Dialog", 1, 24));
        howToPlayButton.setText("How To Play");
        howToPlayButton.setToolTipText("Game instructions");
        howToPlayButton.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0), 1, true));
        howToPlayButton.setPreferredSize(new java.awt.Dimension(200, 32));
        howToPlayButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                howToPlayButtonActionPerformed(evt);
            }
        });

        optionsPanelTop.add(howToPlayButton, new java.awt.GridBagConstraints());

        betweenButtonSpacePanel.setBackground(new java.awt.Color(255, 255, 255));
        betweenButtonSpacePanel.setMaximumSize(new java.awt.Dimension(156, 20));
        betweenButtonSpacePanel.setMinimumSize(new java.awt.Dimension(156, 20));
        betweenButtonSpacePanel.setPreferredSize(new java.awt.Dimension(156, 20));
        // The spacer sits in row 1 between the how-to-play button (default cell) and the
        // high-scores button in row 2, stacking the three vertically.
        java.awt.GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        optionsPanelTop.add(betweenButtonSpacePanel, gridBagConstraints1);

        highScoresButton.setBackground(new java.awt.Color(153, 255, 153));
        highScoresButton.setFont(new java.awt.Font("Dialog", 1, 24));
        highScoresButton.setText("High Scores");
        highScoresButton.setToolTipText("Cyc\u2019s all-time champions");
        highScoresButton.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));
        highScoresButton.setPreferredSize(new java.awt.Dimension(200, 32));
        highScoresButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                highScoresActionPerformed(evt);
            }
        });

        gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 2;
        optionsPanelTop.add(highScoresButton, gridBagConstraints1);

        optionsPanel.add(optionsPanelTop, new java.awt.GridBagConstraints());

        java.awt.GridBagConstraints gridBagConstraints2;
        gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 0;
        gridBagConstraints2.gridwidth = 2;
        bottomPanel.add(optionsPanel, gridBagConstraints2);

        statsPanel.setLayout(new java.awt.BorderLayout());

        statsPanel.setBackground(new java.awt.Color(255, 255, 255));
        thisSessionPanel.setBackground(new java.awt.Color(255, 255, 255));
        thisSessionLabel.setForeground(new java.awt.Color(46, 0, 189));
        thisSessionLabel.setText("This Session");
        thisSessionPanel.add(thisSessionLabel);

        statsPanel.add(thisSessionPanel, java.awt.BorderLayout.NORTH);

        // Four rows, one per stat label, in the order added: average round, average agreement,
        // best round, best agreement.
        statsPanel0.setLayout(new java.awt.GridLayout(4, 1));

        statsPanel0.setBackground(new java.awt.Color(255, 255, 255));
        statsPanel0.setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(5, 10, 5, 5)));
        avgRoundPanel.setBackground(new java.awt.Color(255, 255, 255));
        avgRoundLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        // The '##' inside the HTML tags is still found by the '#' split, so the number lands
        // inside the HTML text.
        avgRoundLabel.setText("<HTML>Average Round: ## </HTML>");
        avgRoundPanel.add(avgRoundLabel);

        statsPanel0.add(avgRoundPanel);

        avgAgreementPanel.setBackground(new java.awt.Color(255, 255, 255));
        avgAgreementLabel.setText("Average Agreement: ##%");
        avgAgreementPanel.add(avgAgreementLabel);

        statsPanel0.add(avgAgreementPanel);

        bestRoundPanel.setBackground(new java.awt.Color(255, 255, 255));
        bestRoundLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        bestRoundLabel.setText("Best Round: ## ");
        bestRoundPanel.add(bestRoundLabel);

        statsPanel0.add(bestRoundPanel);

        bestAgreementPanel.setBackground(new java.awt.Color(255, 255, 255));
        bestAgreementLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        bestAgreementLabel.setText("Best Agreement: ##%");
        bestAgreementPanel.add(bestAgreementLabel);

        statsPanel0.add(bestAgreementPanel);

        statsPanel.add(statsPanel0, java.awt.BorderLayout.CENTER);

        java.awt.GridBagConstraints gridBagConstraints3;
        gridBagConstraints3 = new java.awt.GridBagConstraints();
        // Bottom-row columns are options at 0 spanning two cells, left spacer at 2, picture at 3,
        // stats at 4 and right spacer at 5.
        gridBagConstraints3.gridx = 4;
        gridBagConstraints3.gridy = 0;
        bottomPanel.add(statsPanel, gridBagConstraints3);

        rightSpacePanel.setBackground(new java.awt.Color(255, 255, 255));
        rightSpacePanel.setMaximumSize(new java.awt.Dimension(50, 125));
        rightSpacePanel.setMinimumSize(new java.awt.Dimension(50, 125));
        rightSpacePanel.setPreferredSize(new java.awt.Dimension(50, 125));
        rightSpacePanel.setRequestFocusEnabled(false);
        java.awt.GridBagConstraints gridBagConstraints4;
        gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 5;
        gridBagConstraints4.gridy = 0;
        bottomPanel.add(rightSpacePanel, gridBagConstraints4);

        bottomSpacePanel.setBackground(new java.awt.Color(255, 255, 255));
        bottomSpacePanel.setMaximumSize(new java.awt.Dimension(125, 50));
        bottomSpacePanel.setMinimumSize(new java.awt.Dimension(125, 50));
        bottomSpacePanel.setPreferredSize(new java.awt.Dimension(125, 50));
        java.awt.GridBagConstraints gridBagConstraints5;
        gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so this spacer fills the rest of row 1
        // below the other pieces.
        gridBagConstraints5.gridwidth = 0;
        bottomPanel.add(bottomSpacePanel, gridBagConstraints5);

        cycSmileyLabel.setBackground(new java.awt.Color(255, 255, 255));
        // The picture is loaded from the classpath through this class's resource lookup.
        cycSmileyLabel.setIcon(new javax.swing.ImageIcon( getClass().getResource( "/com/sellavan/project/butler/quickQuestion/resource/image/smiley-with-paper.png" )));
        cycSmileyLabel.setMaximumSize(new java.awt.Dimension(100, 130));
        cycSmileyLabel.setMinimumSize(new java.awt.Dimension(100, 130));
        cycSmileyLabel.setPreferredSize(new java.awt.Dimension(100, 130));
        cycSmileyLabel.setVerifyInputWhenFocusTarget(false);
        java.awt.GridBagConstraints gridBagConstraints6;
        gridBagConstraints6 = new java.awt.GridBagConstraints();
        gridBagConstraints6.gridx = 3;
        gridBagConstraints6.gridy = 0;
        bottomPanel.add(cycSmileyLabel, gridBagConstraints6);

        leftSpacePanel.setBackground(new java.awt.Color(255, 255, 255));
        leftSpacePanel.setMaximumSize(new java.awt.Dimension(50, 125));
        leftSpacePanel.setMinimumSize(new java.awt.Dimension(50, 125));
        leftSpacePanel.setPreferredSize(new java.awt.Dimension(50, 125));
        java.awt.GridBagConstraints gridBagConstraints7;
        gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 2;
        gridBagConstraints7.gridy = 0;
        bottomPanel.add(leftSpacePanel, gridBagConstraints7);

        topPanel.add(bottomPanel, java.awt.BorderLayout.SOUTH);

        add(topPanel, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

  private void highScoresActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_highScoresActionPerformed
   	// Shows the current table whenever clicked, whether or not the player declined to enter
   	// initials.
   	displayHighScoreFrame();
  }//GEN-LAST:event_highScoresActionPerformed

  private void howToPlayButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_howToPlayButtonActionPerformed
	    	// Deferred with invokeLater so the dialog is built after this click handler has
	    	// returned.
	    	SwingUtilities.invokeLater( new Runnable() { public void run() { HowToPlayDialog.makeHowToPlayInDialog("How To Play", infoRequestHandler);}});
  }//GEN-LAST:event_howToPlayButtonActionPerformed

  private void playGameButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_playGameButtonActionPerformed
	  // Disabled first so repeated clicks cannot notify the listeners more than once.
	  playGameButton.setEnabled(false);
	  if (showLoadingMessage) {
		// The loading message starts before listeners are told, using the load-time estimate from
		// the information request handler.
		LoadingQuestionsMessage.launchLoadingMessageTask(loadingText, infoRequestHandler.getLoadTimeEstimate());
	  }
	  actionPerformed(evt);
  }//GEN-LAST:event_playGameButtonActionPerformed

    
  /**
   * Ten entries ordered from highest to lowest score, the order that getCurrentHighScore relies
   * on. Two pairs tie, at 15126 and at 312, and the last entry has an empty user name,
   * INITIAL_ARCADE_NAME and a score of 0.
   */
  public static final UserAuthenticator.UserInformation[] BOGUS_HIGH_SCORES = { new UserAuthenticator.UserInformation("alpha",   "ALF", 21212),
	          																    new UserAuthenticator.UserInformation("beta",    "BTA", 19205),
	          																    new UserAuthenticator.UserInformation("gamma",   "GMA", 18721),
	          																    new UserAuthenticator.UserInformation("delta",   "DLT", 17811),
	          																    new UserAuthenticator.UserInformation("epsilon", "E  ", 16019),
	          																    new UserAuthenticator.UserInformation("eta",     "EtA", 15126),
	          																    new UserAuthenticator.UserInformation("theta",   "THE", 15126),
	          																    new UserAuthenticator.UserInformation("iota",    "I0T", 312),
	          																    new UserAuthenticator.UserInformation("zeta",    "XET", 312),
	          																    new UserAuthenticator.UserInformation("", INITIAL_ARCADE_NAME, 0)
  																			    };

  /**
   * Create the GUI and show it.  For thread safety,
   * this method should be invoked from the
   * event-dispatching thread.
   */ 
  private static void createAndShowGUI() {
      //Make sure we have nice window decorations.
      JFrame.setDefaultLookAndFeelDecorated(true);

      //Create and set up the window.
      JFrame frame = new JFrame("Login Panel demo");
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

      //Create and set up the content pane.
      SessionStats sessionStats = new SessionStats(new UserAuthenticator.UserInformation("player1", "...", 3212));
      // Records one round before the panel is built, so the averages and best-round values have
      // data to show.
      sessionStats.noteResultsForRound(100, 0.95);
      JPanel newContentPane = new RoundStartPanel(sessionStats, 
                                                  new InformationRequest() { 
    		                                           // Supplies the estimate that the play button passes
    		                                           // to the loading message.
    		                                           public int getLoadTimeEstimate() {
    		                                               return 42;
    		                                           }

    		                                           public java.io.InputStreamReader getHelpFileInputStream() throws java.io.IOException {
    		                                           	                    System.err.println("The user wants to get a help file.");
    		                                           	                    // Opens the help page as a network stream; any
    		                                           	                    // failure surfaces as the declared IOException.
    		                                           	                    java.net.URL fileUrl = new java.net.URL("http://help.example/doc/games/FactFactoryHelp/HowToPlay-Short.html");
    		                                           	                    java.io.InputStream fileInputStream = fileUrl.openStream();
    		                                           	                    return new java.io.InputStreamReader(fileInputStream);
    		                                           	    }
    		                                       },
    		                                     true,
    		                                     BOGUS_HIGH_SCORES);
      newContentPane.setOpaque(true); //content panes must be opaque
      frame.setContentPane(newContentPane);
      
      final CompletedListener listener = new CompletedListener() {
    	  public void userReadyToPlay() {
    		  System.out.println("The user is ready to play!!");
    		  
    		  // A separate thread does the delayed exit so the Swing thread is not blocked during
    		  // the wait.
    		  Thread x = new Thread() {
    			  public void run() {
    				  try {
						// wait requires holding the thread object's monitor, hence the
						// synchronized block; the 4000 ms timeout bounds the delay before exit.
						synchronized(this) { wait(4000); }
    				  }
    				  catch(Exception e) {
    					  // ignored; exit regardless.
    				  }
    				  System.exit(0);
    			  }
    		  };
    		  x.start();
    	  }

    	  public void userSpecifiedArcadeName(UserAuthenticator.UserInformation userInfo,
    		                                  String arcadeName) {
    	         // Prints the user name from before the change along with the new initials.
    	         System.out.println("User " + userInfo.getUser() + " selected " + arcadeName + " as their arcade name.");
          }
      };
      
      ((RoundStartPanel) newContentPane).addCompletedListener(listener);

      //Display the window.
      frame.pack();
      frame.setVisible(true);
  }

  /**
   * Hands GUI creation to the event-dispatching thread and returns at once.
   */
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
