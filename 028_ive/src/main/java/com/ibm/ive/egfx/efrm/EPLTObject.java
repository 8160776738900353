package com.ibm.ive.egfx.efrm;

import com.ibm.ive.egfx.io.LEDataInputStream;
import com.ibm.ive.pgl.swt.efrm.EgfxException;
import com.ibm.ive.egfx.tools.ui.EmbeddedGraphicsToolsMessages;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.RGB;

/**
 * Reads a palette chunk: a header, then 4-byte entries.
 */
public class EPLTObject {

	private LEDataInputStream din = null;
	private int tableColorOffset;
	private int arrayLength;
	private RGB[] colors = null;
	private int transparentPixel = -1;

	/**
	 * Constructor for EPLTObject.
	 * @param in the stream containing the palette
	 */
	public EPLTObject(InputStream in) {
		super();
		din = new LEDataInputStream(in);
		if (din != null) {
			loadEPLT();
		}
	}

	private void loadEPLT() {
		try {
			readHeader();
			readPalette();

		} catch (IOException e) {
			throw new com.ibm.ive.pgl.swt.efrm.EgfxException(EmbeddedGraphicsToolsMessages.getString("EPLTObject.error.io"));//$NON-NLS-1$
		}

	}

	/**
	 * reads EPLT subobject header
	 */
	private void readHeader() throws IOException {
		// check for eplt (0x0e) ckid
		if (din.readInt() != 0xe)
			throw new EgfxException(EmbeddedGraphicsToolsMessages.getString("EPLTObject.error.invalid_id")); //$NON-NLS-1$
		// check for data size of 1 long
		if (din.readInt() != 1)
			throw new EgfxException(EmbeddedGraphicsToolsMessages.getString("EPLTObject.error.invalid_length")); //$NON-NLS-1$
		tableColorOffset = din.readInt();
		//check for Array id
		if (din.readInt() != 7)
			throw new EgfxException(EmbeddedGraphicsToolsMessages.getString("EPLTObject.error.invalid_arrayid")); //$NON-NLS-1$

	}

	private void readPalette() throws IOException {

		//read length of the color array in bytes (4 bytes per color)
		arrayLength = din.readInt();
		if (arrayLength < 0)
			throw new EgfxException(EmbeddedGraphicsToolsMessages.getString("EPLTObject.error.invalid_length")); //$NON-NLS-1$
		// Each entry has 4 bytes, and any remainder is ignored. For example, 36 bytes gives 9
		// colors.
		int len = arrayLength / 4;
		colors = new RGB[len];
		int r = 0, g = 0, b = 0;
		int alphaValue;
		//create RGB color array for image
		for (int i = 0; i < colors.length; i++) {
			int temp = 0;
			//grab RGB values
			for (int j = 0; j < 4; j++) {
				temp = din.read();
				temp = temp & 0x00ff;
				switch (j) {
					case 0 :
						b = temp;
						break;
					case 1 :
						g = temp;
						break;
					case 2 :
						r = temp;
						break;
					case 3 : //alpha value in 8-bit decode
						alphaValue = temp;
						//check to see if transparent index
						if (alphaValue == 255) //transparent value,save index
							transparentPixel = i;
						break;
				}
			}
			colors[i] = new RGB(r, g, b);

		}

	}

	/**
	 * @return the RGB table stored in this object
	 */
	public RGB[] getColors() {
		return colors;
	}

	/**
	 * @return index in palette that refers to the pixel that is transparent
	 */
	public int getTransparentPixel() {
		return transparentPixel;
	}

}
