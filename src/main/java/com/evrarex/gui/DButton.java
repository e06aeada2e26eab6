package com.evrarex.gui;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button which parses its mnemonic key from the text
 */
public class DButton extends JButton {
    /**
     * Default constructor
     */
    public DButton() {
        super();
    }

    public DButton(Action a) {
        super(a);
    }

    public DButton(Icon icon) {
        super(icon);
    }

    /**
     * Valid arguments are:
     * <br><i>&lt;Label string&gt;</i> - Button caption.
     */
    public DButton(String text) {
        super(text);
    }

    /**
     * Valid arguments are:
     * <br><i>&lt;Label string&gt;</i> - Button caption.
     */
    public DButton(String text, Icon icon) {
        super(text, icon);
    }

    /**
     * Sets the button text. Mnemonic key is parsed from text.
     * @param newValue text with mnemonic key marker.
     */
    public void setText(String newValue) {
        // The mnemonic is set before the text so that Swing recomputes the underlined index
        // against the stripped text. The String constructors also go through this override, so
        // their text is parsed the same way.
        super.setMnemonic(GuiUtils.getMnemonicFromText(newValue));
        super.setText(GuiUtils.getTextWithoutMnemonic(newValue));
    }
}
