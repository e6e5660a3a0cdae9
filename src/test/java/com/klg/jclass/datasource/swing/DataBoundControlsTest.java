/*
 * Each test creates an ITEM table with three rows, one of them a PNG image, a date and a row of
 * NULLs, and binds the items binding to it. The DSdb Swing controls are then attached to its
 * columns. The tests check that the controls show the current row's value and follow row moves,
 * and that editable controls store converted text or state, with bad input reported in a message
 * dialog. They also check that selection lists move the current row, that unbound controls are
 * disabled, and that binding paths are resolved through the DataSourceBeanInstance registry.
 */
package com.klg.jclass.datasource.swing;

import static org.junit.Assert.*;

import com.klg.jclass.datasource.TreeData;
import com.klg.jclass.datasource.beans.DataSourceBeanInstance;
import com.klg.jclass.datasource.jdbc.DataTableConnection;
import com.klg.jclass.datasource.jdbc.JDBCBinding;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.Before;
import org.junit.Test;

public class DataBoundControlsTest {
	static int counter;
	String url;
	Connection sql;
	/**
	 * A new binding for every test, shared by all controls the test creates, so a move or edit
	 * through one is seen by the others.
	 */
	JDBCBinding items;

	@Before
	public void createDatabase() throws Exception {
		url = "jdbc:h2:mem:controls" + (counter++) + ";DB_CLOSE_DELAY=-1";
		sql = DriverManager.getConnection(url, "sa", "");
		sql.createStatement().execute("CREATE TABLE ITEM (ID INT PRIMARY KEY, NAME VARCHAR(20),"
				+ " QTY INT, DONE BOOLEAN, PIC VARBINARY(500), DUE DATE)");
		PreparedStatement ps = sql.prepareStatement("INSERT INTO ITEM VALUES (?, ?, ?, ?, ?, ?)");
		// Row 1 carries a 2 x 3 image, row 2 a date, and row 3 NULL NAME and QTY, which show as
		// empty text.
		Object[][] rows = {{1, "A", 10, true, png(2, 3), null}, {2, "B", 20, false, null, Date.valueOf("2020-01-02")},
			{3, null, null, true, null, null}};
		for (Object[] row : rows) {
			for (int i = 0; i < row.length; i++)
				ps.setObject(i + 1, row[i]);
			ps.execute();
		}
		items = new JDBCBinding(new DataTableConnection(null, url, "sa", "", null),
				"SELECT ID, NAME, QTY, DONE, PIC, DUE FROM ITEM ORDER BY ID");
	}

	/**
	 * Encodes a blank w x h RGB image as PNG bytes, so the image control's preferred size can be
	 * checked against known dimensions.
	 */
	static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	Object db(String query) throws Exception {
		ResultSet rs = sql.createStatement().executeQuery(query);
		return rs.next() ? rs.getObject(1) : null;
	}

	/** Closes the message dialogs that come up, keeping their texts. */
	static Timer closeDialogs(List<String> texts) {
		// The timer fires on the event dispatch thread every 50 ms, so dialogs that controls open
		// are closed without user input. The cast assumes each showing JDialog holds a JOptionPane
		// as its first content component, and the caller must stop the timer.
		Timer timer = new Timer(50, e -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					texts.add(String.valueOf(((JOptionPane)((JDialog)w).getContentPane().getComponent(0)).getMessage()));
					w.dispose();
				}
		});
		timer.start();
		return timer;
	}

	/**
	 * Calls keyPressed directly with Enter, optionally with Ctrl held, so the control must itself
	 * be a KeyListener.
	 */
	static void enter(JComponent c, boolean control) {
		((java.awt.event.KeyListener)c).keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0,
				control ? KeyEvent.CTRL_DOWN_MASK : 0, KeyEvent.VK_ENTER, '\n'));
	}

	@Test
	public void textFieldAndAreaShowFollowAndSaveConvertedText() throws Exception {
		List<String> texts = new ArrayList<>();
		Timer timer = closeDialogs(texts);
		DSdbJTextField qty = new DSdbJTextField(items, "QTY");
		DSdbJTextArea name = new DSdbJTextArea(items, "NAME");
		// The DUE column shows a date as yyyy-MM-dd text; row 0's DUE is NULL.
		DSdbJTextField day = new DSdbJTextField(items, "DUE");
		assertEquals("10", qty.getText());
		assertEquals("A", name.getText());
		assertTrue(qty.isEnabled());
		items.moveToRow(1);
		assertEquals("20", qty.getText());
		assertEquals("B", name.getText());
		assertEquals("2020-01-02", day.getText());

		// The surrounding spaces are trimmed and the text is stored as the Integer 25.
		qty.setText(" 25 ");
		enter(qty, false);
		assertEquals(25, items.getCurrentCell(this, "QTY"));
		name.setText("BEE");
		// The text area is saved with Ctrl+Enter.
		enter(name, true);
		assertEquals("BEE", items.getCurrentCell(this, "NAME"));
		day.setText("2021-03-04");
		enter(day, false);
		// Leaving row 1 writes all three edits to ID 2, and row 3's NULL QTY shows as empty text.
		items.moveToRow(2);
		assertEquals("", qty.getText());
		assertEquals(25, db("SELECT QTY FROM ITEM WHERE ID = 2"));
		assertEquals("BEE", db("SELECT NAME FROM ITEM WHERE ID = 2"));
		assertEquals(Date.valueOf("2021-03-04"), db("SELECT DUE FROM ITEM WHERE ID = 2"));

		items.moveToRow(0);
		// Text that cannot be converted brings up one message dialog on focus loss, and QTY keeps
		// 10. The timer is stopped before the check so no later dialog is counted.
		qty.setText("x1");
		qty.focusLost(null);
		timer.stop();
		assertEquals(List.of("Invalid data format: x1"), texts);
		assertEquals(10, items.getCurrentCell(this, "QTY"));
	}

	@Test
	public void labelAndImageShowTheValueReadOnly() throws Exception {
		DSdbJLabel label = new DSdbJLabel(items, "NAME");
		DSdbJImage image = new DSdbJImage(items, "PIC");
		assertEquals("A", label.getText());
		// The preferred size is the stored image's 2 x 3 pixels.
		assertEquals(2, image.getPreferredSize().width);
		assertEquals(3, image.getPreferredSize().height);
		items.moveToRow(1);
		assertEquals("B", label.getText());
		// Row 2's NULL PIC leaves no image.
		assertNull(image.image);
		items.moveToRow(0);
		// Display-only controls leave no pending change behind.
		assertFalse(items.getDataTable().hasChanges());
	}

	@Test
	public void checkBoxShowsAndSavesABooleanAndMovingWritesNothing() throws Exception {
		DSdbJCheckbox done = new DSdbJCheckbox("done", items, "DONE");
		assertTrue(done.isSelected());
		items.moveToRow(1);
		assertFalse(done.isSelected());
		items.moveToRow(2);
		assertTrue(done.isSelected());
		// Following the current row does not mark the DONE column as changed.
		assertFalse(items.getDataTable().hasChanges());

		// The click turns row 3's true into false in the binding, and the move to row 0 writes it
		// to ID 3.
		done.doClick();
		assertEquals(false, items.getCurrentCell(this, "DONE"));
		items.moveToRow(0);
		assertEquals(false, db("SELECT DONE FROM ITEM WHERE ID = 3"));
	}

	@Test
	public void comboAndListShowTheColumnAndFollowTheCurrentRow() throws Exception {
		DSdbJComboBox combo = new DSdbJComboBox(items, "NAME");
		DSdbJList list = new DSdbJList(items, "NAME");
		// One entry per row, including row 3 whose NAME is NULL; the list selects the current row
		// 0.
		assertEquals(3, combo.getItemCount());
		assertEquals("B", combo.getItemAt(1));
		assertEquals(3, list.getModel().getSize());
		assertEquals(0, list.getSelectedIndex());

		// Choosing in either control moves the binding's current row, and the other control
		// follows it.
		combo.setSelectedIndex(2);
		assertEquals(2, items.getCurrentRowIndex());
		assertEquals(2, list.getSelectedIndex());
		list.setSelectedIndex(1);
		assertEquals(1, items.getCurrentRowIndex());
		assertEquals(1, combo.getSelectedIndex());
		items.moveToRow(0);
		assertEquals(0, combo.getSelectedIndex());
		assertEquals(0, list.getSelectedIndex());

		// saving an unchanged name keeps the list (with its empty entry) and its selection
		new DSdbJTextField(items, "NAME").focusLost(null);
		assertEquals(0, list.getSelectedIndex());
		// saving an unchanged number keeps the combo box's entries
		DSdbJComboBox qty = new DSdbJComboBox(items, "QTY");
		ComboBoxModel entries = qty.getModel();
		new DSdbJTextField(items, "QTY").focusLost(null);
		assertSame(entries, qty.getModel());
		// a changed name rebuilds the entries and keeps the current row chosen
		items.moveToRow(1);
		DSdbJTextField name = new DSdbJTextField(items, "NAME");
		name.setText("BEE");
		enter(name, false);
		assertEquals(1, items.getCurrentRowIndex());
		assertEquals("BEE", list.getModel().getElementAt(1));
		assertEquals(1, list.getSelectedIndex());
		assertEquals(1, combo.getSelectedIndex());
		// a deleted row leaves no entry behind
		items.moveToRow(2);
		// Deleting row 2 removes its entry from both controls.
		items.deleteRow();
		assertEquals(2, combo.getItemCount());
		assertEquals(2, list.getModel().getSize());
	}

	@Test
	public void unboundControlsShowPlaceholdersAndAreDisabled() throws Exception {
		// Built with no binding, so every control starts disabled.
		JComponent[] controls = {new DSdbJTextField(), new DSdbJTextArea(), new DSdbJLabel(),
				new DSdbJCheckbox(), new DSdbJImage(), new DSdbJComboBox(), new DSdbJList()};
		for (JComponent c : controls)
			assertFalse(c.getClass().getName(), c.isEnabled());
		// An unbound list shows its class name as its only element.
		assertEquals("DSdbJList", ((DSdbJList)controls[6]).getModel().getElementAt(0));
	}

	@Test
	public void pathsFindTheModelByNameAndABareColumnTheDefaultModel() throws Exception {
		// The registry is static, so its entries are set aside and restored in finally, and this
		// test sees only its own model.
		Vector<?> others = new Vector<>(DataSourceBeanInstance.getInstances());
		DataSourceBeanInstance.getInstances().clear();
		try {
			TreeData model = (TreeData)items.getDataModel();
			model.setModelName("shop");
			DataSourceBeanInstance.addInstance(model);
			// A full path names the model, the level's description and the column, separated by |.
			String path = "shop|" + items.getMetaDataModel().getDescription() + "|NAME";
			DSdbJLabel name = new DSdbJLabel();
			name.setDataBinding(path);
			assertEquals("A", name.getText());
			assertEquals(path, name.getDataBinding());
			DSdbJTextField qty = new DSdbJTextField();
			// A bare column name resolves against the registered model, and the control becomes
			// enabled.
			qty.setDataBinding("QTY");
			assertEquals("10", qty.getText());
			assertTrue(qty.isEnabled());
			// An unknown model name disables the control and clears its binding path.
			qty.setDataBinding("nosuch|QTY");
			assertFalse(qty.isEnabled());
			assertEquals("", qty.getDataBinding());
		} finally {
			DataSourceBeanInstance.getInstances().clear();
			DataSourceBeanInstance.getInstances().addAll(others);
		}
	}
}
