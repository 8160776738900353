package com.ibm.ive.bmg.sample;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import com.ibm.ive.bmg.BmgDisplay;
import com.ibm.ive.bmg.BmgImage;

/**
 * A BMG sample runs from its main on the ivebm stand-in (stubs/native/ivebm107), takes the
 * mouse and key events the stand-in's input device feeds it, and draws into the frame buffer,
 * read back through the display's image.
 */
public class BmgSampleTest {

	private static int rgbAt(BmgImage image, byte[] bytes, int x, int y) {
		// Three bytes per pixel, and each row is getBytesPerLine bytes long. Example: 960 bytes
		// per line at (5, 5) gives 5 × 960 + 15 = 4815.
		int i = y * image.getBytesPerLine() + x * 3;
		// Packed as 0xRRGGBB in red, green, blue byte order.
		return ((bytes[i] & 0xFF) << 16) | ((bytes[i + 1] & 0xFF) << 8) | (bytes[i + 2] & 0xFF);
	}

	/** Runs the sample's main on the given input events; the display's image once it ended. */
	private static BmgImage run(final Class sample, String events) throws Exception {
		File input = File.createTempFile("bmginput", ".txt");
		FileWriter w = new FileWriter(input);
		w.write(events);
		w.close();
		// The sample reads its input events from this file; the property is removed again once the
		// sample has ended.
		System.setProperty("com.ibm.ive.bmg.input", input.getPath());
		// An exception on the sample's thread would not fail the test, so it is kept here and
		// asserted null afterwards.
		final Throwable[] failure = new Throwable[1];
		Thread main = new Thread() {
			public void run() {
				try {
					sample.getMethod("main", new Class[] { String[].class }).invoke(null, new Object[] { new String[0] });
				} catch (Throwable t) {
					failure[0] = t;
				}
			}
		};
		main.start();
		BmgImage screen = null;
		// Waits up to 200 × 10 ms for the sample to create its display.
		for (int i = 0; i < 200 && screen == null; i++) {
			BmgDisplay display = BmgDisplay.getDefaultDisplay();
			if (display != null) screen = display.getImage();
			else Thread.sleep(10);
		}
		// Waits up to 10 s for the sample to end on its "key q" event.
		main.join(10000);
		System.getProperties().remove("com.ibm.ive.bmg.input");
		input.delete();
		assertFalse("the sample did not end on its key", main.isAlive());
		assertNull(failure[0]);
		assertNotNull(screen);
		assertEquals(BmgImage.IMAGE_TYPE_DIRECT_888, screen.getType());
		return screen;
	}

	@Test
	public void sample05DrawsWhatTheMouseDrags() throws Exception {
		// The first second of sleep gives the sample time to set up before input arrives.
		BmgImage screen = run(Sample05.class, "sleep 1000\ndown 10 100\nmove 30 100\nmove 60 100\nup 60 100\n"
				+ "down 200 200\nmove 210 200\nmove 240 200\nup 240 200\nkey q\n");
		assertEquals(320, screen.getWidth());
		byte[] bytes = screen.getImageBytes();
		assertEquals(0x0000FF, rgbAt(screen, bytes, 5, 5));      // the current color square
		// x = 45 lies between the moves to 30 and 60 on row 100; row 101 stays black, so the line
		// is one pixel thick.
		assertEquals(0x0000FF, rgbAt(screen, bytes, 45, 100));   // the dragged line
		assertEquals(0x000000, rgbAt(screen, bytes, 45, 101));
		// x = 20 lies between the press at 10 and the first move to 30.
		assertEquals(0x000000, rgbAt(screen, bytes, 20, 100));   // before the first move: no line
		// a new stroke starts where the mouse is pressed, not where the last stroke ended
		assertEquals(0x0000FF, rgbAt(screen, bytes, 225, 200));  // the second stroke
		assertEquals(0x000000, rgbAt(screen, bytes, 135, 150));  // between the strokes: no line
	}

	/** a click of mouse button 3 moves Sample05 on to its next color */
	@Test
	public void sample05TakesButtonThree() throws Exception {
		BmgImage screen = run(Sample05.class, "sleep 1000\nclick 100 100 3\nkey q\n");
		assertEquals(0x00FFFF, rgbAt(screen, screen.getImageBytes(), 5, 5));
	}

	/** Sample28's lines of patterns -1 (solid), 1 and 2 */
	@Test
	public void sample28DrawsLinePatterns() throws Exception {
		BmgImage screen = run(Sample28.class, "sleep 1000\nkey 1\nkey q\n");
		byte[] bytes = screen.getImageBytes();
		assertEquals(0x000000, rgbAt(screen, bytes, 11, 10));
		assertEquals(0xFFFFFF, rgbAt(screen, bytes, 11, 20));
		assertEquals(0x000000, rgbAt(screen, bytes, 12, 20));
		assertEquals(0xFFFFFF, rgbAt(screen, bytes, 12, 30));
		assertEquals(0x000000, rgbAt(screen, bytes, 14, 30));
	}
}
