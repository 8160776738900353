package com.ibm.ive.mlrf.p3ml.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IFgColor;
import com.ibm.ive.mlrf.io.DOMRequestManager;
import com.ibm.ive.mlrf.p3ml.parser.P3mlParser;
import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.mlrf.widgets.MemoryMLView;
import com.ibm.ive.mlrf.widgets.MemoryViewExample;
import com.ibm.ive.mlrf.widgets.Renderer;
import com.ibm.ive.util.uri.URIonClass;

import java.io.StringReader;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * The older DOM pipeline: a page parsed into a DOM by P3mlParser, built by the DOM tag
 * renderers (P3MLTagRenderer's rendering builder) and shown by the renderer; its style
 * file is read through the system's DOM request manager.
 */
public class DomRenderingTest {
	/**
	 * "title" is defined in the page's own STYLES, "field" is not, so the field's colour can only
	 * come from the style file dom-styles.p3ml.
	 */
	static final String PAGE = "<P3ML><HEAD><STYLES SRC=\"dom-styles.p3ml\"><LABEL ID=\"title\" FGCOLOR=\"#0000ff\"/></STYLES></HEAD>"
		+ "<BODY WIDTH=\"240\" HEIGHT=\"320\">"
		+ "<LABEL ID=\"hello\" X=\"10\" Y=\"5\" WIDTH=\"200\" HEIGHT=\"20\" STYLE=\"title\" TEXT=\"Hello DOM\"/>"
		+ "<TEXTFIELD ID=\"name\" X=\"10\" Y=\"60\" WIDTH=\"120\" HEIGHT=\"20\" STYLE=\"field\" TEXT=\"ab\"/>"
		+ "</BODY></P3ML>";

	@Test
	public void pageIsBuiltByTheDomRenderersAndDrawn() {
		final MemoryMLView view = new MemoryMLView(240, 320);
		final DisplayableFile[] built = new DisplayableFile[1];
		view.input(new Runnable() {
			public void run() {
				Renderer renderer = (Renderer) view.getRenderingArea();
				SystemManager system = view.getNewSystemManager();
				// The style file is read through this manager; the red expected for the field
				// depends on it.
				system.setDOMRequestManager(new DOMRequestManager(new P3mlParser()));
				Document doc = new P3mlParser().parse(new StringReader(PAGE), "dom.p3ml");
				URIonClass uri = new URIonClass(DomRenderingTest.class, "dom.p3ml");
				// The page is built at the view's own size, 240x320.
				built[0] = P3MLTagRenderer.getDefaultRenderingBuilder().buildRendering(uri, doc.getDocumentElement(), system, false, 240, 320);
				renderer.setSystemManager(system);
				renderer.setDisplayedFile(built[0], null);
				renderer.activate();
				// Drawing records into view.drawn; it runs here, on the view's user interface
				// thread.
				view.getOutputDeviceView().displayArea(0, 0, 240, 320);
			}
		});
		// Waits for the events queued during setup, so drawnTexts is complete before the checks.
		view.flush();
		try {
			// the label takes the colour of its style, defined in the page's STYLES
			assertEquals(0x0000ff, ((IFgColor) built[0].getElement("hello")).getFgColor().getRGB() & 0xffffff);
			// the text field takes its style from the style file, read through the DOM request manager
			assertEquals(0xff0000, ((IFgColor) built[0].getElement("name")).getFgColor().getRGB() & 0xffffff);
			assertTrue(view.drawnTexts().toString(), view.drawnTexts().contains("Hello DOM"));
		} finally {
			// In finally, so the renderer's event queue is stopped even when an assertion fails.
			MemoryViewExample.close(view);
		}
	}
}
