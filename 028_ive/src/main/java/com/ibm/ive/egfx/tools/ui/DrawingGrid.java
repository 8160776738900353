/*
 * A canvas that lays out equal cells in lines of cellsPerLine, scrolls over them and maps control
 * positions to cell indexes. setCellLayout sets the geometry and resets scrolling. originX and
 * originY hold the scroll offset in content pixels and are shared by painting, hit testing and the
 * scroll bar listeners. Painting clears the damaged area, draws the separator lines when spaced,
 * then asks the draw listener for each visible cell at its control position. Mouse moves and
 * hovers go through locate to find their cell.
 */
package com.ibm.ive.egfx.tools.ui;

import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * A scrollable canvas showing cells of one size in rows (a palette's colors, a font's glyphs, or
 * one cell holding a whole image). Cells are drawn by the draw cell listeners; the mouse over a
 * cell is reported to the mouse listeners and hover help text asked of the hover help listener.
 */
public class DrawingGrid extends Canvas {

	/**
	 * The width and height of one cell without its separator line; zero until setCellLayout is
	 * called.
	 */
	Point cellSize = new Point(0, 0);
	boolean spaced;
	int cellsPerLine = 1;
	int cellCount = 0;
	int originX, originY;
	DrawingGridDrawCellListener drawListener;
	Vector mouseListeners = new Vector();
	DrawingGridHoverHelpListener hoverHelpListener;

	/** Told of the cell under the mouse as it moves. */
	public interface MouseListener {
		public void mouseMoved(DrawingGridMouseEvent event);
	}

	public DrawingGrid(Composite parent, int style) {
		// NO_BACKGROUND goes with paint clearing the damaged area itself.
		super(parent, style | SWT.H_SCROLL | SWT.V_SCROLL | SWT.NO_BACKGROUND);
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paint(e.gc, e.x, e.y, e.width, e.height);
			}
		});
		addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				DrawingGridMouseEvent event = new DrawingGridMouseEvent();
				locate(e.x, e.y, event);
				// Each move builds a fresh event, and listeners are called in the order they were
				// added, even when cellIndex is -1 because the mouse is between cells.
				for (int i = 0; i < mouseListeners.size(); i++)
					((MouseListener) mouseListeners.elementAt(i)).mouseMoved(event);
			}
		});
		addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseHover(MouseEvent e) {
				if (hoverHelpListener == null)
					return;
				DrawingGridHoverHelpEvent event = new DrawingGridHoverHelpEvent();
				locate(e.x, e.y, event);
				hoverHelpListener.getHoverText(event);
				// Whatever the listener left in helpText becomes the tooltip.
				setToolTipText(event.helpText);
			}
		});
		getHorizontalBar().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				originX = getHorizontalBar().getSelection();
				redraw();
			}
		});
		getVerticalBar().addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				originY = getVerticalBar().getSelection();
				redraw();
			}
		});
		addListener(SWT.Resize, new org.eclipse.swt.widgets.Listener() {
			public void handleEvent(org.eclipse.swt.widgets.Event e) {
				// Resizing changes the visible area, so the scroll ranges and the clamped origin
				// are recomputed.
				updateScrollBars();
			}
		});
	}

	/**
	 * Lays the cells out: their size, whether a one pixel line separates them, how many go in a
	 * line and how many there are.
	 */
	public void setCellLayout(Point cellSize, boolean spaced, int cellsPerLine, int cellCount) {
		// The point is copied, so later changes to the caller's Point don't move the cells.
		this.cellSize = new Point(cellSize.x, cellSize.y);
		this.spaced = spaced;
		// At least one cell per line keeps lines() and locate from dividing by zero.
		this.cellsPerLine = Math.max(cellsPerLine, 1);
		this.cellCount = cellCount;
		originX = originY = 0;
		updateScrollBars();
		redraw();
	}

	int pitchX() {
		return cellSize.x + (spaced ? 1 : 0);
	}

	int pitchY() {
		return cellSize.y + (spaced ? 1 : 0);
	}

	int lines() {
		// Ceiling division, e.g. 10 cells at 4 per line need 3 lines.
		return (cellCount + cellsPerLine - 1) / cellsPerLine;
	}

	/**
	 * The size of all cells.
	 */
	public Point getContentSize() {
		// With fewer cells than fit a line, the content is only as wide as those cells. With
		// spacing, one extra pixel closes the last separator, e.g. 3 spaced cells of 16 pixels
		// give 3 * 17 + 1 = 52.
		int columns = Math.min(cellCount, cellsPerLine);
		int extra = spaced ? 1 : 0;
		return new Point(columns * pitchX() + extra, lines() * pitchY() + extra);
	}

	void updateScrollBars() {
		Rectangle area = getClientArea();
		Point size = getContentSize();
		ScrollBar h = getHorizontalBar(), v = getVerticalBar();
		// SWT scroll bars need a maximum and a thumb of at least 1, hence the max with 1 for empty
		// content.
		h.setMaximum(Math.max(size.x, 1));
		h.setThumb(Math.max(Math.min(area.width, size.x), 1));
		h.setIncrement(Math.max(pitchX(), 1));
		h.setPageIncrement(Math.max(area.width, 1));
		v.setMaximum(Math.max(size.y, 1));
		v.setThumb(Math.max(Math.min(area.height, size.y), 1));
		v.setIncrement(Math.max(pitchY(), 1));
		v.setPageIncrement(Math.max(area.height, 1));
		// Clamping keeps the origin from scrolling past the end of the content after a resize or
		// layout change; when the content fits, the origin becomes 0.
		originX = Math.max(0, Math.min(originX, size.x - area.width));
		originY = Math.max(0, Math.min(originY, size.y - area.height));
		h.setSelection(originX);
		v.setSelection(originY);
	}

	/**
	 * Fills the event with the cell at the control position (x, y), -1 if none.
	 */
	void locate(int x, int y, DrawingGridMouseEvent event) {
		event.x = x;
		event.y = y;
		event.cellIndex = -1;
		// Dropping the leading separator pixel makes each pitch start at a cell's first pixel.
		// With 16-pixel spaced cells, control x 1 is column 0 with cellX 0, and x 17 lands on the
		// separator and gives -1.
		int gx = x + originX - (spaced ? 1 : 0), gy = y + originY - (spaced ? 1 : 0);
		if (gx < 0 || gy < 0 || pitchX() <= 0 || pitchY() <= 0)
			return;
		int column = gx / pitchX(), line = gy / pitchY();
		int cx = gx % pitchX(), cy = gy % pitchY();
		// Positions on a separator line, right of the last column, or past the last cell of a
		// short final line give no cell.
		if (column >= cellsPerLine || cx >= cellSize.x || cy >= cellSize.y)
			return;
		int index = line * cellsPerLine + column;
		if (index >= cellCount)
			return;
		event.cellIndex = index;
		event.cellX = cx;
		event.cellY = cy;
	}

	void paint(GC gc, int x, int y, int width, int height) {
		gc.setBackground(getBackground());
		gc.fillRectangle(x, y, width, height);
		// The pitch check guards the divisions below when cells have zero size and no spacing.
		if (cellCount == 0 || pitchX() <= 0 || pitchY() <= 0)
			return;
		if (spaced) {
			gc.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			Point size = getContentSize();
			for (int c = 0; c <= Math.min(cellCount, cellsPerLine); c++)
				gc.drawLine(c * pitchX() - originX, -originY, c * pitchX() - originX, size.y - 1 - originY);
			for (int l = 0; l <= lines(); l++)
				gc.drawLine(-originX, l * pitchY() - originY, size.x - 1 - originX, l * pitchY() - originY);
		}
		int firstLine = Math.max(0, (y + originY) / pitchY()), lastLine = Math.min(lines() - 1, (y + height + originY) / pitchY());
		DrawingGridDrawEvent event = new DrawingGridDrawEvent();
		event.gc = gc;
		for (int line = firstLine; line <= lastLine; line++)
			for (int column = 0; column < cellsPerLine; column++) {
				int index = line * cellsPerLine + column;
				// The last line may be short, and break ends it at cellCount.
				if (index >= cellCount)
					break;
				event.cellIndex = index;
				// One event object is reused for every cell, so a listener must not keep it.
				event.x = column * pitchX() + (spaced ? 1 : 0) - originX;
				event.y = line * pitchY() + (spaced ? 1 : 0) - originY;
				// Cells wholly left or right of the damaged area are skipped and never reach the
				// listener.
				if (event.x + cellSize.x < x || event.x > x + width)
					continue;
				if (drawListener != null)
					drawListener.handleEvent(event);
			}
	}

	public void setDrawCellListener(DrawingGridDrawCellListener listener) {
		drawListener = listener;
	}

	public void addGridMouseListener(MouseListener listener) {
		mouseListeners.addElement(listener);
	}

	public void removeGridMouseListener(MouseListener listener) {
		mouseListeners.removeElement(listener);
	}

	public void setHoverHelpListener(DrawingGridHoverHelpListener listener) {
		hoverHelpListener = listener;
		// Removing the hover listener also clears any tooltip it left.
		if (listener == null)
			setToolTipText(null);
	}
}
