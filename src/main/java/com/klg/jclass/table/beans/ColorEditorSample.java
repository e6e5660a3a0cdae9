/*
 * Component that fills its whole area with one color. A null color becomes black, both at
 * construction and in setColor. setColor repaints so the change shows at once. Size hints are a
 * 100×100 minimum and 120×120 preferred.
 */
package com.klg.jclass.table.beans;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
* Small window for displaying the chosen color.
*/
class ColorEditorSample extends JComponent 
{
    Color color;

    /**
    * Construct a color sample.
    */
    public ColorEditorSample(Color c) 
    {
        super();
        color = c != null ? c : Color.black;
    }
    

	public Color getColor() 
	{
		return color;
	}
    

    public Dimension getMinimumSize()
    { 
        return new Dimension(100,100);
    }
    

    public Dimension getPreferredSize()
    {
        return new Dimension(120,120);
    }

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        g.setColor(color);
        g.fillRect(0, 0, d.width, d.height);
    }
    

    public void setColor(Color c)
    {
        color = c != null ? c : Color.black;
        repaint();
    } 
}
