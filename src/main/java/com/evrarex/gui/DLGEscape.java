/*
 * Provides a JDialog base in which the close box, the Escape key and a subclass's closeDialog call
 * all end in dispose with a recorded boolean result. showModal blocks until the dialog closes and
 * returns that result, which stays false unless a subclass passes true to closeDialog.
 * setDialogComponent puts caller content into pnlMain and packs.
 */
package com.evrarex.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class DLGEscape extends JDialog
{
   private BorderLayout borderLayout1 = new BorderLayout();
   private BorderLayout borderLayout2 = new BorderLayout();

   protected JPanel pnlMain = new JPanel();
   /**
    * Reset to false by showModal and written by closeDialog just before dispose, so showModal
    * reads the value from the close that ended it.
    */
   private boolean modalResult = false;

   /**
    * The no-argument and Frame constructors do not run jbInit, so pnlMain is added to the content
    * pane only once setDialogComponent is called.
    */
   public DLGEscape()
   {
      configureInputMap();
   }
   public DLGEscape(Frame parent)
   {
      super(parent);
      configureInputMap();
   }
   public DLGEscape(Dialog parent)
   {
      super(parent);
      try {
         jbInit();
      } catch(Exception e) {
         e.printStackTrace();
      }
      configureInputMap();
   }
   public boolean showModal()
   {
      setModalResult( false );
      setModal( true );
      // On a modal dialog setVisible(true) blocks until the dialog is hidden or disposed, so the
      // next line reads the result set by closeDialog.
      setVisible( true );
      return getModalResult();
   }

   public void setDialogComponent( Component component )
   {
      pnlMain.removeAll();
      try {
         // Rerunning jbInit re-adds pnlMain at the content pane's centre, which also covers
         // dialogs built without a Dialog parent.
         jbInit();
      } catch(Exception e) {
         e.printStackTrace();
      }
      
      // A null component leaves pnlMain empty.
      if (component != null)
      {
         pnlMain.add(component, BorderLayout.CENTER);
      }

      // Устанавливаем размеры диалога по умолчанию
      pack();
   }
   protected void setModalResult( boolean modalResult )
   {
      this.modalResult = modalResult;
   }
   public boolean getModalResult()
   {
      return modalResult;
   }

   protected void closeDialog( boolean modalResult )
   {
      setModalResult( modalResult );
      dispose();
   }
   protected void processWindowEvent( WindowEvent windowEvent )
   {
      super.processWindowEvent( windowEvent );
      // The superclass handles the event first. Each WINDOW_CLOSING that reaches here, from the
      // close box or from Escape, then ends in closeDialog(false).
      if( windowEvent != null
            && windowEvent.getID() == WindowEvent.WINDOW_CLOSING )
      {
         closeDialog( false );
      }
   }

   private void jbInit() throws Exception
   {
      // DO_NOTHING_ON_CLOSE leaves closing entirely to processWindowEvent's closeDialog call.
      this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      getContentPane().setLayout(borderLayout1);
      pnlMain.setBorder(BorderFactory.createEmptyBorder(5,10,10,10));
      pnlMain.setLayout(borderLayout2);
      getContentPane().add(pnlMain, BorderLayout.CENTER);
   }

   private static final String ESC_ACTION_NAME = "close_on_escape";
   // Escape closes the dialog as if the window were being closed
   private void configureInputMap()
   {
      // The binding is on the root pane with WHEN_IN_FOCUSED_WINDOW, so Escape works whichever
      // child has focus.
      getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
         KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ),
         ESC_ACTION_NAME
      );
      getRootPane().getActionMap().put(ESC_ACTION_NAME, new AbstractAction(ESC_ACTION_NAME)
      {
         public void actionPerformed(ActionEvent ae)
         {
            // processEvent routes the synthetic event through processWindowEvent, so a subclass
            // overriding that method sees Escape the same way as a real close.
            processEvent(new WindowEvent(DLGEscape.this, WindowEvent.WINDOW_CLOSING));
         }
      });
   }
}
