/*
 * Renders into an offscreen AWT image and copies it onto a screen Graphics when asked. The
 * constructor makes the superclass draw into the image's Graphics, and wraps the screen Graphics
 * in a second device clipped to the translation area. blitIt draws the whole buffer at that clip's
 * corner, and getBitmap crops the buffer to the clip's size. Both disposal methods drop the buffer
 * and dispose the screen device before the superclass.
 */
package com.ibm.ive.pgl.awt;

import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.internal.AbstractOutputDevice;
import com.ibm.ive.pgl.internal.TranslationArea;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

/**
 * Provide concrete <code>IDoubleBufferOutputDevice</code> for AWT environments.
 */
public class AwtDoubleBufferOutputDevice extends AwtOutputDevice implements IDoubleBufferOutputDevice {
	protected Image buffer;
	protected AwtOutputDevice display;
	
	public AwtDoubleBufferOutputDevice( Graphics display, Image image, TranslationArea tArea ) {
		// The offset adds the area's translation to its corner, so xTranslation 5 and left 10 give
		// an x offset of 15.
		super( image.getGraphics(), tArea.xTranslation+tArea.left, tArea.yTranslation+tArea.top );
		setClipRect( new Rectangle( xTranslation, yTranslation, tArea.getWidth(), tArea.getHeight() ) );
		this.buffer=image;
		this.display=new AwtOutputDevice( display, 0, 0 );
		((AbstractOutputDevice)this.display).setClipRect( new Rectangle( tArea.left, tArea.top, tArea.getWidth(), tArea.getHeight() ) );
	}
	
	/*
	 * @see IDoubleBufferOutputDevice#blitIt()
	 */
	public void blitIt() {
		if( display != null ) {
			Rectangle rect = display.getClipRect();			
			display.drawBitmap( new AwtBitmap( buffer ), rect.x, rect.y );	
		}
	}
	
	/*
	 * @see IDoubleBufferOutputDevice#getBitmap()
	 */
	public IBitmap getBitmap() {
			Rectangle rect = display.getClipRect();
			// The crop starts at the image origin, not at the clip's corner.
			Image img = Toolkit.getDefaultToolkit().createImage( new FilteredImageSource( buffer.getSource(), new CropImageFilter( 0, 0, rect.width, rect.height ) ) );
		return new AwtBitmap( img );
	}
	
	/*
	 * @see IOutputDevice#dispose()
	 */
	public void dispose() {
		buffer=null;
		if( display!=null ) {
			display.dispose();
			display=null;
		}
		super.dispose();
	}
	
	/*
	 * @see IDoubleBufferOutputDevice#disposeButBuffer()
	 */
	public void disposeButBuffer() {
		buffer=null;
		if( display!=null ) {
			display.dispose();
			display=null;
		}
		super.dispose();
	}

	/*
	 * @see IOutputDevice#isDoubleBuffering()
	 */
	public boolean isDoubleBuffering() {
		return true;
	}
}
