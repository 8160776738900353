/*
 * Shows one loaded image as a single cell of a drawing grid, drawn over a checkerboard so
 * transparent pixels stay visible, and reports the pixel value and colour under the mouse in the
 * status line and in hover text. setInput turns the input into ImageData and an SWT Image. For
 * indexed images it keeps the original palette and transparent pixel, so useMasterPalette and
 * ignoreTransparency can swap them and rebuild the Image. Three flags start from the plugin
 * preference store and follow it through propertyChange, which also updates the menu toggle
 * actions. The viewer registers on that store when built and removes itself in dispose.
 */
package com.ibm.ive.egfx.tools.ui.image.viewer;

import com.ibm.ive.efgx.util.Util;
import com.ibm.ive.egfx.tools.ui.DrawingGrid;
import com.ibm.ive.egfx.tools.ui.DrawingGridDrawEvent;
import com.ibm.ive.egfx.tools.ui.DrawingGridHoverHelpEvent;
import com.ibm.ive.egfx.tools.ui.DrawingGridHoverHelpListener;
import com.ibm.ive.egfx.tools.ui.DrawingGridMouseEvent;
import com.ibm.ive.pgl.swt.efrm.EgfxException;
import com.ibm.ive.egfx.tools.ui.EgfxViewer;
import com.ibm.ive.egfx.tools.ui.GraphicsUIPlugin;
import com.ibm.ive.egfx.tools.ui.ToggleHoverHelpAction;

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

public class ImageViewer extends EgfxViewer
	implements IImageViewer, IPropertyChangeListener {

	private ImageData imageData;
	private Image image;
	/**
	 * One Color per indexed-palette entry. It is rebuilt after every palette change and disposed
	 * on new input or dispose, and stays null for direct-palette images.
	 */
	private Color[] colors;
	private Cursor cursor;
	private boolean localUseMasterPalette;
	private boolean localIgnoreTransparency;
	private PaletteData originalPalette; //palette of the loaded image
	/**
	 * Transparent pixel of the loaded image, kept so ignoreTransparency(false) can put it back; -1
	 * for direct-palette images.
	 */
	private int originalTransparentPixel;
	private int originalPaletteLength;
	/**
	 * Count of real entries in the applied master palette, and 0 while the image's own palette is
	 * in use, so getImageInfo can flag pixels that index black padding.
	 */
	private int newPaletteLength = 0;
	private ToggleMasterPaletteAction masterPaletteAction;
	private ToggleIgnoreTransparencyAction transparencyAction;
	private ToggleHoverHelpAction hoverHelpAction;
	private static final int SCROLL_INCREMENT = 20;

	public ImageViewer() {
		super();
		// Flags start from the stored preferences; the listener added below is removed again in
		// dispose.
		localUseMasterPalette = GraphicsUIPlugin.getDefault().getPreferenceStore()
          .getBoolean("com.ibm.ive.egfx.tools.ui.showMasterPalette");
		localIgnoreTransparency = GraphicsUIPlugin.getDefault().getPreferenceStore()
          .getBoolean("com.ibm.ive.egfx.tools.ui.ignoreTransparency");
		localShowHoverHelp = GraphicsUIPlugin.getDefault().getPreferenceStore()
          .getBoolean("com.ibm.ive.egfx.tools.ui.hideImageHoverText");
		GraphicsUIPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
	}
	
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		WorkbenchHelp.setHelp(parent, "com.ibm.ive.egfx.tools.ui.ImageViewer");
	}

	protected void fillMenu(IMenuManager mgr) {
		super.fillMenu(mgr);
		// Fresh actions are made on each call, and fillContextMenu calls this too, so the fields
		// refer to the most recent menu's actions, whose checked state propertyChange keeps in
		// step.
		masterPaletteAction = new ToggleMasterPaletteAction(this, localUseMasterPalette);
		transparencyAction = new ToggleIgnoreTransparencyAction(this, localIgnoreTransparency);
		hoverHelpAction = new ToggleHoverHelpAction(this, localShowHoverHelp);
		mgr.add(masterPaletteAction);
		mgr.add(transparencyAction);
		mgr.add(hoverHelpAction);
	}
	protected void fillContextMenu(IMenuManager manager) {
		fillMenu(manager);
	}

	protected void updateButtons() {
	}

	public void dispose() {
		super.dispose();
		// Image and cursor are OS resources and are freed here together with the palette colors.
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
				colors[i].dispose();
			}
			colors = null;
		}
	}

	/**
	 * Needs imageData with an indexed palette, and frees any earlier colors first so a rebuild
	 * after a palette swap does not leak them.
	 */
	private void preallocateColors() {
		disposeColors();
		RGB[] rgbs = imageData.getRGBs();
		colors = new Color[rgbs.length];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = new Color(display, rgbs[i]);
		}
	}

	protected void setGridCellLayout(DrawingGrid grid) {
		if (image == null) return;

		Rectangle rect = image.getBounds();
		// A single cell the size of the image, so the grid's cell coordinates are image pixel
		// coordinates, as getImageInfo expects.
		grid.setCellLayout(new Point(rect.width, rect.height), false, 1, 1);

		// The cross cursor is made only once and reused for later layouts.
		if (cursor == null) {
			cursor = new Cursor(display, SWT.CURSOR_CROSS);
			grid.setCursor(cursor);
		}
	}

	public void setInput(Object input) {
		// Reset image data state
		if (image != null) {
			image.dispose();
			image = null;
		}
		disposeColors();
		imageData = null;

		try {
			// Now try and get the image data from the input
			imageData = Util.getImageData(input);
		} catch (EgfxException e) {
			displayError(e.getMessage());
		}
		// If we can get image data, create the image
		if (imageData != null) {
			// Direct-palette images keep -1 and skip the palette handling, because the master
			// palette and transparency toggles act only on indexed palettes.
			originalTransparentPixel = -1;
			if (!imageData.palette.isDirect) {
				originalPalette = imageData.palette;
				originalPaletteLength = imageData.palette.getRGBs().length;
				originalTransparentPixel = imageData.transparentPixel;
				// Apply the current toggles before building the colors and the Image, so both
				// match the palette that is actually drawn.
				if (localUseMasterPalette) {
					changePalette();
				}
				if (localIgnoreTransparency) {
					imageData.transparentPixel = -1;
				}
				preallocateColors();
			}
			image = new Image(null,imageData);
		}
	}

	public boolean isInputValid() {
		if (image != null) {
			return true;
		}
		return false;
	}

	protected void drawGridCell(DrawingGridDrawEvent e) {
		GC gc = e.gc;
		if (image == null) return;
		Rectangle bounds = image.getBounds();
		// The checkerboard goes first, so areas under transparent pixels show the pattern.
		drawBackground(gc, e.x, e.y, bounds.width, bounds.height);
		gc.drawImage(image, e.x, e.y);
	}

	void drawBackground(GC gc, int x, int y, int width, int height) {
		Color save = gc.getBackground();
		// A temporary color, disposed at the end after the caller's background and clipping are
		// restored.
		Color color = new Color(null, 0xff, 0xaf, 0xaf);
		gc.setBackground(color);
		int count = 5;
		Rectangle rect = gc.getClipping();
		// Each 10 pixel step fills two 5 pixel squares on a diagonal. With width 12 the square at
		// i=10 would reach 15, so clipping to the image keeps it inside.
		gc.setClipping(x, y, width, height);
		for (int i = 0; i < width; i += count * 2) {
			for (int j = 0; j < height; j += count * 2) {
				gc.fillRectangle(x + i, y + j, count, count);
				gc.fillRectangle(x + i + count, y + j + count, count, count);
			}
		}
		gc.setClipping(rect);
		gc.setBackground(save);
		color.dispose();
	}

	public void useMasterPalette(boolean useMaster) {
		// The flag is stored even when no indexed image is loaded, so the next setInput applies
		// it.
		localUseMasterPalette = useMaster;
		if (!hasValidPalette()) return;
		if (useMaster) {
			changePalette();
		} else {
			restorePalette();
		}
		// Colors and the Image are rebuilt from the changed palette, and the old Image is disposed
		// before it is replaced.
		preallocateColors();
		image.dispose();
		image = new Image(null, imageData);
		refresh();
	}
	
	private void changePalette() {
		newPaletteLength = 0;
		PaletteData newPalette = null;
		// If reading fails or no master palette comes back, the toggle is turned off locally and
		// the image's own palette is put back.
		try {
			newPalette = GraphicsUIPlugin.getDefault().getMasterPalette();
		}
		catch (MasterPaletteResourceException e) {
			String message = "Error reading master palette.  Using palette of image";
			displayError(message);
		}
		if (newPalette == null) {
			localUseMasterPalette = false;
			restorePalette();
		} else {
			imageData.palette = normalizePalette(newPalette);
		}
	}

	/**
	 * Copies an indexed palette and pads it with black up to the original palette length, so every
	 * pixel value of the image still has an entry. Example: an original of 256 entries with a
	 * master of 16 gives black entries 16 to 255 and newPaletteLength 16. A master palette at
	 * least as long is used as it is, and a direct palette is returned unchanged.
	 */
	private PaletteData normalizePalette(PaletteData palette) {
		if (palette.isDirect) {
			return palette;
		}
		PaletteData newPalette = new PaletteData(palette.getRGBs());
		newPaletteLength = palette.getRGBs().length;
		
		if (originalPaletteLength > newPaletteLength) {
			RGB[] newRGBs = new RGB[originalPaletteLength];
			for (int i=0;i<newPaletteLength;i++) {
				newRGBs[i] = palette.getRGB(i);
			}			
			for (int i=newPaletteLength;i<originalPaletteLength;i++) {
				newRGBs[i] = new RGB(0,0,0);
			}
			newPalette.colors = newRGBs;
			return newPalette;
		}
		return newPalette;
	}

	/**
	 * Keeps the current palette if none was recorded.
	 */
	private void restorePalette() {
		newPaletteLength = 0;
		if (originalPalette != null){
			imageData.palette = originalPalette;
		}
	}

	public void ignoreTransparency(boolean ignore) {
		localIgnoreTransparency = ignore;
		if (!hasValidPalette()) return;
		if (ignore) {
			// -1 means there is no transparent pixel, so every pixel is drawn opaque.
			imageData.transparentPixel = -1;
		} else {
			imageData.transparentPixel = originalTransparentPixel;
		}
		image.dispose();
		image = new Image(null,imageData);
		refresh();
	}
	
	/**
	 * True only when an image is loaded and its palette is indexed, the one case the palette and
	 * transparency toggles act on.
	 */
	public boolean hasValidPalette() {
		if (image != null ) {
			if (!imageData.palette.isDirect) {
				return true;
			}
		}
		return false;
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		if (event.getProperty().equals("com.ibm.ive.egfx.tools.ui.ignoreTransparency")) {
			boolean value = GraphicsUIPlugin.getDefault().getPreferenceStore()
				.getBoolean("com.ibm.ive.egfx.tools.ui.ignoreTransparency");
			// An unchanged value returns at once, so no rebuild happens when the local flag
			// already matches.
			if (localIgnoreTransparency == value) return;
			localIgnoreTransparency = value;
			// The action exists only after fillMenu has run, hence the null check; keeping it in
			// step makes the menu match the preference.
			if (transparencyAction!= null) {
				transparencyAction.setChecked(localIgnoreTransparency);
			}
			ignoreTransparency(localIgnoreTransparency);
		}
		if (event.getProperty().equals("com.ibm.ive.egfx.tools.ui.showMasterPalette")) {
			boolean value = GraphicsUIPlugin.getDefault().getPreferenceStore()
				.getBoolean("com.ibm.ive.egfx.tools.ui.showMasterPalette");
			if (localUseMasterPalette == value) return;
			localUseMasterPalette = value;
			if (masterPaletteAction!= null) {
				masterPaletteAction.setChecked(localUseMasterPalette);
			}
			useMasterPalette(localUseMasterPalette);			
		}
		
		if (event.getProperty().equals("com.ibm.ive.egfx.tools.ui.hideImageHoverText")) {
			boolean value = GraphicsUIPlugin.getDefault().getPreferenceStore()
				.getBoolean("com.ibm.ive.egfx.tools.ui.hideImageHoverText");
			if (localShowHoverHelp == value) return;
			localShowHoverHelp = value;
			// Only the flag and the menu state change here; the hover listener reads the flag on
			// each request.
			if (hoverHelpAction!= null) {
				hoverHelpAction.setChecked(localShowHoverHelp);
			}
		}

		/**
		 * Rebuild image if the palette source changes in the pref dialog
		 */
		if (event.getProperty().equals("com.ibm.ive.egfx.tools.ui.masterPaletteSource") ||
			event.getProperty().equals("com.ibm.ive.egfx.tools.ui.masterPaletteResourceLocation")) {
			// A new palette source may mean a different master palette, so it is reloaded, or the
			// image's own palette restored, using the current flag.
			if (hasValidPalette()) {
				useMasterPalette(localUseMasterPalette);							
			}
		}
	}

	
	// Show the image information for the cell under the mouse
	protected void displayStatus(DrawingGridMouseEvent e) {
		// Clears the status when there is no image or the mouse is outside the cell.
		if (image == null | e.cellIndex == -1) {
			status.setText(""); //$NON-NLS-1$
			return;
		} 
		status.setText(getImageInfo(e.cellX,e.cellY));
	}

	// Extract and format the image information from the cell indexed position passed in
	private String getImageInfo(int imgX, int imgY) {
			// Builds text such as (3,4) master palette: 0x.. :RGB, with the hex part from
			// toHexByteString and the colour from the current palette. With the master palette on,
			// pixels at or past newPaletteLength also get the no palette value prefix, since they
			// index black padding.
			int pixel = imageData.getPixel(imgX, imgY);
			RGB rgb = imageData.palette.getRGB(pixel);		
			StringBuffer sb = new StringBuffer();
			sb.append('('); //$NON-NLS-1$
			sb.append(imgX);
			sb.append(','); //$NON-NLS-1$
			sb.append(imgY);
			sb.append(')'); //$NON-NLS-1$
			sb.append(' '); //$NON-NLS-1$
			if (imageData.palette.isDirect) {
				sb.append("direct palette: "); //$NON-NLS-1$
			} else {
				if (localUseMasterPalette && pixel >= newPaletteLength) {
					sb.append("no palette value: "); //$NON-NLS-1$
				}
				if (localUseMasterPalette) {
					sb.append("master palette: "); //$NON-NLS-1$
				} 
			}
			sb.append("0x"); //$NON-NLS-1$
			sb.append(toHexByteString(pixel));
			sb.append(' '); //$NON-NLS-1$
			sb.append(':'); //$NON-NLS-1$
			sb.append(rgb.toString());
			return sb.toString();
	}

	protected DrawingGridHoverHelpListener getHoverHelpListener() {
		DrawingGridHoverHelpListener listener = new DrawingGridHoverHelpListener(){
			public void getHoverText(DrawingGridHoverHelpEvent e) {
				// With hover help off, helpText is set to null. With no image or no cell under the
				// mouse, it is left as it was.
				if(!localShowHoverHelp){
					e.helpText = null;
					return;
				}
				if(image == null | e.cellIndex == -1) return; 
				e.helpText = getImageInfo(e.cellX,e.cellY);
			}
		};
		return listener;
	}
}
