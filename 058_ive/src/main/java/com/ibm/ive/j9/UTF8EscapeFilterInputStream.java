/*
 * Turns text into a byte stream where Basic Latin characters pass through as single bytes and
 * every other character becomes the six ASCII bytes of a backslash-u escape with four hex digits.
 * The text is either given directly or read in full from another stream and decoded as UTF-8. The
 * pending escape is held in a small buffer between calls to read().
 */
package com.ibm.ive.j9;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UTF8EscapeFilterInputStream extends InputStream {
	
	protected String in;
	protected int pos = 0;
	/**
	 * Pending escape characters ('u' plus four hex digits), drained in order by read(); a space
	 * means an empty slot, and slot 4 being non-space means an escape is still pending.
	 */
	protected char[] unicode = new char[] {' ',' ',' ',' ',' '};
	
	/**
	 * Reads the whole stream up front, then closes it. The bytes are decoded as UTF-8.
	 */
	public UTF8EscapeFilterInputStream(InputStream in) throws IOException{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[512];
		int read = in.read(buf);
		while(read != -1){
			if(read > 0)bos.write(buf, 0, read);
			read = in.read(buf);
		}
		in.close();
		this.in = bos.toString("UTF-8");
	}	
	
	public UTF8EscapeFilterInputStream(String in){
		this.in = in;
	}
	
	public int read(byte[] buf) throws IOException{
		return read(buf, 0, buf.length);
	}

	/**
	 * Returns -1 only when end of text is hit before any byte is copied; a non-positive length
	 * gives 0.
	 */
	public int read(byte[] buf, int off, int length) throws IOException{
		length = Math.min(buf.length - off, length);
		for(int i = 0; i< length; i++){
			int val = read();
			if(val == -1) return i == 0 ? -1 : i;
			buf[off+i] = (byte)val;
		}
		return length > 0 ? length : 0;
	}
	
	public int read() throws IOException{
		
		// Drains the leftmost pending character; slot 4 is cleared last, so this branch runs until
		// all five are returned.
		if(unicode[4]!=' '){
			int i;
			for(i=0; i< 5;i++){
				if(unicode[i]!=' '){
					int ret = unicode[i];
					unicode[i]=' ';
					return ret;					
				}
			}
			throw new IOException();
		}
		if(pos< in.length()){
			char c = in.charAt(pos++);
			// Basic Latin is U+0000 to U+007F, so the char fits one byte unchanged.
			if(Character.UnicodeBlock.of(c)==Character.UnicodeBlock.BASIC_LATIN){
				return c;
			} else {
				// Emit a \\uXXXX escape for characters outside Basic Latin
				unicode[0]='u';
				String hex = Integer.toHexString(c);
				// Left-pads with zeros, e.g. 'é' (0xE9) gives "e9", then "00e9", so the stream
				// yields \, u, 0, 0, e, 9.
				while(hex.length()<4){hex = new StringBuffer("0").append(hex).toString();}
				int i;
				for(i=0;i<4;i++){
					unicode[i+1]=hex.charAt(i);
				}
				return '\\';
			}
		}
		return -1;
	}
	

}
