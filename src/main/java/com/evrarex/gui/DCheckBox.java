package com.evrarex.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * CheckBox which parses its mnemonic key from the text
 */
public class DCheckBox extends JCheckBox {
    private JComponent labelFor;
    ToggleActionListener toggleActionListener = new ToggleActionListener();
    /**
     * When true, labelFor is enabled or disabled to follow the selection.
     */
    private boolean disableForComponent = true;
    /**
     * Default constructor
     */
    public DCheckBox() {
        // Only this constructor installs the item listener. Check boxes built with the other
        // constructors do not enable, disable or focus labelFor when clicked.
        try {
            jbInit();
        }
        catch(Exception e) {
            // A setup error is printed, and the box is still created.
            e.printStackTrace();
        }
    }

    public DCheckBox(Action a) {
        super(a);
    }

    public DCheckBox(Icon icon) {
        super(icon);
    }

    public DCheckBox(Icon icon, boolean selected) {
        super(icon, selected);
    }

    /**
     * Valid arguments are:
     * <br><i>&lt;Label string&gt;</i> - CheckBox caption.
     */
    public DCheckBox(String text) {
        super(text);
    }

    /**
     * Valid arguments are:
     * <br><i>&lt;Label string&gt;</i> - CheckBox caption.
     */
    public DCheckBox(String text, boolean selected) {
        super(text, selected);
    }

    /**
     * Valid arguments are:
     * <br><i>&lt;Label string&gt;</i> - CheckBox caption.
     */
    public DCheckBox(String text, Icon icon) {
        super(text, icon);
    }

    public DCheckBox(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
    }

    public void setText(String newValue) {
        super.setMnemonic(GuiUtils.getMnemonicFromText(newValue));
        super.setText(GuiUtils.getTextWithoutMnemonic(newValue));
    }

    private void jbInit() throws Exception {
        addItemListener(new ItemListener() {
           public void itemStateChanged(ItemEvent e) {
               DCheckBox.this.this_itemStateChanged(e);
           }
        });
    }

    void this_itemStateChanged(ItemEvent e) {
        if (labelFor!=null) {
            if (e.getStateChange()==ItemEvent.SELECTED) {
                if (isDisableForComponent()) labelFor.setEnabled(true);
                // Focus moves to labelFor on every selection, even when disableForComponent is
                // false.
                labelFor.requestFocus();
            } else {
                if (isDisableForComponent()) labelFor.setEnabled(false);
            }
        }
    }

    /**
     * Assigns the component which should enable/disable depending on checkbox`s state
     */
    public void setLabelFor(JComponent labelFor) {
        this.labelFor = labelFor;
        if (labelFor!=null) {
            // The new component is synced with the current selection right away instead of waiting
            // for the next click.
            if (isSelected()) {
                if (isDisableForComponent()) labelFor.setEnabled(true);
            }
            else {
                if (isDisableForComponent()) labelFor.setEnabled(false);
            }
        }
    }

    /**
     * See {@link #setLabelFor}
     */
    public JComponent getLabelFor() {
        return labelFor;
    }
    /**
     * See {@link javax.swing.AbstractButton}
     */
    public void setAction(Action act) {
        Action actOld = getAction();

        // The listener is detached from the old ToggleAction only when the action actually
        // changes.
        if (act != actOld && actOld instanceof ToggleAction)
            actOld.removePropertyChangeListener(toggleActionListener);

        if (act instanceof ToggleAction) {
            act.addPropertyChangeListener(toggleActionListener);
            // The selection is copied before super.setAction, so the box starts in the action's
            // state.
            setSelected(((ToggleAction)act).isSelected());
        }

        super.setAction(act);

    }

    /**
     * Keeps the check box selection in sync with the toggle action's selected state
     */
    class ToggleActionListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if ("selected".equals(evt.getPropertyName())) {
                // The "selected" value must be a Boolean, and it is mirrored from the action into
                // this box.
                Boolean newValue = (Boolean)evt.getNewValue();
                DCheckBox.this.setSelected(newValue.booleanValue());
            }
        }

    }

    /**
     *
     * @param disableForComponent if true disables the slave component when check box is not checked.
     */
    public void setDisableForComponent(boolean disableForComponent) {
        // When false, labelFor's enabled state is never touched, but labelFor still receives focus
        // on selection.
        this.disableForComponent = disableForComponent;
    }

    /** See {@link #setDisableForComponent(boolean)} */
    public boolean isDisableForComponent() {
        return disableForComponent;
    }
}
