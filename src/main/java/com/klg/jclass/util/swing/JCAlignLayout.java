/*
 * Lays components out as a two-column form decided only by their order in the container. Even
 * indices are labels and odd indices are their fields, and an odd last component gets a row of its
 * own. Each row is as tall as the taller of its pair, and every label is stretched to the common
 * column width. Sizes come from preferred sizes again on every call; the only state kept is the
 * per-field stretch flag.
 */
package com.klg.jclass.util.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Hashtable;

/**
 * Lays out label/field pairs in rows: the container's components are taken two at a time, the
 * first of each pair in a left column as wide as the widest label, the second beside it. A field
 * keeps its preferred width unless setResizeWidth lets it fill the rest of the row.
 */
public class JCAlignLayout implements LayoutManager
{
	/**
	 * The pixel gap between the label and field columns, and the gap between rows.
	 */
	protected int hgap = 5;
	protected int vgap = 5;
	/**
	 * Maps a field to a Boolean; a field never set here does not stretch.
	 */
	protected Hashtable resizeWidth = new Hashtable();

	/**
	 * Sets whether a field stretches to the container's width.
	 */
	public void setResizeWidth(Component c, boolean resize)
	{
		resizeWidth.put(c, Boolean.valueOf(resize));
	}

	/**
	 * Names are ignored, because a component's role depends only on its position in the container.
	 */
	public void addLayoutComponent(String name, Component c)
	{
	}

	public void removeLayoutComponent(Component c)
	{
		resizeWidth.remove(c);
	}

	/**
	 * Returns the widest preferred width of the first components of the pairs.
	 */
	int labelWidth(Container parent)
	{
		int width = 0;
		for (int i = 0; i < parent.getComponentCount(); i += 2) {
			width = Math.max(width, parent.getComponent(i).getPreferredSize().width);
		}
		return width;
	}

	/**
	 * Returns the height of the row starting at the given component.
	 */
	int rowHeight(Container parent, int i)
	{
		int height = parent.getComponent(i).getPreferredSize().height;
		if (i + 1 < parent.getComponentCount()) {
			height = Math.max(height, parent.getComponent(i + 1).getPreferredSize().height);
		}
		return height;
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		int labels = labelWidth(parent);
		int fields = 0;
		int height = 0;
		for (int i = 0; i < parent.getComponentCount(); i += 2) {
			if (i + 1 < parent.getComponentCount()) {
				fields = Math.max(fields, parent.getComponent(i + 1).getPreferredSize().width);
			}
			// Gaps go only between rows, so three 20-pixel rows give 20+5+20+5+20 = 70.
			height += rowHeight(parent, i) + (i > 0 ? vgap : 0);
		}
		Insets in = parent.getInsets();
		return new Dimension(in.left + labels + hgap + fields + in.right,
			in.top + height + in.bottom);
	}

	/**
	 * The minimum is the same as the preferred size, so the layout never asks for less room than
	 * its widest field needs.
	 */
	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent)
	{
		Insets in = parent.getInsets();
		int labels = labelWidth(parent);
		int fieldX = in.left + labels + hgap;
		// The room left for fields to the right of the label column; it is negative when the
		// container is narrower than the labels.
		int fieldRoom = parent.getWidth() - in.right - fieldX;
		int y = in.top;
		for (int i = 0; i < parent.getComponentCount(); i += 2) {
			int height = rowHeight(parent, i);
			Component label = parent.getComponent(i);
			label.setBounds(in.left, y, labels, height);
			if (i + 1 < parent.getComponentCount()) {
				Component field = parent.getComponent(i + 1);
				Dimension size = field.getPreferredSize();
				// A stretched field takes all the room, and any other field is capped at it: with
				// 200 pixels of room, a 250-wide field gets 200 and a 120-wide field keeps 120.
				int width = Boolean.TRUE.equals(resizeWidth.get(field)) ? fieldRoom
					: Math.min(size.width, fieldRoom);
				// Negative room is clamped to a width of zero before it reaches setBounds.
				field.setBounds(fieldX, y, Math.max(width, 0), height);
			}
			// Row heights are preferred heights and are not fitted to the container, so rows below
			// its bottom edge are placed out of sight.
			y += height + vgap;
		}
	}
}
