package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.parser.p3ml.P3mlDisplayableFileRequestManager;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IErrorHandler;
import com.ibm.ive.pgl.event.ParserErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonFile;

import java.io.File;

/**
 * Shows a .p3ml page on a MemoryMLView: prints the errors, the rendering tree and
 * what is drawn.  java ... com.ibm.ive.mlrf.widgets.MemoryViewExample page.p3ml
 */
public class MemoryViewExample {
	/** Renders the page of uri on a new view of 240x320 with the P3ML renderer. */
	public static MemoryMLView show(URI uri, DocumentListener listener) {
		return show(uri, listener, 240, 320);
	}

	/**
	 * Returns only after setup, drawing and the events they queued have run, so view.drawn and the
	 * rendering tree are ready to read.
	 */
	public static MemoryMLView show(final URI uri, final DocumentListener listener, final int width, final int height) {
		final MemoryMLView view = new MemoryMLView(width, height);
		// as a platform does, the view is set up and drawn in its user interface thread
		view.input(new Runnable() {
			public void run() {
				Renderer renderer = (Renderer) view.getRenderingArea();
				SystemManager system = view.getNewSystemManager();
				system.addBuilder(P3mlDisplayableFileRequestManager.getDefault());
				renderer.setSystemManager(system);
				renderer.setNameSpace("P3ML");
				renderer.setSrc(uri, listener, false);
				renderer.activate();
				// Draws the whole view area once, recording every operation.
				view.getOutputDeviceView().displayArea(0, 0, width, height);
			}
		});
		view.flush();
		return view;
	}

	static void print(DisplayableObject token, String indent) {
		// The pattern drops everything up to the last dot: "a.b.Label" gives "Label".
		System.out.println(indent + token.getClass().getName().replaceFirst(".*\\.", "")
			+ (token.getID() != null ? " #" + token.getID() : "") + " " + token.getClipRect());
		// Only containers have children; each level is indented two more spaces.
		java.util.Vector children = (token instanceof Container) ? ((Container) token).getChildren() : null;
		for (int i = 0; children != null && i < children.size(); i++)
			print((DisplayableObject) children.elementAt(i), indent + "  ");
	}

	public static void main(String[] args) {
		ErrorHandlerManager.getDefault().addListener(new IErrorHandler() {
			public void handleErrorEvent(RuntimeErrorEvent e) { System.out.println("error: " + e); }
			public void handleErrorEvent(ParserErrorEvent e) { System.out.println("error: " + e + " line " + e.getLine()); }
		});
		// The absolute path makes getParentFile non-null for a bare name such as "page.p3ml".
		File file = new File(args[0]).getAbsoluteFile();
		MemoryMLView view = show(new URIonFile(file.getParentFile(), file.getName()), new DocumentListener() {
			public void handleEvent(HyperlinkEvent event) { System.out.println("hyperlink: " + event.getRef()); }
		});
		print((DisplayableObject) view.getRenderingArea(), "");
		for (int i = 0; i < view.drawn.size(); i++) System.out.println(view.drawn.elementAt(i));
		close(view);
	}

	/** Closes the view, as a viewer's shutDown does: this stops the renderer's event queue. */
	public static void close(final MemoryMLView view) {
		// Released on the UI thread, like all other work done on the view.
		view.input(new Runnable() {
			public void run() {
				view.getOutputDeviceView().releaseForClosing();
			}
		});
	}
}
