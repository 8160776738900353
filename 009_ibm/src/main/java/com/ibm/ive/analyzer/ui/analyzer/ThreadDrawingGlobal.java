package com.ibm.ive.analyzer.ui.analyzer;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.ive.analyzer.ui.presentation.AbstractElementViewer;

import java.util.Enumeration;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * The thread drawing of the whole trace (the global view of the settings): a row a displayed
 * thread renderer, and along the top edge the ruler with the part the local view shows (which
 * the global view scroll bar moves, through the mouse policies' top strip).
 */
public class ThreadDrawingGlobal extends ThreadDrawing {

	public ThreadDrawingGlobal(Composite parent, AbstractElementViewer aViewer, GlobalViewScrollBar scrollBar, int style) {
		super(parent, aViewer, style);
		setZoomScrollBar(scrollBar);
		zoomPolicy = new MousePolicyZoomGlobal(this, scrollBar);
		eventDisplayPolicy = new MousePolicyEventDisplayGlobal(this, scrollBar);
		currentMousePolicy = zoomPolicy;
		switchMouseListeners(AnalyzerSettingsElement.MOUSE_POLICY_ZOOM);
	}

	public void switchMouseListeners(String newPolicyName) {
		super.switchMouseListeners(newPolicyName);
		setCursor(currentMousePolicy == zoomPolicy ? getDisplay().getSystemCursor(SWT.CURSOR_CROSS) : currentMousePolicy.getCursor());
	}

	public int getFirstVisibleItem() {
		return fElement == null ? 0 : fElement.getGlobalViewFirstVisibleIndex();
	}

	public void setFirstVisibleItem(int firstItem) {
		if (fElement == null)
			return;
		fElement.setGlobalViewFirstVisibleIndex(new Integer(Math.max(0, firstItem)));
		redraw();
	}

	public double getResolution() {
		return fElement.getGlobalViewResolution();
	}

	public AnalyzerTime getStartTime() {
		return fElement.getGlobalViewStartTime();
	}

	public AnalyzerTime getStopTime() {
		return fElement.getGlobalViewStopTime();
	}

	/**
	 * The ruler: a tick with its time (milliseconds from the trace start) every few pixels, and
	 * the local view's span as a bar.
	 */
	protected void paintRuler(GC gc) {
		int width = getSize().x;
		int bottom = getHeadingHeight() - 1;
		gc.setForeground(black);
		gc.drawLine(0, bottom, width, bottom);
		if (getResolution() <= 0)
			return;
		AnalyzerTime traceStart = fElement.getTraceFileHeader().getStartTime();
		double tickNanos = formatTime(getResolution() * 100);
		long first = (long) Math.ceil(getStartTime().subtractTime(traceStart).getTotalNanoseconds() / tickNanos);
		for (long i = Math.max(0, first);; i++) {
			AnalyzerTime tickTime = traceStart.addNanoseconds((long) (i * tickNanos));
			int x = getXForTime(tickTime);
			if (x > width)
				break;
			gc.drawLine(x, bottom, x, bottom - 3);
			String label = String.valueOf(i * tickNanos / 1000000.0) + " ms"; //$NON-NLS-1$
			Point extent = gc.textExtent(label);
			gc.drawText(label, x - extent.x / 2, bottom - 3 - extent.y, true);
		}
		if (fElement.getLocalViewStartTime() != null && fElement.getLocalViewWidth() > 0) {
			int left = getXForTime(fElement.getLocalViewStartTime());
			int right = getXForTime(fElement.getLocalViewStopTime());
			gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
			gc.fillRectangle(left, bottom - 3, Math.max(1, right - left), 3);
		}
	}

	protected void paintThread(GC gc, ThreadRenderer renderer, int yValue) {
		renderer.globalPaint(gc, getSize().x, yValue);
		gc.setForeground(black);
		gc.drawText(fElement.getDrawVerboseThreadNames() ? renderer.getThreadName() : renderer.getName(), 2, yValue + 1, true);
	}

	/**
	 * The drawing's width is the width of both views of the settings; with a trace read, the
	 * global view is fitted to it again (as reading the file does) and the renderers redo their
	 * global arrays.
	 */
	public void resize() {
		if (fElement == null)
			return;
		int width = getSize().x;
		fElement.setGlobalViewWidth(new Integer(width));
		fElement.setLocalViewWidth(new Integer(width));
		if (fElement.getTraceFile() != null && width > 2 * AnalyzerSettingsElement.MARGIN_PIXELS) {
			fElement.setGlobalViewResolution(new Double(fElement.getTraceFileHeader().getTotalNanoseconds()
				/ (width - 2 * AnalyzerSettingsElement.MARGIN_PIXELS)));
			fElement.setGlobalViewStartTime(fElement.getTraceFileHeader().getStartTime().subtractTime(fElement.getTimeBufferForTraceEnds()));
			if (fElement.getLocalViewStartTime() == null)
				fElement.setLocalViewStartTime(fElement.getGlobalViewStartTime());
			if (fElement.getLocalViewResolution() <= 0 || Double.isInfinite(fElement.getLocalViewResolution()))
				fElement.setLocalViewResolution(new Double(fElement.getGlobalViewResolution()));
			for (Enumeration e = getThreadRenderers().elements(); e.hasMoreElements();)
				((ThreadRenderer) e.nextElement()).setGlobalArraysAreDirty(true);
		}
		redraw();
	}
}
