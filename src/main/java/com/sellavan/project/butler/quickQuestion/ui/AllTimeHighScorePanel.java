/*
 * Shows a ranked high-score table in a Swing panel, with a Close button that disposes the
 * enclosing frame. userInformationToTableModel turns score records into a read-only three-column
 * model of rank, arcade name and score, and stores in the static userRow which row belongs to the
 * given login. The inner renderer reads userRow to paint that row red. The constructor builds the
 * fixed layout first, then swaps in the real model and styling, and
 * makeAllTimeHighScorePanelInFrame wraps the panel in a frame placed near the screen centre.
 * Because userRow is static, the most recently built model decides the highlighted row for every
 * panel.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.model.HighScoreProvider;
import com.sellavan.project.butler.quickQuestion.model.UserAuthenticator;
import com.sellavan.project.butler.quickQuestion.resource.LogicalResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

public class AllTimeHighScorePanel extends JPanel {

    /**
     * Headings for the rank, name and score columns; the table is added straight to its panel
     * rather than to a scroll pane, so Swing does not draw a header for them.
     */
    public static final String[] COLUMN_HEADINGS = {"",
    "Name",
    "Score"};
    /**
     * One renderer instance serves every cell; it uses the high-score font, the same font init
     * sets on the table.
     */
    private HighScoreTableCellRenderer highScoresTableCellRenderer =
        new HighScoreTableCellRenderer(LogicalResource.getHighScoreFont());
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel centerPanel;
    private javax.swing.JLabel championsLabel;
    private javax.swing.JLabel happyLabel;
    private javax.swing.JButton hideButton;
    private javax.swing.JTable highScoresTable;
    private javax.swing.JPanel rightPanel;
    /**
     * Index of the row whose login matched in the last userInformationToTableModel call, or -1
     * when none matched; static, so every panel and renderer shares it.
     */
    private static int userRow = -1;


    /** Creates new form AllTimeHighScorePanel */
    public AllTimeHighScorePanel(UserAuthenticator.UserInformation[] scores,
				 String userInitials) {
        // Must run first, because init and the model swap work on the components created here.
        initComponents();

        // Turn the data into a reasonable DefaultTableModel
        TableModel model = userInformationToTableModel(scores,
                                                       userInitials);

        // Init remaining components.
        init(model);
    }

    /**
     * Builds one row per score in array order, so the caller's order is the ranking. userLogin
     * must be non-null because equals is called on it. Example: three scores whose second belongs
     * to login "b", called with "b", give ranks "1.", "2.", "3." and userRow 1. An empty array
     * yields a zero-row model and leaves userRow at -1.
     */
    public static TableModel userInformationToTableModel (UserAuthenticator.UserInformation[] scores, String userLogin){
	Object[][] tabulated = new Object[scores.length][3];
	// Reset so a match from an earlier call is not highlighted when this list has none.
	userRow = -1;

	for (int i = 0; i < scores.length; i++) {
	    tabulated[i][0] = new StringBuffer().
		append(Integer.toString(i+1)).
		append(".").
		toString();
	    String arcadeName = scores[i].getArcadeName();
	    String login = scores[i].getUser();
	    // If several entries share the login, the last one wins.
	    if (userLogin.equals(login)) {
		userRow = i;
	    }
	    tabulated[i][1] = arcadeName;
	    tabulated[i][2] = new Integer(scores[i].getScore());
	}
	return new javax.swing.table.DefaultTableModel(tabulated,
						       COLUMN_HEADINGS) {
	    // Every cell is read-only, so clicks select but never start an edit.
	    public boolean isCellEditable(int r, int c) {
		return false;
	    }
	    };
    }

    // Returns handle to JFrame being used.  That way you could dispose() it
    // when done.
    public static JFrame makeAllTimeHighScorePanelInFrame (
                String title,
                UserAuthenticator.UserInformation[] scores,
                String userInitials,
                boolean closeOnExit) {
        // Use the decorated look-and-feel.
        JFrame.setDefaultLookAndFeelDecorated(true);

        // Create and set up the frame.
        JFrame frame = new JFrame(title);
        // Without closeOnExit the frame keeps its default close operation, and the caller can
        // dispose it through the returned handle.
        if (closeOnExit) {
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        }

        // Create and set up the content pane.
        AllTimeHighScorePanel newContentPane = new AllTimeHighScorePanel(scores, userInitials);
        newContentPane.setOpaque(true);
        frame.setContentPane(newContentPane);

        // Make the hide button be the default button
        frame.getRootPane().setDefaultButton(newContentPane.hideButton);

        // Center the frame on the screen, then size and display it.
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	// Centres a 640 by 480 box, e.g. on a 1280 by 1024 screen the corner is (320, 272); the pack
	// call after it then resizes the frame to its preferred size while keeping that corner.
	frame.setBounds(((screenSize.width-640)/2),
			((screenSize.height-480)/2),
			640, 480);
        frame.pack();
        frame.setVisible(true);
        // Focus is requested after the frame is shown, since a component can only take focus once
        // displayed; the table is unfocusable, so the button keeps it.
        newContentPane.hideButton.grabFocus();
        return frame;
    }

    /**
     * Runs after initComponents and replaces its placeholder model and label text with the real
     * data, fonts, colour and icon.
     */
    private void init(TableModel model) {
        // Set up remaining GUI behavior.
        hideButton.setFont(LogicalResource.getDefaultButtonFont());
        hideButton.setBackground(LogicalResource.BUTTON_COLOR);
        happyLabel.setIcon(LogicalResource.getHappyIcon());
        happyLabel.setText("");

        // Install the HighScores table model.
        highScoresTable.setModel(model);
        highScoresTable.setFont(LogicalResource.getHighScoreFont());

        // Set up a renderer to tweak the cell padding
        highScoresTable.setDefaultRenderer(Object.class,  highScoresTableCellRenderer);

	// 35 pixels matches the fixed preferred height the renderer gives each cell.
	highScoresTable.setRowHeight(35);

    }

    /**
     * Demo used by main: shows test scores, with "theta" as the login to highlight.
     */
    private static void createAndShowGUI() {
        // Handy test data
        UserAuthenticator.UserInformation userInfos[] = 
	    HighScoreProvider.BOGUS_HIGH_SCORES;
	
        makeAllTimeHighScorePanelInFrame(
	   "Performance Panel demo",
           userInfos,
           "theta",
           true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        centerPanel = new javax.swing.JPanel();
        highScoresTable = new javax.swing.JTable();
        championsLabel = new javax.swing.JLabel();
        rightPanel = new javax.swing.JPanel();
        happyLabel = new javax.swing.JLabel();
        buttonPanel = new javax.swing.JPanel();
        hideButton = new javax.swing.JButton();

        setLayout(new java.awt.BorderLayout(15, 15));

        setBackground(new java.awt.Color(224, 238, 247));
        setBorder(new javax.swing.border.EmptyBorder(new java.awt.Insets(20, 20, 20, 20)));
        centerPanel.setLayout(new java.awt.BorderLayout(0, 10));

        centerPanel.setOpaque(false);
        // Placeholder rows only; the constructor's init call replaces this model before the panel
        // is shown.
        highScoresTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {"1.", "2300", "RCK"},
                {"2.", "1481", "DSS"},
                {"3.", "997", "LAL"},
                {"4.", "805", "MJW"},
                {"5.", "777", "JCC"},
                {"6.", "698", "BJK"},
                {"7.", "387", "CAM"},
                {"8.", "219", "KGL"},
                {"9.", "79", "TTT"},
                {"10.", "71", "RFI"}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3"
            }
        ));
        highScoresTable.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
        highScoresTable.setCellSelectionEnabled(true);
        highScoresTable.setFocusable(false);
        highScoresTable.setShowHorizontalLines(false);
        highScoresTable.setShowVerticalLines(false);
        highScoresTable.setOpaque(false);
        centerPanel.add(highScoresTable, java.awt.BorderLayout.CENTER);

        championsLabel.setFont(new java.awt.Font("Utopia", 2, 36));
        championsLabel.setForeground(new java.awt.Color(0, 0, 153));
        championsLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        championsLabel.setText("Cyc's Champions! ");
        centerPanel.add(championsLabel, java.awt.BorderLayout.NORTH);

        add(centerPanel, java.awt.BorderLayout.CENTER);

        rightPanel.setLayout(new java.awt.BorderLayout());

        rightPanel.setOpaque(false);
        happyLabel.setText("Happy Image");
        rightPanel.add(happyLabel, java.awt.BorderLayout.EAST);

        buttonPanel.setOpaque(false);
        hideButton.setText("Close");
        hideButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                hideButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(hideButton);

        rightPanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);

        add(rightPanel, java.awt.BorderLayout.EAST);

    }//GEN-END:initComponents

    private void hideButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_hideButtonActionPerformed
        hideDialog();
    }//GEN-LAST:event_hideButtonActionPerformed

    /**
     * Climbs the container chain to the nearest JFrame and disposes it, closing the whole window;
     * the panel must sit inside a JFrame for the loop to stop.
     */
    private void hideDialog() {
        // Find our JFrame to kill it.
        Container inCharge = getParent();
        while
            (! (inCharge instanceof JFrame)) {
            inCharge = inCharge.getParent();
        }
        ((JFrame) inCharge).dispose();

    }


    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Builds the GUI on the event dispatch thread, as Swing requires.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }
    
    
    /**
     * Renderer that pads each cell, fixes its height and paints the row at userRow red and all
     * other rows black.
     */
    private class HighScoreTableCellRenderer extends DefaultTableCellRenderer {
        
        Font thisFont = null;
        
        HighScoreTableCellRenderer(Font font) {
            thisFont = font;
        }

        public Component getTableCellRendererComponent(JTable table,
					 Object value,
					 boolean isSelected,
					 boolean hasFocus,
					 int row,
					 int col) {
            String newText = value.toString();
            setText(newText);
            setFont(thisFont);

            
            // noFocusBorder is DefaultTableCellRenderer's static border for unfocused cells;
            // setting it here gives 10 pixels of padding on every side for every such renderer.
            noFocusBorder = new javax.swing.border.EmptyBorder(10,10,10,10);
	   
            setMinimumSize(new java.awt.Dimension(50, 35));  
            // Keeps the natural width for the text but forces the height to 35.
            Dimension preferedSize = getPreferredSize(); 
            preferedSize.setSize(preferedSize.width, 35);
            setPreferredSize(preferedSize);

            // Transparent so the panel background shows through the non-opaque table.
            setOpaque(false);
	    // The foreground is set on every call because one component is reused for all cells;
	    // without the else branch the red would carry over to later rows.
	    if (row == userRow){
		setForeground(Color.RED);
	    } else {
		setForeground(Color.BLACK);
	    }

            return this;
        }
    }

}

// End AllTimeHighScorePanel
