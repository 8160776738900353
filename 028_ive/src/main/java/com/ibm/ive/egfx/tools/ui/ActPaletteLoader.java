package com.ibm.ive.egfx.tools.ui;

import com.ibm.ive.pgl.swt.efrm.EgfxException;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;

/**
 * Reads an Adobe color table (.act): 256 RGB triples, optionally followed by the number of
 * colors used (2 bytes, big endian) and the transparent index (2 bytes).
 */
public class ActPaletteLoader {

	public PaletteData load(InputStream stream) {
		try {
			byte[] table = new byte[256 * 3 + 4];
			int len = 0, n;
			// Stops when the buffer is full or read gives no bytes; the 4 trailer bytes are
			// optional.
			while (len < table.length && (n = stream.read(table, len, table.length - len)) > 0)
				len += n;
			// Anything shorter than the 256 triples is refused.
			if (len < 256 * 3)
				throw new EgfxException("Invalid ACT file"); //$NON-NLS-1$
			int count = 256;
			// The used count only counts when the whole trailer was read.
			if (len == table.length) {
				// Big endian: bytes 00 10 mean 16 colors. Zero or more than 256 keeps all 256.
				int used = ((table[768] & 0xFF) << 8) | (table[769] & 0xFF);
				if (used > 0 && used <= 256)
					count = used;
			}
			RGB[] colors = new RGB[count];
			for (int i = 0; i < count; i++)
				colors[i] = new RGB(table[i * 3] & 0xFF, table[i * 3 + 1] & 0xFF, table[i * 3 + 2] & 0xFF);
			return new PaletteData(colors);
		} catch (IOException e) {
			throw new EgfxException(e.getMessage());
		}
	}
}
