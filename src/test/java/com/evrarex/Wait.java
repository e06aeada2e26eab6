package com.evrarex;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Polling and field access for tests of windows. */
public class Wait {
	public static void until(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 150; i++) {
			if (condition.call()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** True once the named button (or other component) of the owner is enabled, or disabled. */
	public static Callable<Boolean> enabled(final Object owner, final String button, final boolean value) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((Component) field(owner, button)).isEnabled() == value;
			}
		};
	}

	public static Object field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException ex) {
				// look further up
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Waits for a showing window of the class, and returns it. */
	public static <T extends Window> T window(final Class<T> type) throws Exception {
		final Window[] found = new Window[1];
		until(type.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (type.isInstance(w) && w.isShowing()) {
						found[0] = w;
					}
				}
				return found[0] != null;
			}
		});
		return type.cast(found[0]);
	}
}
