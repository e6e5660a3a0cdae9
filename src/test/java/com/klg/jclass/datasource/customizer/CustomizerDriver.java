/*
 * Shared support for the customizer tests. settings() points the settings store at a fresh
 * temporary folder and turns the start-up tips off. edt() runs UI work synchronously on the event
 * thread and rethrows any checked exception it raised. answer() starts a watcher thread that acts
 * once on a dialog after it shows. A dialog opened by a blocking click is handled by calling
 * answer() first and then the click inside edt(). The round counter lets closeAll() or a teardown
 * stop watchers left over from the test that just ended.
 */
package com.klg.jclass.datasource.customizer;

import com.klg.jclass.util.internal.JClassInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/** Test helper for the customizer tests: the event thread, windows that show, the settings. */
class CustomizerDriver
{
	/**
	 * Written on the test thread and read by watcher threads, so it is volatile; each bump tells
	 * the watchers of earlier rounds to quit.
	 */
	static volatile int round;

	interface Job { void run() throws Exception; }

	/** Points the settings store at a new folder with the tips off; returns the folder. */
	static File settings(String prefix) throws Exception
	{
		File dir = Files.createTempDirectory(prefix).toFile();
		System.setProperty("jclass.settings.dir", dir.getPath());
		JClassInfo.setProperty("datasource", "data_bean_component.customizer.show_tips_at_start", "false");
		JClassInfo.setProperty("datasource", "tree_data_bean_component.customizer.show_tips_at_start", "false");
		return dir;
	}

	/** Runs a job on the event thread and waits for it. */
	static void edt(Job job) throws Exception
	{
		// The lambda cannot throw a checked exception, so it is carried out in this array; errors
		// such as assertion failures are not caught here and reach the caller through
		// invokeAndWait.
		Exception[] failure = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				job.run();
			}
			catch (Exception e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
	}

	/** Closes every window; answers still waiting from this test give up. */
	static void closeAll() throws Exception
	{
		// The counter is bumped before the windows are disposed, so pending watchers stop rather
		// than answer a window of the next test.
		round++;
		edt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/** When a window holding a component of the type shows, runs the action on it once. */
	static <T> void answer(Class<T> type, Consumer<T> action)
	{
		int r = round;
		Thread t = new Thread(() -> {
			// With 200 polls 100 ms apart a watcher gives up after about 20 seconds, or as soon as
			// the round changes.
			for (int i = 0; i < 200 && r == round; i++) {
				for (Window w : Window.getWindows()) {
					T c = w.isShowing() ? find(w, type) : null;
					if (c != null) {
						// after the shown event, on which a JOptionPane resets its value
						SwingUtilities.invokeLater(() -> SwingUtilities.invokeLater(() -> action.accept(c)));
						return;
					}
				}
				try {
					Thread.sleep(100);
				}
				catch (InterruptedException e) {
					return;
				}
			}
		});
		// As a daemon, a watcher that never finds its dialog does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Depth-first search that returns the component itself if it matches, otherwise the first
	 * match in child order, or null.
	 */
	static <T> T find(Component c, Class<T> type)
	{
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
