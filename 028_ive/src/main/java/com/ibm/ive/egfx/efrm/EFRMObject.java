/*
 * Reads an EFRM image from a little-endian stream during construction. It reads a form header with
 * width, height, depth and palette offset, then the pixel array, then an EPLT palette if one is
 * requested. bytesRead counts the bytes consumed by the header and pixels so that readPalette can
 * skip forward to the absolute palette offset. The calls must run in that order.
 */
package com.ibm.ive.egfx.efrm;

import com.ibm.ive.egfx.io.LEDataInputStream;
import com.ibm.ive.pgl.swt.efrm.EgfxException;
import com.ibm.ive.egfx.tools.ui.EmbeddedGraphicsToolsMessages;

import java.io.IOException;
import java.io.InputStream;

public class EFRMObject {

	private LEDataInputStream din = null;
	private int formWidth;
	private int formHeight;
	private int formDepth;
	private int pixelOffset;
	private int paletteOffset;
	private EPLTObject eplt;
	private byte[] pixels;
	private int bytesRead = 0;
	/**
	 * Constructor for EFRMObject.
	 * If readPalette is true, the palette will be read.
	 */
	public EFRMObject(InputStream in, boolean readPalette) {
		super();
		din = new LEDataInputStream(in);
		if (din != null) 
			loadEFRM(readPalette);
	}
	
	private void loadEFRM(boolean readPalette){
		try {
		
			readHeader();
			readPixels();
			if(readPalette)
				readPalette();
		} catch (IOException e) 
			{	throw new com.ibm.ive.pgl.swt.efrm.EgfxException(EmbeddedGraphicsToolsMessages.getString("EFRMObject.error.io"));//$NON-NLS-1$ 
			}
		
	}
	
	private void readHeader() throws IOException{
		// check for form (0x0a) ckid
		if (din.readInt() != 0xa)
			throw new EgfxException(EmbeddedGraphicsToolsMessages.getString("EFRMObject.error.invalid_id")); //$NON-NLS-1$
		// check for data size of 5 longs
		if (din.readInt() != 5)
			throw new EgfxException(EmbeddedGraphicsToolsMessages.getString("EFRMObject.error.invalid_length")); //$NON-NLS-1$
		// Dimensions are halved by the shift; a stored 64 gives 32.
		formWidth = din.readInt() >> 1;
		formHeight = din.readInt() >> 1;
		formDepth = din.readInt() >> 1;
		// The pixel offset must be 28, the byte size of this seven-word header, so the pixels
		// follow directly after it.
		if (din.readInt() != 28)
			throw new EgfxException(EmbeddedGraphicsToolsMessages.getString("EFRMObject.error.invalid_pixel_offset")); //$NON-NLS-1$
		paletteOffset = din.readInt();
		
		bytesRead += 28;
	}
	
	private void readPixels() throws IOException{
		if (din.readInt() != 0x07){
			throw new EgfxException(EmbeddedGraphicsToolsMessages.getString("EFRMObject.error.invalid")); //$NON-NLS-1$
		}
		//skip length of pixels in bytes
	din.readInt();
	// Rows pad to 32 bits and are computed in long so the overflow checks below can see oversized
	// values: width 10 at depth 4 gives (40+31)/32*4 = 8 bytes.
	long lineBytes = (((long) formWidth * formDepth + 31) / 32) * 4;
	if (formWidth < 0 || formHeight < 0 || formDepth < 0
			|| lineBytes > Integer.MAX_VALUE || lineBytes * formHeight > Integer.MAX_VALUE)
		throw new EgfxException(EmbeddedGraphicsToolsMessages.getString("EFRMObject.error.invalid")); //$NON-NLS-1$
	int bytesPerLine;
	bytesPerLine = (int) lineBytes;  		
		
	// read pixels into pixelData
		pixels = new byte[bytesPerLine *formHeight];
		for (int y = 0; y < formHeight; y++) {
			din.read(pixels, y * bytesPerLine, bytesPerLine);
		}
		// Adds the pixel bytes plus the 8 bytes of the array id and the length word.
		bytesRead += bytesPerLine *formHeight+8;
	}
	
	/**
	 * paletteOffset counts from the form start, so the skip distance is measured from bytesRead.
	 */
	private void readPalette() throws IOException{
		//jump to paletteOffset
		din.skipBytes(paletteOffset - bytesRead);
		//create EPLT object
		 eplt  = new EPLTObject(din);
	}
	public int getWidth(){
		return formWidth;
	}
	public int getHeight() {
		return formHeight;
	}
	

	public int getDepth() {
		return formDepth;
	}

	public byte[] getPixels() {
		return pixels;
	}
	public EPLTObject getPalette(){
		return eplt;
	}

}
