package com.evrarex.gui;

import com.evrarex.util.LogFilter;
import com.evrarex.util.LogWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

/**
 * Панель с двумя блоками для отображения текущего статуса программы. Левый блок
 * отображает более глобальную задачу, чем правый
 * 
 * Класс реализует интерфейс LogWriter, что позволяет использовать его с
 * логгером, для отображения текущего статуса. 
 * 
 * Отображается часть строки после тэгов. Если среди тэгов сообщения имеется
 * тэг 1, сообщение будет выведено в правый блок статуса, иначе - в левый.
 * Если среди тэгов сообщения имеется тэг error, фон соответствующего
 * блока статуса покрасится в красный цвет.
 */
public class DStatusLine extends JPanel implements LogWriter
{
   private Border border1;
   private JPanel pnlStatus1 = new JPanel();
   private JPanel pnlStatus0 = new JPanel();
   private JLabel lblStatus0 = new JLabel();
   private BorderLayout borderLayout2 = new BorderLayout();
   private BorderLayout borderLayout3 = new BorderLayout();
   private JLabel lblStatus1 = new JLabel();
   private GridBagLayout gridBagLayout1 = new GridBagLayout();
   
   public DStatusLine()
   {
      try
      {
         jbInit();
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }      
   }    
   
   /**
    * Only the tags choose the block and its colour; level and ex play no part. Each block keeps
    * its last message, and red stays until a later message for that block arrives without the
    * error tag.
    */
   public void write(int level, String record, Throwable ex)
   {       
      Vector classifiers = new Vector();
      
      // start is where the displayed text after the tags begins.
      int start = LogFilter.parseMessage(record, classifiers);

      JLabel writeLabel = null;
      JPanel writePanel = null;

      //Определить блок статуса, в зависимости от сообщения
      if(classifiers.contains("1"))
      {
         writeLabel = lblStatus1;
         writePanel = pnlStatus1;
      }else
      {
         writeLabel = lblStatus0;
         writePanel = pnlStatus0;
      }

      //Покрасить соответствующий блок статуса в красный цвет, если нужно
      if(classifiers.contains("error"))
         writePanel.setBackground(Color.red);
      else
         writePanel.setBackground(UIManager.getColor("Panel.background"));
      
      writeLabel.setText(record.substring(start));
   }
   
    //Component initialization
    private void jbInit() throws Exception  {
    border1 = BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(103, 101, 98),new Color(148, 145, 140));
    // A single space keeps the label at text height before anything is written.
    lblStatus1.setText(" ");
    pnlStatus1.setBorder(border1);
    // Only a preferred size. Horizontal fill and the weights decide the actual width.
    pnlStatus1.setPreferredSize(new Dimension(60, 21));
    pnlStatus1.setLayout(borderLayout3);
    pnlStatus0.setBorder(border1);
    pnlStatus0.setLayout(borderLayout2);    
    lblStatus0.setText(" ");
    setLayout(gridBagLayout1);
    // Weight 2.0 here and 3.0 for the left block split spare width 3:2. With 500 spare pixels, the
    // left block gets 300 and the right 200.
    add(pnlStatus1, new GridBagConstraints(1, 0, 1, 1, 2.0, 1.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(pnlStatus0, new GridBagConstraints(0, 0, 1, 1, 3.0, 1.0
            ,GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    pnlStatus0.add(lblStatus0, BorderLayout.NORTH);
    pnlStatus1.add(lblStatus1, BorderLayout.NORTH);
  }
 
}
