package com.ibm.ive.pgl.awt;

import com.ibm.ive.pgl.IMask;

import java.awt.Image;
import java.awt.image.PixelGrabber;

/**
 * Mask built from the pixels of an AWT <code>Image</code>; pixels whose
 * RGB value equals <code>MASK_COLOR</code> are masked.
 */
public class AwtMask implements IMask {
	private int[] pixels;
	private int width, height;
	/**
	 * Only the low 24 RGB bits are compared, so alpha is ignored and only pure black (0x000000)
	 * masks.
	 */
	private static int MASK_COLOR = 0;
	
	protected AwtMask() {}
	
	public AwtMask( Image image ) {
		this();
		
		// A null image leaves pixels null, so masks() always returns false.
		if( image==null )
			return;
		width=image.getWidth( null );
		height=image.getHeight( null );
		// Pixels are stored row by row, so (x, y) is at index y*width+x.
		pixels=new int[width*height];
		
		PixelGrabber pg = new PixelGrabber( image, 0, 0, width, height, pixels, 0, width ); 
		try {
			// If interrupted the pixels are dropped and the mask masks nothing; a failed grab that
			// does not throw leaves zero-filled entries, which count as masked.
			pg.grabPixels();
		} catch( InterruptedException e ) {
			pixels=null;
		}
	}
	
	/**
	 * @see IMask#masks(int, int)
	 */
	public boolean masks( int x, int y ) {
		// Coordinates outside the image are never masked.
		if( pixels!=null && x>=0 && x<width && y>=0 && y<height && 
			(pixels[y*width+x] & 0xffffff) == MASK_COLOR )
			return true;
		return false;
	}
}
