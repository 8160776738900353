/*
 * Loads each listed sample page into an off-screen view and counts the parser errors, and checks
 * that a restarted sliding sample moves on only one thread. The first test puts its error handler
 * on the default manager before any page loads. It removes the handler in a finally block, so a
 * failing run does not leave it attached. Parser errors from all pages go into one buffer, and
 * that buffer is compared with the empty string once the loop ends.
 */
package com.ibm.ive.p3ml.samples.doc;

import static org.junit.Assert.assertEquals;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.parser.p3ml.P3mlDisplayableFileRequestManager;
import com.ibm.ive.mlrf.widgets.MemoryMLView;
import com.ibm.ive.mlrf.widgets.MemoryViewExample;
import com.ibm.ive.mlrf.widgets.Renderer;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IErrorHandler;
import com.ibm.ive.pgl.event.ParserErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URIonClass;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Each page of the AllSamples list, shown with its sample class as the list's frame shows it
 * (on a MemoryMLView), parses with no error: every tag stands where the P3ML builder takes it.
 */
public class SamplePagesTest {
	@Test
	public void everySamplePageParses() throws Exception {
		// Final so the anonymous handler can append to it, and the test can read it after the
		// loop.
		final StringBuffer errors = new StringBuffer();
		// A one-element array lets the handler and the Runnable read the page now being loaded
		// while the loop reassigns it, which a captured local could not allow.
		final String[] page = new String[1];
		IErrorHandler handler = new IErrorHandler() {
			// Runtime errors are ignored, so only parser errors make the test fail.
			public void handleErrorEvent(RuntimeErrorEvent e) {}
			public void handleErrorEvent(ParserErrorEvent e) { errors.append(page[0] + " line " + e.getLine() + ": " + e + "\n"); }
		};
		ErrorHandlerManager.getDefault().addListener(handler);
		try {
			// The casts show each row's layout: column 0 holds the sample class and column 1 holds
			// its page path.
			Object[][] samples = AllSamples.getAllSamples();
			for (int i = 0; i < samples.length; i++) {
				page[0] = (String) samples[i][1];
				// newInstance needs an accessible no-argument constructor; if there is none, it
				// throws and the test fails.
				final AbstractSample sample = (AbstractSample) ((Class) samples[i][0]).newInstance();
				final MemoryMLView view = new MemoryMLView(400, 300);
				sample.setRenderingArea(view.getRenderingArea());
				view.input(new Runnable() {
					public void run() {
						Renderer renderer = (Renderer) view.getRenderingArea();
						SystemManager system = view.getNewSystemManager();
						// The P3ML builder goes on a fresh system manager for each page. Then the
						// namespace is set, then the source is given, and activate comes last.
						system.addBuilder(P3mlDisplayableFileRequestManager.getDefault());
						renderer.setSystemManager(system);
						renderer.setNameSpace("P3ML");
						// URIonClass resolves the page path against the sample's own class, so the
						// paths in the list are relative to that class.
						renderer.setSrc(new URIonClass(sample.getClass(), page[0]), sample, false);
						renderer.activate();
					}
				});
				view.flush();
				// Each page gets its own view, and the view is closed before the next page is
				// loaded.
				MemoryViewExample.close(view);
			}
		} finally {
			ErrorHandlerManager.getDefault().removeListener(handler);
		}
		// Comparing with the empty string puts every collected error line into the failure
		// message.
		assertEquals("", errors.toString());
	}

	/** Stop, then start while the old thread still sleeps: the cursor moves on the new thread only. */
	@Test
	public void restartedMovingSampleMovesOnOneThread() throws Exception {
		// The set is synchronized because nextMove records from the sliding threads while the test
		// thread clears it and reads its size.
		final Set threads = Collections.synchronizedSet(new HashSet());
		MovingSample sample = new MovingSample() {
			protected void nextMove() { threads.add(Thread.currentThread()); }
		};
		sample.startSliding();
		// Stopping and then starting at once lets the first thread still be asleep when the second
		// one begins.
		sample.stopSliding();
		sample.startSliding();
		Thread.sleep(4 * MovingSample.Laps);
		threads.clear();
		// The first wait gives any old thread time to wake and record, and clear discards those
		// entries. A thread that keeps moving after that shows up here, so two live threads would
		// give a size of 2.
		Thread.sleep(4 * MovingSample.Laps);
		sample.stopSliding();
		assertEquals(1, threads.size());
	}
}
