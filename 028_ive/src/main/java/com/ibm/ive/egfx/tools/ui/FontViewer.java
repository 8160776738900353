/*
 * Shows a font as a grid of character cells, 16 per row, each as tall as the font and as wide as
 * its widest glyph plus 3 pixels on either side. setInput loads the font through GraphicsUIPlugin
 * and disposes any earlier one; setGridCellLayout and drawGridCell then read it, and both return
 * early while it is null. The grid-outline and hover-text flags are seeded from the plugin
 * preference store in the constructor, then kept in step by propertyChange and by the toggle
 * actions built in fillMenu. The status label and the hover text both use getCharInfo, which gives
 * the character's code in hex, the character itself and its width.
 */
package com.ibm.ive.egfx.tools.ui;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * FontViewer displays a font in a DrawingGrid.  A status message describing the
 * font character at the current cursor position is set in a Label.
 * 
 * @see DrawingGrid
 * @see Label
 */
	
public class FontViewer extends EgfxViewer  implements IFontGridView, IPropertyChangeListener{
        
    /**
     * The loaded font, or null before any input or after a failed load; this viewer disposes it
     * when it is replaced and in dispose.
     */
    private EFont font;
    /**
     * Whether guide lines are drawn over each glyph; it holds the stored value of its preference
     * key as is.
     */
    private boolean localShowFontGrid;    
    /**
     * Cell index whose text is in the status label, or -1 while the label is blank, so
     * displayStatus skips rebuilding text while the pointer stays in one cell.
     */
    private int lastIndex = -1;
    private static final int CHARS_PER_LINE = 16;
    /**
     * Padding added on both the left and the right of every cell; a widest glyph of 10 pixels
     * gives 16-pixel cells.
     */
    private static final int EXTRA_WIDTH_PER_SIDE = 3;
    private static final int CENTER_WIDTH = 6;    
    private ToggleFontGridAction fontGridAction;
    private ToggleHoverHelpAction hoverHelpAction;
    
    public FontViewer() {
        localShowFontGrid = GraphicsUIPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.hideFontGrid");
	    super.localShowHoverHelp = GraphicsUIPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.hideFontHoverText");	        
		// Registered here and removed in dispose, so a viewer keeps receiving preference events
		// until it is disposed.
		GraphicsUIPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
    }

    public void createPartControl(Composite parent) {
        super.createPartControl(parent);
	    // set up F1 Help
		WorkbenchHelp.setHelp(parent,"com.ibm.ive.egfx.tools.ui.FontViewer");
    }
	
	/* (non-Javadoc)
	 * @see EgfxViewer#fillMenu(IMenuManager)
	 */
	protected void fillMenu(IMenuManager manager) {   
	    super.fillMenu(manager);    
	    // New actions are made on each call, and the fields keep the latest ones so propertyChange
	    // can update their check state.
	    fontGridAction = new ToggleFontGridAction(this,localShowFontGrid);
	    hoverHelpAction = new ToggleHoverHelpAction(this,super.localShowHoverHelp);    
	    manager.add(fontGridAction);
	    manager.add(hoverHelpAction);	    
	}
	
	/* (non-Javadoc)
	 * @see EgfxViewer#fillContextMenu(IMenuManager)
	 */
	protected void fillContextMenu(IMenuManager manager) {
	    // The context menu gets the same entries, which also replaces the action fields with the
	    // newly built actions.
	    fillMenu(manager);		   
	}
    
	public void dispose() {
	    super.dispose();
		// The superclass is disposed first, then the font resource is released and the field
		// cleared so a second dispose does nothing.
		if (font != null) {
	        font.dispose();
	        font = null;
	    }
		GraphicsUIPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
    }
	
    public void setInput(Object input) {
        // The old font is released before loading, so a failed load leaves font null rather than a
        // stale font.
        if (font != null) {
	        font.dispose();
	        font = null;
	    }
        try {
            font = GraphicsUIPlugin.getFont(input);
        }
        catch (EgfxException e) {
            // On a load error the message is shown and the viewer stays without input;
            // isInputValid then reports false.
            displayError(e.getMessage());
        }
    }

    public boolean isInputValid() {
        // Input counts as valid only once a font has been loaded.
        if (font != null) {
            return true;
        }    
        return false;
    }
    
    protected void setGridCellLayout(DrawingGrid grid) {
        if (font == null) {
            return;
        }
        // With a widest glyph of 8 and a height of 12, each cell is 14 by 12; the grid gets 16
        // cells per row and one cell per font character.
        Point cellSize = new Point(font.getMaxCharWidth() + 2*EXTRA_WIDTH_PER_SIDE,font.getHeight());
        grid.setCellLayout(cellSize,true,CHARS_PER_LINE,font.getNumberChars());
    }

    protected void drawGridCell(DrawingGridDrawEvent event) {
        if (font == null) {
		return;
	}
        GC gc = event.gc;
        // The GC is shared with the grid, so its background is saved and restored around the white
        // fill.
        Color oldBackground = gc.getBackground();
        gc.setBackground(super.display.getSystemColor(SWT.COLOR_WHITE));
        gc.fillRectangle(event.x,event.y,font.getMaxCharWidth() + 2*EXTRA_WIDTH_PER_SIDE,font.getHeight());
        char fontChar = font.getCharAtIndex(event.cellIndex);
		int charWidth = font.getCharWidth(fontChar);
		// Centres the glyph in the cell: with x 0, widest glyph 10 and this glyph 6, charLeft is 0
		// + 3 + 2 = 5 and charRight is 11.
		int charLeft = event.x + EXTRA_WIDTH_PER_SIDE + (font.getMaxCharWidth() - charWidth)/2;
		int charRight = charLeft + charWidth;
		font.render(gc,event.cellIndex,charLeft,event.y);
		gc.setBackground(oldBackground);
		
		// draw the grid
		if (localShowFontGrid) {
    		Color oldForeground = gc.getForeground();
			int oldLineStyle = gc.getLineStyle();
    		
    		// horizontal lines for descent and ascent
			gc.setForeground(super.display.getSystemColor(SWT.COLOR_GRAY));
    		gc.setLineStyle(SWT.LINE_DOT);
    		gc.setLineWidth(1);
    		// The baseline lies descent pixels above the cell bottom and the ascent line ascent
    		// pixels above that; with y 0, height 12, descent 3 and ascent 9, they are at 9 and 0.
    		int descentY = event.y + font.getHeight() - font.getDescent();
            int ascentY = descentY - font.getAscent();
            gc.drawLine(charLeft,descentY,charRight,descentY);
            gc.drawLine(charLeft,ascentY,charRight,ascentY);
			
            // vertical lines
            gc.drawLine(charLeft,ascentY,charLeft,descentY);
			gc.drawLine(charRight,ascentY,charRight,descentY);
			
			// Line style and colour are put back; the line width stays at 1.
			gc.setLineStyle(oldLineStyle);
            gc.setForeground(oldForeground);
    	}
    }
    
    protected void displayStatus(DrawingGridMouseEvent event) {
        // A cell index of -1 means the pointer is over no character.
        if (font == null || event.cellIndex == -1) {
            super.status.setText(""); //$NON-NLS-1$
            lastIndex = -1;
        }
        else {
			// The label text is rebuilt only when the pointer enters a different cell.
			if (lastIndex != event.cellIndex) {	
				super.status.setText(getCharInfo(event.cellIndex));
			}
			lastIndex = event.cellIndex;
		}
    }
			
			
	private String getCharInfo(int cellIndex) {
		// Builds text such as 0x, the hex code from toHexByteString, then " : ", the character,
		// the localized width label and the width in pixels.
		StringBuffer text = new StringBuffer("0x");  //$NON-NLS-1$
		char fontChar = font.getCharAtIndex(cellIndex);
		text.append(toHexByteString(fontChar));
		text.append(" : ");  //$NON-NLS-1$
		text.append(fontChar);
		text.append(EmbeddedGraphicsToolsMessages.getString("FontViewer.width"));  //$NON-NLS-1$
		text.append(font.getCharWidth(fontChar));
		return text.toString();
	}
			
    
    protected DrawingGridHoverHelpListener getHoverHelpListener() {
        DrawingGridHoverHelpListener listener = new DrawingGridHoverHelpListener() {
             // The flag is read on every hover, so toggling it takes effect without a new
             // listener; a null helpText turns hover off, and index -1 leaves helpText as it was.
             public void getHoverText(DrawingGridHoverHelpEvent event) {
                if (localShowHoverHelp == false) 
		  {
			event.helpText = null;  // turn off hover help
		  } 
		  else 
		  {
		  
		     StringBuffer text = new StringBuffer();
                   if (event.cellIndex != -1) 
		      {
			 event.helpText = getCharInfo(event.cellIndex);
		      }
		  }
              }
        };
        return listener;
    }
    
    public void toggleFontGrid(boolean showGrid) {
	    // Unchanged values are ignored, and the grid is redrawn only when a font is loaded.
	    if (showGrid == localShowFontGrid) return;
	    localShowFontGrid = showGrid;
        if (font != null) {
            refresh();
        }
    }
    
	public void propertyChange(PropertyChangeEvent event) {
	    	// Each branch rereads its own key from the store and stops early when the local flag
	    	// already matches.
	    	if (event.getProperty().equals("com.ibm.ive.egfx.tools.ui.hideFontHoverText")) {
	      	boolean showHover = GraphicsUIPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.hideFontHoverText");
		 if (super.localShowHoverHelp == showHover) return;
		 super.localShowHoverHelp = showHover; 
		 // Hover needs no redraw because the listener reads the flag on each hover.
		 if (hoverHelpAction != null) hoverHelpAction.setChecked(showHover);
	    }
	    
	    if (event.getProperty().equals("com.ibm.ive.egfx.tools.ui.hideFontGrid")) {
	      	boolean showGrid = GraphicsUIPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.hideFontGrid");
		 if (localShowFontGrid == showGrid) return;
		 // The action's check mark is updated first; toggleFontGrid then stores the flag and
		 // redraws.
		 if (fontGridAction != null) fontGridAction.setChecked(showGrid);
		 toggleFontGrid(showGrid);    
	    }
	    
	}

}
