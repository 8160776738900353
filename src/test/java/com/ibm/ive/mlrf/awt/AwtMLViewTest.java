package com.ibm.ive.mlrf.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.parser.p3ml.P3mlDisplayableFileRequestManager;
import com.ibm.ive.mlrf.widgets.MemoryMLView;
import com.ibm.ive.mlrf.widgets.Renderer;
import com.ibm.ive.util.uri.URIonClass;
import com.ibm.ive.util.uri.URIonURL;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A page shown on the AWT MLView, drawn into an off-screen image (no display needed):
 * the page is painted through the AWT output devices and a click on its button, given
 * as an AWT mouse event, follows the button's link.
 */
public class AwtMLViewTest {
	/** The view's graphics draw into this image, as they would onto the screen. */
	final BufferedImage screen = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** An image named without extension is looked up under each extension in turn. */
	@Test
	public void bitmapWithoutExtensionIsFoundUnderALaterExtension() throws Exception {
		// The image exists only as logo.png, so the lookup must miss under "gif" first and then
		// find it under the later "png".
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(tmp.getRoot(), "logo.png"));
		AwtBitmapRequestManager manager = new AwtBitmapRequestManager();
		manager.setMLView(new MLView());
		manager.setBitmapExtensionsLookupOrder(new String[] {"gif", "png"});
		assertNotNull(manager.loadBitmap(new URIonURL(tmp.getRoot().toURI().toURL(), "logo"), null));
	}

	@Test
	public void pageIsPaintedAndAClickFollowsTheLink() throws Exception {
		// getGraphics is overridden so that all drawing of the view lands in the off-screen image
		// and no display is needed.
		final MLView view = new MLView() {
			public Graphics getGraphics() { return screen.getGraphics(); }
		};
		view.setSize(240, 320);
		final Vector links = new Vector();
		final DocumentListener listener = new DocumentListener() {
			public void handleEvent(HyperlinkEvent event) {
				// The listener may be called on another thread; the lock and notifyAll pair with
				// the timed wait below.
				synchronized (links) { links.addElement(event.getRef()); links.notifyAll(); }
			}
		};
		// Setup and painting run on the AWT event thread, and invokeAndWait blocks until they are
		// done, so the pixel checks below see a finished image.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Renderer renderer = (Renderer) view.getRenderingArea();
				SystemManager system = view.getNewSystemManager();
				system.addBuilder(P3mlDisplayableFileRequestManager.getDefault());
				renderer.setSystemManager(system);
				renderer.setNameSpace("P3ML");
				renderer.setSrc(new URIonClass(MemoryMLView.class, "demo.p3ml"), listener, false);
				renderer.activate();
				view.paint(screen.getGraphics());
			}
		});
		try {
			// white page, the title label drawn in blue (demo.p3ml: label at 10,5 200x20)
			assertEquals(0xffffff, screen.getRGB(230, 310) & 0xffffff);
			// Scans the label's box, x 10..209 and y 5..24, stopping at the first pure blue pixel.
			boolean blue = false;
			for (int x = 10; x < 210 && !blue; x++)
				for (int y = 5; y < 25 && !blue; y++)
					blue = (screen.getRGB(x, y) & 0xffffff) == 0x0000ff;
			assertTrue("title text drawn in blue", blue);

			// the "Next" button at 10,30 80x24
			long when = System.currentTimeMillis();
			// 40,40 lies inside the button's box (x 10..89, y 30..53); a press and a release at
			// the same point, 50 ms apart, make a click.
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, when, MouseEvent.BUTTON1_MASK, 40, 40, 1, false));
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, when + 50, MouseEvent.BUTTON1_MASK, 40, 40, 1, false));
			synchronized (links) {
				// Waits at most 5 seconds, in steps of 100 ms; if no link arrives the assertion
				// below sees "[]" and fails.
				long end = System.currentTimeMillis() + 5000;
				while (links.isEmpty() && System.currentTimeMillis() < end) links.wait(100);
			}
			assertEquals("[next.p3ml]", links.toString());
		} finally {
			// In finally, so the view is released even when an assertion fails.
			view.getOutputDeviceView().releaseForClosing();
		}
	}
}
