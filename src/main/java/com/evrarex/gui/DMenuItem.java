package com.evrarex.gui;

import javax.swing.JMenuItem;

/**
 * Menu item which parses its mnemonic key from the text, as DMenu does.
 */
public class DMenuItem extends JMenuItem
{
   public DMenuItem()
   {
      super();
   }

   public void setText(String newValue)
   {
      super.setMnemonic(GuiUtils.getMnemonicFromText(newValue));
      super.setText(GuiUtils.getTextWithoutMnemonic(newValue));
   }
}
