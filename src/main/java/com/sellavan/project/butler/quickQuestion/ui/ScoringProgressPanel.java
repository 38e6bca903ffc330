/*
 * Draws a fixed 200 by 20 pixel score indicator made of two stacked progress bars that share one
 * scale, from 0 to highestScore. The thicker top bar is filled to the user's score, and the thin
 * bottom bar is filled to the lowest high score. All values are fixed when the constructor runs,
 * and no method updates them later. main shows the panel inside a bordered 500 by 50 container for
 * manual testing.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.LineBorder;

public class ScoringProgressPanel extends javax.swing.JPanel {

    /** Creates new form ScoringProgressPanel */
    public ScoringProgressPanel(int userscore,int lowestHighscore,int highestScore) {
        initComponents(userscore,lowestHighscore,highestScore);
    }

    /**
     * The constructor arguments are passed straight through; JProgressBar's model clamps any value
     * outside 0..highestScore to the nearer end.
     */
    private void initComponents(int userscore, int lowesthighscore, int highestScore) {

        userProgressBar = new JProgressBar();
        highScoreProgressBar = new JProgressBar();

        String helpText="";
        helpText="<html> Progress Indicator";

        setLayout(new GridBagLayout());

        setBackground(new Color(255, 255, 255));
        setMaximumSize(new Dimension(200, 20));
        setMinimumSize(new Dimension(200, 20));
        setPreferredSize(new Dimension(200, 20));
        setToolTipText(helpText);
        userProgressBar.setBackground(new Color(255, 255, 255));
        userProgressBar.setForeground(new Color(0, 51, 204));
        userProgressBar.setBorder(null);
        userProgressBar.setBorderPainted(false);
        userProgressBar.setMaximumSize(new Dimension(200, 10));
        userProgressBar.setMinimumSize(new Dimension(200, 10));
        userProgressBar.setPreferredSize(new Dimension(200, 10));
        userProgressBar.setMinimum(0);
        // With main's numbers, 5000 of 28000 fills about 18% of the 200-pixel bar, roughly 36
        // pixels.
        userProgressBar.setMaximum(highestScore);
        userProgressBar.setValue(userscore);
        java.awt.GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth=2;
        // ipady adds 4 pixels to the top bar's height, and the insets put 2 pixels above and below
        // it, so it stands out from the 5-pixel bar beneath.
        gridBagConstraints.ipady=4;
        gridBagConstraints.insets = new Insets(2, 0,2,0);
        add(userProgressBar,gridBagConstraints);
        highScoreProgressBar.setBackground(new Color(255, 0, 0));
        highScoreProgressBar.setForeground(new Color(153, 204, 255));
        highScoreProgressBar.setBorder(null);
        highScoreProgressBar.setBorderPainted(false);
        highScoreProgressBar.setMaximumSize(new Dimension(200, 5));
        highScoreProgressBar.setMinimumSize(new Dimension(200, 5));
        highScoreProgressBar.setPreferredSize(new Dimension(200, 5));
        highScoreProgressBar.setMinimum(0);
        highScoreProgressBar.setMaximum(highestScore);
        // With main's numbers, 26000 of 28000 fills about 93% of the bar, roughly 186 pixels.
        highScoreProgressBar.setValue(lowesthighscore);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth=2;
        add(highScoreProgressBar, gridBagConstraints);

    }

    public static void main(String[] args) {

        JPanel testPanel = new ScoringProgressPanel(5000,26000,28000);

        JFrame tester=new JFrame("testing score panel");
        JPanel dummy=new JPanel();
        // GridBagLayout centers the fixed-size panel inside the larger bordered container.
        dummy.setLayout(new GridBagLayout());
        dummy.setBackground(new Color(200, 200, 255));
        dummy.setMaximumSize(new Dimension(500, 50));
        dummy.setMinimumSize(new Dimension(500, 50));
        dummy.setPreferredSize(new Dimension(500, 50));
        dummy.setBorder(new LineBorder(new Color(0,0,0)) );
        dummy.add(testPanel);
        tester.getContentPane().add(dummy);
        tester.pack();
        tester.show();
        // Closing the window disposes the frame instead of calling System.exit.
        tester.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                tester.dispose();
            }
        });
    }

    // Variables declaration - do not modify
    private JProgressBar userProgressBar;
    private JProgressBar highScoreProgressBar;
}
