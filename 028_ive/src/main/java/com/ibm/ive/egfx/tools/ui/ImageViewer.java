/*
 * Shows one image in a single grid cell and reports the pixel under the pointer. setInput loads
 * ImageData, records the indexed palette, its length and its transparent pixel, applies the
 * master-palette and ignore-transparency flags, and then builds the Image. Later toggles change
 * that same ImageData and rebuild the Image from it. Three flags come from the preference store
 * and are kept in step by propertyChange and the menu actions. newPaletteLength records the size
 * of the applied master palette so getImageInfo can mark pixels beyond it.
 */
package com.ibm.ive.egfx.tools.ui;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * The ImageViewer is an extension of the EgfxViewer class that
 * displays an image.  Indexed images can be shown either with the
 * master palette or with the image's own palette, toggled by
 * "Show Master Palette" in the context menu or application menu bar.
 * A status message describing the pixel under the cursor is displayed in a Label.
 * 
 * @see Label
 */
public class ImageViewer extends EgfxViewer implements IImageViewer, IPropertyChangeListener {

	/**
	 * The loaded data; palette and transparentPixel are rewritten in place by the toggles, so the
	 * values needed to restore them are kept in the fields below.
	 */
	private ImageData imageData;
	private Image image;
	/**
	 * One Color per RGB of the current palette, rebuilt by preallocateColors and released by
	 * disposeColors.
	 */
	private Color[] colors;
	private Cursor cursor;
	private boolean localUseMasterPalette;
	private boolean localIgnoreTransparency;
	private PaletteData originalPalette;
	/**
	 * Transparent pixel at load time; it is reset to -1 on each load and read from the data only
	 * for indexed images.
	 */
	private int originalTransparentPixel;
	private int originalPaletteLength;
	/**
	 * Entry count of the applied master palette before padding, or 0 while the image's own palette
	 * is in use.
	 */
	private int newPaletteLength = 0;
	private ToggleMasterPaletteAction masterPaletteAction;
	private ToggleIgnoreTransparencyAction transparencyAction;
	private ToggleHoverHelpAction hoverHelpAction;
	private static final int SCROLL_INCREMENT = 20;
	
	public ImageViewer() {
	    localUseMasterPalette = GraphicsUIPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.showMasterPalette");
		localIgnoreTransparency = GraphicsUIPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.ignoreTransparency");
	    super.localShowHoverHelp = GraphicsUIPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.hideImageHoverText");    
	    // Registered here and removed in dispose.
	    GraphicsUIPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
	}
    
    public void createPartControl(Composite parent) {
        super.createPartControl(parent);
	// set up F1 Help
	WorkbenchHelp.setHelp(parent,"com.ibm.ive.egfx.tools.ui.ImageViewer");
	}
    
    /* (non-Javadoc)
	 * @see EgfxViewer#fillMenu(IMenuManager)
	 */
	protected void fillMenu(IMenuManager manager) {
	    super.fillMenu(manager);    
	    // Actions are rebuilt on each call, and the fields keep the latest ones for
	    // propertyChange.
	    masterPaletteAction = new ToggleMasterPaletteAction(this, localUseMasterPalette);
		transparencyAction = new ToggleIgnoreTransparencyAction(this,localIgnoreTransparency);
	    hoverHelpAction = new ToggleHoverHelpAction(this,super.localShowHoverHelp); 	    
	    manager.add(masterPaletteAction);
		manager.add(transparencyAction);
	    manager.add(hoverHelpAction);
	}
	
	/* (non-Javadoc)
	 * @see EgfxViewer#fillContextMenu(IMenuManager)
	 */
	protected void fillContextMenu(IMenuManager manager) {
	    fillMenu(manager);
	}
	
	protected void updateButtons() {
	}
	
    public void dispose() {
	    super.dispose();
    	// The image, the cursor and the colours are each released once and their fields cleared.
    	if (image != null) {
	        image.dispose();
	        image = null;
	    }
        if (cursor != null) {
            cursor.dispose();
            cursor = null;
        }
	    disposeColors();
	    GraphicsUIPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
    }
	
    private void disposeColors() {
        if (colors != null) {
	        for (int i = 0; i < colors.length; i++) {
	            // Each Color is released and the array is then nulled, so repeated calls do
	            // nothing.
	            colors[i].dispose();
	        }
	        colors = null;
	    }
    }

    /**
     * Preallocate the image's colors outside of the drawing calls.
     */
    private void preallocateColors() {
        // The previous set is released before a new one is made for the current palette.
        disposeColors();
        RGB[] rgbs = imageData.getRGBs();
	    colors = new Color[rgbs.length];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = new Color(display,rgbs[i]);
        }
    }
    
	protected void setGridCellLayout(DrawingGrid grid) {
        if (image == null) {
            return;
        }
        Rectangle bounds = image.getBounds();
        Point cellSize = new Point(bounds.width,bounds.height);
        // The grid is a single cell exactly the size of the image; the crosshair cursor is made
        // once and reused for later inputs.
        grid.setCellLayout(cellSize,false,1,1);
        if (cursor == null) {
            cursor = new Cursor(display,SWT.CURSOR_CROSS);
            grid.setCursor(cursor);
        }
    }
    
    public void setInput(Object input) {
       // Image, colours and data are all cleared first, so a failed load leaves no input.
       if (image !=null) {
           image.dispose();
           image = null;
       }
       disposeColors();
       imageData = null;
       try {
            imageData = GraphicsUIPlugin.getImageData(input);
       }
       catch (EgfxException e) {
            displayError(e.getMessage());
       }
       if (imageData != null) {
		// Reset so that a direct image never restores a transparent pixel from an earlier input.
		originalTransparentPixel = -1;
            if (imageData.palette.isDirect == false) {
                originalPalette = imageData.palette;
	        originalPaletteLength = imageData.palette.getRGBs().length;
		originalTransparentPixel = imageData.transparentPixel;
                // The master palette is applied before transparency and before the colours are
                // made, so the colours match the palette that is shown.
                if (localUseMasterPalette == true) {
                    changePalette();
                }
		if (localIgnoreTransparency == true) 
		    imageData.transparentPixel = -1;
                preallocateColors();
		    
            }
            // The Image is built last from the adjusted data; direct images get no preallocated
            // colours.
            image = new Image(null,imageData);
       }
    }

    public boolean isInputValid() {
        if (image != null) {
            return true;
        }  
        return false;
    }
    
    protected void drawGridCell(DrawingGridDrawEvent event) {
        GC gc = event.gc;
        if (image != null) {
            gc.drawImage(image,event.x,event.y);
        }
    }
    
    /* (non-Javadoc)
	 * @see IImageViewer#useMasterPalette(boolean)
	 */
	public void useMasterPalette(boolean show) {
	    localUseMasterPalette = show;
	    // The flag is stored even without an indexed image, so the next setInput applies it.
	    if (hasValidPalette() == false) return;
	    if (show == true) {
	        changePalette();
	    }
	    else {
	        restorePalette();
	    }
        preallocateColors();
        // The Image is rebuilt from the changed data so the new palette is what gets drawn.
        image.dispose();
        image = new Image(null,imageData);
	    refresh();
	}
	
	private void changePalette () {
	    // Reset first so a failed master-palette load leaves it at 0.
	    newPaletteLength = 0;
	    PaletteData newPalette = null;
	    try {
	        newPalette = GraphicsUIPlugin.getDefault().getMasterPalette();
	    }
	    catch (MasterPaletteResourceException e) {
	        String message = "Error reading master palette.  Using palette of image";   //$NON-NLS-1$ 
	        displayError(message);
	    }
	    // With no master palette available, the flag is cleared and the image keeps its own
	    // palette.
	    if (newPalette == null) {
	        localUseMasterPalette = false;
	        restorePalette();
	    }
	    else {
	        imageData.palette = normalizePalette(newPalette);
	    }
	}
	
    // if the image RGB array is larger than the master palette RGB array,
    // the master palette is padded with black up to the image's palette length.
    private PaletteData normalizePalette(PaletteData palette) {
        // A direct palette is returned as is.
        if (palette.isDirect == true) return palette;
        PaletteData newPalette = new PaletteData(palette.getRGBs());
	    newPaletteLength = palette.getRGBs().length;
        // For an image palette of 256 entries and a master palette of 16, entries 0 to 15 are
        // copied and 16 to 255 are black; a longer master palette is kept at its full length.
        if (originalPaletteLength > newPaletteLength) {  // need to increase the palette
            RGB[] newRGBs = new RGB[originalPaletteLength];
            for (int i = 0; i < newPaletteLength; i++) {
                newRGBs[i] = palette.getRGB(i);
            }
            for (int i = newPaletteLength; i < originalPaletteLength; i++) {
                newRGBs[i] = new RGB(0,0,0);
            }
            newPalette.colors = newRGBs;
	        return newPalette;
        }
        else {
            return newPalette;
        }
    }
    
    private void restorePalette() {
        newPaletteLength = 0;
        // originalPalette is null until an indexed image has been loaded.
        if (originalPalette != null) {
            imageData.palette = originalPalette;
        }
    }
    
	public void ignoreTransparency(boolean ignore) {
	    localIgnoreTransparency = ignore;
	    if (hasValidPalette() == false) return;
	    if (ignore) {
                  // A value of -1 switches transparency off; turning it back on restores the pixel
                  // saved at load time.
                  imageData.transparentPixel = -1;
            }
	    else {
	         imageData.transparentPixel = originalTransparentPixel;
            }
            // The Image is rebuilt so the changed transparency is shown.
            image.dispose();
            image = new Image(null,imageData);
	    refresh();
	}
	/**
	 * A valid palette exists if there is an image displayed 
	 * whose palette is not direct.
	 * 
	 * @return boolean whether or not there is a valid palette
	 */
	public boolean hasValidPalette() {
	    // The image check comes first, so imageData is never read while no image is loaded.
	    if (image == null || imageData.palette.isDirect == true) return false;
	    return true;    
	}
	
	public void propertyChange(PropertyChangeEvent event) {
	    if (event.getProperty().equals("com.ibm.ive.egfx.tools.ui.ignoreTransparency")) {
	      	boolean doIgnore = GraphicsUIPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.ignoreTransparency");
		 if (localIgnoreTransparency == doIgnore) return;
		 // The flag is stored and the action checked before ignoreTransparency applies the change.
		 localIgnoreTransparency = doIgnore; 
		 if (transparencyAction != null) transparencyAction.setChecked(localIgnoreTransparency);
		 ignoreTransparency(localIgnoreTransparency);    
	    }
	    
	    if (event.getProperty().equals("com.ibm.ive.egfx.tools.ui.showMasterPalette")) {
	      	boolean showPalette = GraphicsUIPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.showMasterPalette");
		 if (localUseMasterPalette == showPalette) return;
		 localUseMasterPalette = showPalette;
		 if (masterPaletteAction != null) masterPaletteAction.setChecked(localUseMasterPalette);
		 useMasterPalette(localUseMasterPalette);    
	    }
	    
	    if (event.getProperty().equals("com.ibm.ive.egfx.tools.ui.hideImageHoverText")) {
	      	boolean hideText = GraphicsUIPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.hideImageHoverText");
		 if (super.localShowHoverHelp == hideText) return;
		 super.localShowHoverHelp = hideText; 
		 if (hoverHelpAction != null) hoverHelpAction.setChecked(super.localShowHoverHelp);
	    }
	    	    
	    // A change of master-palette source or location reruns useMasterPalette, which reloads the
	    // master palette when it is in use and otherwise restores the image's own palette.
	    if ((event.getProperty().equals("com.ibm.ive.egfx.tools.ui.masterPaletteSource")
		     || event.getProperty().equals("com.ibm.ive.egfx.tools.ui.masterPaletteResourceLocation"))
		    && hasValidPalette()) 
	    {
	      	useMasterPalette(localUseMasterPalette);	    
	    }
	}
	    
    /**
     * Unlike the font viewer there is no caching by cell, because the pixel changes while the
     * pointer stays inside the single cell.
     */
    protected void displayStatus(DrawingGridMouseEvent event) {
        if (image == null || event.cellIndex == -1) {
            super.status.setText(""); //$NON-NLS-1$
        }
        else {
            super.status.setText(getImageInfo(event.cellX, event.cellY));
        }
    }
	
    private String getImageInfo(int x, int y) {
        int pixel = imageData.getPixel(x,y);
        // For an indexed palette the pixel is an index into it; for a direct palette getRGB
        // decodes it through the palette's masks.
        RGB rgb = imageData.palette.getRGB(pixel);
        StringBuffer text = new StringBuffer();
        text.append('(');
        text.append(x);
        text.append(',');
        text.append(y);
        text.append(") ");    
        if (imageData.palette.isDirect == true) {
            text.append("direct palette: ");   //$NON-NLS-1$
        }
        else {  // palette values can be indexed directly
            // A pixel at or beyond newPaletteLength falls into the black padding from
            // normalizePalette, for example pixel 20 with a 16-entry master palette.
            if (localUseMasterPalette == true && pixel >= newPaletteLength) {  // no master palette value set for pixel
                text.append("no palette value: "); //$NON-NLS-1$
            }
            if (localUseMasterPalette == true) {
                text.append("master palette: ");  //$NON-NLS-1$
            }
        }
        
        text.append("0x");  //$NON-NLS-1$
        // The pixel value is shown in hex, followed by its RGB.
        text.append(toHexByteString(pixel));
        text.append(" : ");   //$NON-NLS-1$
        text.append(rgb.toString());
        return text.toString();
    }
    
    protected DrawingGridHoverHelpListener getHoverHelpListener() {
        DrawingGridHoverHelpListener listener = new DrawingGridHoverHelpListener() {
             // The flag is read on every hover; a null helpText turns hover off, and when no image
             // is loaded or the cell index is -1, helpText is left as it was.
             public void getHoverText(DrawingGridHoverHelpEvent event) {
		if (localShowHoverHelp == false) 
		{
			event.helpText = null;  // turn off hover help
		} 
		else 
		{
			StringBuffer text = new StringBuffer();
			if (image != null & event.cellIndex != -1) 
			{
			 	event.helpText = getImageInfo(event.cellX, event.cellY);
			}
		}
		}
        };
        return listener;
    }
}
