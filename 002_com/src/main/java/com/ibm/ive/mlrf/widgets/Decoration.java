package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.mlrf.io.MlrfSerializable;
import com.ibm.ive.pgl.BitmapProxy;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.util.uri.URI;

import java.io.IOException;

/**
 * Base class to implement decoration to the <code>DisplayableObject</code>
 */
public class Decoration implements MlrfSerializable {

    protected DisplayableObject owner;

    protected Color fgColor;
    protected Color bgColor;
    private BitmapProxy background;
    private boolean tiled;

    private RectangularBorder border;

    /**
     * Constructor for a decoration.
     * @param owner decorated <code>DisplayableObject</code> 
     * @see com.ibm.ive.mlrf.widgets.DisplayableObject
     */
    public Decoration(DisplayableObject owner) {
        super();
        this.owner = owner;
        fgColor = null;
        bgColor = null;
        background = null;
        tiled = false;
        border = new RectangularBorder();
    }

    /**
     * @return Returns the bgColor.
     */
    public Color getBgColor() {
        return bgColor;
    }

    /**
     * @return Returns the fgColor.
     */
    public Color getFgColor() {
        return fgColor;
    }

    /**
     * @param bgColor The bgColor to set.
     */
    public void setBgColor(Color bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * @param fgColor The fgColor to set.
     */
    public void setFgColor(Color fgColor) {
        this.fgColor = fgColor;
    }

    /**
     * Displays the background of this widget.
     * @param outputDevice the <code>IOutputDevice</code> to draw the background image.
     * @see com.ibm.ive.pgl.IOutputDevice
     */
    protected void displayBGBitmap(IOutputDevice outputDevice) {
        IBitmap aBitmap = getBackgroundBitmap();
        if (aBitmap != null) {
            Rectangle insetRect = owner.getInsetRect();
            Rectangle pClipRect = outputDevice.getClipRect();
            // The clip is narrowed to the inset area so the image never paints over the border.
            // The previous clip is put back afterwards so later drawing is not limited by it.
            Rectangle newClipRect = pClipRect.intersection(insetRect);
            outputDevice.setClipRect(newClipRect);
            if (!tiled) {
                outputDevice.drawBitmap(aBitmap, insetRect.x, insetRect.y);
            } else {
                tileArea(outputDevice, aBitmap, insetRect.x, insetRect.y);
            }
            outputDevice.setClipRect(pClipRect);
        }
    }

    /**
     * Displays the decoration.
     * @param outputDevice <code>IOutputDevice</code> to draw the decoration.
     * @see com.ibm.ive.pgl.IOutputDevice
     */
    public void display(IOutputDevice outputDevice) {
        // The border is drawn first, over the whole clip rectangle. The bitmap is then drawn
        // inside the inset area so it sits on top of any background fill.
        displayBorder(outputDevice);
        Rectangle pClipRect = outputDevice.getClipRect();
        Rectangle iRect = owner.getInsetRect();
        Rectangle newRect = pClipRect.intersection(iRect);
        outputDevice.setClipRect(newRect);
        displayBGBitmap(outputDevice);
        outputDevice.setClipRect(pClipRect);
    }

    /**
     * Create a BitmapProxy with given parameters
     * @param uri <code>URI</code> of the image.
     * @see com.ibm.ive.util.uri.URI
     * @param reload reload flag passed to the BitmapProxy
     * @see com.ibm.ive.pgl.BitmapProxy
     */
    public void setBackground(URI uri, boolean reload) {
        if (uri != null) {
            // A null URI clears the background, so a later getBackground returns null.
            background = new BitmapProxy(uri, reload);
        } else {
        	background = null;
        }
    }

    /**
     * Checks if the <code>IBitmap</code> is valid and if it is creates a BitmapProxy
     * @param bitmap the image to display
     * @see com.ibm.ive.pgl.IBitmap
     * @see com.ibm.ive.pgl.BitmapProxy
     */
    public void setBackgroundBitmap(IBitmap bitmap) {
        // A bitmap the owner reports as invalid is treated the same as null, and the background is
        // cleared.
        if ((bitmap != null) && (owner.checkBitmapValidity(bitmap))) {
            background = new BitmapProxy(bitmap);
        } else {
            background = null;
        }
    }

    /**
     * Gets the bitmap which is used as background.
     * @return Returns the background.
     */
    public IBitmap getBackgroundBitmap() {
        if (background != null) {
            // The bitmap is resolved through the proxy on every call, using the owner and its
            // system manager.
            return (background.getBitmapFor(owner, owner.getSystemManager()));
        } else {
            return null;
        }
    }
    
    /**
     * Gets the URI of the background bitmap
     * @return Returns the URI of the background bitmap
     */
    public URI getBackground() {
        if (background != null) {
            return (background.getURI());
        } else {
            return null;
        }
    }

    /**
     * Draw <code>bitmap</code> in tile mode within its clip rectangle 
     * @param outputDevice the <code>IOutputDevice</code> to draw
     * @param bitmap the image to tile
     * @param x x offset of the tile
     * @param y y offset of the tile
     */
    protected void tileArea(IOutputDevice outputDevice, IBitmap bitmap, int x, int y) {
        Rectangle clipRect = outputDevice.getClipRect();
        // A bitmap with zero width or height would make the index divisions below throw
        // ArithmeticException.
        int aWidth = bitmap.getWidth();
        int aHeight = bitmap.getHeight();
        int xx = clipRect.x - x;
        int yy = clipRect.y - y;
        int ww = clipRect.width;
        int hh = clipRect.height;
        // Tile indices are counted from the bitmap origin (x, y). With x = 10, a clip starting at
        // 35 and a width of 20, xx = 25, so tiles 1 through 3 are drawn. The extra tile past the
        // end covers any partial tile at the edge, and tiles outside the clip are cut off by the
        // device.
        int startXIndex = xx / aWidth;
        int endXIndex = (xx + ww) / aWidth + 1;
        int startYIndex = yy / aHeight;
        int endYIndex = (yy + hh) / aHeight + 1;
        for (int i = startXIndex; i <= endXIndex; i++) {
            for (int j = startYIndex; j <= endYIndex; j++) {
                outputDevice.drawBitmap(bitmap, x + i * aWidth, y + j * aHeight);
            }
        }
    }

    /**
     * Display the border
     * @param outputDevice the <code>IOutputDevice</code> to draw the border
     * @see com.ibm.ive.pgl.IOutputDevice
     */
    public void displayBorder(IOutputDevice outputDevice) {
        Rectangle rect = owner.getClipRect();
        // An explicit border color takes precedence. If none is set, the border is drawn in the
        // foreground color.
        Color bc = getBorderColor() == null ? fgColor : getBorderColor();
        // A border is only drawn when it has both a width and a color. The background color is
        // passed as the fill, and -1 is passed when there is none.
        if ((getBorder() != 0) && (bc != null)) {
            outputDevice.drawRect(rect.x, rect.y, rect.width, rect.height, getBorder(), bc.getRGB(), bgColor != null ? bgColor.getRGB() : -1);
        } else if (bgColor != null) {
            Rectangle dev = rect.intersection(outputDevice.getClipRect());
            outputDevice.clearRect(dev.x, dev.y, dev.width, dev.height, bgColor.getRGB());
        }
    }

    /**
     * Displays the focus color.
     * @param outputDevice the <code>IOutputDevice</code> to draw the focus
     * @param focusColor the <code>Color</code> to use as the focus color.
     * @see com.ibm.ive.pgl.Color
     */
    public void displayFocus(IOutputDevice outputDevice, Color focusColor) {
        if (getBorder() != 0) {
            if (focusColor != null) {
                Rectangle rect = owner.getClipRect();
                outputDevice.drawRect(rect.x, rect.y, rect.width, rect.height, getBorder(), focusColor.getRGB(), -1);
            }
        }
   }

    /**
     * Displays the focus color or the full decoration accordingly to the parameter
     * @param outputDevice the <code>IOutputDevice</code> to draw the focus
     * @param focusColor the <code>Color</code> to use as the focus color.     
     */
    public void displayOnlyFocus(IOutputDevice outputDevice, Color focusColor) {
        // Without a focus color, the owner is redrawn in full to remove a focus outline drawn
        // earlier. Nothing happens when the border width is zero.
        if (getBorder() != 0) {
            if (focusColor != null) {
                Rectangle rect = owner.getClipRect();
                outputDevice.drawRect(rect.x, rect.y, rect.width, rect.height, getBorder(), focusColor.getRGB(), -1);
            } else {
                owner.display(outputDevice);
            }
        }
    }

    /**
     * Set the border in pixel
     * @param i width of the border
     */
    public void setBorder(int i) {
        border.setBorder(i);
    }

    /**
     * Set the color of the border
     * @param color the <code>Color</code> to draw the border
     * @see com.ibm.ive.pgl.Color
     */
    public void setBorderColor(Color color) {
        border.setBorderColor(color);
    }

    /**
     * Get the color of the border
     * @return <code>Color</code> of the border or null if none is set.
     * @see com.ibm.ive.pgl.Color
     */
    public Color getBorderColor() {
        return border.getBorderColor();
    }

    /**
     * Gets the width of the border
     * @return width of the border in pixel
     */
    public int getBorder() {
        return border.getBorder();
    }

    /**
     * Get the tile parameter
     * @return <code>true</code> if the image should be tiled.
     */
    public boolean getTiled() {
        return tiled;
    }

    /**
     * Sets the tile parameter.
     * @param b <code>true</code> if the background image should be tiled.
     */
    public void setTiled(boolean b) {
        tiled = b;
    }

    /**
     * Releases the resources for this Decoration, including the 
     * BitmapProxy.
     */
    public void releaseResources() {
    	// Only the proxied bitmap is disposed. The proxy stays set, so getBackground still returns
    	// its URI.
    	if (background != null) {
    	    background.disposeBitmap();
    	}
    }

    /**
     * Save the object and all members in a <code>MLRFObjectOutputStream</code>
     * @param out the <code>MLRFObjectOutputStream</code> to write in
     * @throws IOException
     * @see com.ibm.ive.mlrf.io.MLRFObjectOutputStream
     */
    public void writeObject(MLRFObjectOutputStream out)  throws IOException {
        // The field order here must match readObject exactly.
        out.writeObject(owner);
        out.writeColor(fgColor);
        out.writeColor(bgColor);
        // Only the URI of the background is saved. A background set from a bitmap has no URI to
        // save, so it is not written out.
        out.writeURI(background ==null ? null : background.getURI());
        out.writeBoolean(tiled);
        out.writeExistingObject(border);
     }

    /**
     * Read the object and all members from a <code>MLRFObjectInputStream</code>
     * @param in the <code>MLRFObjectInputStream</code> to read from
     * @throws IOException
     * @see com.ibm.ive.mlrf.io.MLRFObjectInputStream
     */
     public void readObject(MLRFObjectInputStream in) throws IOException  {
        owner = (DisplayableObject)in.readObject();
        fgColor = in.readColor();
        bgColor = in.readColor();
        // The background is rebuilt from the URI with reload off. A null URI leaves no background.
        setBackground(in.readURI(), false);
        tiled = in.readBoolean();
        // The border object created in the constructor is filled in place and is never replaced.
        in.readExistingObject(border);
     }
}
