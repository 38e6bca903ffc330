/*
 * Builds a farewell screen for a user who has no questions left, with the user's name inserted
 * into the title. The constructor calls initPanel. It first lets initComponents create and lay out
 * every label and sub-panel with default text, fonts and colors. It then overrides fonts and
 * colors from LogicalResource and MESSAGE_FONT_COLOR and splices the name into the title.
 * makeRunOutOfQuestionsInFrame wraps the panel in a frame that exits on close, for standalone use.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.resource.LogicalResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * Panel shown when there are no more questions to ask the user.
 */
public class RunOutOfQuestionsPanel extends JPanel {

    /**
     * initPanel applies this to the title and message labels, replacing the foreground that
     * initComponents sets; it is read at construction, so a change affects only panels built
     * afterwards.
     */
    public static Color MESSAGE_FONT_COLOR = new Color(165, 0, 33);

    // UI variable declarations

    private JPanel SpacePanel;

    private JPanel TitlePanel;

    private JPanel bottomPanel;

    private JLabel comeBackSoon;

    private JLabel hyperLinkLabel;

    private JLabel iconLabel;

    private JLabel messageLabel;

    private JPanel spacePanel2;

    private JLabel titleLabel;

    private JPanel topSpacePanel;

    private JPanel BodyPanel;

    /**
     * Construct a basic RunOutOfQuestionsPanel containing the user's name.
     */
    public RunOutOfQuestionsPanel(final String name) {
        initPanel(name);
    }


    /**
     * Create and show the GUI in its own frame. This is for testing; where the
     * Panel is to be used in a larger application use the Panel alone, not a
     * JFrame.
     */
    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                makeRunOutOfQuestionsInFrame("Run out of Questions!", "Jordan");
            }
        });
    }

    /**
     * Make a frame for the question panel.
     */
    public static JFrame makeRunOutOfQuestionsInFrame(final String title, 
                                                      final String login) {
        // Create and set up the window.
        JFrame.setDefaultLookAndFeelDecorated(true);
        final JFrame frame = new JFrame(title);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Create and set up the content panel
        final RunOutOfQuestionsPanel runOutOfQuestions =
            new RunOutOfQuestionsPanel(login);
        runOutOfQuestions.setOpaque(true); // content panels must be opaque
        frame.setContentPane(runOutOfQuestions);

        // Bound to make visible
        final Dimension screenSize = Toolkit.getDefaultToolkit
            ().getScreenSize();
        // Centres a 640x480 frame: on a 1920x1080 screen, x is (1920-640)/2 = 640 and y is
        // (1080-480)/2 = 300. pack below then resizes the frame to its preferred size but keeps
        // this top-left corner.
        frame.setBounds((screenSize.width - 640) / 2,
                        (screenSize.height - 480) / 2,
                        640,
                        480);

        // Prefer sized
        frame.pack();

        // Make it appear
        frame.setVisible(true);
        // The frame is returned so the caller can close or move it.
        return frame;
    }

    // INIT PANEL
    private void initPanel(final String name) {

        // Creates the components first, because every call below dereferences them.
        initComponents();

        // These settings run after initComponents, so the LogicalResource fonts and
        // MESSAGE_FONT_COLOR replace the values set there.
        messageLabel.setFont(LogicalResource.getWelcomeFont());
        messageLabel.setForeground(MESSAGE_FONT_COLOR);
        comeBackSoon.setFont(LogicalResource.getWelcomeFont());
        // setNameInTitle depends on the default title text that initComponents placed in
        // titleLabel.
        setNameInTitle(name);
        titleLabel.setFont(LogicalResource.getWelcomeFont());
        titleLabel.setForeground(MESSAGE_FONT_COLOR);
        comeBackSoon.setFont(LogicalResource.getWelcomeFont());
    }

    /**
     * Create a title with the user's name.
     */
    private void setNameInTitle(final String name) {
        // Needs a title with a run of # that has text both before and after it; otherwise the
        // second nextToken throws NoSuchElementException.
        String title = titleLabel.getText();
        // the name goes in place of the '#' placeholder run
        final StringTokenizer nameReplacer = new StringTokenizer(title, "#");
        // StringTokenizer treats the three # as one delimiter run, so the default title yields
        // exactly two tokens: the HTML before the run and the HTML after it. With name "X" the
        // result is part1 + "X" + part2. Only two tokens are read, so text after a second # run
        // would be lost.
        final String part1 = nameReplacer.nextToken();
        final String part2 = nameReplacer.nextToken();
        title = part1 + name + part2;
        titleLabel.setText(title);
    }

    // initComponents

    private void initComponents() {
        TitlePanel = new JPanel();
        topSpacePanel = new JPanel();
        titleLabel = new JLabel();
        iconLabel = new JLabel();
        BodyPanel = new JPanel();
        messageLabel = new JLabel();
        SpacePanel = new JPanel();
        bottomPanel = new JPanel();
        comeBackSoon = new JLabel();
        spacePanel2 = new JPanel();
        hyperLinkLabel = new JLabel();

        // Single-column GridBagLayout: the title block goes in row 0 and the body block in row 1.
        setLayout(new GridBagLayout());

        setBackground(new Color(255, 255, 255));
        setBorder(new LineBorder(new Color(0, 0, 0)));
        // Y_AXIS stacks spacer, title and icon vertically, and alignmentX 0.5 on the labels
        // centres them in that column.
        TitlePanel.setLayout(new BoxLayout(TitlePanel,
                                           BoxLayout.Y_AXIS));

        TitlePanel.setBackground(new Color(255, 255, 255));
        topSpacePanel.setBackground(new Color(255, 255, 255));
        TitlePanel.add(topSpacePanel);

        titleLabel.setForeground(new Color(153, 0, 0));
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel
            .setText("<html><center>WOW! Thanks, <font color=blue face=\"Comic Sans MS\">###</font>,<br> for helping me learn so much!</center></html>");
        titleLabel.setAlignmentX(0.5f);
        // Minimum and preferred size are both 500x100, so the title box starts at that size
        // whatever name is inserted.
        titleLabel.setMinimumSize(new Dimension(500, 100));
        titleLabel.setPreferredSize(new Dimension(500, 100));
        titleLabel.setHorizontalTextPosition(SwingConstants.LEADING);
        TitlePanel.add(titleLabel);

        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The leading slash makes the path absolute on the classpath, resolved through this class.
        iconLabel
            .setIcon(new ImageIcon(
                                   getClass()
                                       .getResource("/com/sellavan/project/butler/quickQuestion/resource/image/smiley-at-end-med.png")));
        iconLabel.setAlignmentX(0.5f);
        iconLabel.setPreferredSize(new Dimension(75, 201));
        TitlePanel.add(iconLabel);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Puts 12 pixels above and below the title block and 17 at each side.
        gridBagConstraints.insets = new Insets(12, 17, 12, 17);
        add(TitlePanel, gridBagConstraints);

        BodyPanel.setLayout(new BorderLayout());

        BodyPanel.setBackground(new Color(255, 255, 255));
        messageLabel.setForeground(new Color(153, 0, 0));
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        messageLabel
            .setText("<html><center>You did so well, I'm out of<br>things to ask right now!</center></html>");
        // BodyPanel's BorderLayout puts the message on top, an empty spacer in the centre and
        // bottomPanel at the bottom.
        BodyPanel.add(messageLabel, BorderLayout.NORTH);

        SpacePanel.setBackground(new Color(255, 255, 255));
        BodyPanel.add(SpacePanel, BorderLayout.CENTER);

        bottomPanel.setLayout(new BorderLayout());

        bottomPanel.setBackground(new Color(255, 255, 255));
        comeBackSoon.setForeground(new Color(0, 51, 255));
        comeBackSoon.setHorizontalAlignment(SwingConstants.CENTER);
        comeBackSoon.setText("So, please check back soon?");
        bottomPanel.add(comeBackSoon, BorderLayout.NORTH);

        spacePanel2.setBackground(new Color(255, 255, 255));
        bottomPanel.add(spacePanel2, BorderLayout.CENTER);

        // Style 1 is Font.BOLD, at 14 points.
        hyperLinkLabel.setFont(new Font("Dialog", 1, 14));
        hyperLinkLabel.setForeground(new Color(255, 0, 0));
        hyperLinkLabel.setHorizontalAlignment(SwingConstants.CENTER);
        hyperLinkLabel.setText("http://game.example");
        bottomPanel.add(hyperLinkLabel, BorderLayout.SOUTH);

        BodyPanel.add(bottomPanel, BorderLayout.SOUTH);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        // gridheight 10 makes BodyPanel span rows 1 to 10, though no other component occupies
        // those rows.
        gridBagConstraints.gridheight = 10;
        gridBagConstraints.insets = new Insets(13, 0, 13, 0);
        add(BodyPanel, gridBagConstraints);

    }

}
