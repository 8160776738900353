/*
 * Implements IMLView for tests with no display. Its output devices append one text record per
 * drawing call to the public drawn vector, bitmaps keep only the size ImageIO reads, and fonts are
 * fixed-width metrics. Work goes to one daemon thread made by a single-thread executor: input runs
 * a runnable there and blocks until it finishes. flush blocks until the output device view's async
 * queue has drained, and drawnTexts then pulls the strings out of the text records.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager;
import com.ibm.ive.mlrf.pgl.AbstractFontResourceManager;
import com.ibm.ive.mlrf.pgl.TargetFontResourceManager;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IMask;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.internal.AbstractOutputDevice;
import com.ibm.ive.pgl.internal.AbstractUIBitmap;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonClass;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Test platform: a view of the given size whose output devices record what is drawn
 * (one line a drawing operation, in view coordinates) instead of painting pixels.
 * Input, drawing and events run in the view's own user interface thread (see getRunnableOnUI).
 */
public class MemoryMLView implements IMLView {
	private int width, height;
	private IOutputDeviceView outputDeviceView;
	/** The user interface thread of the view. */
	private Thread uiThread;
	/**
	 * The factory stores each thread it creates in uiThread, which stays null until the first
	 * submit, so the first check in getRunnableOnUI always submits.
	 */
	private java.util.concurrent.ExecutorService ui = java.util.concurrent.Executors.newSingleThreadExecutor(
		new java.util.concurrent.ThreadFactory() {
			public Thread newThread(Runnable r) {
				uiThread = new Thread(r, "MemoryMLView UI");
				// A daemon thread lets the JVM exit without the executor being shut down.
				uiThread.setDaemon(true);
				return uiThread;
			}
		});
	/** The drawing operations, e.g. "text 'Hello' 10,20". */
	public final Vector drawn = new Vector();

	public MemoryMLView(int width, int height) {
		this.width = width;
		this.height = height;
		outputDeviceView = new OutputDeviceView(this);
	}

	public IOutputDeviceView getOutputDeviceView() { return outputDeviceView; }
	public int getAreaWidth() { return width; }
	public int getAreaHeight() { return height; }
	public IOutputDevice getNewOutputDeviceOnView() { return new Device(null, null); }
	/**
	 * The buffer device draws into the given buffer, with a view device as its display.
	 */
	public IDoubleBufferOutputDevice getNewOutputDeviceOnBuffer(IBitmap buffer) { return new Device(buffer, new Device(null, null)); }
	public IDoubleBufferOutputDevice getNewOutputDeviceForScreenShot(IBitmap buffer, int w, int h) {
		return new Device(buffer != null ? buffer : new Bitmap(w, h), null);
	}
	/**
	 * A zero width or height gives null instead of an empty bitmap.
	 */
	public IBitmap getNewBitmap(int w, int h) { return (w == 0 || h == 0) ? null : new Bitmap(w, h); }
	public void releaseForClosing() {}
	public boolean accepts(IBitmap bitmap) { return bitmap instanceof Bitmap; }
	public IBitmap loadBitmap(URIonClass uri, DisplayableObject source) { return Bitmap.load(uri); }
	/** Runs the runnable in the view's user interface thread, and waits for it. */
	public Runnable getRunnableOnUI(final Runnable runnable) {
		return new Runnable() {
			public void run() {
				// Already on the UI thread, the runnable runs inline; submitting from the only
				// executor thread and waiting would never return.
				if (Thread.currentThread() == uiThread) {
					runnable.run();
					return;
				}
				try {
					// get() blocks until the runnable is done. Its exception, or an interrupt,
					// comes back wrapped in a RuntimeException.
					ui.submit(runnable).get();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		};
	}
	public AbstractBitmapRequestManager newBitmapRequestManager() { return new Bitmaps(); }
	public AbstractFontResourceManager newFontResourceManager() { return new Fonts(); }
	public boolean isVisible() { return true; }
	public IRenderingArea getRenderingArea() { return outputDeviceView.getRenderingArea(); }

	/**
	 * Each system manager gets its own fresh bitmap and font managers.
	 */
	public SystemManager getNewSystemManager() {
		SystemManager system = new SystemManager();
		system.setBitmapRequestManager(new Bitmaps());
		system.setFontResourceManager(new Fonts());
		return system;
	}

	/** Gives the view an input (or any work) in its user interface thread, and waits for it. */
	public void input(Runnable event) {
		getRunnableOnUI(event).run();
	}

	/** Waits until the events queued so far have run. */
	public void flush() {
		// A marker runs after the events queued before it, if the queue runs in order. The second
		// round also waits for events that the first round's events queued.
		for (int i = 0; i < 2; i++) {
			final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
			outputDeviceView.asyncEvent(new Runnable() {
				public void run() { done.countDown(); }
			});
			try {
				done.await();
			} catch (InterruptedException e) {
				// Stops waiting when interrupted, without running the second round.
				return;
			}
		}
	}

	/** Every drawn text, in drawing order. */
	public Vector drawnTexts() {
		Vector texts = new Vector();
		for (int i = 0; i < drawn.size(); i++) {
			String op = (String) drawn.elementAt(i);
			// 6 is the length of "text '", and lastIndexOf picks the closing quote, so a quote
			// inside the text survives: "text 'it's' 10,20" gives "it's".
			if (op.startsWith("text '")) texts.addElement(op.substring(6, op.lastIndexOf('\'')));
		}
		return texts;
	}

	/** A bitmap: only its size. */
	public static class Bitmap extends AbstractUIBitmap {
		int w, h;
		Bitmap(int w, int h) { this.w = w; this.h = h; }
		/**
		 * Returns null when the URI has no stream, ImageIO cannot decode it, or reading fails; the
		 * stream is closed in every case.
		 */
		static Bitmap load(URI uri) {
			InputStream in = uri.openStream();
			if (in == null) return null;
			try {
				java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(in);
				return image == null ? null : new Bitmap(image.getWidth(), image.getHeight());
			} catch (IOException e) {
				return null;
			} finally {
				try { in.close(); } catch (IOException e) {}
			}
		}
		public Object getPeer() { return this; }
		public int getHeight() { return h; }
		public int getWidth() { return w; }
		public int getSize() { return w * h; }
		protected IMask createMask() { return new NullMask(null); }
	}

	/** Bitmaps read from the URI; a missing one is the NoBitmap placeholder. */
	public static class Bitmaps extends AbstractBitmapRequestManager {
		public IBitmap loadBitmap(URI uri, DisplayableObject source) {
			Bitmap bitmap = Bitmap.load(uri);
			// Code 0 is fired for a missing bitmap, and null is still returned to the caller.
			if (bitmap == null) {
				// 0: bitmap location error, as the platforms' bitmap managers report it
				ErrorHandlerManager.getDefault().fireErrorEvent(new RuntimeErrorEvent(this, 0,
					(source != null) ? source.getSourceFile() : null, uri.toString()));
			}
			return bitmap;
		}
		public AbstractBitmapRequestManager getNew() { return new Bitmaps(); }
	}

	/** Fixed width fonts: every character is size/2 wide, a line is size high. */
	public static class Font implements IFontMetrics {
		int size, style;
		Font(int size, int style) { this.size = size; this.style = style; }
		/**
		 * With the default size 12, ascent is 9, descent 3, and each character is 6 wide, so
		 * "Hello" is 30. Integer division rounds down for odd sizes.
		 */
		public int getAscent() { return size * 3 / 4; }
		public int getDescent() { return size - getAscent(); }
		public int getLeading() { return 0; }
		public int getHeight() { return size; }
		public int getWidth(char c) { return size / 2; }
		public int getWidth(String text) { return text.length() * (size / 2); }
		public int getWidth(String text, int begin, int end) { return (end - begin) * (size / 2); }
		public int getPointSize() { return size; }
		public int getStyle() { return style; }
		public Object getPeer() { return this; }
		public int getTrailing() { return 0; }
		public void releaseResource() {}
	}

	/** Fonts of definitions "name-style-size" (font-definition.mlrf). */
	public static class Fonts extends TargetFontResourceManager {
		public Fonts() {
			setDefaultFont(new Font(12, IFontMetrics.PLAIN));
		}
		public AbstractFontResourceManager getNew(SystemManager system) { return new Fonts(); }
		/** id, root, definition "name-style-size", is default, source. */
		public IFontMetrics installFont(String id, String root, String definition, boolean isDefault, URI uri) {
			// For "sans-bold-14", the style comes from "bold" and the size is 14. A non-numeric
			// last part throws NumberFormatException, and a definition without a hyphen throws
			// ArrayIndexOutOfBoundsException.
			String[] parts = definition.split("-");
			IFontMetrics font = new Font(Integer.parseInt(parts[parts.length - 1]), getFontStyle(parts[1].toLowerCase()));
			putFont(id, font);
			if (isDefault) setDefaultFont(font);
			return font;
		}
		public void installHtmlFonts() {
			// H1 to H6 are bold, sizes 22 down to 12.
			for (int i = 1; i <= 6; i++) putFont("H" + i, new Font(24 - 2 * i, IFontMetrics.BOLD));
		}
	}

	/** Records each drawing operation, translated to view coordinates. */
	class Device extends AbstractOutputDevice {
		/**
		 * An inner class, so each record lands in the enclosing view's drawn vector.
		 */
		Device(IBitmap buffer, IOutputDevice display) { super(buffer, display); }
		void record(String op) { drawn.addElement(op); }
		protected void primSetFont(IFontMetrics font) {}
		protected void primSetClipRect(int x, int y, int w, int h) {}
		public void draw1Line(int x1, int y1, int x2, int y2) {
			// The device's translation is subtracted from every coordinate, so the records hold
			// view coordinates.
			record("line " + (x1 - xTranslation) + "," + (y1 - yTranslation) + " " + (x2 - xTranslation) + "," + (y2 - yTranslation));
		}
		/**
		 * Polylines and polygons record only their point count.
		 */
		public void draw1Polyline(int[] xs, int[] ys, int n) { record("polyline " + n); }
		public void draw1Polygon(int[] xs, int[] ys, int n) { record("polygon " + n); }
		/**
		 * Dots, brushes and brush fills draw nothing, so nothing is recorded for them.
		 */
		protected void drawDot(int x, int y, boolean reverse, IBitmap brush) {}
		protected IBitmap createBrush(int w, int color) { return new Bitmap(w, w); }
		protected void fillBitmap(IBitmap brush, int color) {}
		public void fillRect(int x, int y, int w, int h) {
			record("fill " + (x - xTranslation) + "," + (y - yTranslation) + " " + w + "x" + h);
		}
		public void drawRect(int x, int y, int w, int h, int lineWidth) {
			record("rect " + (x - xTranslation) + "," + (y - yTranslation) + " " + w + "x" + h);
		}
		/**
		 * Corner arcs are dropped; rounded rectangles are recorded as plain rect records.
		 */
		public void drawRect(int x, int y, int w, int h, int lineWidth, int arcW, int arcH) {
			drawRect(x, y, w, h, lineWidth);
		}
		public void drawRoundRectangle(int x, int y, int w, int h, int arcW, int arcH) {
			drawRect(x, y, w, h, 1);
		}
		public void drawBitmap(IBitmap bitmap, int x, int y) {
			record("bitmap " + (x - xTranslation) + "," + (y - yTranslation) + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
		}
		/**
		 * Vertical and horizontal lines are recorded as ordinary line records.
		 */
		public void drawVLine(int x, int y, int y2) { draw1Line(x, y, x, y2); }
		public void drawHLine(int x, int y, int x2) { draw1Line(x, y, x2, y); }
		public void drawText(String text, int x, int y) {
			record("text '" + text + "' " + (x - xTranslation) + "," + (y - yTranslation));
		}
		public Object getPeer() { return drawn; }
	}
}
