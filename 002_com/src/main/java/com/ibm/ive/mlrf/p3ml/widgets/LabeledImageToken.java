/*
 * Draws a bitmap loaded through a BitmapProxy and, unless that load yields the NoBitmap result, a
 * text label on top in a resolved font, placed by alignment fractions and pixel offsets. Colors
 * and font fall back to the container when unset locally. Size comes from the bitmap when there is
 * one, otherwise from the label's font metrics, otherwise from the proxy's default image size. An
 * optional mask bitmap, loaded lazily and cached, decides which points take mouse events, and
 * writeObject and readObject stream the persistent fields in one fixed order, rebuilding the
 * transient bitmap and mask proxies from stored URIs.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.apis.IBgColor;
import com.ibm.ive.mlrf.apis.IFgColor;
import com.ibm.ive.mlrf.apis.IMasked;
import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.mlrf.p3ml.apis.IImageElement;
import com.ibm.ive.mlrf.p3ml.apis.ILabelElement;
import com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.InputEventListener;
import com.ibm.ive.mlrf.widgets.NullMask;
import com.ibm.ive.pgl.BitmapProxy;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IMask;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.util.uri.URI;

import java.io.IOException;

/** 
 * A token showing an image, or a text label when no image is set.
 */

public class LabeledImageToken 
    extends DisplayableObject 
    implements IFgColor,
               IBgColor, 
               ILabelElement,
               IImageElement, IMasked
{
    /**
     * Starts empty, but setLabel accepts null, so every use checks for both null and empty.
     */
    private String label = "";

    /**
     * Null means inherit from the container; getLocalFgColor exposes the raw field so subclasses
     * can tell a local color from an inherited one.
     */
    private Color fgColor = null;

    private Color bgColor;


    /**
     * Alignments are tenths of the free space: 0 puts the label at the left or top, 5 centers it,
     * 10 puts it at the right or bottom.
     */
    private short labelHAlign = 0;
    private short labelVAlign = 0;
    private int labelXOffset = 0;
    private int labelYOffset = 0;
    /**
     * Cached result of getMaskBitmap; transient, so it is rebuilt from maskProxy after reading.
     */
    private transient IMask mask = null;
    private transient BitmapProxy maskProxy = null;
    
    protected transient BitmapProxy bitmapProxy = null;
    
    /**
     * Cached font; when fontName is set, getFont looks it up by name and stores it here.
     */
    private transient IFontMetrics font = null;
// only one of the two has to be used to store
// a font : if particular name is specified, the
// name will be used for the font, otherwise
// the <code>font</code> field is used
    private String fontName = null;

// *****************************************************************
//                 constructors
// *****************************************************************

    public LabeledImageToken()
    {
        super();
    }


// *****************************************************************
//                 methods
// *****************************************************************


    public void setFgColor(Color c) {
        fgColor = c;
    }

    public Color getFgColor() {
        if (fgColor != null) {
            return fgColor;
        } else
            return getContainer().getFgColor();
    }

    protected Color getLocalFgColor()
    {
        return fgColor;
    }

    public void setBgColor(Color c) {
        bgColor = c;
    }

    public Color getBgColor() {
        if (bgColor != null)
            return bgColor;
        else
            return getContainer().getBgColor();
    }

    protected Color getLocalBgColor()
    {
        return bgColor;
    }

    public void setLabel(String l)
    {
        label = l;
    // Width is re-measured because computeWidth uses the label text when there is no bitmap.
    resetWidth();
    }

    public String getLabel()
    {
        return label;
    }

    public String getText()
    {
        return label;
    }

    public void setText(String text)
    {
        setLabel(text);
    }


    public int computeHeight()
    {
        IBitmap b = getBitmap();
        if (b != null) {
            return b.getHeight();
        }
        if (label == null || label.length() == 0) {
            return BitmapProxy.getDefaultImageWidth();
        }
        // getFont falls back to the container's font when none is set locally.
        return getFont().getHeight();
    }

    public int computeWidth()
    {
        IBitmap b = getBitmap();
        if (b != null) {
            return b.getWidth();
        }
        if (label == null || label.length() == 0) {
            return BitmapProxy.getDefaultImageWidth();
        }
        return getFont().getWidth(label);
    }


    public void display(IOutputDevice outputDevice) {
        if (getVisible()) {
            // Saves the device clip, narrows it to this token's clip rect, draws at page
            // coordinates, then restores the clip so later drawing is not narrowed.
            Rectangle currentRestrictedArea = outputDevice.getClipRect();
	        
            outputDevice.setClipRect(currentRestrictedArea.intersection(getClipRect()));
            display(outputDevice, getXPage(), getYPage());

            outputDevice.setClipRect(currentRestrictedArea);
        }
    }


    public void display(IOutputDevice outputDevice, int xp, int yp)
    {
        boolean noBitmap = false;
        // Only a locally set background is painted here, clipped to the device clip; clearClipRect
        // below skips the default clearing in exactly this case.
        if (bgColor != null) {
            Rectangle r = new Rectangle(xp, yp, getWidth(), getHeight()); 
            r = r.intersection(outputDevice.getClipRect());
            outputDevice.clearRect(r.x,r.y,r.width,r.height, bgColor.getRGB());
        }

        if (bitmapProxy != null) {
            com.ibm.ive.pgl.IBitmap b = bitmapProxy.getBitmapFor(this, getSystemManager());

            outputDevice.drawBitmap(b,xp, yp);   
            // Only the NoBitmap result stops here; a real bitmap still gets the label drawn on top
            // of it.
            noBitmap = b == AbstractBitmapRequestManager.NoBitmap;
        }
        
        if (noBitmap) {
            return;
        }
        
        if (label == null || label.length() == 0) {
            return;
        }
        
        IFontMetrics font = getFont();
        if ( font != null ) {

            // Saves the device font and both colors so drawing the label leaves no lasting change;
            // they are restored after drawText.
            IFontMetrics af = outputDevice.getFont();
            int af2 = outputDevice.getForegroundColor();
            int af3 = outputDevice.getBackgroungColor();
                
            outputDevice.setFont(font);
            outputDevice.setForegroundColor(getFgColor());
            outputDevice.setBackgroundColor(getBgColor());
            // Example: token width 100, label 40 wide, labelHAlign 5 gives (5*60)/10 = 30, to
            // which labelXOffset is added.
            outputDevice.drawText(label, 
                                  xp + getLabelHAlignTranslation(font.getWidth(label)) + labelXOffset,
                                  yp + getLabelVAlignTranslation(font.getHeight())  + labelYOffset);
            outputDevice.setBackgroundColor(af3);
            outputDevice.setForegroundColor(af2);
            outputDevice.setFont(af);
        }            
    }


    public void setMask(URI maskU) {
        setMask(maskU, false);
    }

    public void setMask(URI maskU, boolean useCache) {
        if (maskU != null) { 
            maskProxy = new BitmapProxy(maskU, useCache);
        } else
            maskProxy = null;
    }

    /**
     * Loads the mask once and caches it; a null or NoBitmap result is cached as a NullMask, so
     * later calls return it without asking the proxy again.
     */
    public IMask getMaskBitmap() {
        if (mask != null) {
            return mask;
        }
        if (maskProxy == null) {
            return null;
        }
        IBitmap b = maskProxy.getBitmapFor(this, getSystemManager());
        if (b == null || b == AbstractBitmapRequestManager.NoBitmap) {
            mask = new NullMask(this);
        } else {
            mask = b.asMask();
        }
        return mask;
    }

    public URI getMask() {
        if (maskProxy == null) {
            return null;
        } else
            return maskProxy.getURI();
    }

    /**
     * Without a mask the inherited hit test applies; with one, the document point is made
     * token-relative by subtracting the page position and tested against the mask.
     */
    public boolean wantsNRMouseEvent(int xDoc, int yDoc) {
        if (maskProxy == null) {
            return super.wantsNRMouseEvent(xDoc, yDoc);
        } else
            return getMaskBitmap().masks(xDoc - getXPage(), yDoc - getYPage());
    }

    /**
     * Resolution order: the cached font, then a font looked up by fontName and cached through
     * setFont (which also re-measures), then the container's font.
     */
    public IFontMetrics getFont() {
        if (this.font != null) {
            return font;
        }
        if (fontName != null) {
            setFont(getFont(fontName, this));
        }

        if (font != null) {
            return font;
        }
        
        return getContainer().getFont();
    }

    public void setFont(IFontMetrics font) {
        this.font = font;
        resetWidth();
        resetHeight();
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
        // Clearing the cached font makes getFont resolve the new name on next use, and setFont
        // also re-measures width and height.
        setFont(null);
    }

    public void setLabelHAlign(short align) {
        labelHAlign = align;
    }

    public void setLabelVAlign(short align) {
        labelVAlign = align;
    }

    public short getLabelHAlign()
    {
        return labelHAlign;
    }

    public short getLabelVAlign()
    {
        return labelVAlign;
    }

    protected int getLabelHAlignTranslation(int labelWidth) {
        // Integer arithmetic; a label wider than the token gives a negative shift, e.g. width 50,
        // label 80, align 10 gives -30.
        return (labelHAlign * (getWidth() - labelWidth))/10;
    }

    protected int getLabelVAlignTranslation(int labelHeight) {
        // Same scheme vertically, e.g. height 20, font height 12, align 5 gives (5*8)/10 = 4.
        return (labelVAlign * (getHeight() - labelHeight))/10;
    }

    public IBitmap getBitmap() {
        if (bitmapProxy != null) {
            return bitmapProxy.getBitmapFor(this, getSystemManager());
        } else
            return null;
    }       

    public URI getSrc() {
        if (bitmapProxy == null) {
            return null;
        } else {
            return bitmapProxy.getURI();
        }
    }       

    public void storeCurrentStateOn(IUserData  dest) {
    }

    public void restoreCurrentStateFrom(IUserData src) {
    }

    public void installMouseListenersOn(InputEventListener mouseMgr) {
    }

    public void uninstallMouseListenersFrom(InputEventListener mouseMgr) {
    }

    /**
     * Replaces the image proxy without re-measuring; setSrc adds the resize, and readObject calls
     * this directly.
     */
    public void setURI(URI bitmapLoc, boolean useCache) {
        if (bitmapLoc != null) {
            bitmapProxy = new BitmapProxy(bitmapLoc, useCache);
        } else
            bitmapProxy = null;
    }

    public void setSrc(URI bitmapLoc) {
        setSrc(bitmapLoc, false);
    }

    public void setSrc(URI bitmapLoc, boolean useCache) {
        setURI(bitmapLoc, useCache);
        
        resetWidth();
        resetHeight();
    }

    public void setBitmap(IBitmap bitmap){
	    // A bitmap failing checkBitmapValidity is dropped just like null, leaving the token with
	    // no image.
	    if ((bitmap != null) && checkBitmapValidity(bitmap)) {
            bitmapProxy = new BitmapProxy(bitmap);
        } else
            bitmapProxy = null;
	    
        resetWidth();
        resetHeight();
    }

    public void setLabelYOffset(int off) {
        labelYOffset = off;
    }
    public int getLabelYOffset()
    {
        return labelYOffset;
    }

    public void setLabelXOffset(int off) {
        labelXOffset = off;
    }

    public int getLabelXOffset()
    {
        return labelXOffset;
    }

    public void releaseResources() {
        if (bitmapProxy != null) {
            // Disposes the loaded bitmaps; the proxies themselves stay set.
            bitmapProxy.disposeBitmap();
        }
        if (maskProxy != null) {
            maskProxy.disposeBitmap();
        }
    }

    protected boolean hasToDisplayEditMode() {
        return true;
    }

    /**
     * When a local background is set and the token is visible, display paints the background
     * itself, so the default clearing is skipped.
     */
    public void clearClipRect(IOutputDevice outputDevice) {
        if (bgColor == null || !getVisible()) {
            super.clearClipRect(outputDevice);
        }
    }
    
    public BitmapProxy getBitmapProxy()
    {
        return bitmapProxy;
    }

    public void setBitmapProxy(BitmapProxy bitmapProxy)
    {
        // Sets the proxy directly, with no re-measuring, unlike setSrc and setBitmap.
        this.bitmapProxy = bitmapProxy;
    }

    public BitmapProxy getMaskProxy()
    {
        return maskProxy;
    }

    public void setMaskProxy(BitmapProxy maskProxy)
    {
        this.maskProxy = maskProxy;
    }

    public void setDisabled(boolean disabled) {
    }

    // ------- I/O methods --------------------

    public void writeObject(MLRFObjectOutputStream out) 
        throws IOException
    {
        // The field order here must match readObject exactly; only the proxies' URIs are written,
        // not bitmap data.
        super.writeObject(out);
        out.writeString(label);
        out.writeColor(fgColor);
        out.writeColor(bgColor);
        out.writeShort(labelHAlign);
        out.writeShort(labelVAlign);
        out.writeSmallInt(labelXOffset);
        out.writeSmallInt(labelYOffset);
        out.writeURI(maskProxy == null ? null : maskProxy.getURI());
        out.writeURI(bitmapProxy == null ? null : bitmapProxy.getURI());
        out.writeISO(fontName);
    }

    public void readObject(MLRFObjectInputStream in) 
        throws IOException
    {
        super.readObject(in);
        label = in.readString();
        fgColor = in.readColor();
        bgColor = in.readColor();
        labelHAlign = in.readShort();
        labelVAlign = in.readShort();
        labelXOffset = in.readSmallInt();
        labelYOffset = in.readSmallInt();
        // Both proxies are recreated without caching; the font is resolved from fontName later, by
        // getFont.
        setMask(in.readURI());
        setURI(in.readURI(), false);
        fontName = in.readISO();
    }

}
