/*
 * Contract for a component that edits one value: set and read it, commit pending input, check
 * validity, and notify change listeners.
 */
package com.evrarex.gui;

import java.awt.Component;

import javax.swing.event.ChangeListener;

public interface ValueEditor
 {
 public void setValue(Object value) throws IllegalArgumentException;

 public void commitEdit() throws CommitException;

 public Object getValue();

 public Component getComponent();

 public boolean isValueCorrect();

 public void addChangeListener(ChangeListener listener);

 public void removeChangeListener(ChangeListener listener);

 }
