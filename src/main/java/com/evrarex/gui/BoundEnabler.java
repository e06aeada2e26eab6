package com.evrarex.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Binds enable state of two components. When master's state changes slave changes too.
 * Master and slave can not be the same object.
 *
 */
public class BoundEnabler {
    /** Master component listens for change event*/
    private JComponent master;

    /** Slave component`s state is changed depending on master`s state */
    private JComponent slave;

    /**
     * Property change listener instance
     */
    private ChangeListener changeListener = new ChangeListener();

    /**
     * Property change listener for master bean
     */
    class ChangeListener implements PropertyChangeListener {

        /**
         * See {@link java.beans.PropertyChangeListener#propertyChange}
         * Binding to property <b>enabled</b>.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            // Only the "enabled" property is followed, and its new value must be a Boolean.
            if ("enabled".equals(evt.getPropertyName())) {
                Boolean newVal = (Boolean)evt.getNewValue();
                if (slave != null) slave.setEnabled(newVal.booleanValue());
            }
        }
    }


   /**
    * Returns master bean.
    *
    * @return component for which change listener is added
    */
    public JComponent getMaster() {
        return master;
    }

    /**
     * Must be called to catch event from master bean.
     *
     * @param masterP property owner, should support java.beans.PropertyChangeSupport*/
    public void setMaster(JComponent masterP) {
        // A null master is always accepted, so the binding can be cleared even while a slave is
        // set.
        if (masterP != null && slave == masterP) throw new IllegalArgumentException("Master and slave can not be the same object");
        // The listener is detached from the old master first, so only one component ever drives
        // the slave.
        if (master != null) {
            master.removePropertyChangeListener(changeListener);
        }
        if (masterP != null) {
            // Catch to bound properties, if supported
            masterP.addPropertyChangeListener(changeListener);
        }

        // The slave takes the new master's state at once, then follows its enabled changes.
        master = masterP;
        if (slave != null && master != null) slave.setEnabled(master.isEnabled());
    }

    /**
     * Sets the controlled bean.
     * @param slaveP component whose enabled state follows the master
     */
    public void setSlave(JComponent slaveP) {
        slave = slaveP;
        if (slave != null) {
            if (slave == master) {
                throw new IllegalArgumentException("Master and slave can not be the same object");
            } else if (master !=null) {
                slave.setEnabled(master.isEnabled());
            } else {
                // With no master, the slave starts out disabled.
                slave.setEnabled(false);
            }
        }
    }

    /** Returns componet being controlled by another binded componet. */
    public JComponent getSlave() { return slave;}


 
}
