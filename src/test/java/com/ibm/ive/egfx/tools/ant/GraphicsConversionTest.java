/*
 * Converts small indexed images with the Ant tasks ConvertToEfrm and ConvertToBif and reads the
 * output back with EFRMObject, Util.getImageData and BIFReader, comparing the RGB of each pixel
 * with the source PNG. Further tests round-trip a BIF written with other padding and byte order, a
 * font encoded through EFontBuilderTestAccess, the transparent pixel of a ColorFilter, and .eplt
 * and .act palettes. png() writes the shared 5x3 four-color source into a folder of the
 * TemporaryFolder rule. run() attaches a task to a new Ant Project, a *.png FileSet and a target
 * directory before executing it. Trickle feeds the readers one byte per read or skip call, so
 * short reads are exercised.
 */
package com.ibm.ive.egfx.tools.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.FileSet;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ive.efgx.util.ColorFilter;
import com.ibm.ive.efgx.util.Util;
import com.ibm.ive.egfx.bif.BIFReader;
import com.ibm.ive.egfx.bif.BIFWriter;
import com.ibm.ive.egfx.efnt.EFNTReader;
import com.ibm.ive.egfx.efnt.EFont;
import com.ibm.ive.egfx.efrm.EFRMObject;
import com.ibm.ive.egfx.tools.ui.ActPaletteLoader;
import com.ibm.ive.egfx.tools.ui.EgfxPaletteLoader;
import com.ibm.ive.egfx.tools.ui.font.builder.EFontBuilderTestAccess;

/**
 * The Ant tasks convertToEfrm and convertToBif turn a PNG into an .efrm and a .bif that the
 * readers read back; the .efnt layout written by the font builder is read by EFNTReader;
 * .eplt and .act palettes load.
 */
public class GraphicsConversionTest {

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File png() throws Exception {
		// The columns give the palette entries: index 0 is white (255,255,255), 1 is black, 2 is
		// red (255,0,0) and 3 is green (0,255,0). Each pixel is (x + y) % 4, so (2,0) is red and
		// (3,0) is green.
		byte[] r = {(byte) 255, 0, (byte) 255, 0}, g = {(byte) 255, 0, 0, (byte) 255}, b = {(byte) 255, 0, 0, 0};
		BufferedImage image = new BufferedImage(5, 3, BufferedImage.TYPE_BYTE_INDEXED, new IndexColorModel(8, 4, r, g, b));
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 5; x++)
				image.getRaster().setSample(x, y, 0, (x + y) % 4);
		File src = tmp.newFolder("src");
		File file = new File(src, "pic.png");
		ImageIO.write(image, "png", file);
		return file;
	}

	/** A stream that reads and skips at most one byte a call, as buffered or network streams may. */
	static class Trickle extends FilterInputStream {
		Trickle(byte[] bytes) {
			super(new ByteArrayInputStream(bytes));
		}
		public int read(byte[] b, int off, int len) throws IOException {
			// End of stream still returns -1, because the capped length is at least 1 whenever len
			// is positive.
			return super.read(b, off, Math.min(len, 1));
		}
		public long skip(long n) throws IOException {
			return super.skip(Math.min(n, 1));
		}
	}

	/** the same RGB at every pixel of the 5 x 3 images */
	private static void assertSamePixels(ImageData orig, ImageData data) {
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 5; x++)
				assertEquals(orig.palette.getRGB(orig.getPixel(x, y)), data.palette.getRGB(data.getPixel(x, y)));
	}

	private static void run(AbstractConversion task, File src, File dest) {
		Project project = new Project();
		task.setProject(project);
		FileSet set = new FileSet();
		set.setDir(src);
		set.setIncludes("*.png");
		task.addFileset(set);
		task.setTodir(dest);
		task.execute();
	}

	@Test
	public void convertToEfrmWritesAFormTheReaderReadsBack() throws Exception {
		File png = png();
		File dest = tmp.newFolder("efrm");
		run(new ConvertToEfrm(), png.getParentFile(), dest);
		File efrm = new File(dest, "pic.efrm");
		assertTrue(efrm.exists());
		InputStream in = new FileInputStream(efrm);
		// Reads only the form's header fields and palette; the file's pixels are checked through
		// Util.getImageData below.
		EFRMObject form = new EFRMObject(in, true);
		in.close();
		assertEquals(5, form.getWidth());
		assertEquals(3, form.getHeight());
		RGB red = new RGB(255, 0, 0);
		assertTrue(java.util.Arrays.asList(form.getPalette().getColors()).contains(red));
		ImageData data = Util.getImageData("pic.efrm", new FileInputStream(efrm));
		ImageData orig = Util.getImageDataFromFile(png);
		assertSamePixels(orig, data);
	}

	/** a black and white image gives a 1-bit form, which reads back too */
	@Test
	public void convertToEfrmWritesAOneBitFormTheReaderReadsBack() throws Exception {
		byte[] bw = {0, (byte) 255};
		BufferedImage image = new BufferedImage(5, 3, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(1, 2, bw, bw, bw));
		// Only (1,1) is white; every other pixel keeps sample 0, which is black.
		image.getRaster().setSample(1, 1, 0, 1);
		File src = tmp.newFolder("bwsrc");
		ImageIO.write(image, "png", new File(src, "pic.png"));
		File dest = tmp.newFolder("bwefrm");
		run(new ConvertToEfrm(), src, dest);
		ImageData data = Util.getImageData("pic.efrm", new FileInputStream(new File(dest, "pic.efrm")));
		assertEquals(1, data.depth);
		assertEquals(new RGB(255, 255, 255), data.palette.getRGB(data.getPixel(1, 1)));
		assertEquals(new RGB(0, 0, 0), data.palette.getRGB(data.getPixel(0, 0)));
	}

	@Test
	public void aFormWithoutDepthIsReportedAsAnInvalidEfrmFile() throws Exception {
		File dest = tmp.newFolder("badefrm");
		run(new ConvertToEfrm(), png().getParentFile(), dest);
		byte[] form = java.nio.file.Files.readAllBytes(new File(dest, "pic.efrm").toPath());
		// The resulting zero depth must make the loader reject the form.
		for (int i = 16; i < 20; i++)
			form[i] = 0; // the depth
		try {
			Util.getImageData("pic.efrm", new ByteArrayInputStream(form));
			fail("a form without depth was loaded");
		} catch (SWTException e) {
			// SWTException wraps the loader's failure, so the message is read from the cause.
			assertEquals("Invalid EFRM file", e.getCause().getMessage());
		}
	}

	@Test
	public void convertToBifWritesAnImageTheBifReaderReadsBack() throws Exception {
		File png = png();
		File dest = tmp.newFolder("bif");
		ConvertToBif task = new ConvertToBif();
		run(task, png.getParentFile(), dest);
		File bif = new File(dest, "pic.bif");
		assertTrue(bif.exists());
		// The whole file is read first so that Trickle can feed BIFReader one byte at a time.
		ImageData data = new BIFReader(new Trickle(java.nio.file.Files.readAllBytes(bif.toPath()))).read();
		ImageData orig = Util.getImageDataFromFile(png);
		assertEquals(5, data.width);
		assertEquals(3, data.height);
		assertSamePixels(orig, data);
	}

	/** with a palette image each color becomes the palette's nearest; with masks a direct image of those masks */
	@Test
	public void convertToBifReducesColorsToAPaletteOrToMasks() throws Exception {
		File png = png();
		byte[] bw = {0, (byte) 255};
		File palette = new File(tmp.getRoot(), "bw.png");
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(1, 2, bw, bw, bw)), "png", palette);
		File dest = tmp.newFolder("bw");
		ConvertToBif task = new ConvertToBif();
		// The 1x1 black and white image gives a two-entry palette; with depth 1 each color is
		// mapped to the nearer of the two.
		task.setPalette(palette);
		task.setDepth(1);
		run(task, png.getParentFile(), dest);
		InputStream in = new FileInputStream(new File(dest, "pic.bif"));
		ImageData data = new BIFReader(in).read();
		in.close();
		assertEquals(1, data.depth);
		RGB white = new RGB(255, 255, 255), black = new RGB(0, 0, 0);
		// white stays white; black, red and green are nearer black
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 5; x++)
				assertEquals((x + y) % 4 == 0 ? white : black, data.palette.getRGB(data.getPixel(x, y)));

		dest = tmp.newFolder("565");
		task = new ConvertToBif();
		// These are 5-6-5 masks. Red 255 keeps its top 5 bits, 31, which read back as 31 << 3 =
		// 248. Green 255 keeps 6 bits, 63, which read back as 63 << 2 = 252, as the checks below
		// expect.
		task.setRedmask("F800");
		task.setGreenmask("7E0");
		task.setBluemask("1F");
		task.setDepth(16);
		run(task, png.getParentFile(), dest);
		in = new FileInputStream(new File(dest, "pic.bif"));
		data = new BIFReader(in).read();
		in.close();
		assertTrue(data.palette.isDirect);
		assertEquals(16, data.depth);
		assertEquals(0xF800, data.palette.redMask);
		assertEquals(new RGB(248, 0, 0), data.palette.getRGB(data.getPixel(2, 0)));
		assertEquals(new RGB(0, 252, 0), data.palette.getRGB(data.getPixel(3, 0)));
	}

	/** a transparent colour that the target palette lacks becomes its nearest colour, as the pixels do */
	@Test
	public void colorFilterMapsAMissingTransparentColourToTheNearest() {
		RGB white = new RGB(255, 255, 255), black = new RGB(0, 0, 0);
		// Index 1 (200,0,0) is missing from the target palette [black, white]. It lies 200 from
		// black but about 365 from white, so the transparent pixel is expected to become index 0.
		ImageData src = new ImageData(2, 1, 8, new PaletteData(new RGB[] {white, new RGB(200, 0, 0)}));
		src.transparentPixel = 1;
		ImageData data = new ColorFilter(new PaletteData(new RGB[] {black, white}), 1).applyTo(src);
		assertEquals(0, data.transparentPixel);
	}

	/** a 24-bit image written little endian with a scanline padding other than its own */
	@Test
	public void bifWrittenWithOtherPaddingAndLittleEndianIsReadBack() throws Exception {
		ImageData orig = new ImageData(5, 3, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 5; x++)
				orig.setPixel(x, y, (x * 40) << 16 | (y * 60) << 8 | x + y);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BIFWriter writer = new BIFWriter(out);
		// A padding of 1 byte and little-endian order differ from the image's own layout, so the
		// reader must follow what the file declares.
		writer.setScanlinePadding(1);
		writer.setBigEndian(false);
		writer.write(orig);
		ImageData data = new BIFReader(new ByteArrayInputStream(out.toByteArray())).read();
		assertSamePixels(orig, data);
	}

	@Test
	public void fontWrittenByTheBuilderIsReadBack() throws Exception {
		// two spans: 'A'..'B' (widths 3, 4) and 'x' (width 2); glyph strip 9 x 4
		byte[] bytes = EFontBuilderTestAccess.encode("Ti", 9, 4, new int[][] {{'A', 'B'}, {'x', 'x'}}, new int[] {3, 4, 2});
		EFont font = new EFNTReader().readFont(new Trickle(bytes));
		assertEquals("Ti", font.getName());
		assertEquals(3, font.getCharWidth('A'));
		assertEquals(4, font.getCharWidth('B'));
		assertEquals(2, font.getCharWidth('x'));
		assertEquals(0, font.getCharWidth('C'));
		assertEquals(3, font.getCharOffset('B'));
		assertEquals(7, font.getCharOffset('x'));
		assertEquals(9, font.getImageData().width);
		assertEquals(1, font.getImageData().getPixel(8, 3));
		assertEquals(0, font.getImageData().getPixel(7, 3));
	}

	@Test
	public void palettesLoad() throws Exception {
		// The .eplt resource is loaded from the class path; it has 256 colors and white at index
		// 1.
		InputStream in = GraphicsConversionTest.class.getResourceAsStream("/com/ibm/ive/egfx/tools/ui/default.eplt");
		PaletteData eplt = new EgfxPaletteLoader().load(in);
		in.close();
		assertEquals(256, eplt.colors.length);
		assertEquals(new RGB(255, 255, 255), eplt.colors[1]);

		ByteArrayOutputStream act = new ByteArrayOutputStream();
		for (int i = 0; i < 256; i++) {
			// Each entry i is (i, 255 - i, 7), so entry 15 is (15, 240, 7).
			act.write(i); act.write(255 - i); act.write(7);
		}
		// The four trailing bytes limit the loader to 16 colors, as the length check shows.
		act.write(0); act.write(16); act.write(0); act.write(0);
		PaletteData palette = new ActPaletteLoader().load(new ByteArrayInputStream(act.toByteArray()));
		assertEquals(16, palette.colors.length);
		assertEquals(new RGB(15, 240, 7), palette.colors[15]);
	}
}
