/*
 * Wraps an OutputStream with little-endian writers for single bytes, 16-bit shorts and 32-bit
 * ints, as used when saving EFRM images; every write and close is passed straight to the wrapped
 * stream.
 */
package com.ibm.ive.pgl.swt.efrm;

import java.io.OutputStream;

public class EgfxDataOutputStream extends OutputStream {
	java.io.OutputStream out;
  
	/**
     * Create a wrapped output stream. Data is written little-endian.
     * @param output
     */
	public EgfxDataOutputStream(java.io.OutputStream output) {
		out = output;
	}
  
  	public void close() throws java.io.IOException {
  		out.close();
  	}
		

	public void write(byte[] b, int off, int len) throws java.io.IOException {
	  out.write(b, off, len);
	}

	public void write(int b) throws java.io.IOException {
		out.write(b);
	}
    
   public void writeByte(byte b) throws java.io.IOException {
	  out.write((int)b & 0xFF);

   }
		

	   /**
	    * The lowest byte goes out first, so 0x1C becomes 1C 00 00 00, which matches
	    * EgfxDataInputStream.readInt.
	    */
	   public void writeInt(int theInt) throws java.io.IOException {

            out.write(theInt & 0xFF);
            out.write(theInt>>8 & 0xFF);
            out.write(theInt>>16 & 0xFF);
            out.write(theInt>>24 & 0xFF);
		
		
	}

	/**
	 * Only the low 16 bits are written, low byte first.
	 */
	public void writeShort(int theShort) throws java.io.IOException {
            out.write(theShort & 0xFF);
            out.write(theShort>>8 & 0xFF);
		
	}
}
