/*
 * Supplies a JMenu whose setText splits its argument through GuiUtils: the extracted mnemonic goes
 * to setMnemonic and the text without the marker to the menu.
 */
package com.evrarex.gui;

import javax.swing.Action;
import javax.swing.JMenu;

public class DMenu extends JMenu
{
   
   public DMenu()
   {
      super();
   }

   public DMenu(Action a)
   {
      super(a);
   }

   public DMenu(String s)
   {
      super(s);
   }

   public DMenu(String s, boolean b)
   {
      super(s, b);
   }
   
   public void setText(String newValue)
   {
      super.setMnemonic(GuiUtils.getMnemonicFromText(newValue));
      super.setText(GuiUtils.getTextWithoutMnemonic(newValue));
   }   
}
