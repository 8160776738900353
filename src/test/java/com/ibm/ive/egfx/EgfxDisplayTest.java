/*
 * Builds small BMP images with ImageIO and compiles them with the EGR form, palette and font
 * compilers into temporary files. It loads the results as EGBitmap and EGFont, draws them on an
 * opened 8-bit 64x32 default Display, and reads the Display's buffer bytes back as palette
 * indices. The palette and font bundles are replaced by anonymous subclasses that return the
 * compiled bytes, and they are installed before the display is opened. Each drawing test sets the
 * default display back to null as its last step. A further test swaps java.class.path to see which
 * class path entry a compiler built from a class and two file names writes into.
 */
package com.ibm.ive.egfx;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.ibm.ive.egfx.fonts.EGBitmapFontsBundle;
import com.ibm.ive.egfx.util.EGRFontCompiler;
import com.ibm.ive.egfx.util.EGRFormCompiler;
import com.ibm.ive.egfx.util.EGRPaletteCompiler;

/**
 * The EGR compilers write a form, a palette and a font; egfx loads them, blits the bitmap and
 * draws text into the display of the ivegfx stand-in (stubs/native/ivegfx13), read back
 * through Display.getBuffer().
 */
public class EgfxDisplayTest {

	/**
	 * Each 0xRRGGBB int is split into the color model's channels; the byte casts keep the low 8
	 * bits, so 0xFF0000 gives r 0xFF, g 0 and b 0. A depth of 1 selects a binary image, and any
	 * other depth selects a byte-indexed one. pixels[y][x] holds a palette index, and the
	 * assertion fails if ImageIO has no BMP writer.
	 */
	private static byte[] bmp(int width, int height, int bits, int[] rgbs, int[][] pixels) throws Exception {
		byte[] r = new byte[rgbs.length], g = new byte[rgbs.length], b = new byte[rgbs.length];
		for (int i = 0; i < rgbs.length; i++) {
			r[i] = (byte) (rgbs[i] >> 16); g[i] = (byte) (rgbs[i] >> 8); b[i] = (byte) rgbs[i];
		}
		BufferedImage image = new BufferedImage(width, height,
			bits == 1 ? BufferedImage.TYPE_BYTE_BINARY : BufferedImage.TYPE_BYTE_INDEXED,
			new IndexColorModel(bits, rgbs.length, r, g, b));
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) image.getRaster().setSample(x, y, 0, pixels[y][x]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(ImageIO.write(image, "bmp", out));
		return out.toByteArray();
	}

	/**
	 * The loop repeats the read because one call may return fewer bytes than asked. The file is
	 * deleted once it has been read, so no compiled temporary file is left behind.
	 */
	private static byte[] read(File file) throws Exception {
		InputStream in = new FileInputStream(file);
		byte[] bytes = new byte[(int) file.length()];
		int n = 0;
		while (n < bytes.length) n += in.read(bytes, n, bytes.length - n);
		in.close();
		file.delete();
		return bytes;
	}

	/**
	 * Wraps the compiled bytes and moves the top to their full length before they are given to
	 * EGBitmap or EGFont.
	 */
	private static EGMemory memory(byte[] bytes) {
		EGMemory memory = new EGMemory(bytes);
		memory.setTop(memory.getLength());
		return memory;
	}

	@Test
	public void compilesLoadsBlitsAndDrawsTextIntoTheDisplay() throws Exception {
		// Index 0 stays black, 1 is white, 2 is red and 3 is green; every pixel of the 4x4 image
		// below is index 2.
		int[] colors = new int[256];
		colors[1] = 0xFFFFFF; colors[2] = 0xFF0000; colors[3] = 0x00FF00;
		int[][] red = new int[4][4];
		for (int y = 0; y < 4; y++) for (int x = 0; x < 4; x++) red[y][x] = 2;
		byte[] image = bmp(4, 4, 8, colors, red);
		// glyph strip: 'A' is a filled 4x6 box at x 0, 'B' a blank one at x 4
		int[][] glyphs = new int[6][8];
		for (int y = 0; y < 6; y++) for (int x = 0; x < 4; x++) glyphs[y][x] = 1;
		// In this 1-bit palette index 0 is white and index 1 is black, so the set samples form the
		// filled 'A' box.
		byte[] glyphBmp = bmp(8, 6, 1, new int[] {0xFFFFFF, 0}, glyphs);
		StringBuffer props = new StringBuffer("name=Box\nstyle=0\npointSize=6\nheight=6\nleading=0\nascent=5\ndescent=1\ntrailing=0\n");
		// Each character code maps to its x offset in the 8-pixel strip: codes up to 'A' map to 0,
		// 'B' to 4 and all later codes to 8. 'A' therefore spans x 0 to 4, as getWidth('A') of 4
		// checks below.
		for (int c = 0; c < 256; c++) props.append(c).append('=').append(c <= 'A' ? 0 : c == 'B' ? 4 : 8).append('\n');

		File formFile = File.createTempFile("form", ".efrm"), paletteFile = File.createTempFile("palette", ".eplt"), fontFile = File.createTempFile("font", ".efnt");
		new EGRFormCompiler(new ByteArrayInputStream(image), new FileOutputStream(formFile)).compile();
		new EGRPaletteCompiler(new ByteArrayInputStream(image), new FileOutputStream(paletteFile)).compile();
		new EGRFontCompiler(new ByteArrayInputStream(glyphBmp), new ByteArrayInputStream(props.toString().getBytes("ISO-8859-1")), new FileOutputStream(fontFile)).compile();
		final byte[] palette = read(paletteFile);
		EGBitmap bitmap = new EGBitmap(memory(read(formFile)));
		final byte[] fontBytes = read(fontFile);
		EGFont font = new EGFont(memory(fontBytes));
		assertEquals(4, bitmap.getWidth());
		assertEquals(4, font.getWidth('A'));

		// palette is final so that the anonymous class can capture it; the key "8" is the one the
		// surface looks up for its 8-bit depth.
		GraphicsSurface.setPalettes(new EGPalettesBundle() {
			public Object[][] getContents() {
				return new Object[][] {{"8", palette}};
			}
		});
		// The key "Box" matches the name=Box written into the font properties.
		Font.setFonts(new EGFontsBundle() {
			public Object[][] getContents() {
				return new Object[][] {{"Box", fontBytes}};
			}
		});
		Display display = openDisplay();
		ScreenSurface surface = new ScreenSurface(display);
		// The 4x4 bitmap covers x and y from 4 to 7, so the byte at (5, 5) is red and the byte at
		// (9, 9) stays 0.
		surface.draw(bitmap, new Point(4, 4));
		surface.getAttributes().foregroundColor = new Color(255, 0, 0);
		surface.getAttributes().backgroundColor = new Color(0, 255, 0);
		surface.getAttributes().setFont(font);
		// The checks read row 12 at x 21, inside 'A' (4 pixels from x 20), at x 25, inside the
		// blank 'B', and at x 29, past the 8 pixels of text.
		surface.draw("AB", new Point(20, 10));
		// Clearing fills x 40 to 43 and y 2 to 5 with the background, which is green (index 3).
		surface.clear(new Rectangle(40, 2, 4, 4));

		EGBitmap buffer = (EGBitmap) display.getBuffer();
		byte[] bits = buffer.getBits();
		// Rows are padded to a multiple of 4 bytes, and (64 + 3) / 4 * 4 gives 64, so pixel (x, y)
		// is at y * 64 + x.
		int bpl = (64 + 3) / 4 * 4;
		assertEquals(2, bits[5 * bpl + 5]);    // inside the blitted bitmap: red
		assertEquals(0, bits[9 * bpl + 9]);    // outside it: untouched
		assertEquals(2, bits[12 * bpl + 21]);  // 'A': foreground
		assertEquals(3, bits[12 * bpl + 25]);  // 'B': background
		assertEquals(0, bits[12 * bpl + 29]);  // after the text
		assertEquals(3, bits[3 * bpl + 41]);   // cleared: background
		Display.setDefaultDisplay(null);
	}

	/** an 8-bit 64x32 display, made the default and opened */
	private static Display openDisplay() {
		// Depth and extent are set before the Display is constructed.
		GraphicsSurface.setDefaultDepth(8);
		GraphicsSurface.setDefaultExtent(new Point(64, 32));
		Display display = new Display();
		Display.setDefaultDisplay(display);
		display.open();
		return display;
	}

	@Test
	public void lineStartingLeftOfTheScreenIsDrawn() {
		GraphicsSurface.setPalettes(new EGPalettes());
		Font.setFonts(new EGBitmapFontsBundle());
		Display display = openDisplay();
		ScreenSurface surface = new ScreenSurface(display);
		surface.getAttributes().foregroundColor = Color.getWhite();
		surface.getAttributes().lineWidth = 1;
		// The line starts 20 pixels off screen; the pixel at x 5 of row 20, index 20 * 64 + 5,
		// lies in the part that is on screen and is expected to hold index 1.
		surface.draw(new Point(-20, 20), new Point(10, 20));
		assertEquals(1, ((EGBitmap) display.getBuffer()).getBits()[20 * 64 + 5]);
		Display.setDefaultDisplay(null);
	}

	/** a (Class, String, String) compiler writes into the class path entry holding the class's package */
	@Test
	public void compilerWritesNextToItsClassOnTheClassPath() throws Exception {
		// Builds a root that holds the com/ibm/ive/egfx package directory.
		File root = java.nio.file.Files.createTempDirectory("egr").toFile();
		File dir = new File(root, "com/ibm/ive/egfx");
		assertTrue(dir.mkdirs());
		String classPath = System.getProperty("java.class.path");
		// The missing entry "none" comes first, so the compiler has to choose root because root
		// holds the package directory, not because it is the first entry.
		System.setProperty("java.class.path", new File(root, "none") + File.pathSeparator + root);
		try {
			new EGRFormCompiler(EgfxDisplayTest.class, "none.bmp", "form.egr").getDstStream().close();
		} finally {
			// The class path is restored even if the compiler throws.
			System.setProperty("java.class.path", classPath);
		}
		assertTrue(new File(dir, "form.egr").delete());
		// Deletes the directories upward from the package directory, root included, and stops at
		// root's parent.
		for (File f = dir; !f.equals(root.getParentFile()); f = f.getParentFile()) f.delete();
	}
}
