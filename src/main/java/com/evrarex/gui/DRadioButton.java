/*
 * Supplies a JRadioButton whose setText accepts text carrying a mnemonic marker: GuiUtils extracts
 * the mnemonic for setMnemonic and strips the marker from the shown text. The constructors only
 * pass their arguments to JRadioButton.
 */
package com.evrarex.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

public class DRadioButton extends JRadioButton
{
   
   public DRadioButton()
   {
      super();
   }

   public DRadioButton(Action a)
   {
      super(a);
   }

   public DRadioButton(Icon icon)
   {
      super(icon);
   }

   public DRadioButton(Icon icon, boolean selected)
   {
      super(icon, selected);
   }

   public DRadioButton(String text)
   {
      super(text);
   }

   public DRadioButton(String text, boolean selected)
   {
      super(text, selected);
   }

   public DRadioButton(String text, Icon icon)
   {
      super(text, icon);
   }

   public DRadioButton(String text, Icon icon, boolean selected)
   {
      super(text, icon, selected);
   }
   
   public void setText(String newValue)
   {
      // Mnemonic and text are both derived from the same caller string, the mnemonic first.
      super.setMnemonic(GuiUtils.getMnemonicFromText(newValue));
      super.setText(GuiUtils.getTextWithoutMnemonic(newValue));
   }   
}
