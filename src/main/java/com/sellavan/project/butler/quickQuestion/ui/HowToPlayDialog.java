/*
 * Builds and at once shows a modal-style help window whose HTML text is read through an
 * InformationRequest. The constructor lays out a scrolling, read-only editor above a close button
 * that is padded by white spacer panels, then packs and shows itself, so creating the dialog is
 * enough to display it. The help stream is flattened into one line of HTML. If reading fails, a
 * fixed message is shown instead. The close button disposes the nearest JFrame ancestor, which
 * also disposes this dialog as an owned window.
 */
package com.sellavan.project.butler.quickQuestion.ui;

import com.sellavan.project.butler.quickQuestion.resource.LogicalResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.LineBorder;

/**
 * The instructions dialog box. It shows how to use the knowledge game.
 */
public class HowToPlayDialog extends JDialog {
    
   private JButton closeButton;
   private JPanel buttonJPanel;
   /**
    * Holds the close button at its centre, with spacer panels on the west, east and south sides to
    * keep the button narrow and off the edge.
    */
   private JPanel rightPanel=new JPanel();
   private JPanel spacePanelLeft;
   private JPanel spacePanelRight;
   private JPanel spacePanelBottom;
   
   public HowToPlayDialog(JFrame parent, InformationRequest infoRequestHandler) {
      super(parent);
      
      buttonJPanel=new JPanel();
      spacePanelLeft=new JPanel();
      spacePanelRight=new JPanel();
      
      // setting panels background color
      spacePanelLeft.setBackground(Color.WHITE);
      spacePanelRight.setBackground(Color.WHITE);
      
      // setting size
      spacePanelLeft.setPreferredSize(new Dimension(200,20 ) );
      spacePanelRight.setPreferredSize(new Dimension(200,20 ) );
      
      spacePanelBottom=new JPanel();
      spacePanelBottom.setBackground(Color.WHITE);
      spacePanelBottom.setPreferredSize(new Dimension(500,10));
       
      buttonJPanel.setBackground(new Color(255,255,255));
      
      buttonJPanel.setLayout(new BorderLayout());
      rightPanel.setLayout(new BorderLayout());

      rightPanel.setBackground(new Color(255,255,255));
      
      getContentPane().setBackground(new Color(220,220,220));
      
      // Centres a 640 by 480 box on the screen; on a 1920 by 1080 screen that is x = 640 and y =
      // 300. The later pack() resizes the dialog but keeps this location.
      setBounds((Toolkit.getDefaultToolkit().getScreenSize().width-640) / 2,(Toolkit.getDefaultToolkit().getScreenSize().height-480) / 2, 640, 480);
      
      setTitle("How To Play");
      
      // Set the text into the textarea
      String contents= parseFileContents(infoRequestHandler);
      
      JEditorPane editor= new JEditorPane();
      // The help text is shown as HTML, so tags in the file are rendered rather than displayed.
      editor.setContentType("text/html");
      editor.setEditable(false);
      editor.setText(contents);
      // Puts the caret at the start so the view opens at the top of the text instead of scrolled
      // to the end.
      editor.setCaretPosition(0);
      
      closeButton= new JButton();
      closeButton.setFont(LogicalResource.getDefaultButtonFont());
      closeButton.setBackground(LogicalResource.BUTTON_COLOR);
      closeButton.setText("Close");
      closeButton.setPreferredSize(new Dimension(100,30));
      closeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            closeButtonActionPerformed(evt);
         }
      });
      
      JPanel panel=new JPanel();
      panel.setLayout(new BorderLayout(0,10));
      panel.setBackground(Color.WHITE);
      
      JScrollPane scrollPane =new JScrollPane(editor);
      scrollPane.setBorder(new LineBorder(Color.BLACK,3));
      panel.add(scrollPane,BorderLayout.CENTER);
      
      panel.setPreferredSize(new Dimension(500,600));
      
      // Enter activates the close button from anywhere in the dialog.
      getRootPane().setDefaultButton(closeButton);
      rightPanel.add(closeButton,BorderLayout.CENTER);
      rightPanel.add(spacePanelLeft,BorderLayout.WEST);
      rightPanel.add(spacePanelRight,BorderLayout.EAST);
      rightPanel.add(spacePanelBottom,BorderLayout.SOUTH);
      
      rightPanel.setBorder(new LineBorder(Color.WHITE));
      
      rightPanel.setPreferredSize(new Dimension(500,50));
      
      panel.add(rightPanel,BorderLayout.SOUTH);
      
      
      panel.setBorder(new LineBorder(Color.WHITE));
      
      setContentPane (panel);
      
      // The window's close box disposes only this dialog, while the button disposes its owning
      // frame.
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            dispose();
         }
      });
      pack();
      // Showing here means the caller gets back an already visible dialog.
      show();
      closeButton.grabFocus();
   }
   
   // Places the dialog inside its own JFrame so it can stand alone.
   public static JDialog makeHowToPlayInDialog(String title, InformationRequest infoRequestHandler) {
      JFrame dialog= new JFrame(title);
      return new HowToPlayDialog(dialog, infoRequestHandler);
   }
   
   private void closeButtonActionPerformed(ActionEvent evt) {
      hideDialog();
   }
   private void hideDialog(){
      Container inCharge;
      // Climbs the container chain until it reaches a JFrame; the dialog's parent is the frame it
      // was built with.
      for(inCharge=getParent();!(inCharge instanceof JFrame);inCharge=inCharge.getParent())
         ;
      ((JFrame)inCharge).dispose();
   }
   /**
    * Trims every line, drops lines of four characters or fewer, and joins the rest with single
    * spaces. For example, "  <p>  " trims to "<p>" (3 characters) and is dropped.
    */
   private String parseFileContents(InformationRequest infoRequestHandler){
      String contents=" ";
      StringBuffer textBuffer= new StringBuffer();
      try{
    	  InputStreamReader streamReader = infoRequestHandler.getHelpFileInputStream();
         BufferedReader reader = new BufferedReader(streamReader);
         String line="";
         try{
            while((line = reader.readLine()) != null){
               line=line.trim();
               if(line.length() >4){
                  textBuffer.append(line);
                  textBuffer.append(" ");
               }
            }
         }finally{
            // Closes the reader even when readLine fails partway; that IOException still reaches
            // the fallback below.
            reader.close();
         }
         contents=textBuffer.toString();
      }catch(IOException e){
    	  // Also used when opening the stream fails, so the dialog always has some text to show.
    	  contents=" <html> <b> Sorry , I am unable to open the help file URL , please contact helpdesk@support.example </b>";
      }
      return contents;
   }
}
