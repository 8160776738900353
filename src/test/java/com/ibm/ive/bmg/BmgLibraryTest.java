package com.ibm.ive.bmg;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.ive.bmg.fonts.BmgStandardFonts;
import com.ibm.ive.bmg.sample.Sample01;

/** The BMG library on the ivebm stand-in: the event loop, direct colour images and fonts. */
public class BmgLibraryTest {

	@Before
	public void start() {
		BmgSystem.start("BmgLibraryTest");
	}

	@After
	public void stop() {
		BmgSystem.stop();
	}

	/** a handler on the event loop thread may call syncExec; it runs the runnable at once */
	@Test
	public void syncExecOnTheEventLoopThreadRunsAtOnce() throws Exception {
		final boolean[] ran = new boolean[2];
		BmgSystem.asyncExec(new Runnable() {
			public void run() {
				BmgSystem.syncExec(new Runnable() {
					public void run() {
						ran[0] = true;
					}
				});
				ran[1] = ran[0];
				BmgSystem.stopEventLoop();
			}
		});
		// a syncExec that waits for the loop would wait for ever: an interrupt ends its wait
		final Thread loop = Thread.currentThread();
		Thread watchdog = new Thread() {
			public void run() {
				try {
					Thread.sleep(5000);
					loop.interrupt();
				} catch (InterruptedException e) {
				}
			}
		};
		watchdog.start();
		BmgSystem.runEventLoop();
		watchdog.interrupt();
		watchdog.join();
		Thread.interrupted();
		assertTrue(ran[1]);
	}

	/** red in a 15-bit (5-5-5) image fills bits 10 to 14 */
	@Test
	public void fifteenBitImagesTakeTheirRedFromBitsTenToFourteen() {
		BmgImage image = new BmgImage(2, 1, 514, 4, -1, BmgPalette.getDefaultPalette(514));
		BmgGC gc = image.getGC();
		gc.setColor(BmgColor.red);
		gc.fillRectangle(0, 0, 2, 1);
		gc.dispose();
		byte[] bytes = image.getImageBytes();
		assertEquals(0x7C, bytes[0] & 0xFF);
		assertEquals(0x00, bytes[1] & 0xFF);
		image.dispose();
	}

	/** text that starts right of the clip rectangle draws nothing, in both font formats */
	@Test
	public void textRightOfTheClipDrawsNothing() {
		BmgImage image = new BmgImage(40, 40, 260, 40, -1, BmgPalette.getDefaultPalette(260));
		BmgGC gc = image.getGC();
		BmgFontData efnt = BmgStandardFonts.loadEfnt(BmgStandardFonts.SansSerif, 10, 0)[0];
		BmgFontData ttf = BmgFontManager.loadFont(Sample01.class, "EclipseNormal.ttf")[0];
		gc.setFont(efnt.getFont());
		assertEquals(0, gc.drawString("abc", 60, 20));
		gc.setFont(ttf.getFont(12));
		assertEquals(0, gc.drawString("abc", 60, 20));
		gc.dispose();
		image.dispose();
	}

	/** a display whose open fails leaves the display free: the next one opens */
	@Test
	public void aFailedOpenLeavesTheDisplayFree() {
		BmgDisplayMetrics metrics = BmgDisplayMetrics.getAllDisplayMetrics()[0];
		int otherType = BmgImage.isDirect(metrics.getImageType()) ? BmgImage.IMAGE_TYPE_PALETTE_8 : BmgImage.IMAGE_TYPE_DIRECT_888;
		try {
			new BmgDisplay(metrics, "wrong palette", 0, 0, BmgPalette.getDefaultPalette(otherType));
			fail("a palette of the other kind was taken");
		} catch (IllegalArgumentException e) {
			// the palette does not suit the display
		}
		assertNull(BmgDisplay.getDefaultDisplay());
		new BmgDisplay("BmgLibraryTest").dispose();
	}

	/** the font data that loading answers is the data that disposes the font */
	@Test
	public void loadedFontDataDisposes() {
		BmgFontData data = BmgStandardFonts.loadEfnt(BmgStandardFonts.SansSerif, 10, 0)[0];
		data.dispose();
		assertTrue(data.isDisposed());
	}
}
