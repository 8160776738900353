package com.ibm.ive.analyzer.ui.analyzer;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettings;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.ive.analyzer.ui.model.IRendererSettings;
import com.ibm.jface.old.SetPropertyVetoException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The bar over the trace views: its length is the whole trace (the global view), its slider the
 * part the local view shows. Positions are pixels of the global view; moving the slider (keys,
 * dragging) moves the local view's start time. Its input is either settings model (the trace view's
 * AnalyzerSettings, or the AnalyzerSettingsElement of the global thread view).
 */
public class GlobalViewScrollBar extends Canvas {

	private IRendererSettings settings;
	/** Where the slider was grabbed, relative to its left edge; -1 when not dragging. */
	private int grabOffset = -1;

	public GlobalViewScrollBar(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Paint, new Listener() {
			public void handleEvent(Event e) {
				paint(e.gc);
			}
		});
		addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event e) {
				mousePressed(new Point(e.x, e.y));
			}
		});
		addListener(SWT.MouseMove, new Listener() {
			public void handleEvent(Event e) {
				mouseDragged(e);
			}
		});
		addListener(SWT.MouseUp, new Listener() {
			public void handleEvent(Event e) {
				mouseReleased(new Point(e.x, e.y));
			}
		});
	}

	private boolean hasTrace() {
		return settings != null && settings.getTraceFile() != null && settings.getGlobalViewResolution() > 0
			&& settings.getLocalViewStartTime() != null;
	}

	public void setInput(IRendererSettings newSettings) {
		settings = newSettings;
		if (!isDisposed())
			redraw();
	}

	/** The slider's left edge: the local view's start in the global view. */
	public int getSliderPosition() {
		if (!hasTrace())
			return 0;
		long nanos = settings.getLocalViewStartTime().getTotalNanoseconds()
			- settings.getGlobalViewStartTime().getTotalNanoseconds();
		return (int) Math.round(nanos / settings.getGlobalViewResolution());
	}

	/** The local view's span in global view pixels (at least one). */
	public int getSliderWidth() {
		if (!hasTrace())
			return 0;
		long nanos = settings.getLocalViewStopTime().getTotalNanoseconds() - settings.getLocalViewStartTime().getTotalNanoseconds();
		return Math.max(1, (int) (nanos / settings.getGlobalViewResolution()));
	}

	/** The last slider position: the local view ends where the global view does. */
	private int getEndPosition() {
		if (settings instanceof AnalyzerSettings)
			return ((AnalyzerSettings) settings).getEndPosition();
		AnalyzerSettingsElement element = (AnalyzerSettingsElement) settings;
		return (int) ((element.getGlobalViewTotalTime().getTotalNanoseconds() - element.getLocalViewTotalTime().getTotalNanoseconds())
			/ element.getGlobalViewResolution());
	}

	/** Moves the local view, kept between the start (0) and the end position. */
	public void setSliderPosition(int position) {
		if (!hasTrace())
			return;
		int newPosition = Math.max(0, Math.min(position, getEndPosition()));
		long offset = (long) (newPosition * settings.getGlobalViewResolution());
		AnalyzerTime start = new AnalyzerTime(settings.getGlobalViewStartTime().getTotalNanoseconds() + offset);
		if (settings instanceof AnalyzerSettings) {
			((AnalyzerSettings) settings).setLocalViewStartTime(start);
		} else {
			try {
				((AnalyzerSettingsElement) settings).setElementProperty("localViewStartTime", start); //$NON-NLS-1$
			} catch (SetPropertyVetoException e) {
			}
		}
		redraw();
	}

	public void mousePressed(Point p) {
		if (!hasTrace())
			return;
		int position = getSliderPosition();
		if (p.x >= position && p.x <= position + getSliderWidth()) {
			grabOffset = p.x - position;
		} else {
			// a click beside the slider centres it there
			setSliderPosition(p.x - getSliderWidth() / 2);
		}
	}

	public void mouseDragged(Event e) {
		if (grabOffset >= 0)
			setSliderPosition(e.x - grabOffset);
	}

	public void mouseMoved(Point p) {
		setCursor(hasTrace() && p.x >= getSliderPosition() && p.x <= getSliderPosition() + getSliderWidth()
			? getDisplay().getSystemCursor(SWT.CURSOR_HAND) : null);
	}

	public void mouseReleased(Point p) {
		grabOffset = -1;
	}

	private void paint(GC gc) {
		Point size = getSize();
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		gc.fillRectangle(0, 0, size.x, size.y);
		if (!hasTrace())
			return;
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION));
		gc.fillRectangle(getSliderPosition(), 2, getSliderWidth(), size.y - 4);
	}
}
