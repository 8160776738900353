package com.ibm.ive.eccomm.common;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A stream filter, that converts bytes on a stream to printable characters.
 * One side effect is that the resulting data is 33% larger than the original
 * data. The schema is called Base64. The Base64
 * schema encodes 6 bits at a time into a printable character, therefore for
 * every 3 bytes of input, 4 bytes of output are needed. If the number of input
 * bytes isn't a multiple of 3, then the output is padded.
 */

public class Base64EncodingOutputStream extends FilterOutputStream {
	/**
	 * Holds the 1 or 2 bytes of an incomplete group until a third byte arrives or flush() pads
	 * them.
	 */
	private byte[] unwrittenBytes; // stores unwritten, 1 or 2 remaining bytes
									// from previous conversion
	private int numberOfUnwrittenBytes; // counter for number of stored bytes

	private int currentLineLength; // for tracking of wrapping

	private String lineSeparator; // used to terminate lines, 
	private int lineLength; // how long to make lines


	/**
	 * The default is to set unlimited line length.
	 * The line separator is fetched from system properties with default of "\n".
	 * 
	 * @param out
	 */
	public Base64EncodingOutputStream(OutputStream out) {
		this(out,0,System.getProperty("line.separator", "\n"));
	}

  
	/**
	 * Creates an instance of a Base64 stream.
	 * The lineLength specified is used to set where you want new line characters.
	 * If the line length is 0 then no new line characters are put out in the stream.
	 *  "lineSeparator" is fetched from system properties with default of "\n".
	 */
  
	public Base64EncodingOutputStream(OutputStream out, int lineLength) {
		this(out,lineLength,System.getProperty("line.separator", "\n"));
	}

	/**
	 * Creates an instance of a Base64 stream.
	 * The lineLength specified is used to set where you want new line characters.
	 * If the line length is 0 then no new line characters are put out in the stream.
	 * @param out the Output Stream to filter.
	 * @param lineLength if set to 0 then no line separator is put out.
	 * @param lineSeparator character(s) used to terminate line
	 */
  
	public Base64EncodingOutputStream(OutputStream out, int lineLength, String lineSeparator) {
		super(out);
		unwrittenBytes = new byte[2];
		numberOfUnwrittenBytes = 0;
		currentLineLength = 0;

		this.lineLength = lineLength;
		this.lineSeparator = lineSeparator;

	}

	/**
	 * Convert given 6 bit binary value to to Base64 character
	 * @param in 6 bit binary value
	 * @return printable character
	 * @throws IOException
	 */
	private char base64ToCharacter(int in) throws IOException {
		if (in >= 0 && in < 26) {
			return (char) (in + 'A'); // 'A', 'B', 'C', ... 'Z'
		} else if (in >= 26 && in < 52) {
			return (char) (in - 26 + 'a'); // 'a', 'b', .... 'z'
		} else if (in >= 52 && in < 62) {
			return (char) (in - 52 + '0'); // '0', '1', .... '9'
		} else if (in == 62) {
			return '+';
		} else if (in == 63) {
			return '/';
		} else
			throw new IOException("Base64 conversion error");
	}
	
	/**
	 * Converts and writes 3 input bytes to 4 base64 characters.
	 * @param in1
	 * @param in2
	 * @param in3
	 * @param length
	 */
	private synchronized void convertAndWrite(byte in1, byte in2, byte in3, int length) throws IOException {

		if (length > 0) {
			writeChar(base64ToCharacter( (in1 >>> 2) & 0x3f));
			// The low 2 bits of in1 become the top of the second 6-bit value; the 0x3f, 0x0f and
			// 0x03 masks remove sign bits left by shifting negative bytes.
			int v = (in1 << 4) & 0x30;

			if (length > 1) {
				writeChar(base64ToCharacter(v | (((in2 >>> 4) & 0x0f))));
				v = (in2 << 2) & 0x3c;

				if (length > 2) {
					writeChar(base64ToCharacter((v | ((in3 >>> 6) & 0x03))));
					writeChar(base64ToCharacter(in3 & 0x3f));
				} else {
					// in3 not defined
					writeChar(base64ToCharacter(v));
					// Two input bytes give three characters plus one '=', and one byte gives two
					// characters plus "==", so output is always a multiple of four characters.
					writeChar('=');
				}
			} else {
				// in2 and in3 not defined
				writeChar(base64ToCharacter(v));
				writeChar('=');
				writeChar('=');
			}
		}

	}

	/**
	 * Flushes any unwritten data out, and then pass flush on.
	 */
	public void flush() throws IOException {
		// Flush pads and emits any pending bytes, so flushing in the middle of a stream ends the
		// Base64 group early and later data starts a new group.
		if (numberOfUnwrittenBytes > 0) {
			convertAndWrite(unwrittenBytes[0], unwrittenBytes[1], (byte) 0, numberOfUnwrittenBytes);
			numberOfUnwrittenBytes = 0;
		}
		super.flush();
	}

	/**
	 * Write given bytes to stream
	 */
	public void write(byte b[], int off, int len) throws IOException {

		if (len == 0) {
			return;
		}
		int i = 0;
		int offset = off;
		// Pending bytes from earlier writes are completed first so that groups continue across
		// calls.
		switch (numberOfUnwrittenBytes) {
			case 0:
				// already written
				break;

			case 1:
				if (len > 1) {
					convertAndWrite(unwrittenBytes[0], b[off], b[off + 1], 3);
					numberOfUnwrittenBytes = 0;
					i = 2;
					offset += 2;
				} else {
					// keep both bytes for the next write
					unwrittenBytes[1] = b[off];
					numberOfUnwrittenBytes = 2;
					return;
				}
				break;

			case 2:
				if (len > 0) {
					convertAndWrite(unwrittenBytes[0], unwrittenBytes[1], b[off], 3);
					numberOfUnwrittenBytes = 0;
					i = 1;
					offset++;

				}
				break;
			default:
				throw new IOException("Base64 state error.");

		}

		// Only full groups are written here, e.g. len 8 starting at i 1 writes two groups and
		// leaves one byte pending.
		for (; i < len - 2; i += 3) {
			convertAndWrite(b[offset], b[offset + 1], b[offset + 2], 3);
			offset += 3;
		}

		// The remainder is always 0, 1 or 2, which fits unwrittenBytes.
		numberOfUnwrittenBytes = len - i;
		for (int l = 0; l < numberOfUnwrittenBytes; l++) {
			unwrittenBytes[l] = b[offset++];
		}
	}

	/**
	 * Write single byte.
	 * @param b
	 * @throws IOException
	 */
	public void write(int b) throws IOException {
		switch (numberOfUnwrittenBytes) {
			case 0 :
				unwrittenBytes[0] = (byte) b;
				numberOfUnwrittenBytes++;
				break;
			case 1 :
				unwrittenBytes[1] = (byte) b;
				numberOfUnwrittenBytes++;
				break;
			case 2 :
				convertAndWrite(unwrittenBytes[0], unwrittenBytes[1], (byte) b, 3);
				numberOfUnwrittenBytes = 0;
				break;
			default :
				throw new IOException("Base64 state error.");
		}
	}

	/**
	 * Write single encoded character, starting a new line when needed
	 * @param b
	 * @throws IOException
	 */
	private void writeChar(int b) throws IOException {
		// The separator is written before the character that would go past the limit, so a stream
		// never ends with a separator; lineLength 0 or less turns wrapping off.
		if (lineLength > 0 && currentLineLength >= lineLength) {
                  // getBytes() uses the platform default charset.
                  out.write(lineSeparator.getBytes());
                  currentLineLength = 0;
		}
		out.write(b);
		currentLineLength++;
	}
}
