package com.ibm.ive.j9;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Filter input stream that translates all the characters outside the Basic Latin
 * block into their ASCII escape form.  The encoding takes the typical form of a
 * backslash followed by a 'u' followed by 4 hex digits.
 */
 public class UTF8EscapeFilterInputStream extends InputStream {

 	/**
 	 * The whole input is held in memory as one String.
 	 */
 	protected String in;
 	protected int pos = 0;
 	/**
 	 * This holds a pending escape: slot 0 is 'u' and slots 1-4 are hex digits. A space marks a
 	 * slot as already returned.
 	 */
 	protected char[] unicode = {' ', ' ', ' ', ' ', ' '};
 	
 	public UTF8EscapeFilterInputStream(InputStream stream) throws IOException {
 		ByteArrayOutputStream nativeBytes = new ByteArrayOutputStream();
 		byte buffer[] = new byte[512];
 		// The stream is read to end of stream in 512-byte chunks, then closed.
 		int length = stream.read(buffer);
 		while (length != -1) {
 			if (length >= 0)
 				nativeBytes.write(buffer, 0, length);
 			length = stream.read(buffer);
 		}
 		stream.close();
 		in = nativeBytes.toString("UTF-8");
	 }
	
	public UTF8EscapeFilterInputStream(String in) {
		this.in = in;
	}
	
	public int read(byte[] buf) throws IOException {
		return read(buf, 0, buf.length);	
	}
	
	public int read(byte[] buf, int offset, int len) throws IOException {
		len = Math.min(buf.length - offset, len);
		for (int i = 0; i < len; i++) {
			int val = read();
			if (val == -1)
				return i == 0 ? -1 : i;
			else
				buf[offset+i] = (byte) val;
		}
		return len;
	}
	
	public int read() throws IOException {
		// While slot 4 is still filled, an escape is in progress and its remaining characters are
		// returned in order before new input is read.
		if (unicode[4] != ' ') {
			for (int i = 0; i < 5; i++) {
				if (unicode[i] != ' ') {
					int ret = unicode[i];
					unicode[i] = ' ';
					return ret;
				}
			}
			throw new IOException();
		} else {
			if (pos < in.length()) {
				char c = in.charAt(pos++);
				if (Character.UnicodeBlock.of(c) == Character.UnicodeBlock.BASIC_LATIN)
					return c;
				else {
					unicode[0] = 'u';
					String hex = Integer.toHexString(c);
					// pad to the four hex digits of the escape
					while (hex.length() < 4)
						hex = "0" + hex; //$NON-NLS-1$
					for (int i = 0; i < 4; i++) {
						unicode[i+1] = hex.charAt(i);
					}
					return '\\';
				}
			} else
				return -1;
		}
	}

	public static String getStringMax2048Bytes(String inputString) {
		try {
			UTF8EscapeFilterInputStream inputStream = new UTF8EscapeFilterInputStream(inputString);
			byte[] tmp = new byte[2048];
			int size = inputStream.read(tmp);
			if (size == -1) // input stream is empty
				return ""; //$NON-NLS-1$
			else {				
				return new String(tmp).trim();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return ""; //$NON-NLS-1$
		}
	}
 }
