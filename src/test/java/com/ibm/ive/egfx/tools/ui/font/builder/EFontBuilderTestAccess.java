package com.ibm.ive.egfx.tools.ui.font.builder;

/** Writes a font through EFontBuilder's encoder (its glyphs: the last column of the strip inked). */
public class EFontBuilderTestAccess {
	public static byte[] encode(String name, int width, int height, int[][] ranges, int[] widths) throws Exception {
		// Rows are padded to 32 bits: a width of 9 takes 4 bytes.
		int bytesPerLine = ((width + 31) / 32) * 4;
		byte[] pixels = new byte[bytesPerLine * height];
		for (int y = 0; y < height; y++)
			pixels[y * bytesPerLine + (width - 1) / 8] |= (byte) (0x80 >> ((width - 1) % 8));
		return EFontBuilder.encode(name, 0, 3, 1, 0, 4, width, height, bytesPerLine, pixels, ranges, widths);
	}
}
