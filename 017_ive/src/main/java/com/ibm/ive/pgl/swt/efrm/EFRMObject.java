package com.ibm.ive.pgl.swt.efrm;

import java.io.InputStream;

/**
 * Represents an EFRM Object. This type of object contains the pixels of the
 * image (EPLT is still needed). In the header you have some information about
 * the pictures and the offset of the Palette properties.
 * </p>
 * 
 */
public class EFRMObject {

	private EgfxDataInputStream din = null;

	private int formWidth;

	private int formHeight;

	private int formDepth;
	
	private int paletteOffset;
	
	private EPLTObject eplt;

	private byte[] pixels;

	private int bytesRead = 0;

	/**
	 * Constructor of an EFRMObject.
	 * 
	 * @param in
	 * @param readPalette
	 * @throws Exception
	 */
	public EFRMObject(InputStream in, boolean readPalette) throws Exception {
		din = new EgfxDataInputStream(in);
		if (din != null) {
			loadEFRM(readPalette);
		}
	}

	/**
	 * Effectively loads the EFRM Object.
	 * 
	 * @param readPalette
	 * @throws Exception
	 */
	private void loadEFRM(boolean readPalette) throws Exception {
		readHeader();
		readPixels();
		// The palette is only read here when asked; EFRMFileFormat passes false and parses the
		// palette itself.
		if ( readPalette ) {
			readPalette();
		}
	}

	/**
	 * Reads the header of the EFRM Object.
	 * 
	 * @throws Exception
	 */
	private void readHeader() throws Exception {
		if (din.readInt() != 0xA) {
			throw new EgfxException(Messages.getString("EFRMObject.error.invalid")); //$NON-NLS-1$
		}
		if (din.readInt() != 0x5) {
			throw new EgfxException(Messages.getString("EFRMObject.error.invalid")); //$NON-NLS-1$
		}
		// Stored values are doubled, and the shift undoes that. A negative size or a depth of zero
		// or less is rejected below.
		formWidth = din.readInt() >> 1;
		formHeight = din.readInt() >> 1;
		formDepth = din.readInt() >> 1;
		if (formWidth < 0 || formHeight < 0 || formDepth <= 0) {
			throw new EgfxException(Messages.getString("EFRMObject.error.invalid")); //$NON-NLS-1$
		}
		// Computed in long so the check itself cannot overflow. The whole pixel array must fit in
		// an int-sized byte array.
		long rowBytes = (((long) formWidth * formDepth + 31) / 32) * 4;
		if (rowBytes > Integer.MAX_VALUE || rowBytes * formHeight > Integer.MAX_VALUE) {
			throw new EgfxException(Messages.getString("EFRMObject.error.invalid")); //$NON-NLS-1$
		}
		if (din.readInt() != 0x1C) {
			throw new EgfxException(Messages.getString("EFRMObject.error.invalid")); //$NON-NLS-1$
		}
		paletteOffset = din.readInt();
		// Seven 4-byte ints have been read so far. paletteOffset counts from the start of the
		// object.
		bytesRead += 28;
	}

	/**
	 * Reads picture`s pixels from EFRM Object.
	 * 
	 * @throws Exception
	 */
	private void readPixels() throws Exception {
		if ( din.readInt() != 0x7) {
			throw new EgfxException(Messages.getString("EFRMObject.error.invalid")); //$NON-NLS-1$
		}
		// The stored length is skipped; the array size is recomputed from the header.
		din.readInt(); // Length of the array
		int rowLength = (int) ((((long) formWidth * formDepth + 31) / 32) * 4);
		pixels = new byte[rowLength * formHeight];
		for (int y = 0; y < formHeight; y++) {
			// read fills each row fully unless the stream ends.
			din.read(pixels, y * rowLength, rowLength);
		}
		// The 8 covers the array id and length ints.
		bytesRead += rowLength * formHeight + 8;
	}

	/**
	 * Reads the palette in the EFRM Object.
	 * 
	 * @throws Exception
	 */
	private void readPalette() throws Exception {
		// With the layout unloadIntoByteStream writes, this difference is 0.
		din.skipBytes(paletteOffset - bytesRead);
		eplt = new EPLTObject(din);
	}

	/**
	 * Returns the width of the picture.
	 * 
	 * @return the width of the picture
	 */	
	public int getWidth() {
		return formWidth;
	}

	/**
	 * Returns the height of the picture.
	 * 
	 * @return the height of the picture
	 */	
	public int getHeight() {
		return formHeight;
	}

	/**
	 * Returns the depth of the picture.
	 * 
	 * @return the depth of the picture
	 */	
	public int getDepth() {
		return formDepth;
	}
	
	/**
	 * Returns the pixels of the image.
	 * 
	 * @return the pixels of the image
	 */	
	public byte[] getPixels() {
		return pixels;
	}
	
	/**
	 * Returns an EPLT Object. In this object you have all the properties about
	 * the colors of the picture
	 * 
	 * @return an EPLT Object
	 */
	public EPLTObject getPalette() {
		return eplt;
	}
	
}
