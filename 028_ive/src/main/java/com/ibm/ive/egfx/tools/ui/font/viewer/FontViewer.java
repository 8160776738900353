/*
 * Shows a loaded font as a grid of character cells and keeps its display options in step with the
 * plugin preference store. setInput loads the font; the grid then calls setGridCellLayout for cell
 * sizes and drawGridCell for each cell. Mouse and hover events pass a cell index to getCharInfo to
 * get a text line. The grid and hover flags come from the store, change through the menu actions
 * or preference events, and the font is disposed on replacement or in dispose.
 */
package com.ibm.ive.egfx.tools.ui.font.viewer;

import com.ibm.ive.egfx.efnt.EFont;
import com.ibm.ive.egfx.tools.ui.DrawingGrid;
import com.ibm.ive.egfx.tools.ui.DrawingGridDrawEvent;
import com.ibm.ive.egfx.tools.ui.DrawingGridHoverHelpEvent;
import com.ibm.ive.egfx.tools.ui.DrawingGridHoverHelpListener;
import com.ibm.ive.egfx.tools.ui.DrawingGridMouseEvent;
import com.ibm.ive.pgl.swt.efrm.EgfxException;
import com.ibm.ive.egfx.tools.ui.EgfxViewer;
import com.ibm.ive.egfx.tools.ui.EmbeddedGraphicsToolsMessages;
import com.ibm.ive.egfx.tools.ui.GraphicsUIPlugin;
import com.ibm.ive.egfx.tools.ui.ToggleHoverHelpAction;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Viewer for converted fonts.
 */
public class FontViewer extends EgfxViewer  implements IFontGridView, IPropertyChangeListener
{
	/**
	 * Null when no input was set or loading failed; layout and drawing then return early.
	 */
	private EFont font;
	/**
	 * True draws the dotted ascent/descent box around each glyph; it takes the stored hideFontGrid
	 * preference value unchanged.
	 */
	private boolean localShowFontGrid;

	// cache so as not to change the status bar which is slow for the motion
	// listener
	private int lastIndex = -1;

	private final static int CHARS_PER_LINE = 16;

	/**
	 * Blank pixels on each side of a cell, so a cell is the widest glyph plus 6 pixels.
	 */
	private final static int EXTRA_WIDTH_PER_SIDE = 3;
	
	private final static int CENTER_WIDTH = 6;

	/**
	 * Kept so propertyChange can update their check marks; null until fillMenu runs.
	 */
	private ToggleFontGridAction fontGridAction;
	private ToggleHoverHelpAction hoverHelpAction;
	/**
	 * Reads the initial display settings from the preference store and
	 * listens for their changes.
	 */
	public FontViewer() {
		super();
		localShowFontGrid = (GraphicsUIPlugin.getDefault()).getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.hideFontGrid"); //$NON-NLS-1$
		// Sets the inherited hover flag; the hover listener reads it on each hover, so a change
		// needs no redraw.
		localShowHoverHelp = (GraphicsUIPlugin.getDefault()).getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.hideFontHoverText"); //$NON-NLS-1$
		(GraphicsUIPlugin.getDefault()).getPreferenceStore().addPropertyChangeListener(this);
	}
	
	/**
	 * Creates the part controls and registers context help.
	 */
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		WorkbenchHelp.setHelp(parent, "com.ibm.ive.egfx.tools.ui.FontViewer"); //$NON-NLS-1$
	}

	protected void fillMenu(IMenuManager manager) {
		super.fillMenu(manager);

		// Each call builds new actions and replaces the stored ones, so propertyChange updates
		// those of the last menu filled.
		fontGridAction = new ToggleFontGridAction(this, localShowFontGrid);
		hoverHelpAction = new ToggleHoverHelpAction(this, localShowHoverHelp);
				
		manager.add(fontGridAction);
		manager.add(hoverHelpAction);		
	}

		
	protected void fillContextMenu(IMenuManager manager) {
		fillMenu(manager);
	}

	public void dispose() {
		super.dispose();
		
		// The font holds graphics resources, so it is released; the listener is then removed so
		// the store stops calling a disposed viewer.
		if (font != null) {
			font.dispose();
			font = null;
		}
		(GraphicsUIPlugin.getDefault()).getPreferenceStore().removePropertyChangeListener(
				this);
	}
	/*
	 * @see EgfxViewer#setInput(Object)
	 */
	public void setInput(Object input) {
		// The old font is disposed first; if loading throws, font stays null, isInputValid returns
		// false and the error message is shown.
		if (font != null) {
			font.dispose();
			font = null;
		}

		try {
			font = GraphicsUIPlugin.getFont(input);
		} catch (EgfxException e) {
			displayError(e.getMessage());
		}
	}
		
	/*
	 * @see EgfxViewer#isInputValid()
	 */
	public boolean isInputValid() {
		if (font != null) {
			return true;
		}
		return false;
	}

	protected void setGridCellLayout(DrawingGrid grid) {
		if (font == null)
			return;

		// Example: widest glyph 10 and height 12 give 16x12 cells, 16 per row, one per character.
		Point cellSize = new Point(font.getMaxCharWidth() + (2 * EXTRA_WIDTH_PER_SIDE), font.getHeight());
		grid.setCellLayout(cellSize, true, CHARS_PER_LINE, font.getNumberChars());
	}

	protected void drawGridCell(DrawingGridDrawEvent event) {
		if (font == null)
			return;

		GC gc = event.gc;

		// draw white background in case we are hovering
		Color oldBackground = gc.getBackground();
		// The cell is cleared to white across its full width so a hover highlight does not show
		// through.
		gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
		gc.fillRectangle(event.x, event.y, font.getMaxCharWidth() + (2 * EXTRA_WIDTH_PER_SIDE), 
				font.getHeight());

		char fontChar = font.getCharAtIndex(event.cellIndex);
		int charWidth = font.getCharWidth(fontChar);
		
		//center the character within the maximum character width, after the extra space on the left
		int charLeft = (event.x + EXTRA_WIDTH_PER_SIDE) + ((font.getMaxCharWidth() - charWidth)) / 2;
		// Example: cell at x 0, widest glyph 10, this glyph 6: charLeft = 0 + 3 + (10 - 6) / 2 =
		// 5, charRight = 11, centering the glyph in the 16-pixel cell.
		int charRight = charLeft + charWidth;
		
		font.render(gc, event.cellIndex, charLeft, event.y);

		gc.setBackground(oldBackground);
		
		//draw grid around character
		if (localShowFontGrid) {
			Color oldForeground = gc.getForeground();
			int oldLineStyle = gc.getLineStyle();
			
			gc.setForeground(display.getSystemColor(SWT.COLOR_GRAY));
			gc.setLineStyle(SWT.LINE_DOT);
			gc.setLineWidth(1);
	
			//draw grid
			int descentY = event.y + font.getHeight() - font.getDescent();
			// The baseline sits descent pixels above the cell bottom and the ascent line ascent
			// pixels above it; y 0, height 12, descent 3, ascent 9 give lines at 9 and 0.
			int ascentY = descentY - font.getAscent();
			
			gc.drawLine(charLeft, descentY, charRight, descentY);
			gc.drawLine(charLeft, ascentY, charRight, ascentY);
			gc.drawLine(charLeft, ascentY, charLeft, descentY);
			gc.drawLine(charRight, ascentY, charRight, descentY);
			
			//reset 
			gc.setLineStyle(oldLineStyle);
			gc.setForeground(oldForeground);
		}
	}

	protected void displayStatus(DrawingGridMouseEvent event) {
		// Pointer off any cell (index -1) or no font clears the status and resets the cache, so
		// re-entering a cell writes its text again; within one cell the text is written only once.
		if (font != null && event.cellIndex != -1) {
			if (lastIndex != event.cellIndex) {
				status.setText(getCharInfo(event.cellIndex));
			}
			lastIndex = event.cellIndex;
			return;
		}
		status.setText(""); //$NON-NLS-1$
		lastIndex = -1;
	}

	private String getCharInfo(int cellIndex) {
		// Builds "0x", the hex code, " : ", the character, the localized width label and the width
		// in pixels.
		StringBuffer text = new StringBuffer("0x"); //$NON-NLS-1$
		char fontChar = font.getCharAtIndex(cellIndex);
		text.append(toHexByteString(fontChar));
		text.append(" : "); //$NON-NLS-1$
		text.append(fontChar);
		text.append(EmbeddedGraphicsToolsMessages.getString("FontViewer.width")); //$NON-NLS-1$
		text.append(font.getCharWidth(fontChar));
		return text.toString();
	}

	/**
	 * Returns a hoverHelpListener.
	 * 
	 * @return the hoverlistener
	 */
	protected DrawingGridHoverHelpListener getHoverHelpListener() {
		DrawingGridHoverHelpListener listener = new DrawingGridHoverHelpListener() {
			public void getHoverText(DrawingGridHoverHelpEvent event) {
				// With hover help off the text is cleared; over no cell the event's text is left
				// unchanged.
				if (!localShowHoverHelp) { //show no hover help
					event.helpText = null;
					return;
				}
				
				if (event.cellIndex != -1)
					event.helpText = getCharInfo(event.cellIndex);
			}
		};
		return listener;
	}
	
	/**
	 * @see IFontGridView#toggleFontGrid(boolean)
	 */
	public void toggleFontGrid(boolean showGrid) {
		// An unchanged value is ignored so repeated notifications do not redraw.
		if (showGrid == localShowFontGrid) //same - return
			return;
		
		localShowFontGrid = showGrid;
		
		// Without a font nothing is drawn; the flag still applies on the next draw.
		if (font != null) { //update display
			refresh();
		}
	}
	
	/**
	 * @see IPropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Each branch rereads the value from the store and returns early when the local flag
		// already matches.
		if (event.getProperty().equals("com.ibm.ive.egfx.tools.ui.hideFontHoverText")) { //hover help event //$NON-NLS-1$
			boolean boolValue = (GraphicsUIPlugin.getDefault()).getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.hideFontHoverText"); //$NON-NLS-1$
			
			if (localShowHoverHelp == boolValue) //no change
				return;
				
			localShowHoverHelp = boolValue;
			
			if (hoverHelpAction != null) //update
				hoverHelpAction.setChecked(boolValue);				
		}
		
		if (event.getProperty().equals("com.ibm.ive.egfx.tools.ui.hideFontGrid")) { //font grid event //$NON-NLS-1$
			boolean boolValue = (GraphicsUIPlugin.getDefault()).getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.hideFontGrid"); //$NON-NLS-1$
			
			if (localShowFontGrid == boolValue) //no change
				return;
			
			// The check mark is set before toggleFontGrid, which still sees the old local flag and
			// so stores the new one and redraws.
			if (fontGridAction != null) //update
				fontGridAction.setChecked(boolValue);
				
			toggleFontGrid(boolValue);
		}
	}
}
