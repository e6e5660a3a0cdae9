/*
 * Checks small shared utilities: JCAlignLayout's label and field rows, JCIconCreator's drawing
 * from text rows, and JClassInfo's settings store, whose directory comes from a system property.
 * It also checks locale string lookup and boolean parsing.
 */
package com.klg.jclass.util;

import static org.junit.Assert.*;

import com.klg.jclass.datasource.LocaleBundle;
import com.klg.jclass.util.internal.JClassInfo;
import com.klg.jclass.util.swing.JCAlignLayout;
import com.klg.jclass.util.swing.JCIconCreator;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Files;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Test;

public class FoundationTest {

	@Test
	public void alignLayoutPlacesLabelFieldPairsInRows() {
		JPanel panel = new JPanel();
		JCAlignLayout layout = new JCAlignLayout();
		panel.setLayout(layout);
		JLabel shortLabel = new JLabel("Name");
		JLabel longLabel = new JLabel("A much longer label");
		JTextField wide = new JTextField(5);
		JTextField narrow = new JTextField(5);
		panel.add(shortLabel);
		panel.add(wide);
		// Set after the field is added; only this field stretches to the panel's right edge.
		layout.setResizeWidth(wide, true);
		panel.add(longLabel);
		panel.add(narrow);
		panel.setSize(600, 200);
		panel.doLayout();

		// Both fields are expected to start 5 px past the widest label, so the field column lines
		// up.
		int fieldX = longLabel.getPreferredSize().width + 5;
		assertEquals(fieldX, wide.getX());
		assertEquals(fieldX, narrow.getX());
		assertEquals(600 - fieldX, wide.getWidth());
		assertEquals(narrow.getPreferredSize().width, narrow.getWidth());
		// The second pair lies below the first.
		assertTrue(narrow.getY() >= wide.getY() + wide.getHeight());
	}

	@Test
	public void iconIsDrawnFromTextRows() {
		JCIconCreator creator = new JCIconCreator(3, 2);
		// Only X gets a colour; the space and Y have none and are expected to stay transparent.
		creator.setColor('X', Color.red);
		creator.setPixels(new String[] {"X X", " Y "});
		ImageIcon icon = creator.getIcon();
		BufferedImage image = (BufferedImage) icon.getImage();
		assertEquals(3, icon.getIconWidth());
		assertEquals(Color.red.getRGB(), image.getRGB(0, 0));
		// >>> 24 keeps the alpha byte, which is 0 for a transparent pixel.
		assertEquals(0, image.getRGB(1, 0) >>> 24);
		assertEquals(0, image.getRGB(1, 1) >>> 24);
	}

	@Test
	public void settingIsSavedAndReadBackFromTheStore() throws Exception {
		String old = System.getProperty("jclass.settings.dir");
		// A new temporary directory makes the store start empty, so the first read is null.
		System.setProperty("jclass.settings.dir", Files.createTempDirectory("settings").toString());
		try {
			assertNull(JClassInfo.getProperty("datasource", "jdbc.urls"));
			JClassInfo.setProperty("datasource", "jdbc.urls", "jdbc:h2:mem:a");
			JClassInfo.setProperty("datasource", "jdbc.drivers", "org.h2.Driver");
			assertEquals("jdbc:h2:mem:a", JClassInfo.getProperty("datasource", "jdbc.urls"));
			// Settings are kept per group, so "other" does not see the datasource value.
			assertNull(JClassInfo.getProperty("other", "jdbc.urls"));
		}
		finally {
			// The old directory is restored, so later tests see the store they expect.
			if (old == null) System.clearProperty("jclass.settings.dir");
			else System.setProperty("jclass.settings.dir", old);
		}
	}

	@Test
	public void textAndBooleanConversions() {
		assertEquals("Connect Failed", LocaleBundle.string("Connect Failed"));
		assertEquals("Open...", LocaleBundle.string("Open3"));
		assertEquals("Open...", com.klg.jclass.table.resources.LocaleBundle.string("Open3"));
		// The text is trimmed and case is ignored; null gives the default.
		assertTrue(JCTypeConverter.toBoolean(" TRUE ", false));
		assertFalse(JCTypeConverter.toBoolean("false", true));
		assertTrue(JCTypeConverter.toBoolean(null, true));
		assertFalse(JCTypeConverter.toBoolean("yes", false));
	}
}
