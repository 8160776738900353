package com.ibm.ive.pgl.swt;

import com.ibm.ive.pgl.IMask;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * this class implements IMask using an image: a location masks if the image's pixel
 * value there is 0, otherwise it does not
 *
 */
public class SwtMask implements IMask {
	
  private Image image;
  private int width;
  private int height;
  private static final int MASK_VALUE = 0; // pixel value that masks
	
  /**
   * The bounds are read once here, so the image must not be null.
   */
  protected SwtMask(Image image) {
     this.image = image;
     Rectangle rect = image.getBounds();
     width = rect.width;
     height = rect.height;
  }
	
  /* (non-Javadoc)
   * @see com.ibm.ive.pgl.IMask#masks(int, int)
   */
  public boolean masks(int x, int y) {
     // locations outside the image never mask
     if ((x < 0) || (x >= width) || (y < 0) || (y >= height))
	   return false;	
     // The image data is fetched again on every call.
     if (image.getImageData().getPixel(x, y) == MASK_VALUE)
	   return true;
     else return false;
   }
}
