/*
 * Lays out a composite's children in a grid, filling cells left to right and starting a new row
 * after numCols cells. Each child takes the horizontalSpan of its GridData, or of a default
 * GridData when none is set. Column and row sizes follow RowInfo rules: fixed pixels, fit to the
 * largest child, or a weighted share of leftover space. Spacing is split half and half between
 * neighbouring cells, and margins surround the whole grid.
 */
package com.ibm.ive.wsdd.forms.builder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Scrollable;

public class SimpleGridLayout extends Layout {
	
	/**
	 * Column rules indexed by column; every column starts as RELATIVE with weight 1.
	 */
	RowInfo[] cols;
	/**
	 * Sparse row rules; missing or null entries act as LARGEST_CHILD.
	 */
	List rows = new ArrayList(16);
	int numCols = 1;
	int horizontalSpacing = 5;
	int verticalSpacing = 5;
	public int marginWidth = 5;
	public int marginHeight = 5;
	
	public SimpleGridLayout(int numCols) {
		this.numCols = numCols;
		cols = new RowInfo[numCols];
		for (int idx = 0;idx < numCols;  ++idx) {
			cols[idx] = RowInfo.createGrowing(1);
		}
				
	}
	
	public void setSpacing(Point newSpacing) {
		horizontalSpacing = newSpacing.x;
		verticalSpacing = newSpacing.y;
	}
	
	public Point getSpacing() {
		return new Point(horizontalSpacing, verticalSpacing);
	}
	
	public void setMargins(Point newMargins) {
		marginWidth = newMargins.x;
		marginHeight = newMargins.y;
	}
	
	public Point getMargins() {
		return new Point(marginWidth, marginHeight);	
	}
	
	protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
		// Rows are counted from the cells the children span, including a partly filled last row.
		int numRows = countRows(composite);
		int[] widths = new int[numCols];
		int[] heights = new int[numRows];
		// An available size of 0 leaves RELATIVE columns and rows at zero width, so the preferred
		// size counts only FIXED and LARGEST_CHILD tracks plus margins.
		computeWidths(composite, widths, 0);
		computeHeights(composite, widths, heights, 0);
		int width = 0;
		int height = 0;
		for (int idx = 0; idx < widths.length; ++idx) {
			width += widths[idx];
		}
		for (int idx = 0; idx < heights.length; ++idx) {
			height += heights[idx];
		}
		height += 2 * marginHeight;
		width += 2 * marginWidth;
		// A hint other than -1 (SWT.DEFAULT) is returned as given instead of the computed size.
		return new Point(wHint==-1 ? width : wHint, hHint==-1 ? height : hHint);
	}
	
	/**
	 * Spacing to subtract from a cell spanning startCol to endCol: none if it covers the whole
	 * row, half if it touches one edge, and a full spacing for inner cells, which lose half on
	 * each side. With spacing 5, an edge cell loses 2 because of integer division.
	 */
	private int getTotalMarginSize(int startCol, int endCol) {
		if (startCol==0 && endCol==numCols-1) return 0;
		if (startCol == 0 || endCol == numCols - 1) {
			return horizontalSpacing / 2;
		}
		return horizontalSpacing;
	}

	/**
	 * Vertical counterpart of getTotalMarginSize; a grid with a single row loses no spacing.
	 */
	private int getTotalVMarginSize(int rowNum, int totalRows) {
		if (totalRows == 1) return 0;
		if (rowNum == 0 || rowNum == totalRows - 1) {
			return verticalSpacing / 2;
		}
		return verticalSpacing;
	}
	
	private void computeDefaultWidths(Composite composite, int[] widths) {
		Control[] children = composite.getChildren();
		int curCol = 0;
		int totalRows = countRows(composite);
		GridData defaultData = new GridData();
		for (int idx = 0; idx < children.length; ++idx) {
			Control child = children[idx];
			GridData data = (GridData)child.getLayoutData();
			if (data == null) data = defaultData;
			int span = data.horizontalSpan;
			int colNum = curCol % numCols;
			int rowNum = curCol / numCols;
			// Only single-cell children in LARGEST_CHILD columns are measured, so a spanning child
			// never widens one column.
			if (span == 1 && cols[colNum].type == RowInfo.LARGEST_CHILD) {
				RowInfo rowData = getRowInfo(rowNum);
				int height = -1;
				if (rowData.type == RowInfo.FIXED) {
					height = rowData.size;
					// In a FIXED row the child is measured at the row height less its spacing
					// share, so wrapping content reports its width at that height.
					height -= getTotalVMarginSize(rowNum, totalRows);
				}
				Point childSize = child.computeSize(-1, height);
				childSize.x += getTotalMarginSize(colNum, colNum);
				widths[colNum] = Math.max(widths[colNum], childSize.x);
			}
			curCol+=span;
		}		
	}
	
	private void computeWidths(Composite composite, int[] widths, int availableWidth) {
		int totalRelative = 0;
		int totalFixed = 0;
		int relCols = 0; 
		for (int idx = 0; idx < numCols; ++idx) {
			widths[idx] = 0;
		}
		// The measured widths are kept for LARGEST_CHILD columns and then overwritten for the
		// other types in the loop below.
		computeDefaultWidths(composite, widths);
		for (int idx = 0; idx < numCols; ++idx) {
			RowInfo col = cols[idx];
			if (col.type == RowInfo.FIXED) {
				widths[idx] = col.size;
			} else if (col.type == RowInfo.RELATIVE) {
				widths[idx] = 0;
				totalRelative+=col.size;
				relCols++;
			}
			// totalFixed includes LARGEST_CHILD widths as well, so only the rest is shared out.
			totalFixed += widths[idx];
		}
		if (totalFixed < availableWidth) {
			int avail = availableWidth - totalFixed;
			for (int idx = 0; idx < numCols; ++idx) {
				RowInfo col = cols[idx];
				if (col.type == RowInfo.RELATIVE) {
					// Remaining space is handed out by weight, and the last RELATIVE column takes
					// what is left. For example, 100 pixels and weights 1 and 2 give 100*1/3=33,
					// then 67*2/2=67, totalling exactly 100.
					widths[idx] = avail * col.size / totalRelative;
					avail -= widths[idx];
					totalRelative -= col.size;
				}
			}
		}
	}
	
	protected void layout(Composite composite, boolean flushCache) {
		int numRows = countRows(composite);
		int[] widths = new int[numCols];
		int[] heights = new int[numRows];
		// Margins are removed before sizing, so the tracks share only the inner client area.
		computeWidths(composite, widths, composite.getClientArea().width - 2 * marginWidth);
		computeHeights(composite, widths, heights, composite.getClientArea().height - 2 * marginHeight);
		Control[] children = composite.getChildren();
		int curCol = 0;
		int lastRow = 0;
		int startPos = composite.getClientArea().x + marginWidth;
		int startx = startPos;
		int starty = composite.getClientArea().y + marginHeight;
		int totalRows = numRows;
		GridData defaultData = new GridData();
		for (int idx = 0; idx < children.length; ++idx) {
			Control child = children[idx];
			GridData data = (GridData)child.getLayoutData();
			if (data == null) data = defaultData;
			int span = data.horizontalSpan;
			int controlWidth = 0;
			int row = curCol / numCols;
			int colNum = curCol % numCols;
			int endCol = colNum + span - 1;
			for (int spanCount = 0; spanCount < span; ++spanCount) {
				controlWidth += widths[(curCol + spanCount) % numCols];
			}
			// On entering a new row, x returns to the left edge and y moves down by the height of
			// the row just finished.
			if (lastRow != row) {
				startx = startPos;
				starty += heights[lastRow];
				lastRow = row;
			}
			// Each child is moved in by half a spacing unless it is in the first column or row,
			// and shrunk by its spacing share, so neighbours end up a full spacing apart.
			child.setBounds(startx + (colNum>0?horizontalSpacing / 2: 0), starty + (row > 0 ? verticalSpacing / 2 : 0), controlWidth - getTotalMarginSize(colNum, endCol), heights[row] - getTotalVMarginSize(row, totalRows));
			startx += controlWidth;
			curCol += span;
		}	
	}
	
	private void computeHeights(Composite composite, int[] widths, int[] heights, int availableHeight) {
		int numRows = heights.length;
		for (int idx = 0; idx < numRows; ++idx) {
			heights[idx] = 0;
		}
		Control[] children = composite.getChildren();
		int curCol = 0;
		GridData defaultData = new GridData();
		for (int idx = 0; idx < children.length; ++idx) {
			Control child = children[idx];
			GridData data = (GridData)child.getLayoutData();
			if (data == null) data = defaultData;
			int span = data.horizontalSpan;
			int controlWidth = 0;
			int row = curCol / numCols;
			RowInfo rowData = getRowInfo(row);
			// Rows without an explicit rule default to LARGEST_CHILD, so by default each row is as
			// tall as its tallest child measured at its final column width.
			if (rowData.type ==  RowInfo.LARGEST_CHILD) {
				for (int spanCount = 0; spanCount < span; ++spanCount) {
					controlWidth += widths[(curCol + spanCount) % numCols];
				} 
				// The width hint drops one full spacing, and the height adds one back, so the
				// row's total covers the child plus its spacing share.
				controlWidth -= horizontalSpacing;
				Point childSize = child.computeSize(controlWidth, -1);
				childSize.y += verticalSpacing;
				heights[row] = Math.max(heights[row], childSize.y);
			}
			curCol+=span;
		}
		int relRows = 0;
		int totalRelative = 0;
		int totalFixed = 0;
		for (int idx = 0; idx < numRows; ++idx) {
			RowInfo row = getRowInfo(idx);
			if (row.type == RowInfo.FIXED) {
				heights[idx] = row.size;
			} else if (row.type == RowInfo.RELATIVE) {
				heights[idx] = 0;
				totalRelative+=row.size;
				relRows++;
			}
			totalFixed += heights[idx];
		}
		// Leftover height is shared among RELATIVE rows just as computeWidths shares width, with
		// the last one taking the remainder.
		if (totalFixed < availableHeight) {
			int avail = availableHeight - totalFixed;
			for (int idx = 0; idx < numRows; ++idx) {
				RowInfo row = getRowInfo(idx);
				if (row.type == RowInfo.RELATIVE) {
					heights[idx] = avail * row.size / totalRelative;
					avail -= heights[idx];
					totalRelative -= row.size;
				}
			}
		}
	}
	
	private int countRows(Composite composite) {
		Control[] children = composite.getChildren();
		GridData defaultData = new GridData();
		int cells = 0;
		for (int idx = 0; idx < children.length; ++idx) {
			GridData data = (GridData)children[idx].getLayoutData();
			cells += (data == null ? defaultData : data).horizontalSpan;
		}
		// Ceiling division: 5 cells in 2 columns gives (5+1)/2 = 3 rows.
		return (cells + numCols - 1) / numCols;
	}
	
	private RowInfo getRowInfo(int row) {
		if (rows.size() > row && rows.get(row) != null ) {
			return (RowInfo)rows.get(row);
		} else {
			// A fresh default is returned each time, so rows without a rule are never stored.
			return RowInfo.createDefault();
		}
	}
	
	public void setCol(int index, RowInfo info) {
		cols[index] = info;
	}
	
	/**
	 * Pads the list with nulls up to index, so rows before it keep default sizing. For example,
	 * setRow(3, info) on an empty list adds three nulls and then appends info at position 3.
	 */
	public void setRow(int index, RowInfo info) {
		while (rows.size() < index) {
			rows.add(null);
		}
		// replace an existing entry rather than shifting the following rows
		if (rows.size() > index) {
			rows.set(index, info);
		} else {
			rows.add(index, info);
		}
	}
	
}
