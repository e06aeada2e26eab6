package com.evrarex.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shared helpers of the Swing code.
 */
public class GuiUtils {

	/** Background of an editor whose value can't be committed. */
	public static final Color EDITOR_ERROR_COLOR = new Color(255, 200, 200);

	/** Centres the window on the screen. */
	public static void center(Window wnd) {
		center(null, wnd);
	}

	/** Centres the window over the parent, or on the screen when there is none. */
	public static void center(Component parent, Window wnd) {
		Rectangle area = parent != null && parent.isShowing()
			? new Rectangle(parent.getLocationOnScreen(), parent.getSize())
			: new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
		Dimension size = wnd.getSize();
		wnd.setLocation(Math.max(0, area.x + (area.width - size.width) / 2),
			Math.max(0, area.y + (area.height - size.height) / 2));
	}

	/**
	 * Builds a dialog of the given class owned by the component's window, through its (Frame) or
	 * (Dialog) constructor, or its no-arg constructor when there is no window.
	 */
	public static Object createDialogInstance(Class dialogClass, Component component) {
		Window owner = getParentWindow(component);
		try {
			if (owner instanceof Frame) {
				return dialogClass.getConstructor(new Class[] { Frame.class }).newInstance(new Object[] { owner });
			}
			if (owner instanceof Dialog) {
				return dialogClass.getConstructor(new Class[] { Dialog.class }).newInstance(new Object[] { owner });
			}
			return dialogClass.newInstance();
		} catch (Exception ex) {
			throw new IllegalArgumentException("Can not create dialog " + dialogClass.getName() + ": " + ex);
		}
	}

	/** The component's window, the component itself when it is a window, null when none. */
	public static Window getParentWindow(Component component) {
		if (component == null || component instanceof Window) {
			return (Window) component;
		}
		return SwingUtilities.getWindowAncestor(component);
	}

	/** The character after the first '&' (upper case), or 0 when there is none. */
	public static char getMnemonicFromText(String text) {
		int pos = text == null ? -1 : text.indexOf('&');
		if (pos < 0 || pos + 1 >= text.length()) {
			return 0;
		}
		return Character.toUpperCase(text.charAt(pos + 1));
	}

	/** The text without the first '&' mnemonic marker. */
	public static String getTextWithoutMnemonic(String text) {
		int pos = text == null ? -1 : text.indexOf('&');
		return pos < 0 ? text : text.substring(0, pos) + text.substring(pos + 1);
	}

	/** An image from the class path, by its full resource path. */
	public static Image getImage(String path) {
		return getImageIcon(path).getImage();
	}

	/** An icon from the class path, by its full resource path. */
	public static ImageIcon getImageIcon(String path) {
		return new ImageIcon(GuiUtils.class.getClassLoader().getResource(path));
	}

	/** An icon from the class path, relative to the class. */
	public static ImageIcon getImageIcon(Class cls, String path) {
		return new ImageIcon(cls.getResource(path));
	}

	/** Keeps the window from being made smaller than the size given. */
	public static void restrictWindowMinimumSize(final Window wnd, final Dimension minimum) {
		wnd.setMinimumSize(minimum);
	}

	/** Shows the component in a frame of its own, which exits on closing. */
	public static void showDemoPanel(Component component) {
		JFrame frame = new JFrame(component.getClass().getName());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(component);
		frame.pack();
		center(frame);
		frame.setVisible(true);
	}
}
