/*
 * Shows a live trace of UDP datagrams in a read-only black text pane, colouring each message by
 * the bracketed classifiers at its start. Turning the trace toggle on starts a DatagramReader
 * thread, which binds a socket and receives packets in a loop. Each packet goes to formatMessage,
 * which uses parseMessage to split off the classifiers and formatText to render the hex payload as
 * a hex/ASCII dump. Turning the toggle off closes the socket, which ends the loop; the reader then
 * unselects the toggle and writes a stop line. The clear action empties the pane.
 */
package com.evrarex.fpe.gui;

import com.evrarex.gui.DButton;
import com.evrarex.gui.DToggleButton;
import com.evrarex.gui.ToggleAction;
import com.evrarex.util.ConvertUtils;
import com.evrarex.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class PNLTraceViewer extends JPanel {
  /**
   * The actions keep a reference to this panel and are handed to the buttons in the constructor,
   * before jbInit sets the button texts.
   */
  ActTraceOnOff actTraceOnOff = new ActTraceOnOff(this);
  ActClearTrace actClearTrace = new ActClearTrace(this);
  private JScrollPane scpLog = new JScrollPane();
  private JTextPane txtLog = new JTextPane();
  /**
   * Green for "in" messages, yellow for "out", and white for prefixes, status lines and
   * unclassified messages; the colours and bold are set in the constructor.
   */
  SimpleAttributeSet inAttrs = new SimpleAttributeSet();
  SimpleAttributeSet outAttrs = new SimpleAttributeSet();
  SimpleAttributeSet otherAttrs = new SimpleAttributeSet();
  /**
   * The current reader thread, or null while tracing is off; a new thread is made on every
   * switch-on.
   */
  DatagramReader reader = null;
  private JPanel pnlEast = new JPanel();
  private JPanel pnlButtons = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private FlowLayout flowLayout1 = new FlowLayout();
  private DToggleButton btnTrace = new DToggleButton();
  private DButton btnClearTrace = new DButton();
  private BorderLayout borderLayout1 = new BorderLayout();

  public PNLTraceViewer() {
    StyleConstants.setForeground(inAttrs, Color.green);
    StyleConstants.setBold(inAttrs, true);
    StyleConstants.setForeground(outAttrs, Color.yellow);
    StyleConstants.setBold(outAttrs, true);
    StyleConstants.setForeground(otherAttrs, Color.white);
    StyleConstants.setBold(otherAttrs, true);
    btnTrace.setAction(actTraceOnOff);
    btnClearTrace.setAction(actClearTrace);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    txtLog.setBackground(Color.black);
    // Style 1 is Font.BOLD; a monospaced font keeps the dump columns aligned.
    txtLog.setFont(new Font("Monospaced", 1, 14));
    txtLog.setEditable(false);
    pnlButtons.setLayout(gridLayout1);
    pnlEast.setLayout(flowLayout1);
    gridLayout1.setColumns(2);
    gridLayout1.setHgap(5);
    btnTrace.setText("&Trace");
    btnClearTrace.setText("&Clear trace");
    this.setLayout(borderLayout1);
    flowLayout1.setAlignment(FlowLayout.RIGHT);
    flowLayout1.setHgap(0);
    flowLayout1.setVgap(0);
    borderLayout1.setHgap(5);
    borderLayout1.setVgap(5);
    this.add(scpLog, BorderLayout.CENTER);
    this.add(pnlEast, BorderLayout.SOUTH);
    scpLog.getViewport().add(txtLog, null);
    pnlEast.add(pnlButtons, null);
    pnlButtons.add(btnTrace, null);
    pnlButtons.add(btnClearTrace, null);
  }

  /**
   * Each instance serves one on/off cycle, because a Thread can be started only once.
   */
  static class DatagramReader extends Thread {
    /**
     * Both fields are volatile because close() runs on a different thread from run(), which sets
     * socket and reads isClosed.
     */
    volatile DatagramSocket socket;
    volatile boolean isClosed;
    final PNLTraceViewer viewer;

    DatagramReader(PNLTraceViewer viewer) {
      this.viewer = viewer;
      socket = null;
      isClosed = false;
    }

    public void run() {
      final Document doc = viewer.txtLog.getDocument();
      try {
        // Binds UDP port 5551 on the address of the local host name. If binding fails, the
        // SocketException is reported unless close() was already called, and the stop steps below
        // still run.
        socket = new DatagramSocket(5551, InetAddress.getLocalHost());
        // closed before the socket was made: receive then ends at once
        if (isClosed)
          socket.close();

        // One buffer is reused for every packet; each String is built before the next receive, and
        // any bytes of a datagram beyond 2048 are discarded.
        byte[] buf = new byte[2048];
        doc.insertString(doc.getLength(), "Tracing started\n", viewer.otherAttrs);

        while(true) {
          DatagramPacket packet = new DatagramPacket(buf, buf.length);
          // Blocks until a packet arrives; closing the socket from close() makes this throw
          // SocketException, which is the only way out of the loop.
          socket.receive(packet);

          // The bytes are decoded with the platform default charset.
          String text = new String(
            packet.getData(),
            packet.getOffset(),
            packet.getLength());

          viewer.formatMessage(text);
        }
      } catch (SocketException ex) {
        // A SocketException after close() is the normal way to stop, so it is not reported.
        if (!isClosed)
          Logger.report(this.viewer, "Error", "Error listening UDP", ex);
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      // Queued on the event thread however the loop ended, so the toggle shows off again even
      // after a bind or receive error.
      SwingUtilities.invokeLater(
        new Runnable() {
          public void run() {
            try {
              viewer.actTraceOnOff.setSelected(false);
              doc.insertString(doc.getLength(), "Tracing stopped\n", viewer.otherAttrs);
            } catch (BadLocationException ex) {
              Logger.logError(ex.getMessage(), ex);
            }
          }
        });
    }

    /**
     * Sets the flag before closing, so run() treats the resulting SocketException as a requested
     * stop.
     */
    public void close() {
      isClosed = true;
      // null until the reader has made its socket, or when its bind failed
      if (socket != null)
        socket.close();
    }

  }

  /**
   * Writes one message in three pieces: a prefix of "[in] " or "[out] " plus the current time in
   * otherAttrs, the dump in the matching colour, and a newline. "in" is checked first, so a
   * message with both classifiers is shown as in. With neither, the prefix is empty and the dump
   * is white. The reader thread calls this for each packet.
   */
  void formatMessage(String text)
    throws BadLocationException {

    Vector classifiers = new Vector();
    int startText = parseMessage(text, classifiers);

    AttributeSet attrs = otherAttrs;
    String prefix = "";

    if (classifiers.contains("in")) {
      attrs = inAttrs;
      prefix = new StringBuffer()
        .append("[in] ")
        .append(Calendar.getInstance().getTime().toString())
        .toString();
    } else if (classifiers.contains("out")) {
      attrs = outAttrs;
      prefix = new StringBuffer()
        .append("[out] ")
        .append(Calendar.getInstance().getTime().toString())
        .toString();
    }

    final Document doc = txtLog.getDocument();
    doc.insertString(doc.getLength(), prefix, otherAttrs);
    doc.insertString(doc.getLength(), formatText(text, startText), attrs);
    doc.insertString(doc.getLength(), "\n", null);
    // Scrolling is queued on the event thread so it runs after the inserted text has been laid
    // out.
    SwingUtilities.invokeLater(
      new Runnable() {
        public void run() {
          // scroll to end
          Rectangle viewRect = new Rectangle(
            txtLog.getWidth() - 1, txtLog.getHeight() - 1,
            txtLog.getWidth(), txtLog.getWidth());
          txtLog.scrollRectToVisible(viewRect);
        }
      });
  }

  /**
	 * Formats the hex payload that follows the classifiers as a hex/ASCII dump.
	 * @param text
	 * @param start
	 */
	String formatText(String text, int start) {
    // Writes the byte count as a header, then 16 bytes per line: hex, padding, then the bytes as
    // chars. For 20 bytes the loop makes one line for bytes 0..15 and one for 16..19. With no
    // bytes it still makes one padded line, because the do loop runs once before testing curEnd.
    StringBuffer buf = new StringBuffer();
    // start is the index returned by parseMessage.
    text = text.substring(start);
    
    byte[] bytes = ConvertUtils.hexToArray(text);
    
    buf.append(" ");
    buf.append(bytes.length);
    buf.append(" bytes\n");
    
    int inc = 16;
    int curStart = 0;
    int curEnd = 0;
    do {
      curStart = curEnd;
      // curEnd never passes bytes.length, and the loop stops when it reaches it.
      curEnd = Math.min(curStart + inc, bytes.length);
      int len = curEnd - curStart;
      
      String strHexLine = ConvertUtils.toHex(bytes, curStart, len);
      // output hex string
      buf.append(strHexLine);
      // pad the hex column to a fixed width of 3 * inc + 5
      int toAppend = (inc * 3) - strHexLine.length() + 5;
      // If the hex string is longer than 53 chars, toAppend is zero or negative and no padding is
      // added.
      for (int i = 0; i < toAppend; i++)
        buf.append(' ');

      // output ascii chars
      for (int i = curStart; i < curStart + len; i++) {
        // Each byte is cast straight to a char, so a negative byte becomes a char above 0xFF00.
        // Only CR and LF become spaces, which keeps each dump line on one line; other control
        // bytes pass through.
        char curChar = (char) bytes[i];
        if ("\r\n".indexOf(curChar) != -1)
          curChar = ' ';

        buf.append(curChar);
      }
      
      buf.append('\n');
      
    } while (curEnd != bytes.length);
        
	  return buf.toString();
	}

  /**
   * Collects leading bracketed classifiers such as "[in]" and returns where scanning stopped. The
   * scan ends at the first char outside brackets that is not '[', and the loop's i++ still runs,
   * so the index returned is one past that char. For "[in]0A", "in" is added, '0' at index 4 ends
   * the scan, and 5 is returned. If the text ends first, its length is returned, and the text of
   * an unclosed bracket is dropped.
   */
  protected int parseMessage(String logMessage, Vector classifiers) {
    final int ST_START = 0;
    final int ST_OPEN = 1;
    final int ST_END = 2;

    int state = ST_START;
    StringBuffer classifierBuf = new StringBuffer();
    int i;
    for (i = 0; i < logMessage.length() && state != ST_END; i++) {
      char curChar = logMessage.charAt(i);
      switch (state) {

      case ST_START:
        if (curChar == '[')
          state = ST_OPEN;
        else
          state = ST_END;
        break;

      case ST_OPEN:
        // A '[' inside brackets is kept as part of the classifier text.
        if (curChar == ']') {
          classifiers.add(classifierBuf.toString());
          classifierBuf.delete(0, classifierBuf.length());
          state = ST_START;
          break;
        } else
          classifierBuf.append(curChar);
        break;
      }
    }

    return i;
  }

  void btnTrace_actionPerformed(ActionEvent e) {
    reader.start();
  }


  static class ActTraceOnOff extends ToggleAction {
    private final PNLTraceViewer viewer;

    ActTraceOnOff(PNLTraceViewer viewer) {
      this.viewer = viewer;
    }

    /**
     * Selecting starts a fresh reader. Unselecting closes the current reader and clears the field,
     * so the next switch-on makes a new thread.
     */
    public boolean toggleActionPerformed(ActionEvent evt, boolean isSelectedP) {
      if (isSelectedP) {
        viewer.reader = new DatagramReader(viewer);
        viewer.reader.start();
      } else {
        if (viewer.reader != null) {
          viewer.reader.close();
          viewer.reader = null;
        }
      }

      return isSelectedP;
    }
  }

  static class ActClearTrace extends AbstractAction {
    private final PNLTraceViewer viewer;

    ActClearTrace(PNLTraceViewer viewer) {
      this.viewer = viewer;
    }

    public void actionPerformed(ActionEvent evt) {
      // Clears all text, including the start and stop lines.
      viewer.txtLog.setText("");
    }
  }

  /**
   * Fires the toggle action only when the wanted state differs from the current selection, so
   * repeated calls with the same value do nothing.
   */
  public void setTraceOnOff(boolean isOn) {
    if (isOn != isTraceOn())
      actTraceOnOff.actionPerformed(new ActionEvent(this, 0, "on-off"));
  }

  public boolean isTraceOn() {
    return actTraceOnOff.isSelected();
  }
}
