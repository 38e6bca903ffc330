// Stand-in for the outside application framework's CycFrame; written for this build, not the
// original library.
package com.sellavan.framework.ui;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * A top-level window holding one panel; closing it ends the application.
 */
public class CycFrame extends JFrame {

    public CycFrame(String title, JPanel panel) {
        super(title);
        getContentPane().add(panel, BorderLayout.CENTER);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
    }
}
