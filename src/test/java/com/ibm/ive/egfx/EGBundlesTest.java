/*
 * Checks that the mask bundle gives a 1-bit "gray" bitmap and throws a MissingResourceException
 * naming an unknown key, and that palette "8" has 256 entries and matches an almost-white color to
 * white.
 */
package com.ibm.ive.egfx;

import static org.junit.Assert.*;

import java.util.MissingResourceException;

import org.junit.Test;

/** The ROM resource bundles egfx and degas load their masks and palettes from. */
public class EGBundlesTest {

	@Test
	public void bundlesAnswerTheirResourcesAndRefuseUnknownKeys() {
		EGMasksBundle masks = new EGMasksBundle();
		Bitmap gray = masks.getBitmap("gray");
		assertEquals(1, gray.getDepth());
		assertTrue(gray.getWidth() > 0);
		try {
			masks.getBitmap("plaid");
			fail("an unknown mask");
		} catch (MissingResourceException expected) {
			assertEquals("plaid", expected.getKey());
		}
		Palette colors = new EGPalettes().getPalette("8");
		assertEquals(256, colors.length());
		assertEquals(Color.white, colors.nearestColor(new Color(254, 255, 255)));
	}
}
