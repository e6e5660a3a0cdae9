/*
 * Lets a test answer a modal dialog as a user would. answer() starts a daemon thread that polls
 * every 50 ms, for up to 10 s, for any showing JDialog. It then runs the caller's fill step on the
 * event thread and clicks each button whose text matches. It must be called before the blocking
 * setVisible(true), and find() walks the component tree to reach the controls the fill step
 * changes.
 */
package com.klg.jclass.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Test helper: answers the next modal dialog from another thread, as a user would. */
public class DialogDriver
{
	/** Waits (10 s at most) for a showing dialog, hands it to fill, then clicks the button. */
	public static void answer(String button, Consumer<JDialog> fill)
	{
		Thread t = new Thread(() -> {
			for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
				for (Window w : Window.getWindows()) {
					// The first showing JDialog is taken, whichever it is; the thread then
					// returns, so each call answers one dialog.
					if (w instanceof JDialog && w.isShowing()) {
						try {
							// invokeAndWait keeps the Swing changes on the event thread, which
							// keeps pumping events while the modal dialog blocks the test thread.
							SwingUtilities.invokeAndWait(() -> {
								fill.accept((JDialog) w);
								for (AbstractButton b : find(w, AbstractButton.class)) {
									if (button.equals(b.getText())) {
										b.doClick();
									}
								}
							});
						} catch (Exception e) {
							throw new RuntimeException(e);
						}
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// As a daemon, a thread still polling for a dialog that never appears does not keep the
		// JVM alive.
		t.setDaemon(true);
		t.start();
	}

	/** All components of a type inside a container, in layout order. */
	public static <T> List<T> find(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				found.add(type.cast(k));
			}
			if (k instanceof Container) {
				// Depth-first: a match is added before the matches inside it.
				found.addAll(find((Container) k, type));
			}
		}
		return found;
	}
}
