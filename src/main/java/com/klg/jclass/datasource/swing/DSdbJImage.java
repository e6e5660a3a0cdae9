package com.klg.jclass.datasource.swing;

import com.klg.jclass.datasource.BindingModel;
import com.klg.jclass.datasource.DataModel;
import com.klg.jclass.datasource.ErrorDialog;
import com.klg.jclass.datasource.MetaDataModel;
import com.klg.jclass.datasource.util.LocaleBundle;
import com.klg.jclass.util.swing.JCIconCreator;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

import javax.swing.JComponent;

/**
 * Shows an image from the bound field, or nullImageText when there is no image. It is display
 * only: saveCell never writes back.
 */
public class DSdbJImage
        extends JComponent
        implements ImageObserver {

    public DSdbJImage() {
        fieldBinding = new FieldDataBinding();
    }

    public DSdbJImage(BindingModel binding, String column_name) {
        this();
        setDataBinding(binding, column_name);
    }

    public DSdbJImage(DataModel dm,
                      MetaDataModel metaModel, String column_name) {
        this();
        // Uses the binding's DataModel and MetaDataModel overload directly.
        fieldBinding.setDataBinding(dm, metaModel, column_name);
    }

    /**** Accessor Methods  ****/
    /**
     Returns the data binding previously passed to setDataBinding().
     @see #setDataBinding(DataModel,String)
     @see #setDataBinding(BindingModel,String)
     */
    public String getDataBinding() {
        return fieldBinding.getDataBinding();
    }

    /**
     * With no image, the size fits nullImageText plus textMargin on each side. For example, text
     * 60 wide with font height 15 gives 64 x 19. Image.getWidth and getHeight return -1 while the
     * size is still unknown.
     */
    protected Dimension getImageDimension() {
        if (image == null) {
            FontMetrics fm = getFontMetrics(getFont());
            return new Dimension(fm.stringWidth(nullImageText) + (2 * textMargin),
                    fm.getHeight() + (2 * textMargin));
        } else return new Dimension(image.getWidth(this), image.getHeight(this));
    }

    public Dimension getPreferredSize() {
        return getImageDimension();
    }

    public boolean imageUpdate(Image img, int infoflags,
                               int x, int y,
                               int width, int height) {
        // Component.imageUpdate repaints as pixels arrive and asks for no more updates once the
        // image is complete or has failed.
        return super.imageUpdate(img, infoflags, x, y, width, height);
    }

    public void paint(Graphics g) {
        Rectangle clipRect = g.getClipBounds();
        g.setColor(getBackground());
        // The clip area is filled first because update does not clear the background.
        g.fillRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
        if (image != null) {
            g.drawImage(image, 0, 0, this);
        } else {
            FontMetrics fm = g.getFontMetrics();
            g.setColor(getForeground());
            Dimension imgDim = getImageDimension();
            // Centers the text in the clip area. For example, a 100 wide clip and a 64 wide text
            // box give x = 2 + 18 = 20.
            g.drawString(nullImageText,
                    textMargin + (clipRect.width - imgDim.width) / 2,
                    textMargin + fm.getLeading() + fm.getAscent() +
                            (clipRect.height - imgDim.height) / 2);
        }
        // JComponent.paint still runs, so borders and children are drawn over the image.
        super.paint(g);
    }

    /**
     Specifies that a field in a data Binding component is to be displayed
     from this component, using a pre-existing Binding component.
     */
    public void setDataBinding(BindingModel binding, String column_name) {
        fieldBinding.setDataBinding(binding, column_name);
    }

    /**
     Binds this component to the given column using a DataModel and a MetaDataModel.
     */
    public void setDataBinding(DataModel dm, MetaDataModel metaModel,
                               String column_name) {
        fieldBinding.setDataBinding(dm, metaModel, column_name);
    }

    /**
     Specifies that a field in the given DataModel is to be displayed
     from this component.
     */
    public void setDataBinding(DataModel dm, String column_name) {
        fieldBinding.setDataBinding(dm, column_name);
    }


    /**
     Connects this component to a particular database field in the
     default data model.
     */
    public void setDataBinding(String column_name) {
        fieldBinding.setDataBinding(column_name);
    }

    /**
     Sets the displayed image from an Image or from image bytes;
     other data types show an error.
     */
    public void setImage(Object newData) {
        if (newData == null) {
            image = null;
        } else if (newData instanceof java.awt.Image) {
            image = (Image) newData;
        } else if (newData instanceof byte[]) {
            // Byte arrays are turned into an image through JCIconCreator.
            image = JCIconCreator.getIcon((byte[]) newData).getImage();
        } else {
            // Other types show an error dialog. The previous image is kept and no repaint is
            // requested.
            ErrorDialog.showError(null, LocaleBundle.string("The column data cannot be converted into an image."));
            return;
        }

        repaint();
    }

    public void update(Graphics g) {
        // Calls paint without clearing, since paint fills the background itself.
        paint(g);
    }

    Image image;

    FieldDataBinding fieldBinding;
    protected String nullImageText = "DSdbJImage";
    protected int textMargin = 2; //Margin around text, in pixels...

    class FieldDataBinding
            extends com.klg.jclass.datasource.util.FieldDataBinding {

        public FieldDataBinding() {
            super(DSdbJImage.this);
        }

        protected void refreshCell(Object newData) {
            if (newData == null) {
                setImage(null);
            } else {
                setImage(newData);
            }
        }

        protected boolean saveCell() {
            // The image is never written back, so this only reports success.
            return true;
        }
    }
}
