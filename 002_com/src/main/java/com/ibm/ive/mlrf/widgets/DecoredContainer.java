package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.apis.IBackground;
import com.ibm.ive.mlrf.apis.IBgColor;
import com.ibm.ive.mlrf.apis.IBorder;
import com.ibm.ive.mlrf.apis.IFgColor;
import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.util.uri.URI;

import java.io.IOException;

/**
 *
 * Decorated container widget  
 */
public abstract class DecoredContainer extends Container implements IBorder,  IBgColor, IFgColor, IBackground {
    
    /**
     * Container Decoration
     * @see  com.ibm.ive.mlrf.widgets.Decoration
     */
    protected Decoration decoration = new Decoration(this);

    /**
     * Get the background color of the container 
     * @return the background color of the container 
     */
    public Color getBgColor() {
        // A color set on the decoration takes precedence. When it is null, the inherited container
        // color is returned.
        if (decoration.getBgColor() != null) {
            return decoration.getBgColor();
        } else {
            return super.getBgColor();
        }
    }
    
    /**
     * Get the foreground color of the container 
     * @return foreground color of the container
     */
    public Color getFgColor() {
        if (decoration.getFgColor() != null) {
            return decoration.getFgColor();
        } else {
            return super.getFgColor();
        }
    }
    
    /**
     * Set the background color of the container 
     * @param backgroundColor the background color to set
     */
    public void setBgColor(Color backgroundColor) {
        decoration.setBgColor(backgroundColor);
   }
    
    /**
     * Set the foreground color of the container 
     * @param foregroundColor the foreground color to set
     */
    public void setFgColor(Color foregroundColor) {
         decoration.setFgColor(foregroundColor);
    }

    /**
     * Get the bitmap of the background image of the container
     * @return the bitmap of the background image of the container
     */
    public IBitmap getBackgroundBitmap() {
        return decoration.getBackgroundBitmap();
    }
    
    /**
     * Get the URI of the background image of the container
     * @return the URI of the background image of the container
     */
     public URI getBackground() {
        return decoration.getBackground();
    }

    /**
     * Set the URI of the background image of the container
     * @param uri new URI of the background image of the container
     */
    public void setBackground(URI uri) {
        setBackground(uri, false);
    }
    
    public void setBackground(URI uri, boolean reload) {
        decoration.setBackground( uri, reload);
    }

    /**
     * Set the bitmap of the background image of the container
     * @param bitmap new bitmap of the background image of the container
     */
    public void setBackgroundBitmap(IBitmap bitmap) {
        decoration.setBackgroundBitmap(bitmap);
    }
    
    /**
     * @see com.ibm.ive.mlrf.widgets.DisplayableObject#display
     */
    public void display(IOutputDevice outputDevice) {
        if (getVisible()) {
            displayArea(outputDevice);
            Rectangle previousClipRect = outputDevice.getClipRect();
            // Children are clipped to the inset area so they cannot paint over the border. The
            // caller's clip is restored afterwards.
            outputDevice.setClipRect(previousClipRect.intersection(getInsetRect()));
            displayContent(outputDevice);
            outputDevice.setClipRect(previousClipRect);
        }
    }
    

    /**
     * Displays this object's contents.
     * @param d   The output device.
     */
    protected abstract void displayContent(IOutputDevice d);

    /**
     *  
     * Displays this object's area.
     * @param d   The output device.
     */
    protected void displayArea(IOutputDevice d) {
        decoration.display(d);
    }
    
    /**
     * Calculates the clip rectangle, without border
     * @return The clip rectangle
     */
    public Rectangle getInsetRect() {
        Rectangle rect = getClipRect();
        int bWidth = getBorder();
        if (bWidth == 0) {
            return rect;
        }
        // The border is removed from every side. With a border of 2 on a 100x50 rectangle at
        // (0,0), the result is (2,2) with size 96x46. A border wider than half the size gives a
        // negative width or height.
        return new Rectangle(rect.x + bWidth, rect.y + bWidth, rect.width - 2 * bWidth, rect.height - 2 * bWidth);
    }
    
    /**        
     * Computes to x origin of the area occupied by a <code>DisplayableObject</code>
     * @param token the <code>DisplayableObject</code> for which we want to compute new x
     * @return x offset in the container
     */
    public int getXFor(DisplayableObject token) {
            // Child positions are shifted by the border width so children start inside the border.
            return super.getXFor(token) + getBorder();
    }
    
    /**        
       * Computes to y origin of the area occupied by a <code>DisplayableObject</code>
     * @param token the <code>DisplayableObject</code> for which we want to compute new y
     * @return y offset in the container
       */
    public int getYFor(DisplayableObject token) {
        return super.getYFor(token) + getBorder();
    }

    /**
     * Get the border inset width
     * @return border inset width
     */
    public int getInsetWidth() {
        // The border is subtracted on both sides, which matches the size computed in getInsetRect.
        return super.getInsetWidth() - 2 * getBorder();
    }

    /**
     * Get the border inset height
     * @return border inset height
     */
    public int getInsetHeight() {
        return super.getInsetHeight() - 2 * getBorder();
    }

     /**
      * Get tiling flag 
     * @return <code>true</code> if the background image should be tiled.
     */
    public boolean getTiled() {
        return decoration.getTiled();
    }
    
    /**
     * Set tiling flag 
    * @param tiled new tiling flag (<code>true</code> if the image should be tiled)
    */
    public void setTiled(boolean tiled) {
        decoration.setTiled(tiled);
    }
    
    public void setBorder(int borderWidth) {
        decoration.setBorder(borderWidth);
    }



    /**
     * The border color of the container 
     * @param borderColor new border color of the container
     */
    public void setBorderColor(Color borderColor) {
        decoration.setBorderColor(borderColor);
    }

    /**
     * Get the border color of the container 
     * @return the border color of the container
      */    
    public Color getBorderColor() {
        return decoration.getBorderColor();
    }

    /**
     * @return the border width of the container
     */
    public int getBorder() {
        return decoration.getBorder();
    }
    
    /**
     * Clears the clip rectangle of this object
     * @param outputDevice output device.        
     */
    public void clearClipRect(IOutputDevice outputDevice) {
        // Without its own background color, the decoration would not paint over the old contents,
        // so the inherited clear is used first. When hidden, only that clear is done.
        if ( (decoration.getBgColor() == null) || (!getVisible())) {
            super.clearClipRect(outputDevice);
        }
        if (getVisible()) {
            displayArea(outputDevice);
        }
    }

    
    protected int computeHeight() {
        // The minimum size is the border on both edges. For example, a border of 3 gives 6.
        return 2 * getBorder();
    }

    protected int computeWidth() {
        return 2 * getBorder();
    }
    
    /**
     * Releases the decoration resources, then the inherited ones.
     */
    public void releaseResources() {
        // Decoration resources are released before the inherited ones.
        decoration.releaseResources();
        super.releaseResources();
    }
    
    /**
     * Returns the object decoration
     * @return the object decoration 
     * @see com.ibm.ive.mlrf.widgets.Decoration
     */
    public Decoration getDecoration() {
        return decoration;
    }

    public void writeObject(MLRFObjectOutputStream out)   throws IOException {
        super.writeObject(out);
        // The decoration is written after the container state, and readObject reads it in the same
        // order into the existing instance.
        out.writeExistingObject(decoration);
     }

     public void readObject(MLRFObjectInputStream in) throws IOException {
        super.readObject(in);
        in.readExistingObject(decoration);
     }
    
}
