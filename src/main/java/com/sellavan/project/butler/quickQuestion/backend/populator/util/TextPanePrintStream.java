package com.sellavan.project.butler.quickQuestion.backend.populator.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

/**
 * PrintStream that appends everything written to it to a text pane.
 */
public class TextPanePrintStream extends PrintStream {

  //// Constructors
  public TextPanePrintStream(JTextPane textPane) {
    // Autoflush flushes on println, which pushes the buffered text into the pane. Text printed
    // without a newline stays buffered until a later flush.
    super(new TextPaneOutputStream(textPane), true);
  }

  //// Public Area
  public static void appendTextPane(JTextComponent textPane, String value) {
    // tres ugly hack to append a string to the end of a JTextPane
    Transferable transferableContentOriginally = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(textPane);
    // The text is pasted at the end through the system clipboard, and the earlier clipboard
    // contents are put back afterwards.
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(value), owner);
    String text = textPane.getText();
    // An empty pane already has its caret at 0.
    if (text.length() > 0) {
      textPane.setCaretPosition(text.length());
    }
    textPane.paste();
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferableContentOriginally, owner);
  }

  //// Internal Rep
  private static class TextPaneClipBoardOwner implements ClipboardOwner {
      public void lostOwnership(Clipboard clip, Transferable trans) {
      }
  }

  private static final TextPaneClipBoardOwner owner = new TextPaneClipBoardOwner();

  private static class TextPaneOutputStream extends ByteArrayOutputStream {

    //// Constructors
    private TextPaneOutputStream(JTextPane finTextPane) {
      textPane = finTextPane;
    }

    private TextPaneOutputStream(int n, JTextPane finTextPane) {
      super(n);
      textPane = finTextPane;
    }

    //// Public Area
    public void flush() throws IOException {
      super.flush();
      updateTextPane();
    }

    //// Private Area
    private void updateTextPane() {
      // The bytes are decoded with the platform default charset. reset empties the buffer, so each
      // flush appends only text written since the last one.
      appendTextPane(this.textPane, this.toString());
      // now clear the contents of this ByteArrayStream
      reset();
    }

    //// Internal Rep
    private final JTextPane textPane;
  }
}
