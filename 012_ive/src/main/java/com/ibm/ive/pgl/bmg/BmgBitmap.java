/*
 * Wraps a BmgImage as a bitmap: width, height and size are read from the image, release disposes
 * it, and copyArea copies a region of it into a new or given bitmap through a short-lived GC.
 */
package com.ibm.ive.pgl.bmg;

import com.ibm.ive.bmg.BmgGC;
import com.ibm.ive.bmg.BmgImage;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IMask;
import com.ibm.ive.pgl.internal.AbstractUIBitmap;

/**
 * Bitmap for BIT Foundation classes
 */
public class BmgBitmap extends AbstractUIBitmap {
	private BmgImage fImage;
	
    public BmgBitmap(BmgImage image) {
        fImage= image;
    }

    public Object getPeer() {
        return fImage;
    }

    /**
     * @see IBitmap#getHeight()
     */
    public int getHeight() {
        return fImage.getHeight();
    }

    /**
     * @see IBitmap#getWidth()
     */
    public int getWidth() {
        return fImage.getWidth();
    }

    /**
     * @see IBitmap#release()
     */
    public void release() {
        fImage.dispose();
        // Once cleared, any later call that reads the image fails with a NullPointerException.
        fImage= null;
        super.release();
    }

    /**
     * @see IBitmap#asMask()
     */
    protected IMask createMask() {
        return new BmgMask(fImage);
    }

    /**
     * @see IBitmap#getSize()
     */
    public int getSize() {
        // Size is a pixel count, so a 10 by 20 image gives 200.
        return getHeight() * getWidth();
    }
    
    public IBitmap copyArea(IBitmap dest, int x, int y, int width, int height, IOutputDeviceView iv) {
        BmgImage destImage;

        if (dest == null) {
            // The new image takes the source's type, bytes per line and palette, but the requested
            // width and height.
            destImage= new BmgImage(width, height, fImage.getType(), fImage.getBytesPerLine(), -1, fImage.getPalette());
            dest= new BmgBitmap(destImage);
        } else {
            // A given destination must be backed by a BmgImage, or the cast throws.
            destImage= (BmgImage) dest.getPeer();
        }

        BmgGC gc = destImage.getGC();
        gc.setClipRectangle(0, 0, width, height);
        // The source area starting at x, y lands at the destination origin, and the clip keeps it
        // within width by height.
        gc.drawImage(fImage, 0, 0, x, y, width, height);
        gc.dispose();
        
        return dest;
    }
}
