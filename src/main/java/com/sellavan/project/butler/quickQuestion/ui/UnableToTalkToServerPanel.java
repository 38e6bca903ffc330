/*
 * Shows a fixed-size white panel with an error message, a "Technical Details" button and an icon,
 * plus a helper that puts such a panel in a window. The constructor builds the widgets, then
 * applies fonts and colour, then sets the caller's message, which replaces the default HTML text
 * set while building. The detailed error text sits in a field and is read only when the button is
 * pressed, so setDetailedErrorMessage may be called at any time before a click.
 * makeUnableToTalkFrame creates the frame, installs a panel as its content pane and shows it; main
 * calls it directly.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.resource.LogicalResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

public class UnableToTalkToServerPanel extends javax.swing.JPanel {

   public static void main(String[] args) {
        makeUnableToTalkFrame("Unable to talk to server!");
    }
    public void setDetailedErrorMessage(String errorMessage){
        this.detailedErrorMessage = errorMessage;
    }
   /**
    * The title names only the window; the panel gets its own fixed message and sample detail text.
    * Closing the frame exits the whole application.
    */
   public static JFrame makeUnableToTalkFrame(String title) {
        javax.swing.JFrame.setDefaultLookAndFeelDecorated(true);
        JFrame frame = new JFrame(title);
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        
        UnableToTalkToServerPanel notAbleToTalk = new UnableToTalkToServerPanel("Sorry, cannot talk to my server.");
        notAbleToTalk.setDetailedErrorMessage("This is a long error message, so we can test the detail error message text area dialog");
        
        notAbleToTalk.setOpaque(true); //content panes must be opaque
        frame.setContentPane(notAbleToTalk);
        //Display the window.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres a 640x480 window, e.g. on a 1920x1080 screen x = (1920-640)/2 = 640 and y =
        // (1080-480)/2 = 300; pack() then resizes it to the panel's preferred 500x400 size.
        frame.setBounds((screenSize.width - 640) / 2, (screenSize.height - 480) / 2, 640, 480);
        frame.pack();
        frame.setVisible(true);
        return frame;
    }

    /**
     * Must run after initComponents, because the label and button fields are null until it has
     * built them.
     */
    private void initFonts(){
         messageLabel.setFont(LogicalResource.getStatusMessageFont());
         detailsButton.setFont(LogicalResource.getStatusMessageFont());
         
         messageLabel.setForeground(MESSAGE_FONT_COLOR);
    }
   
    /**
     * Order matters: widgets first, then fonts, then the message text, which overrides the default
     * text set during construction.
     */
    public UnableToTalkToServerPanel(String messageto) {
        initComponents();
        initFonts();
        messageLabel.setText(messageto);
    }
    
    private void initComponents() {//GEN-BEGIN:initComponents
        mainMessagePanel = new javax.swing.JPanel();
        messagePanel = new javax.swing.JPanel();
        messageLabel = new javax.swing.JLabel();
        detailsButton = new javax.swing.JButton();
        iconLabel = new javax.swing.JLabel();
        // A single child added with default GridBagConstraints is centred inside the fixed 500x400
        // panel.
        setLayout(new java.awt.GridBagLayout());

        setBackground(new java.awt.Color(255, 255, 255));
        setMaximumSize(new java.awt.Dimension(500, 400));
        setMinimumSize(new java.awt.Dimension(500, 400));
        setPreferredSize(new java.awt.Dimension(500, 400));
        mainMessagePanel.setBackground(new java.awt.Color(255, 255, 255));
        mainMessagePanel.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 255), 2));
        mainMessagePanel.setMaximumSize(new java.awt.Dimension(420, 200));
        mainMessagePanel.setMinimumSize(new java.awt.Dimension(420, 200));
        mainMessagePanel.setPreferredSize(new java.awt.Dimension(420, 200));
        mainMessagePanel.setRequestFocusEnabled(false);
        messagePanel.setBackground(new java.awt.Color(255, 255, 255));
        messagePanel.setMaximumSize(new java.awt.Dimension(300, 180));
        messagePanel.setMinimumSize(new java.awt.Dimension(300, 180));
        messagePanel.setPreferredSize(new java.awt.Dimension(300, 180));
        messageLabel.setText("<html><p><center>I'm sorry, I can't talk to my server</center></p></html> ");
        messageLabel.setMaximumSize(new java.awt.Dimension(170, 100));
        messageLabel.setMinimumSize(new java.awt.Dimension(170, 100));
        messageLabel.setPreferredSize(new java.awt.Dimension(170, 100));
        messageLabel.setRequestFocusEnabled(false);
        messagePanel.add(messageLabel);

        detailsButton.setBackground(new java.awt.Color(153, 255, 153));
        detailsButton.setText("<html>Technical<br> Details</html>");
        detailsButton.setMaximumSize(new java.awt.Dimension(34, 70));
        detailsButton.setMinimumSize(new java.awt.Dimension(130, 70));
        detailsButton.setPreferredSize(new java.awt.Dimension(130, 70));
        detailsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                detailsButtonActionPerformed(evt);
            }
        });

        messagePanel.add(detailsButton);

        mainMessagePanel.add(messagePanel);

        // Loaded from the classpath at construction, so the image must be packaged under that
        // absolute resource path.
        iconLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/sellavan/project/butler/quickQuestion/resource/image/smiley-sad-small.jpg")));
        iconLabel.setMaximumSize(new java.awt.Dimension(100, 100));
        iconLabel.setMinimumSize(new java.awt.Dimension(100, 32));
        iconLabel.setPreferredSize(new java.awt.Dimension(100, 100));
        mainMessagePanel.add(iconLabel);

        add(mainMessagePanel, new java.awt.GridBagConstraints());

    }//GEN-END:initComponents

    private void detailsButtonActionPerformed(ActionEvent evt) {
       // Each click opens a new dialog with the current detail text, which is empty if it was
       // never set.
       new TechnicalDetailsDialog("Details", detailedErrorMessage);
    }
    private String detailedErrorMessage = "";
    /**
     * Read once in initFonts, so changing it affects only panels built afterwards.
     */
    public static Color MESSAGE_FONT_COLOR = new Color(165,0,33);
    // Variables declaration - do not modify
    private javax.swing.JButton detailsButton;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JPanel mainMessagePanel;
    private javax.swing.JLabel messageLabel;
    private javax.swing.JPanel messagePanel;
    // End of variables declaration//GEN-END:variables
}
