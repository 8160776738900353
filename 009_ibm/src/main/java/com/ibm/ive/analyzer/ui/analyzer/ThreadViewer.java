package com.ibm.ive.analyzer.ui.analyzer;

import com.ibm.ive.analyzer.TraceAnalyzerViewPart;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettings;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsEvent;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * The drawing tab of the trace view: the global view scroll bar over a canvas that draws the local
 * view of the settings (a ruler, a row a displayed thread renderer, the two markers). A left click
 * zooms in at the point, a right click zooms out; the keys are the trace viewers' (TraceAnalyzerViewer).
 */
public class ThreadViewer extends TraceAnalyzerViewer {

	ThreadCanvas canvas;

	public ThreadViewer(TraceAnalyzerViewPart viewPart) {
		super(viewPart);
	}

	public Composite createControlPanel(Composite parent) {
		Composite panel = super.createControlPanel(parent);
		GridLayout layout = (GridLayout) panel.getLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		createZoomScrollBar(panel);
		canvas = new ThreadCanvas(panel);
		canvas.setLayoutData(new GridData(GridData.FILL_BOTH));
		canvas.addListener(SWT.KeyDown, this);
		canvas.setInput(settings);
		return panel;
	}

	public void setAnalyzerSettings(AnalyzerSettings newSettings) {
		super.setAnalyzerSettings(newSettings);
		if (canvas != null && !canvas.isDisposed()) {
			canvas.setInput(newSettings);
			canvas.fitToWidth();
			canvas.redraw();
		}
	}

	public void domainChangedUI(AnalyzerSettingsEvent e) {
		super.domainChangedUI(e);
		if (canvas != null && !canvas.isDisposed())
			canvas.redraw();
		if (zoomScrollBar != null && !zoomScrollBar.isDisposed())
			zoomScrollBar.redraw();
	}

	class ThreadCanvas extends AnalyzerCanvas {

		ThreadCanvas(Composite parent) {
			super(parent, SWT.NONE);
			addListener(SWT.Paint, this);
			addListener(SWT.Resize, this);
			addListener(SWT.MouseUp, this);
			setCursor(zoomCursor);
		}

		public void handleEvent(Event e) {
			switch (e.type) {
				case SWT.Paint :
					paint(e.gc);
					break;
				case SWT.Resize :
					fitToWidth();
					break;
				case SWT.MouseUp :
					if (!isTraceAvailable() || getAnalyzerSettings().getLocalViewResolution() <= 0)
						break;
					if (e.button == 1)
						getAnalyzerSettings().zoomIn(new Point(e.x, e.y));
					else if (e.button == 3)
						getAnalyzerSettings().zoomOut(new Point(e.x, e.y));
					break;
				default :
					super.handleEvent(e);
			}
		}

		/**
		 * The settings' view is this canvas's width; a trace read before the width was known
		 * (or a new width) gets its global view fitted to it, and the local view the whole trace
		 * until zoomed.
		 */
		void fitToWidth() {
			AnalyzerSettings s = getAnalyzerSettings();
			int width = getSize().x;
			if (s == null || width <= 2 * AnalyzerSettings.MARGIN_PIXELS)
				return;
			s.setViewWidth(width);
			if (s.isTraceAvailable()) {
				boolean wholeTrace = s.getLocalViewResolution() <= 0 || s.getLocalViewResolution() == s.getGlobalViewResolution();
				s.setGlobalViewResolution(width);
				if (wholeTrace || s.getLocalViewStartTime() == null)
					s.zoomToMax();
			}
			redraw();
		}

		void paint(GC gc) {
			AnalyzerSettings s = getAnalyzerSettings();
			if (!isTraceAvailable() || s.getLocalViewResolution() <= 0 || s.getLocalViewStartTime() == null)
				return;
			int width = getSize().x;
			int heading = getHeadingHeight();
			gc.setForeground(black);
			gc.drawLine(0, heading - 1, width, heading - 1);
			paintTicks(gc, s, width, heading - 1);
			Vector renderers = getThreadRenderers();
			int height = s.getThreadHeight();
			int y = heading;
			for (int i = s.getLocalViewFirstVisibleIndex(); i < renderers.size() && y < getSize().y; i++) {
				ThreadRenderer renderer = (ThreadRenderer) renderers.elementAt(i);
				renderer.localPaint(gc, width, y);
				gc.setForeground(black);
				gc.drawText(renderer.getThreadName(), 2, y + 1, true);
				y += height;
			}
			gc.setForeground(s.getColorSettings().getMarkerColor());
			for (int marker = AnalyzerSettings.MARKER_ONE; marker <= AnalyzerSettings.MARKER_TWO; marker++) {
				AnalyzerTime time = s.getMarkerTime(marker);
				if (time == null)
					continue;
				int x = (int) ((time.getTotalNanoseconds() - s.getLocalViewStartTime().getTotalNanoseconds()) / s.getLocalViewResolution());
				gc.drawLine(x, heading - 8, x, getSize().y);
			}
		}

		/** A tick with its time (milliseconds from the trace start) about every 100 pixels. */
		void paintTicks(GC gc, AnalyzerSettings s, int width, int bottom) {
			double resolution = s.getLocalViewResolution();
			double step = Math.pow(10, Math.ceil(Math.log(resolution * 100) / Math.log(10)));
			long traceStart = s.getTraceFileHeader().getStartTime().getTotalNanoseconds();
			long viewStart = s.getLocalViewStartTime().getTotalNanoseconds();
			for (long i = (long) Math.ceil((viewStart - traceStart) / step);; i++) {
				int x = (int) ((traceStart + i * step - viewStart) / resolution);
				if (x > width)
					break;
				gc.drawLine(x, bottom, x, bottom - 3);
				String label = String.valueOf(i * step / 1000000.0) + " ms"; //$NON-NLS-1$
				Point extent = gc.textExtent(label);
				gc.drawText(label, x - extent.x / 2, bottom - 3 - extent.y, true);
			}
		}
	}
}
