/*
 * Opens a 700 by 500 dialog centered on the screen that shows an HTML message, read-only, in a
 * pane with both scroll bars always visible. The constructor builds the dialog and shows it at
 * once.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

/**
 * to provide a detailed message
 */
public class TechnicalDetailsDialog extends JDialog {

    /**
     * The errorMessage field initializer runs before this constructor body, so the text pane
     * already exists here.
     */
    public TechnicalDetailsDialog(String title, String message) {

        setTitle(title);
        JPanel contentPanel = new JPanel();

                errorMessage.setEditorKit(new HTMLEditorKit());
                errorMessage.setText(message);
                errorMessage.setEditable(false);
                errorMessage.setFocusable(true);
                // Moving the caret to 0 keeps the scroll pane at the start of a long message.
                errorMessage.setCaretPosition(0);
                errorPane = new JScrollPane(errorMessage);
                errorPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                errorPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                contentPanel.setLayout(new BorderLayout());
                contentPanel.add(errorPane, BorderLayout.CENTER);
                getContentPane().add(contentPanel);

                //centre a dialog box on the screen
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();    
                // Centers the dialog: on a 1920 by 1080 screen its origin is (610, 290), and a
                // screen smaller than 700 by 500 gives a negative origin.
                setBounds((screenSize.width - 700) / 2,(screenSize.height - 500) / 2, 700, 500);             
                setSize(700,500);  //some dimension for the dialog   
                
                show();             //show the Dialog
        
    }
    
    public static void main(String[] args) {
        // Opening a dialog with a sample message is enough, because the constructor shows it.
        new TechnicalDetailsDialog("Details", "The detailed error message will appear here");
    }

    private JEditorPane errorMessage = new JTextPane();
    private JScrollPane errorPane;

}
