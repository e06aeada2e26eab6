/*
 * Supplies a JToggleButton that splits mnemonic text through GuiUtils and keeps its selected state
 * following a ToggleAction. setAction moves a single ToggleActionListener from the old action to
 * the new one and copies the action's current selection. The listener then copies each later
 * "selected" property change onto the button.
 */
package com.evrarex.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

public class DToggleButton extends JToggleButton
{
   
   public DToggleButton()
   {
      super();
   }

   public DToggleButton(Action a)
   {
      super(a);
      // super's setAction ran before toggleActionListener was set
      if ( a instanceof ToggleAction )
         a.addPropertyChangeListener(toggleActionListener);
   }

   public DToggleButton(Icon icon)
   {
      super(icon);
   }

   public DToggleButton(Icon icon, boolean selected)
   {
      super(icon, selected);
   }

   public DToggleButton(String text)
   {
      super(text);
   }

   public DToggleButton(String text, boolean selected)
   {
      super(text, selected);
   }

   public DToggleButton(String text, Icon icon)
   {
      super(text, icon);
   }

   public DToggleButton(String text, Icon icon, boolean selected)
   {
      super(text, icon, selected);
   }
   
   public void setText(String newValue)
   {
      super.setMnemonic(GuiUtils.getMnemonicFromText(newValue));
      super.setText(GuiUtils.getTextWithoutMnemonic(newValue));
   }   
   
   /**
    * One listener instance per button, so removePropertyChangeListener in setAction finds the
    * instance that was added.
    */
   ToggleActionListener toggleActionListener = new ToggleActionListener();
   
   public void setAction(Action act)
   {
      Action actOld = getAction();

      // Если происходит смена одного Action'а на другой...
      if ( act != actOld && actOld instanceof ToggleAction )
      {
         // ...удаляем Listener от старого Action'а
         actOld.removePropertyChangeListener( toggleActionListener );
      }
      
      // Теперь добавляем Listener к новому Action'у (once: the same action keeps its listener)
      if ( act != actOld && act instanceof ToggleAction )
      {
         act.addPropertyChangeListener(toggleActionListener);
         // The button takes the action's current selection at once, not only on its next change.
         setSelected(((ToggleAction)act).isSelected());
      }
      super.setAction( act );
   }
      
   class ToggleActionListener implements PropertyChangeListener
   {
      public void propertyChange(PropertyChangeEvent evt)
      {
         // Only the "selected" property is mirrored, and only from the action to the button; its
         // new value is expected to be a Boolean.
         if ( "selected".equals(evt.getPropertyName()) )
         {
            Boolean newValue = (Boolean) evt.getNewValue();
            setSelected( newValue.booleanValue() );
         }
      }
   }
}
