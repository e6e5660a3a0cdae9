package com.klg.jclass.table.beans;

import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Color;
import java.beans.PropertyEditorSupport;

import javax.swing.JFrame;

/** 
* Editor for Swing Color
*/

public class ColorEditor
		extends PropertyEditorSupport {

// note: the property string is what is displayed in the editor
static String[] color_names = {
    "Black",
    "Blue",
    "Cyan",
    "DarkGray",
    "Gray",
    "Green",
    "LightGray",
    "LightBlue",
    "Magenta",
    "Orange",
    "Pink",
    "Red",
    "Yellow",
    "White",
    "Custom"
};

/**
 * Built in the constructor and replaced by a new chooser each time "Custom" is chosen; the one
 * replaced is disposed with its owner frame.
 */
ColorChooser chooser = null;

public ColorEditor() {
    super();
    chooser = new ColorChooser(this);
}

/**
 * Compares RGB only and ignores alpha, so a translucent black still reads as "Black".
 */
protected boolean eqColor(Color c1, Color c2) {
    if (c1.getRed() == c2.getRed() &&
        c1.getGreen() == c2.getGreen() &&
        c1.getBlue() == c2.getBlue()) {
        return true;
    } else {
        return false;
    }
}


public JFrame findParent() {
    return new JFrame();    
}      
    
/** 
* Return the name of the current color
*
* @returns the color name, or "Custom" if it has none
*/
public String getAsText() {
   
    // Null shows "Black", matching getJavaInitializationString.
    Color c = getColor();
    if (c == null) {
        return "Black";
    }
    
    if (eqColor(c,Color.black))
        return "Black";
    if (eqColor(c,Color.blue))
        return "Blue";
    if (eqColor(c,Color.cyan))
        return "Cyan";
    if (eqColor(c,Color.darkGray))
        return "DarkGray";
    if (eqColor(c,Color.gray))
        return "Gray";
    if (eqColor(c,Color.green))
        return "Green";
    // Checked in this order; the first constant with equal RGB wins.
    if (eqColor(c,JCSwingTypeConverter.lightBlue))
        return "LightBlue";
    if (eqColor(c,Color.lightGray))
        return "LightGray";
    if (eqColor(c,Color.magenta))
        return "Magenta";
    if (eqColor(c,Color.orange))
        return "Orange";
    if (eqColor(c,Color.pink))
        return "Pink";
    if (eqColor(c,Color.red))
        return "Red";
    if (eqColor(c,Color.white))
        return "White";
    if (eqColor(c,Color.yellow))
        return "Yellow";
    
    return "Custom";
}

/** 
* Get the selected color
*
* @returns the selected color
*/
Color getColor() {
    return (Color)getValue();
}

public String getJavaInitializationString() {
    
    if (getValue() == null) {
        return "Color.black";
    }

    // getRGB packs alpha into the top byte, so opaque colors give negative ints. For example,
    // Color.red gives -65536, and new Color(int) ignores that alpha byte.
    return "new Color("+getColor().getRGB()+")";        
}

/** 
* Get the color names
*
* @returns an array of color names for the property sheet
*/
public String[] getTags() {
    return color_names;
}

/**
 * Null is ignored; the chooser calls this only on OK.
 */
void selectColor(Color c) {
    if (c != null) {
        setColor(c);
    }
}

public void setAsText(String str) throws IllegalArgumentException
{
    Color color =null;
    // "Custom" opens the modal chooser, and the value changes only if OK is pressed. Other names
    // must convert through toColor or an exception is thrown.
    if (str.equals("Custom")) 
    {
        chooser.getOwner().dispose();
        chooser = new ColorChooser(this);
        chooser.pack();
        chooser.show(); 
    } else { 
        color = JCSwingTypeConverter.toColor(str); 
        if (color == null) {
            throw new IllegalArgumentException("invalid color: "+str);
        }           
        setValue(color);
    }

}

/** 
* Set the selected color
*/
private void setColor(Color c) {
    if (c != null) {
        setValue(c);
        firePropertyChange();
    }
}

}
