package com.ibm.ive.mlrf.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IFgColor;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IErrorHandler;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.event.ErrorEvent;
import com.ibm.ive.pgl.event.FocusListener;
import com.ibm.ive.pgl.event.ParserErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URIonClass;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The layout, style and focus rules of rendering, on rules.p3ml.
 */
public class RenderingRulesTest {
	private Vector errors = new Vector();
	private IErrorHandler errorHandler = new IErrorHandler() {
		public void handleErrorEvent(RuntimeErrorEvent e) { errors.addElement(e); }
		public void handleErrorEvent(ParserErrorEvent e) { errors.addElement(e); }
	};
	private MemoryMLView view;

	@Before
	public void show() {
		// Added before the page is shown so errors raised while it loads are caught.
		ErrorHandlerManager.getDefault().addListener(errorHandler);
		view = MemoryViewExample.show(new URIonClass(getClass(), "rules.p3ml"), new DocumentListener() {
			public void handleEvent(HyperlinkEvent event) {}
		});
	}

	@After
	public void removeErrorHandler() {
		ErrorHandlerManager.getDefault().removeListener(errorHandler);
		if (view != null) MemoryViewExample.close(view);
	}

	void input(Runnable event) {
		view.input(event);
	}

	DisplayableObject element(String id) {
		return (DisplayableObject) view.getRenderingArea().getElement(id);
	}

	@Test
	public void percentPositionsAreWithinTheContainer() {
		// 50% of the 100x60 area placed at 20,20
		assertEquals(new Rectangle(70, 50, 40, 10), element("half").getClipRect());
	}

	@Test
	public void stylesAndDocumentStringsGiveAttributeValues() {
		assertEquals(new Color(0, 0, 255), ((IFgColor) element("styled")).getFgColor());
		assertEquals(20, element("styled").getHeight());
		assertEquals(new Color(0, 255, 0), ((IFgColor) element("overridden")).getFgColor());
		// a style of a style sheet file (styles src)
		assertEquals(new Color(255, 0, 0), ((IFgColor) element("fromfile")).getFgColor());
		// a %key text is the document's string of that key
		assertTrue(view.drawnTexts().contains("Hello from the strings"));
		// an unknown style name is skipped
		assertTrue(view.drawnTexts().contains("unstyled"));
	}

	@Test
	public void tabMovesTheFocusOverEnabledElementsThroughFramesAndWraps() {
		final IOutputDeviceView odv = view.getOutputDeviceView();
		FocusListener f1 = (FocusListener) element("f1");
		FocusListener f2 = (FocusListener) element("f2");
		FocusListener f3 = (FocusListener) element("f3");
		// g1 lives in the frame's own document, so it is found through the frame, not the page.
		FocusListener g1 = (FocusListener) ((com.ibm.ive.mlrf.p3ml.apis.IFrameElement) element("inner"))
			.getDisplayedFile().getElement("g1");
		// the page is shown with the focus on its first element
		assertTrue(f1.hasFocus());
		// f2 is disabled; the frame gives the focus to its own first element
		input(() -> odv.keyPressed(MLRF.Key_TAB, 0, 2));
		assertFalse(f2.hasFocus());
		assertTrue(g1.hasFocus());
		assertFalse(f1.hasFocus());
		input(() -> odv.keyPressed(MLRF.Key_TAB, 0, 3));
		assertFalse(g1.hasFocus());
		assertTrue(f3.hasFocus());
		// From f3, the last element, TAB wraps to f1.
		input(() -> odv.keyPressed(MLRF.Key_TAB, 0, 4));
		assertTrue(f1.hasFocus());
		// shift-tab goes back, past the start to the end
		input(() -> odv.keyPressed(MLRF.Key_TAB, 1, 5));
		assertTrue(f3.hasFocus());
		input(() -> odv.keyPressed(MLRF.Key_TAB, 1, 6));
		assertTrue(g1.hasFocus());
	}
}
