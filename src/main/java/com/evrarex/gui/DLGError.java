/*
 * Shows an error dialog: a bold HTML message built from a caller's text and the messages of a
 * throwable's exception chain, plus a toggle that reveals each exception's stack trace in a
 * scrolling text area. Each constructor lays out the components in jbInit and then calls
 * updateMode, which sizes and centres the dialog for the current mode. setMessage fills the label
 * and the trace afterwards. createMessage and formatLongMessage turn plain messages into numbered,
 * line-broken HTML. The Close button and the inherited Escape handling both end in
 * closeDialog(false).
 */
package com.evrarex.gui;

import com.evrarex.util.ExceptionUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class DLGError extends DLGEscape
{

   /**
    * Step width for formatLongMessage: a line is cut at the first space at or after 50 characters
    * past the previous cut, so lines can run longer than 50.
    */
   private static final int LINE_LENGTH = 50;
   /**
    * Starts true, so a new dialog opens with the trace panel hidden; only the More/Less button
    * flips it.
    */
   boolean isCompactMode = true;
   
   private BorderLayout borderLayout1 = new BorderLayout();
   private JPanel pnlTrace = new JPanel();
   private JScrollPane scpTrace = new JScrollPane();
   private JTextArea txaTrace = new JTextArea();
   private BorderLayout borderLayout2 = new BorderLayout();
   
   public DLGError(Dialog dlg)
   {
      super(dlg);
      try
      {
         jbInit();
         // updateMode runs after jbInit because it packs and centres the finished component tree
         // and replaces the button label that jbInit set.
         updateMode();
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
   }

   public DLGError(Frame frame)
   {
      super(frame);
      try
      {
         jbInit();
         updateMode();
      }catch(Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Relies on DLGEscape's no-argument constructor, which only installs the Escape binding.
    */
   public DLGError()
   {      
      try
      {
         jbInit();
         updateMode();
      }catch(Exception e)
      {
         e.printStackTrace();
      }
   }
   //Component initialization
   private void jbInit() throws Exception
   {  
      // border1 is shared by the trace and message panels (10 px at top, left and right, none at
      // the bottom); border2 pads the button row by 5 px on every side.
      border1 = BorderFactory.createEmptyBorder(10,10,0,10);
      border2 = BorderFactory.createEmptyBorder(5,5,5,5);
      getContentPane().setLayout(borderLayout1);

      pnlTrace.setLayout(borderLayout2);
      txaTrace.setEditable(false);
      // The 50 by 20 size becomes the trace area's preferred size, which pack() in updateMode uses
      // when details are shown.
      txaTrace.setColumns(50);
      txaTrace.setRows(20);

      setFont(new java.awt.Font("Dialog", 1, 12));
      setTitle("Error");
      btnMoreLess.setActionCommand("more");
      btnMoreLess.setText("&More...");
      btnMoreLess.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            btnMoreLess_actionPerformed(e);
         }
      });
      btnClose.setText("&Close");
      btnClose.addActionListener(new java.awt.event.ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            btnClose_actionPerformed(e);
         }
      });
      pnlButtonsInner.setLayout(gridLayout1);
      gridLayout1.setHgap(5);
      pnlButtons.setLayout(flowLayout2);
      pnlTrace.setBorder(border1);
      lblMessage.setText("message");
      pnlMessage.setLayout(flowLayout1);
      flowLayout1.setAlignment(FlowLayout.LEFT);
      pnlMessage.setBorder(border1);
      pnlMessage.setMinimumSize(new Dimension(250, 50));
      pnlButtons.setBorder(border2);
      flowLayout2.setAlignment(FlowLayout.RIGHT);
      getContentPane().add(pnlTrace, BorderLayout.CENTER);
      pnlTrace.add(scpTrace, BorderLayout.CENTER);
      getContentPane().add(pnlButtons, BorderLayout.SOUTH);
      scpTrace.getViewport().add(txaTrace, null);
      pnlButtons.add(pnlButtonsInner, null);
      pnlButtonsInner.add(btnMoreLess, null);
      pnlButtonsInner.add(btnClose, null);
      getContentPane().add(pnlMessage, BorderLayout.NORTH);
      pnlMessage.add(lblMessage, null);
      lblMessage.setForeground(Color.black);
      lblMessage.setIcon(UIManager.getIcon("OptionPane.errorIcon"));
    }

    /**
     * Throwable from the last setMessage call, or null; getThrowable returns it as is.
     */
    Throwable throwable = null;
    private JPanel pnlButtons = new JPanel();
    private JPanel pnlButtonsInner = new JPanel();
    private DButton btnMoreLess = new DButton();
    private DButton btnClose = new DButton();
    private GridLayout gridLayout1 = new GridLayout();
    private FlowLayout flowLayout2 = new FlowLayout();
    private Border border1;
    private JPanel pnlMessage = new JPanel();
    private JLabel lblMessage = new JLabel();
    private FlowLayout flowLayout1 = new FlowLayout();
    private Border border2;

    /**
     * Разбить длинное сообщение на несколько строк
     * Последняя строка может быть короче остальных.
     * @param msg String
     * @return String
     */
    private static String formatLongMessage(String msg)
    {
       // Null becomes an empty string, so the result is never null.
       if(msg == null)
          return "";

       if(msg.length() <= LINE_LENGTH)
          return msg;

       char[] chars = msg.toCharArray();
       StringBuffer newMsg = new StringBuffer();

       //индексы текущего обрабатываемого и следующего фрагмента
       int curIndex = 0;
       int nextIndex = 0;

       // Worked example, 120 characters with spaces at 55 and 110: the first search starts at 50
       // and finds 55, so chars 0-54 are written. The next starts at 105 and finds 110, giving
       // <BR> plus chars 55-109. The last starts at 119, finds no space and appends <BR> plus
       // chars 110-119. Each later line therefore begins with the space where it was cut.
       while(true)
       {
          //Найти индекс начала следующего фрагмента
          nextIndex = Math.min(nextIndex + LINE_LENGTH, chars.length-1);
          // Cutting only at a space keeps words whole; when no space follows, the rest stays on
          // the current line, so text with no space past position 50 comes back in one piece.
          nextIndex = msg.indexOf(' ', nextIndex);         

          // A cut at the last character finds the same space again: nothing is left.
          if(nextIndex == -1 || nextIndex == curIndex)
          {
             //Если следующий фрагмент не найден,завершить
             if(curIndex < chars.length-1)  //Копируем последний фрагмент, неопределенный длины
             {
                if(curIndex != 0)
                   newMsg.append("<BR>");

                newMsg.append(chars, curIndex, chars.length - curIndex);
             }
             return newMsg.toString();
          }
          if(curIndex != 0)
             newMsg.append("<BR>");

          //выписываем часть до ' '
          newMsg.append(chars, curIndex, nextIndex-curIndex);
          
          //Теперь обработка следующего фрагмента               
          curIndex = nextIndex;
       }       
    }

    public void setMessage(String message, Throwable throwableP)
    {
       throwable = throwableP;
       // The exceptions come back from ExceptionUtils.getAllExceptions in the order it returns
       // them; that order decides both the numbering in the label and the order of traces.
       Throwable[] exceptions = ExceptionUtils.getAllExceptions(throwable);

       message = createMessage(message, exceptions);

       
       lblMessage.setText(message);
       
       // With no throwable the toggle is hidden and the trace area keeps whatever text it already
       // had.
       if(throwable == null)
       {
          btnMoreLess.setVisible(false);
          return;
       }else
       {
          btnMoreLess.setVisible(true);
       }
        
       StringBuffer buf = new StringBuffer();
       // Each exception contributes its message under "Message:" if it has one, then its stack
       // trace and a blank line.
       for(int i = 0; i < exceptions.length; i++)
       {
          String trace = 
                ExceptionUtils.getStackTrace(exceptions[i]);

          String msg = exceptions[i].getMessage();

          if(msg != null)
          {
             buf.append("Message:\n");
             buf.append(msg);
             buf.append("\nTrace:\n");
          }
          buf.append(trace);
          buf.append("\n\n");
       }
       txaTrace.setText(buf.toString());   
    }

    private static String createMessage(String firstMsg, Throwable[] exceptions)
    {
       //Сформировать сообщение, обрабатывая длинные фразы
       StringBuffer buf = new StringBuffer();

       buf.append(formatLongMessage(firstMsg));

       // Numbering starts at 2 because the caller's message is item 1. The "1. " prefix is added
       // afterwards, and only if another message was appended.
       int msgCount = 2;
       // Example: firstMsg "Save failed" with exception messages "Save failed" and "Disk full"
       // gives <HTML><B>1. Save failed<BR>2. Disk full</B></HTML>. With only "Save failed" it
       // gives <HTML><B>Save failed</B></HTML>, without numbers.
       boolean isAddFirstNumber = false;
       for(int i = 0; i < exceptions.length; i++)
       {
          String msg = formatLongMessage(exceptions[i].getMessage());
          // Empty messages and those equal to firstMsg as passed in are skipped; repeats among the
          // exceptions themselves are each listed.
          if(msg != null && !"".equals(msg))
          {
             if(!msg.equals(firstMsg))
             {
                buf.append("<BR>");
                buf.append(msgCount++);
                buf.append(". ");
                buf.append(msg);
                
                isAddFirstNumber = true;
             }
          }
       }

       //Если было несколько сообщений, для первого тоже надо добавить номер
       if(isAddFirstNumber)
          buf.insert(0, "1. ");

       //Вставить начальный и конечный тэг HTML
       buf.insert(0, "<HTML><B>");
       buf.append("</B></HTML>");

       return buf.toString();
    }
    
    public Throwable getThrowable()
    {
       return throwable;
    }

    public String getMessage()
    {
       // Returns the label's HTML as built by createMessage, not the plain text passed to
       // setMessage.
       return lblMessage.getText();
    }

    void btnClose_actionPerformed(ActionEvent e)
    {
       // Gives the same result as Escape or the window close box: modalResult false, then dispose.
       closeDialog(false);
    }
    void btnMoreLess_actionPerformed(ActionEvent e)
    {
       isCompactMode = !isCompactMode;
       updateMode();
    }
    private void updateMode()
    {
       pnlTrace.setVisible(!isCompactMode);

       //При изменении "More...", в диалог требуется не только выставить размеры,
       //но и отцентрировать его каждый раз.
       //Пример: если диалог сдвинут вручную, при нажатии кнопки он центруется
       pack();
       com.evrarex.gui.GuiUtils.center(this);

       // The label names the mode a click switches to: Details... while compact, Compact... while
       // expanded.
       if(isCompactMode)
          btnMoreLess.setText("&Details...");
       else
          btnMoreLess.setText("&Compact...");
    }
}
