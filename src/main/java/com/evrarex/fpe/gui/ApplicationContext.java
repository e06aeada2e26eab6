/*
 * Holds the GUI values that other parts read: active form name, global prompt number and text,
 * terminal type and the form list. Only setFormList notifies listeners, by firing a "formList"
 * property change; the other setters store their value silently. The listener support is transient
 * and is rebuilt after deserialization, so registered listeners are never carried across a save
 * and restore.
 */
package com.evrarex.fpe.gui;

import com.evrarex.fpe.consts.GlobalPromptNumber;
import com.evrarex.fpe.consts.TerminalType;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

/**
 * Holds GUI state and other informations
 */
public class ApplicationContext implements Serializable {
  private String activeFormName;
  private GlobalPromptNumber globalPromptNumber;
  private String globalPromptText;
  private TerminalType terminalType;
  private String[] formList;

  /**
   * Transient, so it is skipped when writing; it would be null after reading if readObject did not
   * recreate it.
   */
  private transient PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);

  /** Listeners are not serialized, so a read context starts with none. */
  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    in.defaultReadObject();
    propertyChangeListeners = new PropertyChangeSupport(this);
  }

  public String getActiveFormName() {
    return activeFormName;
  }

  public void setActiveFormName(String activeFormName) {
    this.activeFormName = activeFormName;
  }

  public void setGlobalPromptNumber(GlobalPromptNumber globalPromptNumber) {
    this.globalPromptNumber = globalPromptNumber;
  }

  public GlobalPromptNumber getGlobalPromptNumber() {
    return globalPromptNumber;
  }

  public void setGlobalPromptText(String globalPromptText) {
    this.globalPromptText = globalPromptText;
  }

  public String getGlobalPromptText() {
    return globalPromptText;
  }

  public void setTerminalType(TerminalType terminalType) {
    this.terminalType = terminalType;
  }

  public TerminalType getTerminalType() {
    return terminalType;
  }

  public void setFormList(String[] formList) {
    String[] oldFormList = this.formList;
    this.formList = formList;

    // PropertyChangeSupport skips the event when old and new are non-null and equal, and arrays
    // compare by identity, so passing the same array instance again fires nothing.
    propertyChangeListeners.firePropertyChange("formList", oldFormList, formList);
  }

  public String[] getFormList() {
    return formList;
  }
  public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
    propertyChangeListeners.removePropertyChangeListener(l);
  }

  public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeListeners.addPropertyChangeListener(l);
  }

}
