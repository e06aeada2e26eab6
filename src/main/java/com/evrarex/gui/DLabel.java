/*
 * Supplies a JLabel whose setText accepts text carrying a mnemonic marker. GuiUtils extracts the
 * mnemonic, which becomes the label's displayed mnemonic, and the remaining text is shown; the
 * constructors add nothing beyond JLabel's.
 */
package com.evrarex.gui;

import javax.swing.Icon;
import javax.swing.JLabel;

public class DLabel extends JLabel
{
   
   public DLabel()
   {
      super();
   }

   public DLabel(Icon image)
   {
      super(image);
   }

   public DLabel(Icon image, int horizontalAlignment)
   {
      super(image, horizontalAlignment);
   }

   public DLabel(String text)
   {
      super(text);
   }

   public DLabel(String text, Icon icon, int horizontalAlignment)
   {
      super(text, icon, horizontalAlignment);
   }

   public DLabel(String text, int horizontalAlignment)
   {
      super(text, horizontalAlignment);
   }
   
   public void setText(String newValue)
   {
      super.setDisplayedMnemonic(GuiUtils.getMnemonicFromText(newValue));
      super.setText(GuiUtils.getTextWithoutMnemonic(newValue));
   }   
}
