package com.evrarex.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Wait window that prevents the owner from recieving input.
 * <p>
 * The window stays visible until it is disposed, or the
 * disposeDefaultWaitWindow method is called. If a close listener
 * is set, a Cancel button is shown that notifies it.
 * <p>
 * Only one default wait window is shown at a time; further requests
 * return null until it is disposed. For multiple instances, users
 * should call the static createInstance method.
 * <p>
 * Using the default wait window, a normal operation would be:
 * <pre>
 * WaitWindow.showDefaultWaitWindow(owner,"blah...");
 * try{
 *    ... 
 *    }  finally{
 *    WaitWindow.disposeDefaultWaitWindow();
 *    }
 * </pre>
 * Using non-default instances a normal operation would be:
 * <pre>
 * WaitWindow runner=WaitWindow.createInstance(owner,"blah...");
 * runner.setVisible(true);
 * try{
 *    ...
 *    }  finally{
 *    runner.dispose();
 *    }
 * </pre>
 */
public class WaitWindow extends Window
 {
 /**
  * Convenience definition of 'CANCEL'.
  */
 public static final String CANCEL = "cancel";

 /**
  * Cancel listener. A null listener hides the Cancel button; dispatchStatusEvent calls it without
  * a null check.
  */
 ActionListener listener;

 /**
  * Registered on blockComponent only while visible, so the window follows that component's
  * visibility and position.
  */
 BlockComponentListener blockComponentListener;

 private JLabel label;
 private JPanel panel;
 private JButton btnCancel;
 private Component blockComponent = null;

 /**
  * Creates a WaitWindow with the specified owner
  */
 private WaitWindow(Window owner)
  {
  // The owner window is also the component that gets blocked.
  this(owner, owner);
  }

 /**
  * Creates a WaitWindow with the specified owner
  */
 public WaitWindow(JFrame owner)
  {
  this(owner, owner);
  }

 /**
  * Creates a WaitWindow with the specified owner
  */
 public WaitWindow(JDialog owner)
  {
  this(owner, owner);
  }

 /**
  * Creates a WaitWindow with the specified owner and blocked component.
  */
 protected WaitWindow(JFrame owner, Component blockComponent)
  {
  super(owner);
  commonInit(owner, blockComponent);
  }

 /**
  * Creates a WaitWindow with the specified owner and blocked component.
  */
 protected WaitWindow(JDialog owner, Component blockComponent)
  {
  super(owner);
  commonInit(owner, blockComponent);
  }

 /**
  * Creates a WaitWindow with the specified owner and blocked component.
  */
 protected WaitWindow(Window owner, Component blockComponent)
  {
  super(owner);
  commonInit(owner, blockComponent);
  }

 /**
  * The Cancel button is created here, but addCloseListener decides whether it is visible.
  */
 private void commonInit(Object owner, Component blockComponent)
  {
  this.blockComponent = blockComponent;
  panel = new JPanel(new BorderLayout(8, 8));
  label = new JLabel();
  label.setHorizontalAlignment(SwingConstants.CENTER);
  Border innerBorder = BorderFactory.createEmptyBorder(10, 40, 10, 40);
  Border outerBorder = BorderFactory.createBevelBorder(0);
  panel.setBorder(BorderFactory.createCompoundBorder(outerBorder, innerBorder));

  panel.add(label);
  add(panel, BorderLayout.CENTER);

  setText("Please wait...");
  JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.CENTER, 4, 4));
  btnCancel = new JButton("Cancel");
  btnCancel.addActionListener(new ActionListener()
   {
    public void actionPerformed(ActionEvent e)
     {
     dispatchStatusEvent();
     }
   });
  panel2.add(btnCancel);

  panel.add(panel2, BorderLayout.SOUTH);

  pack();
  }

 /**
  * Defines the text to be displayed in the status line.
  */
 public void setText(String text)
  {
  label.setText(text);
  // The window is repacked so its size fits the new text.
  pack();
  }

 /**
  * Shows/hides the wait window and blocks/unblocks the owner.
  */
 public void setVisible(boolean visible)
  {
  // Input is restored and the listeners are removed before the window is hidden. Each show
  // registers a new listener instance.
  if (!visible)
   {
   unblockOwnerInput();
   blockComponent.removeHierarchyListener(blockComponentListener);
   blockComponent.removeHierarchyBoundsListener(blockComponentListener);
   } else
   {
   blockOwnerInput();
   blockComponentListener = new BlockComponentListener();
   blockComponent.addHierarchyListener(blockComponentListener);
   blockComponent.addHierarchyBoundsListener(blockComponentListener);
   }
  setVisibleInternal(visible);
  // Focus is requested on the event queue so it applies after the window is actually on screen.
  if (visible)
   SwingUtilities.invokeLater(new Runnable()
    {
    public void run()
     {
     requestFocus();
     }

    });
  }

 /**
  * Shows or hides the window only, without touching input blocking or listeners. Hierarchy events
  * use this path. The window is positioned only on a hidden-to-visible change.
  */
 private void setVisibleInternal(boolean visible)
  {
  if (isShowing())
   {
   if (!visible)
    super.setVisible(false);
   } else
   {
   if (visible)
    {
    setLocationRelativeTo();
    super.setVisible(true);
    }
   }
  }

 /**
  * Disposes the wait dialog.  Re-enables the owner;
  */
 public void dispose()
  {
  // Hiding first re-enables the owner and detaches the listeners before native resources are
  // released.
  setVisible(false);
  super.dispose();
  }

 /**
  * Centres the window over blockComponent. A component at (100,50) of size 400x300 with a 200x100
  * window gives (200,150). An off-screen component falls back to GuiUtils.center.
  */
 void setLocationRelativeTo()
  {
  if (!blockComponent.isShowing())
   GuiUtils.center(this);
  else
   {
   Point blockComponentLocation = blockComponent.getLocationOnScreen();
   Dimension blockComponentSize = blockComponent.getSize();
   Dimension thisSize = getSize();
   int newX = blockComponentLocation.x + (blockComponentSize.width - thisSize.width) / 2;
   int newY = blockComponentLocation.y + (blockComponentSize.height - thisSize.height) / 2;
   setLocation(newX, newY);
   }
  }

 private void dispatchStatusEvent()
  {
  ActionEvent e = new ActionEvent(this, 0, CANCEL);
  synchronized (this)
   {
   listener.actionPerformed(e);
   }
  }

 /**
  * Sets the listener that is called when Cancel is pressed.
  * The Cancel button is shown only while a listener is set.
  */
 public void addCloseListener(ActionListener l)
  {
  listener = l;
  if (listener != null)
   btnCancel.setVisible(true);
  else
   btnCancel.setVisible(false);
  pack();
  }

 /**
  * Blocks the owner from input.
  */
 public void blockOwnerInput()
  {
  // A window is disabled as a whole, later on the event thread. Other components are disabled
  // recursively at once, under the tree lock.
  if (blockComponent instanceof Window)
   {
   SwingUtilities.invokeLater(new Runnable()
    {
    public void run()
     {
     blockComponent.setEnabled(false);
     }

    });
   } else
   {
   synchronized (getTreeLock())
    {
    disabledComponents.clear();
    disableSubcomponents(blockComponent);
    }
   }
  }

 Vector disabledComponents = new Vector();

 /**
  * Children are handled before their container. Only components that were enabled are recorded, so
  * unblocking leaves already-disabled ones disabled.
  */
 void disableSubcomponents(Component comp)
  {
  if (comp instanceof Container)
   {
   Container cont = (Container) comp;
   int count = cont.getComponentCount();
   for (int i = 0; i < count; i++)
    {
    Component curComponent = cont.getComponent(i);
    disableSubcomponents(curComponent);
    }
   }
  if (comp.isEnabled())
   {
   comp.setEnabled(false);
   disabledComponents.add(comp);
   }
  }

 /**
  * Re-enables exactly the recorded components and then clears the list, so a second unblock does
  * nothing.
  */
 void enableDisabledSubcomponents()
  {
  synchronized (getTreeLock())
   {
   for (int i = 0; i < disabledComponents.size(); i++)
    {
    Component comp = (Component) disabledComponents.get(i);
    if (!comp.isEnabled())
     {
     comp.setEnabled(true);
     }
    }
   }
  disabledComponents.clear();
  }

 /**
  * Unblocks the owner.
  */
 public void unblockOwnerInput()
  {
  // A window is enabled later on the event thread too, so it follows a disable still queued there.
  if (blockComponent instanceof Window)
   SwingUtilities.invokeLater(new Runnable()
    {
    public void run()
     {
     blockComponent.setEnabled(true);
     }
    });
  else
   enableDisabledSubcomponents();
  }

 /**
  * Listener that keeps the wait window's visibility and position
  * in step with the blocked component.
  */
 class BlockComponentListener implements HierarchyListener, HierarchyBoundsListener
  {
  boolean isExpired = false;

  synchronized void setExpired(boolean state)
   {
   isExpired = state;
   }

  /**
   * While not expired, this hides the window when the blocked component stops showing and shows it
   * again when it reappears.
   */
  public synchronized void hierarchyChanged(HierarchyEvent evt)
   {
   if (isExpired)
    return;
   if ((evt.getChangeFlags() & (long) HierarchyEvent.SHOWING_CHANGED) != 0)
    setVisibleInternal(evt.getComponent().isShowing());
   }

  public void ancestorMoved(HierarchyEvent e)
   {
   setLocationRelativeTo();
   }

  public void ancestorResized(HierarchyEvent e)
   {
   setLocationRelativeTo();
   }

  }

 /**
  * Default window instance.
  */
 static WaitWindow defaultWaitWindow = null;

 /**
  * Tracks whether or not the default window was showing.
  */
 static boolean defaultIsShowing = false;

 /**
  * Default instance's lock
  */
 static Object waitWindowLock = new Object();

 /**
  * Displays the default wait window.
  */
 public static WaitWindow showDefaultWaitWindow(Dialog owner, String text)
  {
  return showDefaultWaitWindow((Window) owner, text);
  }

 /**
  * Displays the default wait window with a cancel button.
  */
 public static WaitWindow showDefaultWaitWindow(Dialog owner, String text, ActionListener listener)
  {
  return showDefaultWaitWindow(owner, owner, text, listener);
  }

 /**
  * Displays the default wait window.
  */
 public static WaitWindow showDefaultWaitWindow(Frame owner, String text)
  {
  return showDefaultWaitWindow((Window) owner, text);
  }

 /**
  * Displays the default wait window with a cancel button.
  */
 public static WaitWindow showDefaultWaitWindow(Frame owner, String text, ActionListener listener)
  {
  return showDefaultWaitWindow(owner, owner, text, listener);
  }

 /**
  * Displays the default wait window.
  */
 public static WaitWindow showDefaultWaitWindow(Window owner, String text)
  {
  return showDefaultWaitWindow(owner, owner, text, null);
  }

 /**
  * Displays the default wait window with a cancel button.
  */
 public static WaitWindow showDefaultWaitWindow(Window owner, String text, ActionListener listener)
  {
  return showDefaultWaitWindow(owner, owner, text, listener);
  }

 /**
  * owner is the blocked component, and the window's owner is owner itself or its window ancestor.
  * The new window starts with Cancel hidden and is not yet visible.
  */
 static public WaitWindow createInstance(Component owner, String text)
  {
  Window ww = null;
  if (owner instanceof Window)
   ww = (Window) owner;
  else
   ww = SwingUtilities.getWindowAncestor(owner);
  WaitWindow newWW = new WaitWindow(ww, owner);
  newWW.addCloseListener(null);
  newWW.setText(text);
  return newWW;
  }

 /**
  * Only one default window shows at a time; a call made while one is showing returns null and
  * shows nothing. The flag is claimed under the lock before the window is built. blockComponent
  * and text are used only when a new window is created.
  */
 static public WaitWindow showDefaultWaitWindow(Window owner,
                                               Component blockComponent,
                                               String text,
                                               ActionListener listener)
  {
  synchronized (waitWindowLock)
   {
   if (defaultIsShowing)
    return null;
   defaultIsShowing = true;
   }
  if (defaultWaitWindow == null)
   defaultWaitWindow = createInstance(blockComponent, text);
  defaultWaitWindow.addCloseListener(listener);
  defaultWaitWindow.setVisible(true);
  return defaultWaitWindow;
  }

 /**
  * Hides the default wait window aynd frees associated resources
  */
 static public void disposeDefaultWaitWindow()
  {
  synchronized (waitWindowLock)
   {
   // Does nothing if no default window is showing. The reference and listener are dropped, so the
   // next show builds a new window.
   if (defaultIsShowing)
    {
    defaultWaitWindow.unblockOwnerInput();
    defaultWaitWindow.dispose();
    defaultWaitWindow.listener = null; //don't hold referenece
    defaultWaitWindow = null;
    defaultIsShowing = false;
    }
   }
  }

 }
