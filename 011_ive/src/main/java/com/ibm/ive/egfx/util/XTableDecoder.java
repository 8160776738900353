package com.ibm.ive.egfx.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/*	This class is used internally to decode the x table of a bitmap font:
	the x start of each glyph in the glyphs bitmap, one little-endian word
	per character code, up to the end of the stream.
*/
class XTableDecoder extends Decoder {
	private int[] result = null;

public XTableDecoder(InputStream in) throws IOException {
	super();
	setResult(decode(in));
	}
public int[] decode(InputStream in) throws IOException {
	int[] table = new int[256];
	int count = 0;
	openStream(in);
	try {
		// The only way out of the loop is the EOFException.
		while (true) {
			int x = nextWord();
			// When the table is full it doubles in size: 256, then 512, then 1024 words.
			if (count == table.length) {
				int[] bigger = new int[table.length * 2];
				System.arraycopy(table, 0, bigger, 0, count);
				table = bigger;
				}
			table[count++] = x;
			}
	} catch (EOFException e) {
		// the end of the table
	}
	closeStream();
	// The result is trimmed to the words actually read, so an empty stream gives an empty array.
	int[] answer = new int[count];
	System.arraycopy(table, 0, answer, 0, count);
	return answer;
	}
public int[] getResult() {
	return result;
	}
public void setResult(int[] newValue) {
	result = newValue;
	}
}
