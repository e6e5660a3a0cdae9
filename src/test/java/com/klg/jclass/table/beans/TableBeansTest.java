/*
 * Checks the bean editors: ColorEditor shows known colours as names, and its Custom tag opens a
 * chooser; CellSizeWrapper writes itself as Java source. The chooser test has DialogDriver type
 * into the RGB fields while setAsText("Custom") blocks on the modal dialog.
 */
package com.klg.jclass.table.beans;

import static org.junit.Assert.*;

import com.klg.jclass.table.CellSize;
import com.klg.jclass.table.DialogDriver;
import com.klg.jclass.table.PositionCellSize;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Color;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

public class TableBeansTest
{
	@Test
	public void colorShownAndSetAsText()
	{
		ColorEditor editor = new ColorEditor();
		editor.setValue(Color.orange);
		// Names are shown capitalised, while "darkgray" shows that parsing ignores case.
		assertEquals("Orange", editor.getAsText());
		editor.setAsText("LightBlue");
		assertEquals(JCSwingTypeConverter.lightBlue, editor.getValue());
		assertEquals("LightBlue", editor.getAsText());
		editor.setAsText("darkgray");
		assertEquals(Color.darkGray, editor.getValue());
		// Every tag except Custom is expected to round-trip through setAsText and getAsText.
		for (String tag : editor.getTags()) {
			if (!tag.equals("Custom")) {
				editor.setAsText(tag);
				assertEquals(tag, editor.getAsText());
			}
		}
		try {
			editor.setAsText("Mauve");
			fail("unknown colour accepted");
		} catch (IllegalArgumentException expected) {
		}
		// A colour with no name shows as Custom.
		editor.setValue(new Color(1, 2, 3));
		assertEquals("Custom", editor.getAsText());
	}

	@Test(timeout = 20000)
	public void chooserReturnsPickedColor()
	{
		ColorEditor editor = new ColorEditor();
		editor.setValue(Color.red);
		int[] fired = {0};
		editor.addPropertyChangeListener(e -> fired[0]++);

		// Cancel leaves the value red and fires no event, even though a field was edited.
		DialogDriver.answer("Cancel", d -> DialogDriver.find(d.getContentPane(), JTextField.class).get(1).setText("99"));
		editor.setAsText("Custom");
		assertEquals(Color.red, editor.getValue());
		assertEquals(0, fired[0]);

		DialogDriver.answer("OK", d -> {
			List<JTextField> rgb = DialogDriver.find(d.getContentPane(), JTextField.class);
			// The fields start from the current value: red's 255 is in the first field.
			assertEquals("255", rgb.get(0).getText());
			rgb.get(0).setText("10");
			rgb.get(1).setText("20");
			rgb.get(2).setText("300");
		});
		editor.setAsText("Custom");
		// 300 is out of range and comes back as 255, the top of the range.
		assertEquals(new Color(10, 20, 255), editor.getValue());
		assertTrue(fired[0] > 0);
		assertEquals("Custom", editor.getAsText());
	}

	@Test
	public void cellSizesWrittenAsJava()
	{
		CellSizeWrapper w = new CellSizeWrapper(
			new PositionCellSize[] {new PositionCellSize(0, new CellSize(3, 10, 200, 25, false)),
				new PositionCellSize(4, new CellSize(0, 0, 0, 0, true))},
			new PositionCellSize[0]);
		String p = "new com.klg.jclass.table.PositionCellSize";
		// Each array opens on a new line with two tabs, and each element goes on its own line with
		// three tabs; the empty array keeps the same layout.
		assertEquals("new com.klg.jclass.table.beans.CellSizeWrapper(\n\t\t" + p + "[] {\n\t\t\t"
			+ p + "(0, new com.klg.jclass.table.CellSize(3, 10, 200, 25, false)),\n\t\t\t"
			+ p + "(4, new com.klg.jclass.table.CellSize(0, 0, 0, 0, true))},\n\t\t"
			+ p + "[] {\n\t\t\t})", w.getJavaInitializationString());
	}
}
