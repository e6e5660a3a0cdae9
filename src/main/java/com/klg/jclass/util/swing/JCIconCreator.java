/*
 * Renders small pictures drawn as text into ARGB icons. setColor builds a palette from characters
 * to colours, setPixels supplies the rows, and each getIcon call paints the current rows through
 * the palette into a new image. The palette and rows can be changed between calls to produce
 * further icons.
 */
package com.klg.jclass.util.swing;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * Makes icons from rows of text, one character a pixel: each character stands for the colour
 * given to it with setColor, and a space, or a character without a colour, is transparent.
 */
public class JCIconCreator
{
	protected int width;
	protected int height;
	protected Hashtable colors = new Hashtable();
	protected String[] pixels = new String[0];

	/**
	 * Creates an icon maker for icons of the given size.
	 */
	public JCIconCreator(int width, int height)
	{
		// Both sizes must be positive, because BufferedImage rejects zero or negative sizes when
		// getIcon runs.
		this.width = width;
		this.height = height;
	}

	/**
	 * Sets the colour that a character draws.
	 */
	public void setColor(char c, Color color)
	{
		colors.put(Character.valueOf(c), color);
	}

	/**
	 * Sets the rows of the picture, top row first.
	 */
	public void setPixels(String[] pixels)
	{
		this.pixels = pixels;
	}

	/**
	 * Draws the rows into a new icon of the maker's size.
	 */
	public ImageIcon getIcon()
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		// Rows or characters beyond the icon size are ignored, and missing ones stay transparent,
		// so rows of any length never fail.
		for (int y = 0; y < height && y < pixels.length; y++) {
			for (int x = 0; x < width && x < pixels[y].length(); x++) {
				Color color = (Color) colors.get(Character.valueOf(pixels[y].charAt(x)));
				// A new ARGB image starts fully transparent, so a skipped character leaves a
				// see-through pixel.
				if (color != null) {
					image.setRGB(x, y, color.getRGB());
				}
			}
		}
		return new ImageIcon(image);
	}

	/**
	 * Makes an icon from the bytes of an image file (GIF, JPEG or PNG).
	 */
	public static ImageIcon getIcon(byte[] data)
	{
		// The toolkit image may load asynchronously; ImageIcon waits for it to finish loading
		// before returning.
		return new ImageIcon(Toolkit.getDefaultToolkit().createImage(data));
	}
}
