/*
 * Checks P3ML pages loaded from the classpath through MemoryViewExample into a MemoryMLView: what
 * gets drawn, where elements land, and how mouse and key input, hyperlinks and parser or runtime
 * errors behave. Each test sets view through show or MemoryViewExample.show, sends input through
 * the view's IOutputDeviceView, then calls flush so queued hyperlink events run before it asserts.
 * Errors from the default ErrorHandlerManager and link refs from the DocumentListener collect in
 * two vectors per test. The handler is registered before each test and removed after it, when any
 * open view is also closed.
 */
package com.ibm.ive.mlrf.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.p3ml.apis.ITextFieldElement;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IErrorHandler;
import com.ibm.ive.pgl.Key;
import com.ibm.ive.pgl.MLRF;
import com.ibm.ive.pgl.event.ErrorEvent;
import com.ibm.ive.pgl.event.ParserErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URIonClass;
import com.ibm.ive.util.uri.URIonFile;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The P3ML pages of this package rendered on a MemoryMLView: layout, hyperlinks,
 * input and errors.
 */
public class P3mlRenderingTest {
	/**
	 * Every RuntimeErrorEvent and ParserErrorEvent reported during the test, in arrival order;
	 * tests count it or scan it by ErrorEvent ID.
	 */
	private Vector errors = new Vector();
	/**
	 * Refs of the hyperlinks followed, in order, so elementAt(0) is the first link the test
	 * triggered.
	 */
	private Vector links = new Vector();
	private IErrorHandler errorHandler = new IErrorHandler() {
		public void handleErrorEvent(RuntimeErrorEvent e) { errors.addElement(e); }
		public void handleErrorEvent(ParserErrorEvent e) { errors.addElement(e); }
	};
	private MemoryMLView view;
	/** Records the links and, like a browser, shows the page they name. */
	private DocumentListener browser = new DocumentListener() {
		public void handleEvent(HyperlinkEvent event) {
			links.addElement(event.getRef());
			// Resolves the ref against the event's base and loads it into the same renderer with
			// this listener, so links on the new page are recorded too; for an in-page ref such as
			// "#part" the test expects the same file with only its anchor set.
			renderer().setSrc(event.getBase().newWith(event.getRef()), this, false);
		}
	};

	@Before
	public void installErrorHandler() {
		ErrorHandlerManager.getDefault().addListener(errorHandler);
	}

	@After
	public void removeErrorHandler() {
		ErrorHandlerManager.getDefault().removeListener(errorHandler);
		// view is still null if the test failed before show, and the thread test sets it to null
		// after closing it itself.
		if (view != null) MemoryViewExample.close(view);
	}

	Renderer renderer() {
		// While a page shows this is a Renderer; the virtual keyboard test sees it become a
		// DialogRenderer while the keyboard is open.
		return (Renderer) view.getRenderingArea();
	}

	void show(String page) {
		view = MemoryViewExample.show(new URIonClass(getClass(), page), browser);
	}

	/** Runs the events queued so far (hyperlinks...). */
	void flush() {
		view.flush();
	}

	void input(Runnable event) {
		view.input(event);
	}

	DisplayableObject element(String id) {
		return (DisplayableObject) renderer().getElement(id);
	}

	@Test
	public void pageIsParsedLaidOutAndDrawn() {
		show("demo.p3ml");
		// Missing bitmap resources are tolerated here, so only other errors must be absent.
		assertEquals(0, errors.size() - countMissingBitmaps());
		Vector texts = view.drawnTexts();
		assertTrue(texts.contains("Hello page"));
		assertTrue(texts.contains("Next"));
		assertTrue(texts.contains("In area"));
		// One drawn record gives both the text and its position, 10,5.
		assertTrue(view.drawn.contains("text 'Hello page' 10,5"));
		// the area's label is placed within the area
		assertEquals(new com.ibm.ive.pgl.Rectangle(126, 96, 80, 20), element("inner").getClipRect());
		// the deck shows only the card of its state
		assertTrue(texts.contains("Card B"));
		assertFalse(texts.contains("Card A"));
		// the frame shows its own document
		assertEquals("Second page", ((com.ibm.ive.mlrf.p3ml.apis.IFrameElement) element("frame"))
			.getDisplayedFile().getElement("second") == null ? null : "Second page");
	}

	/**
	 * Counts recorded errors whose ID is MissingBitmapRsc; for example, three errors of which two
	 * are missing bitmaps give 2.
	 */
	int countMissingBitmaps() {
		int n = 0;
		for (int i = 0; i < errors.size(); i++)
			if (((ErrorEvent) errors.elementAt(i)).getID() == ErrorEvent.MissingBitmapRsc) n++;
		return n;
	}

	@Test
	public void clickedButtonLoadsTheNextPage() {
		show("demo.p3ml");
		final IOutputDeviceView odv = view.getOutputDeviceView();
		// A press and release at the same point with rising timestamps 1 and 2 make a click at
		// 20,35; the link event it raises is queued, hence the flush.
		input(() -> odv.mousePressed(20, 35, 1));
		input(() -> odv.mouseReleased(20, 35, 2));
		flush();
		assertEquals("next.p3ml", links.elementAt(0));
		assertNotNull(element("second"));
	}

	@Test
	public void anInPageLinkShowsTheSameFileAtItsAnchor() {
		// Loads the page as a file URI rather than a class resource, so after the anchor jump
		// getSrc can be checked as a URIonFile naming the same file.
		java.io.File file = new java.io.File(getClass().getResource("anchor.p3ml").getPath());
		view = MemoryViewExample.show(new URIonFile(file.getParentFile(), file.getName()), browser);
		final IOutputDeviceView odv = view.getOutputDeviceView();
		input(() -> odv.mousePressed(20, 15, 1));
		input(() -> odv.mouseReleased(20, 15, 2));
		flush();
		assertEquals("#part", links.elementAt(0));
		assertEquals(0, errors.size());
		assertEquals("part", renderer().getSrc().getAnchor());
		assertEquals(file, new java.io.File(((URIonFile) renderer().getSrc()).getFile()));
	}

	@Test
	public void accessKeyLoadsTheNextPage() {
		show("demo.p3ml");
		final IOutputDeviceView odv = view.getOutputDeviceView();
		// Key N raises the same "next.p3ml" link as the click test, with no mouse event.
		input(() -> odv.keyPressed(new Key('N'), 0, 1));
		input(() -> odv.keyReleased(new Key('N'), 0, 2));
		flush();
		assertEquals("next.p3ml", links.elementAt(0));
		assertNotNull(element("second"));
	}

	@Test
	public void keysReachTheFocusedTextField() {
		show("demo.p3ml");
		final IOutputDeviceView odv = view.getOutputDeviceView();
		ITextFieldElement field = (ITextFieldElement) element("name");
		// a click gives the field the focus, then typed keys go into it
		input(() -> odv.mousePressed(15, 65, 1));
		input(() -> odv.mouseReleased(15, 65, 2));
		// END moves the caret past the field's text, so the typed c is appended: "ab" becomes
		// "abc".
		input(() -> odv.keyPressed(MLRF.Key_END, 0, 3));
		input(() -> odv.keyTyped(new Key('c'), 0, 4));
		assertEquals("abc", field.getText());
		// BACKSPACE as a key press, not a typed key, removes the character before the caret: "abc"
		// becomes "ab".
		input(() -> odv.keyPressed(MLRF.Key_BACKSPACE, 0, 5));
		assertEquals("ab", field.getText());
	}

	@Test
	public void virtualKeyboardTypesIntoTheTextField() {
		// This overload makes the view 320 by 240, the size the keyboard is centred in.
		view = MemoryViewExample.show(new URIonClass(getClass(), "demo.p3ml"), browser, 320, 240);
		final IOutputDeviceView odv = view.getOutputDeviceView();
		odv.setKeyboardDialog(new com.ibm.ive.mlrf.keyboard.bw.VirtualKeyboard());
		ITextFieldElement field = (ITextFieldElement) element("name");
		// a double click on the field opens the keyboard, centred on the view: at 10,20
		input(() -> odv.mousePressed(15, 65, 1));
		input(() -> odv.mouseReleased(15, 65, 2));
		// A second press at the same point, at timestamp 100, completes the double click that
		// opens the keyboard dialog.
		input(() -> odv.mousePressed(15, 65, 100));
		input(() -> odv.mouseReleased(15, 65, 101));
		flush();
		assertTrue(odv.getRenderingArea() instanceof DialogRenderer);
		// key q of the keyboard frame (at 0,30 in the popup), then Done
		input(() -> odv.mousePressed(25, 65, 200));
		input(() -> odv.mouseReleased(25, 65, 201));
		flush();
		// 260,35 is taken as the Done key; afterwards the area is a Renderer again and the field
		// holds q.
		input(() -> odv.mousePressed(260, 35, 300));
		input(() -> odv.mouseReleased(260, 35, 301));
		flush();
		assertTrue(field.getText(), field.getText().indexOf('q') != -1);
		assertTrue(odv.getRenderingArea() instanceof Renderer);
	}

	@Test
	public void aSlidingAreaSendsAValueWithinItsRange() {
		show("slide.p3ml");
		final IOutputDeviceView odv = view.getOutputDeviceView();
		// the cursor moved to the middle of the range 10-20
		input(() -> odv.mousePressed(50, 110, 1));
		input(() -> odv.mouseReleased(50, 110, 2));
		flush();
		assertEquals("value.p3ml?15", links.elementAt(0));
	}

	@Test
	public void errorsAreReportedAndThePageStillShows() {
		show("error.p3ml");
		boolean unknownTag = false, missingImage = false;
		for (int i = 0; i < errors.size(); i++) {
			ErrorEvent e = (ErrorEvent) errors.elementAt(i);
			// toString is searched for the tag and file names, so both the ID and the message must
			// match.
			if (e.getID() == ErrorEvent.ParsingNotSupportedTag && e.toString().indexOf("blink") != -1) unknownTag = true;
			if (e.getID() == ErrorEvent.MissingBitmapRsc && e.toString().indexOf("nothere.png") != -1) missingImage = true;
		}
		assertTrue(unknownTag);
		assertTrue(missingImage);
		assertTrue(view.drawnTexts().contains("Still shown"));
		// Text inside the unsupported tag is dropped while the rest of the page is still drawn.
		assertFalse(view.drawnTexts().contains("inside unknown"));
	}

	@Test
	public void anUnknownColorGivesTheDefaultColor() {
		show("badcolor.p3ml");
		// The unknown color must be the first error reported.
		assertEquals(ErrorEvent.MissingColorRsc, ((ErrorEvent) errors.elementAt(0)).getID());
		// the focus color defaults to the _FOCUS color, red
		assertEquals(com.ibm.ive.pgl.Color.red, ((ITextFieldElement) element("field")).getFocusColor());
	}

	@Test
	public void aDocumentOfAnotherRootShowsNothing() {
		show("otherroot.p3ml");
		assertFalse(view.drawnTexts().contains("Not a page"));
	}

	@Test
	public void anEmptyVisibleOrDisabledAttributeMeansOn() {
		show("empty.p3ml");
		assertTrue(view.drawnTexts().contains("Shown"));
		assertTrue(element("off").getDisabled());
	}

	@Test
	public void closingTheViewEndsItsEventThread() throws Exception {
		show("demo.p3ml");
		// Ten spare slots leave room for threads started between activeCount and enumerate, which
		// stops at the array's length.
		Thread[] threads = new Thread[Thread.activeCount() + 10];
		// Threads are listed before closing, so the event thread is still alive to be found.
		int n = Thread.enumerate(threads), found = 0;
		MemoryViewExample.close(view);
		view = null;
		for (int i = 0; i < n; i++) {
			// Only threads named "MLRF events" are checked, and each gets up to 2000 ms to end
			// after close.
			if (!"MLRF events".equals(threads[i].getName())) continue;
			found++;
			threads[i].join(2000);
			assertFalse(threads[i].isAlive());
		}
		// At least one such thread must have been found, or the loop would check nothing.
		assertTrue(found > 0);
	}
}
