/*
 * Computes where to draw a join line between two TableViews and a clickable band around it.
 * getLocations chooses a pair of facing sides from the two views' bounds at call time, and
 * getPolygon builds a rectangle 2 × HALF_WIDTH wide along that segment, so both follow the views
 * as they move.
 */
package com.klg.jclass.datasource.customizer;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * The line of a join between two table views of the SQL builder, drawn from the side of one view
 * to the facing side of the other.
 *
 * @see SqlBuilderPanel
 */
class JoinView
{
	/**
	 * Half the width of the band around the line that takes mouse clicks.
	 */
	static final int HALF_WIDTH = 4;

	Join join;
	TableView parent;
	TableView child;

	JoinView(Join join, TableView parent, TableView child)
	{
		this.join = join;
		this.parent = parent;
		this.child = child;
	}

	/**
	 * Sets the two ends of the line: the middle of the parent's side that faces the child and of
	 * the child's side that faces the parent; when the views overlap across, their top and bottom
	 * sides.
	 */
	void getLocations(Point p1, Point p2)
	{
		Rectangle r1 = parent.getBounds();
		Rectangle r2 = child.getBounds();

		// Parent wholly left of the child. Example: r1 (0,0,100,50) and r2 (150,20,80,40) give p1
		// (100,25) and p2 (150,40).
		if (r1.x + r1.width <= r2.x) {
			p1.setLocation(r1.x + r1.width, r1.y + r1.height / 2);
			p2.setLocation(r2.x, r2.y + r2.height / 2);
		}
		else if (r2.x + r2.width <= r1.x) {
			p1.setLocation(r1.x, r1.y + r1.height / 2);
			p2.setLocation(r2.x + r2.width, r2.y + r2.height / 2);
		}
		else if (r1.y <= r2.y) {
			p1.setLocation(r1.x + r1.width / 2, r1.y + r1.height);
			p2.setLocation(r2.x + r2.width / 2, r2.y);
		}
		else {
			p1.setLocation(r1.x + r1.width / 2, r1.y);
			p2.setLocation(r2.x + r2.width / 2, r2.y + r2.height);
		}
	}

	/**
	 * Returns the band around the line that a click must fall in to pick the join.
	 */
	Polygon getPolygon()
	{
		Point p1 = new Point();
		Point p2 = new Point();
		getLocations(p1, p2);

		double dx = p2.x - p1.x;
		double dy = p2.y - p1.y;
		// The floor of 1 avoids dividing by zero when both ends coincide; the offsets are then 0
		// and the band shrinks to a point.
		double length = Math.max(1.0, Math.sqrt(dx * dx + dy * dy));
		// (−dy, dx) / length is the unit normal; a horizontal line with dx 50 and dy 0 gives ox 0
		// and oy 4, a band 8 pixels tall.
		int ox = (int) Math.round(-dy / length * HALF_WIDTH);
		int oy = (int) Math.round(dx / length * HALF_WIDTH);

		Polygon polygon = new Polygon();
		polygon.addPoint(p1.x + ox, p1.y + oy);
		polygon.addPoint(p2.x + ox, p2.y + oy);
		polygon.addPoint(p2.x - ox, p2.y - oy);
		polygon.addPoint(p1.x - ox, p1.y - oy);
		return polygon;
	}
}
