package com.ibm.ive.bmg;

import com.ibm.ive.bmg.image.ImageData;
import com.ibm.ive.bmg.image.ImageLoader;

import java.io.InputStream;

/** 
 * Represents one image on the screen in Bmg.
 */
public class BmgImage { 
	public static final int IMAGE_TYPE_PALETTE_1 = 0x101;
	public static final int IMAGE_TYPE_PALETTE_2 = 0x102;
	public static final int IMAGE_TYPE_PALETTE_4 = 0x103;
	public static final int IMAGE_TYPE_PALETTE_8 = 0x104;
	
	public static final int IMAGE_TYPE_DIRECT_444 = 0x201;
	public static final int IMAGE_TYPE_DIRECT_555 = 0x202;
	public static final int IMAGE_TYPE_DIRECT_565 = 0x203;
	public static final int IMAGE_TYPE_DIRECT_888 = 0x204;
	public static final int IMAGE_TYPE_DIRECT_8888 = 0x205;

	public static final int IMAGE_TYPE_ALPHA_8 = 0x301;
	
	int fWidth;
	int fHeight;
	int fType;
	int fBytesPerLine;
	int fTransparentPixel;  // Pixel index in the palette of the transparent pixel.
							// If image is not transparent, the value must be -1.
	BmgOSMemory fImageData;
	BmgPalette fPalette;
	
	/**
	 * Returns whether the image type is direct pixel.
	 */
	public static boolean isDirect(int type) {
		switch (type) {
			case IMAGE_TYPE_PALETTE_1:		// fall through
			case IMAGE_TYPE_PALETTE_2:		// fall through
			case IMAGE_TYPE_PALETTE_4:		// fall through
			case IMAGE_TYPE_PALETTE_8:
			// ALPHA_8 is grouped with the palette types here, so it reports as not direct even
			// though it has no palette index.
			case IMAGE_TYPE_ALPHA_8:
				return false;
			case IMAGE_TYPE_DIRECT_444:		// fall through
			case IMAGE_TYPE_DIRECT_555:		// fall through
			case IMAGE_TYPE_DIRECT_565:		// fall through
			case IMAGE_TYPE_DIRECT_888:		// fall through
			case IMAGE_TYPE_DIRECT_8888:
				return true;
			default:
				throw new IllegalArgumentException(BmgMsg.getString("BMG01b"));
		}
	}
	
	/**
	 * Returns the number of bit per pixel for this type.
	 */
	public static int getBitsPerPixel(int type) {
		switch (type) {
			case IMAGE_TYPE_PALETTE_1:
				return 1;
			case IMAGE_TYPE_PALETTE_2:
				return 2;
			case IMAGE_TYPE_PALETTE_4:
				return 4;
			case IMAGE_TYPE_PALETTE_8:
				return 8;
			case IMAGE_TYPE_DIRECT_444:
				return 12;
			case IMAGE_TYPE_DIRECT_555:
				return 15;
			case IMAGE_TYPE_DIRECT_565:
				return 16;
			case IMAGE_TYPE_DIRECT_888:
				return 24;
			case IMAGE_TYPE_DIRECT_8888:
				return 32;
			case IMAGE_TYPE_ALPHA_8:
				return 8;
			default:
				throw new IllegalArgumentException(BmgMsg.getString("BMG01b"));
		}
	}
	
	/**
	 * Returns the image type for this depth.
	 * @param depth	the depth needed (num of bit per pixel)
	 */
	public static int getTypeFromDepth(int depth) {
		switch (depth) {
			case 1:
				return IMAGE_TYPE_PALETTE_1;
			case 2:
				return IMAGE_TYPE_PALETTE_2;
			case 4:
				return IMAGE_TYPE_PALETTE_4;
			case 8:
				return IMAGE_TYPE_PALETTE_8;
			case 12:
				return IMAGE_TYPE_DIRECT_444;
			case 15:
				return IMAGE_TYPE_DIRECT_555;
			case 16:
				return IMAGE_TYPE_DIRECT_565;
			case 24:
				return IMAGE_TYPE_DIRECT_888;
			case 32:
				return IMAGE_TYPE_DIRECT_8888;
			default:
				throw new IllegalArgumentException(BmgMsg.getString("BMG01f"));
		}
	}

	/**
	 * Returns the type name of the image
	 */
	public static String getTypeName(int type) {
		switch (type) {
			case IMAGE_TYPE_PALETTE_1:
				return "PALETTE_1";
			case IMAGE_TYPE_PALETTE_2:
				return "PALETTE_2";
			case IMAGE_TYPE_PALETTE_4:
				return "PALETTE_4";
			case IMAGE_TYPE_PALETTE_8:
				return "PALETTE_8";
			case IMAGE_TYPE_DIRECT_444:
				return "DIRECT_444";
			case IMAGE_TYPE_DIRECT_555:
				return "DIRECT_555";
			case IMAGE_TYPE_DIRECT_565:
				return "DIRECT_565";
			case IMAGE_TYPE_DIRECT_888:
				return "DIRECT_888";
			case IMAGE_TYPE_DIRECT_8888:
				return "DIRECT_8888";
			case IMAGE_TYPE_ALPHA_8:
				return "ALPHA_8";
			default:
				throw new IllegalArgumentException(BmgMsg.getString("BMG01b"));
		}
	}
	
	/**
	 * Returns the number of bytes per line in the image buffer.
	 */
	public static int getBytesPerLine(int type, int width, int scanLineAlignment) {
		// A zero alignment is treated as byte alignment, so the division below never divides by
		// zero.
		if (scanLineAlignment == 0) scanLineAlignment = 1;	
		int bytes;
		switch (type) {
			case IMAGE_TYPE_PALETTE_1:
				// Packed formats round up so a partial byte at the end of a line is still counted;
				// 9 pixels at 1 bit take 2 bytes.
				bytes = (width + 7) / 8;
				break;
			case IMAGE_TYPE_PALETTE_2:
				bytes = (width  + 3) / 4;
				break;
			case IMAGE_TYPE_PALETTE_4:
				bytes = (width + 1) / 2;
				break;
			case IMAGE_TYPE_PALETTE_8:
				bytes = width;
				break;
			case IMAGE_TYPE_DIRECT_444:		// fall through
			case IMAGE_TYPE_DIRECT_555:		// fall through
			case IMAGE_TYPE_DIRECT_565:
				// The 12-bit and 15-bit formats are stored in two bytes per pixel, like 565, so
				// only the 8888 and 888 widths differ.
				bytes = width * 2;
				break;
			case IMAGE_TYPE_DIRECT_888:
				bytes = width * 3;
				break;
			case IMAGE_TYPE_DIRECT_8888:
				bytes = width * 4;
				break;
			case IMAGE_TYPE_ALPHA_8:
				bytes = width;
				break;
			default:
				throw new IllegalArgumentException(BmgMsg.getString("BMG01f"));
		}
		// Rounds up to a multiple of the alignment; for example a 10-pixel PALETTE_4 line takes 5
		// bytes, and with alignment 4 becomes 8.
		return ((bytes + (scanLineAlignment - 1)) / scanLineAlignment) * scanLineAlignment;
	}

	/**
	 * Loads the image specified by iStream and returns it as a BmgImage.
	 * @param iStream the stream from which an image is loaded
	 * @return the image stored in the stream, or null if there is an error loading the image.
	 */
	public static BmgImage loadImage(InputStream iStream) {
		return loadImage(iStream, BmgMsg.getString("BMG020"));
	}
	
	public static BmgImage loadImage(InputStream iStream, String origin) {
		ImageLoader imageLoader = new ImageLoader();
		ImageData[] imageDatas;
		try {
			imageDatas = imageLoader.load(iStream, origin);
		} catch (BmgError e) {
			imageDatas = null;
		}
		
		if (imageDatas == null || imageDatas.length == 0)
			return null;
			
		BmgImage bmgImage = new BmgImage();
		bmgImage.fWidth = imageDatas[0].width;
		bmgImage.fHeight = imageDatas[0].height;
		// Only the first frame is kept; a depth with no matching type throws rather than returning
		// null.
		bmgImage.fType = BmgImage.getTypeFromDepth(imageDatas[0].depth);
		bmgImage.fBytesPerLine = imageDatas[0].bytesPerLine;
		bmgImage.fTransparentPixel = imageDatas[0].transparentPixel;
		bmgImage.fPalette = imageDatas[0].palette;
		// A 1-bit image with a single-entry palette gets a two-entry palette of that color.
		if (BmgImage.getBitsPerPixel(bmgImage.getType()) == 1 && !bmgImage.fPalette.isDirect()
				&& bmgImage.fPalette.getRGBs().length == 1) {
			int rgb = bmgImage.fPalette.getRGBs()[0];
			BmgPalette palette = new BmgPalette(new int[] {rgb, rgb});
			bmgImage.fPalette = palette;
		}
		
		// Without a native pointer the bytes are copied into newly allocated memory; with one, the
		// image uses that memory directly and does not copy it.
		if (imageDatas[0].dataPointer == null) {
			bmgImage.fImageData = BmgOSMemory.allocate(imageDatas[0].data.length);
			BmgOSMemory.arraycopy(imageDatas[0].data, 0, bmgImage.fImageData, 0, imageDatas[0].data.length);
		} else {
			bmgImage.fImageData = imageDatas[0].dataPointer;
		}	
		return bmgImage;		
	}

	
	/**
	 * Loads the image specified by name via a class and returns the loaded image. 
	 * The specified name is the name of a resource in the image format, such as GIF, PNG.
	 * @param clazz the class used to find the resource
	 * @param resourceName the name of the resource that contains the image
	 * @return the image loaded
	 */
	 public static BmgImage loadImage(Class clazz, String resourceName) {
		// getResourceAsStream returns null for a missing resource, which is passed on to the
		// loader as is.
		return loadImage(clazz.getResourceAsStream(resourceName), resourceName);
	}

	/**
	 * Returns an empty BmgImage.
	 * 
	 * @return a BmgImage, never <code>null</code>.
	 */
	public static BmgImage getEmptyImage() {
		return new BmgImage();
	}

	/**
	 * Creates an empty image.
	 */
	BmgImage() {
		// The empty image has zero size, no transparent pixel and a null memory block, so
		// isDisposed reports true for it.
		init(0, 0, 0, 0, -1, new BmgPalette(), BmgOSMemory.fromPointer(0, 0));
	}

	public BmgImage(int width, int height, int type, int bytesPerLine, int transparentPixel, BmgPalette palette,  BmgOSMemory osm) {
		// Called only for its exception: an unknown type is rejected before anything is stored.
		isDirect(type);
		// The memory must hold exactly height lines of bytesPerLine; any other size is rejected.
		if (bytesPerLine * height != osm.getSize()) 
			throw new IllegalArgumentException();
		init(width, height, type, bytesPerLine, transparentPixel, palette, osm);
	}
	
	public BmgImage(int width, int height, int type, int bytesPerLine, int transparentPixel, BmgPalette palette, byte[] bytes) {
		isDirect(type);
		if (bytesPerLine * height != bytes.length) 
			throw new IllegalArgumentException();
		BmgOSMemory osm = BmgOSMemory.allocate(bytes.length);
		BmgOSMemory.arraycopy(bytes, 0, osm, 0, bytes.length);		
		init(width, height, type, bytesPerLine, transparentPixel, palette, osm);
	}
	
	public BmgImage(int width, int height, int type, int bytesPerLine, int transparentPixel, BmgPalette palette) {
		this(width, height, type, bytesPerLine, transparentPixel, palette, BmgOSMemory.allocate(height * bytesPerLine));
	}
	
	public BmgImage(BmgImage image, BmgPalette palette) {
		this(image.getWidth(), image.getHeight(),
			 image.getType(), image.getBytesPerLine(),
			 image.getTransparentPixel(), palette,
			 BmgOSMemory.fromPointer((int) image.fImageData.getPointer(), image.fImageData.getSize()));
	}
	
	private void init(int width, int height, int type, int bytesPerLine, int transparentPixel, BmgPalette palette, BmgOSMemory osm) {
		fWidth = width;
		fHeight = height;
		fType = type;
		fBytesPerLine = bytesPerLine;
		fTransparentPixel = transparentPixel;
		fPalette = palette;
		fImageData = osm;
	}

	/**
	 * Disposes of the resources held by this BmgImage.
	 * <p>
	 * Frees the memory holding the image data.
	 */
	public void dispose() {
		// Memory passed in or shared with another image is freed here as well.
		fImageData.free();
	}
	
	/**
	 * Compares BmgImages for equality by comparing their image data memory.
	 */
	public boolean equals(Object object) {
		if (!(object instanceof BmgImage))
			return false;
		BmgImage that = (BmgImage) object;
		
		// Two images are equal when they hold the same image memory, regardless of size, type or
		// palette.
		return this.fImageData.equals(that.fImageData);
	}

	/**
	 * Returns a BmgGC to draw into the image data.
	 * <p>
	 * Clients must properly dispose the graphic context.
	 */
	public BmgGC getGC() {
		return new BmgImageGC(this);
	}
	
	/**
	 * Returns the width of the image.
	 */
	public int getWidth() {
		return fWidth;
	}

	/**
	 * Returns the height of the image.
	 */
	public int getHeight() {
		return fHeight;
	}
	
	/**
	 * Returns the type of the image.
	 */
	public int getType() {
		return fType;
	}

	/**
	 * Returns the num of bytes needed to store each line of the image.
	 */
	public int getBytesPerLine() {
		return fBytesPerLine;
	}

	/**
	 * Returns the palette of the image.
	 */
	public BmgPalette getPalette() {
		return fPalette;
	}

	/**
	 * Returns the palette index of the transparent pixel.
	 * The result is -1 if the image has no transparent pixel.
	 */
	public int getTransparentPixel() {
		return fTransparentPixel;
	}
	
	/**
	 * Returns the image data as a byte array.
	 */
	public byte[] getImageBytes() {
		// Copies only bytesPerLine times height bytes, which the constructors require to match the
		// memory size.
		byte[] bytes = new byte[fBytesPerLine * fHeight];
		BmgOSMemory.arraycopy(fImageData, 0, bytes, 0, bytes.length);
		return bytes;
	}

	/**
	 * Returns the image data.
	 */
	public ImageData getImageData() {
		return new ImageData(fWidth, fHeight, BmgImage.getBitsPerPixel(fType),
							 fPalette, fBytesPerLine, getImageBytes());
	}
	
	/**
	 * Returns an integer hash code for this image.
	 * 
	 * @return the receiver's hash.
	 */
	public int hashCode() {
		return fImageData.hashCode();
	}
	
	/**
	 * Returns <code>true</code> if the image has been disposed,
	 * and <code>false</code> otherwise.
	 * <p>
	 * This method gets the dispose state for the image.
	 * When an image has been disposed, it is an error to
	 * invoke any other method using the image.
	 *
	 * @return <code>true</code> when the image is disposed and <code>false</code> otherwise	 */
	public boolean isDisposed() {
		return fImageData.isNull();
	}

	/**
	 * Set the palette this image uses.
	 */
	public void setPalette(BmgPalette palette) {
		fPalette = palette;
	}
	
	/**
	 * Set the image data.
	 */
	public void setImageData(byte[] bytes) {
		// The new bytes must fill the existing buffer exactly; the buffer is never resized.
		if (bytes.length != fBytesPerLine * fHeight)
			throw new IllegalArgumentException();
		BmgOSMemory.arraycopy(bytes, 0, fImageData, 0, bytes.length);
	}
}
