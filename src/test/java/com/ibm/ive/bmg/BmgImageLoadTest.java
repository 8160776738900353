/*
 * Loads a GIF and an EFRM image from Sample01's resources between BmgSystem.start and stop,
 * checking size, type and transparent pixel. It also checks that nine arbitrary bytes load as
 * null.
 */
package com.ibm.ive.bmg;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import org.junit.Test;

import com.ibm.ive.bmg.sample.Sample01;

/** Images as the BMG samples load them: GIF and EFRM resources; unreadable data gives null. */
public class BmgImageLoadTest {

	@Test
	public void loadsImageResourcesAndAnswersNullForUnreadableData() {
		BmgSystem.start("BmgImageLoadTest");
		try {
			BmgImage gif = BmgImage.loadImage(Sample01.class, "hello-world.gif");
			assertEquals(100, gif.getWidth());
			assertEquals(BmgImage.IMAGE_TYPE_PALETTE_8, gif.getType());
			BmgImage efrm = BmgImage.loadImage(Sample01.class, "DialerTransparent.efrm");
			assertEquals(40, efrm.getHeight());
			assertEquals(0, efrm.getTransparentPixel());
			assertNull(BmgImage.loadImage(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9})));
		} finally {
			// Stopping in finally shuts BmgSystem down even when an assertion fails.
			BmgSystem.stop();
		}
	}
}
