package com.ibm.ive.pgl.swt.efrm;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.RGB;

/**
 * Represents an EPLT Object. This type of object contains all the palette
 * information about the image. Normally this object is included in the EFRM
 * Object.</br>
 * </p>
 * 
 */
public class EPLTObject {

	private EgfxDataInputStream din = null;

	private int tableColorOffset;

	private int arrayLength;

	private RGB[] colors = null;
	
	private int transparentPixel = -1;

	/**
	 * Constructor of the EPLTObject
	 * 
	 * @param in
	 * @throws Exception
	 */
	public EPLTObject(InputStream in) throws Exception {
		din = new EgfxDataInputStream(in);
		if (din != null) {
			loadEPLT();
		}
	}

	/**
	 * Effectively loads the EPLT Object.
	 * 
	 * @throws Exception
	 */
	private void loadEPLT() throws Exception {
		readHeader();
		readPalette();
	}

	/**
	 * Reads the header of the EPLT Object.
	 * 
	 * @throws Exception
	 */
	private void readHeader() throws Exception {
		// These checks throw unchecked exceptions, which loadFromByteStream reports as an invalid
		// image.
		if (din.readInt() != 0xE) {
			throw new RuntimeException(
					Messages.getString("EPLTObject.error.invalid_id")); //$NON-NLS-1$
		}
		if (din.readInt() != 0x1) {
			throw new RuntimeException(Messages.getString("EPLTObject.error.invalid_length")); //$NON-NLS-1$
		}
		// This value is read but not used to position the color table, which is taken to follow at
		// once.
		tableColorOffset = din.readInt();
		if (din.readInt() != 0x7) {
			throw new RuntimeException(Messages.getString("EPLTObject.error.invalid_arrayid")); //$NON-NLS-1$
		}
	}

	/**
	 * Reads the palette in the EPLT Object.
	 * 
	 * @throws IOException
	 */
	private void readPalette() throws IOException {
		arrayLength = din.readInt();
		if (arrayLength < 0) {
			throw new RuntimeException(Messages.getString("EPLTObject.error.invalid_length")); //$NON-NLS-1$
		}
		// Each entry is four bytes. A trailing remainder is read but ignored, so 10 bytes give 2
		// colors.
		int len = arrayLength / 4;
		colors = new RGB[len];
		byte array[] = new byte[arrayLength];
		din.read(array, 0, arrayLength);
		for (int i = 0; i < len; i++) {
			// Entries are stored as blue, green, red, then a flag byte.
			int b = array[i * 4] & 0xFF;
			int g = array[i * 4 + 1] & 0xFF;
			int r = array[i * 4 + 2] & 0xFF;
			int tp = array[i * 4 + 3] & 0XFF;
			// If several entries are flagged, the last one wins.
			if ( tp == 0xFF ) {
				transparentPixel = i;
			}
			colors[i] = new RGB(r, g, b);
		}
		
	}

	/**
	 * Returns an array of RBG objects of the palette.
	 * 
	 * @return an array of RBG objects
	 */
	public RGB[] getColors() {
		return colors;
	}
	
	public int getTransparentPixel() {
		return transparentPixel;
	}

}
