package com.evrarex.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Action class that supports an invertable 'selected' property. This allows
 * for updating of buttons when an action is performed.
 * The 'selected' property can be retrieved or set. If the property is simply
 * set, the action is not performed. To simulate an action for toggle purposes,
 * call 'actionPerformed' with an event with event.getSource() set equal to the
 * toggle button.
 * The client implements the toggleActionPerformed method, which should 
 * return a boolean value representing the changed state of the toggle button.
 * If the returned value differs from the supplied state, the button's state is
 * updated.
 * An example of usage is given below
 * 
 *	JToolBar toolBar;
 * toolBar.add(new ToggleAction("Grid On/Off")
 *  {
 *  public boolean toggleActionPerformed(ActionEvent evt, boolean buttonWasSelected)
 *  {
 *  System.out.println("You have now" + (buttonWasSelected ? " Selected " : " Deselected ")   
 *     + "the button");
 *  return !buttonWasSelected;
 *  }
 * 	});
 */
public abstract class ToggleAction extends AbstractAction
 {
 /**
  * Name of the property change fired when the selection flips, so bound components can follow it.
  */
 public static final String PROP_SELECTED = "selected";

 boolean isSelected = false;

 /**
  * Default constructor.
  */
 public ToggleAction()
  {
  super();
  }

 /**
  * Constructor for providing the caption.
  */
 public ToggleAction(String name)
  {
  super(name);
  }

 /**
  * Constructor for providing caption and icon.
  */
 public ToggleAction(String name, Icon icon)
  {
  super(name, icon);
  }

 /**
  * Method to return the selected state.
  */
 public boolean isSelected()
  {
  return isSelected;
  }

 /**
  * Method to set the selected state without performing the action.
  */
 public void setSelected(boolean isSelectedParam)
  {
  if (isSelectedParam != isSelected)
   {
   isSelected = isSelectedParam;
   // Fired only on a real change; the old value is always the inverse of the new one.
   firePropertyChange(PROP_SELECTED, new Boolean(!isSelected), new Boolean(isSelected));
   }
  }

 /**
  * Method this listener calls when the action occurs.
  */
 public void actionPerformed(ActionEvent evt)
  {
  // Without a toggle button as the source, the request is the opposite of the current state. A
  // toggle button has already flipped itself, so its own state is the request.
  boolean suppliedSelectedState = !isSelected();
  Object source = evt.getSource();
  JToggleButton btn = null;
  if (source instanceof JToggleButton)
   {
   btn = (JToggleButton) evt.getSource();
   suppliedSelectedState = btn.isSelected();
   }

  // The approved state is stored. The button is reset only when the subclass overrides the
  // request, for example by returning false when true was supplied.
  boolean approvedState = toggleActionPerformed(evt, suppliedSelectedState);
  setSelected(approvedState);
  if (btn != null)
   if (approvedState != suppliedSelectedState)
    btn.setSelected(approvedState);
  }

 /**
  * Returns the approved selected state.
  */
 public abstract boolean toggleActionPerformed(ActionEvent evt, boolean suppliedSelectedState);
 }
