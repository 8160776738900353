/*
 * Shows the colors of a palette as a grid of fixed-size blocks and reports each block's index and
 * RGB value in the status line and in hover text. setInput builds the RGB array and a matching
 * array of Color handles; the grid callbacks then read both arrays by cell index. Two
 * preference-store booleans control hover text and hex output. The viewer listens to the store and
 * keeps its local flags and menu check marks in step with it until dispose removes the listener.
 */
package com.ibm.ive.egfx.tools.ui.palette.viewer;

import com.ibm.ive.efgx.util.Util;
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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.WorkbenchHelp;

public class PaletteViewer extends EgfxViewer implements IPropertyChangeListener {

	/**
	 * Both arrays have the same length and are indexed by grid cell, so colors[i] is the device
	 * color built from rgbs[i].
	 */
	private RGB[] rgbs;
	private Color[] colors;
	/**
	 * Last cell shown in the status line, or -1 for none, so the text is only rebuilt when the
	 * pointer reaches a different cell.
	 */
	private int lastIndex = -1;

	private static final int COLOR_SIZE = 10;

	private ToggleHoverHelpAction hoverHelpAction;
	private ToggleHexValuesAction hexValuesAction;

	private boolean localShowHexValues;

	public PaletteViewer() {

		// The hover flag is read from the key named hidePaletteHoverText, the same key
		// propertyChange and the preference page use.
		localShowHoverHelp = GraphicsUIPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.hidePaletteHoverText");
		localShowHexValues = GraphicsUIPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.showPaletteRgbsHex");

		// Registration here is undone in dispose; otherwise the store would keep calling a
		// disposed viewer.
		GraphicsUIPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
	}

	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		WorkbenchHelp.setHelp(parent, "com.ibm.ive.egfx.tools.ui.PaletteViewer");
	}

	protected void fillMenu(IMenuManager manager) {
		super.fillMenu(manager);

		hoverHelpAction = new ToggleHoverHelpAction(this, localShowHoverHelp);
		hexValuesAction = new ToggleHexValuesAction(this, localShowHexValues);

		manager.add(hoverHelpAction);
		manager.add(hexValuesAction);
	}

	protected void fillContextMenu(IMenuManager manager) {
		fillMenu(manager);
	}

	/**
	 * Color handles own system resources, so each one is disposed before the array is dropped.
	 */
	public void dispose() {
		super.dispose();
		if (colors != null) {
			for (int i = 0; i < colors.length; i++) {
				colors[i].dispose();
			}
			colors = null;
		}

		GraphicsUIPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
	}

	/**
	 * The old colors are freed first, so a failed load leaves rgbs null and the viewer reports the
	 * input as invalid.
	 */
	public void setInput(Object input) {
		rgbs = null;
		if (colors != null) {
			for (int i = 0; i < colors.length; i++) {
				colors[i].dispose();
			}
			colors = null;
		}

		PaletteData paletteData = null;
		// On an EgfxException the error is shown and paletteData stays null, so nothing is drawn.
		try {
			paletteData = Util.getPaletteData(input);
		} catch (EgfxException e) {
			displayError(e.getMessage());
		}
		if (paletteData != null) {
			rgbs = paletteData.getRGBs();
			if (rgbs != null) {
				colors = new Color[rgbs.length];
				for (int i = 0; i < colors.length; i++) {
					colors[i] = new Color(display, rgbs[i]);
				}
				return;
			}
		}
	}

	protected void setGridCellLayout(DrawingGrid grid) {
		if (rgbs == null)
			return;

		// Each cell is COLOR_SIZE by COLOR_SIZE pixels, matching the rectangle filled in
		// drawGridCell, and the cell count equals the number of palette entries.
		grid.setCellLayout(
			new Point(COLOR_SIZE, COLOR_SIZE),
			true,
			16,
			rgbs.length);	
	}

	public boolean isInputValid() {

		if (rgbs != null) {
			return true;
		}
		return false;
	}

	protected void drawGridCell(DrawingGridDrawEvent event) {
		if (rgbs == null)
			return;

		GC gc = event.gc;

		gc.setBackground(colors[event.cellIndex]);
		gc.fillRectangle(event.x, event.y, COLOR_SIZE, COLOR_SIZE);
	}

	/**
	 * Moving from cell 3 to cell 3 keeps the text; moving off the grid (-1) clears it and resets
	 * lastIndex, so re-entering cell 3 shows it again.
	 */
	protected void displayStatus(DrawingGridMouseEvent event) {
		if (rgbs == null || event.cellIndex == -1) {
			status.setText(""); //$NON-NLS-1$
			lastIndex = -1;
		}
		else if (lastIndex != event.cellIndex) {
			status.setText(getRGBInfo(event.cellIndex));			
			lastIndex = event.cellIndex;
		}
	}

	/**
	 * The result is "0x" plus the index from toHexByteString, then " : " and the RGB text.
	 */
	private String getRGBInfo(int cellIndex) {

		StringBuffer text = new StringBuffer("0x"); //$NON-NLS-1$

		text.append(toHexByteString(cellIndex));
		text.append(" : "); //$NON-NLS-1$

		RGB rgb = rgbs[cellIndex];
		text.append(toRgbString(rgb));

		return text.toString();
	}

	/**
	 * In decimal mode red 255, green 0, blue 128 gives "RGB {255,0,128}"; in hex mode each part is
	 * prefixed with 0x and converted by toHexByteString.
	 */
	private String toRgbString(RGB rgb) {

		StringBuffer rgbtext = new StringBuffer("RGB {"); //$NON-NLS-1$

		if (localShowHexValues) {
			rgbtext.append("0x"); //$NON-NLS-1$
			rgbtext.append(toHexByteString(rgb.red));
			rgbtext.append(",0x"); //$NON-NLS-1$
			rgbtext.append(toHexByteString(rgb.green));
			rgbtext.append(",0x"); //$NON-NLS-1$
			rgbtext.append(toHexByteString(rgb.blue));
		}
		else {
			rgbtext.append(rgb.red);
			rgbtext.append(',');
			rgbtext.append(rgb.green);
			rgbtext.append(',');
			rgbtext.append(rgb.blue);
		}

		rgbtext.append('}');

		return rgbtext.toString();
	}

	protected DrawingGridHoverHelpListener getHoverHelpListener() {
		DrawingGridHoverHelpListener listener =
			new DrawingGridHoverHelpListener() {

				public void getHoverText(DrawingGridHoverHelpEvent event) {

					if (!localShowHoverHelp) {
						event.helpText = null;
						return;
					}

					StringBuffer buffer = new StringBuffer();
					if (event.cellIndex != -1) {
						buffer.append(getRGBInfo(event.cellIndex));
						// If the device returns a different RGB than the palette asked for, the
						// color was approximated, and a note is added on a new line.
						if (colors[event.cellIndex].getRGB().equals(rgbs[event.cellIndex])) {
						}
						else {
							if (buffer.length() > 0) {
								buffer.append('\n');
							}
							buffer.append(EmbeddedGraphicsToolsMessages.getString("PaletteViewer.message.approximate_color")); //$NON-NLS-1$
						}
					}

					if (buffer.length() > 0) {
						event.helpText = buffer.toString();
					}
					else {
						event.helpText = null;
					}
				}
			};
		return listener;
	}

	/**
	 * The status is cleared, but lastIndex is kept, so the new format appears once the pointer
	 * moves to another cell.
	 */
	public void toggleHexValues(boolean showHexValues) {
		localShowHexValues = showHexValues;
		status.setText(""); //$NON-NLS-1$
	}

	public void propertyChange(PropertyChangeEvent event) {
		String propertyName = event.getProperty();
		boolean boolValue;

		if (propertyName.equals("com.ibm.ive.egfx.tools.ui.hidePaletteHoverText")) {
			boolValue = GraphicsUIPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.hidePaletteHoverText");
			// Unchanged values return early, which skips needless updates to the action.
			if (localShowHoverHelp == boolValue)
				return;

			localShowHoverHelp = boolValue;
			// The actions exist only after fillMenu has run, hence the null checks.
			if (hoverHelpAction != null)
				hoverHelpAction.setChecked(localShowHoverHelp);
		}
		else if (propertyName.equals("com.ibm.ive.egfx.tools.ui.showPaletteRgbsHex")) {
			boolValue = GraphicsUIPlugin.getDefault().getPreferenceStore().getBoolean("com.ibm.ive.egfx.tools.ui.showPaletteRgbsHex");
			if (localShowHexValues == boolValue)
				return;

			localShowHexValues = boolValue;
			status.setText(""); //$NON-NLS-1$
			if (hexValuesAction != null)
				hexValuesAction.setChecked(localShowHexValues);
		}
	}
}
