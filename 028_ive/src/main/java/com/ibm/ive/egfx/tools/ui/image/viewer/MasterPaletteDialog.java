package com.ibm.ive.egfx.tools.ui.image.viewer;

import com.ibm.ive.efgx.util.Util;
import com.ibm.ive.egfx.tools.ui.DrawingGrid;
import com.ibm.ive.egfx.tools.ui.DrawingGridDrawCellListener;
import com.ibm.ive.egfx.tools.ui.DrawingGridDrawEvent;
import com.ibm.ive.pgl.swt.efrm.EgfxException;
import com.ibm.ive.egfx.tools.ui.GraphicsUIPlugin;
import com.ibm.ive.egfx.tools.ui.IPreferenceConstants;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * A dialog to display the master palette.
 */
public class MasterPaletteDialog extends Dialog {

	private String currentPaletteSource; //The palette resource to display in this dialog
	
	// SWT preferred sizes for the layout
	private static final int SIZING_WIDTH = 192;
	private static final int SIZING_HEIGHT = 192;

	/**
	 *
	 * Creates a new dialog.
	 * 
	 * @param	paletteSource			the location of the palette resource
	 * @param	parentShell				the parent shell of the dialog
	 */
	public MasterPaletteDialog(Shell parentShell, String paletteSource) {
		super(parentShell);
		currentPaletteSource = paletteSource;
	}

	/**
	 * @see Window#configureShell(Shell)
	 */
	protected void configureShell(final Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(IPreferenceConstants.PREF_MASTER_PALETTE_TITLE);
		WorkbenchHelp.setHelp(newShell, "com.ibm.ive.egfx.tools.ui.EgfxDefaultPaletteDialog");
	}
	
	/**
	 * @see Dialog#createButtonsForButtonBar(Composite)
	 */
	protected void createButtonsForButtonBar(final Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		//no Cancel button
	}
	
	/**
	 * @see Dialog#createDialogArea(Composite)
	 */
	protected Control createDialogArea(final Composite parent) {
		
		// Panel holding either the palette grid or the error messages
		Composite panel = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		panel.setLayout(layout);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		data.grabExcessVerticalSpace = true;
		data.heightHint = SIZING_HEIGHT;
		data.widthHint = SIZING_WIDTH;
		panel.setLayoutData(data); 
		
		PaletteData paletteData = null;
		String errMsg = null;
		
		// Get the palette resource from the project, or return the default palette
		// if currentPaletteSource is null
		try {
			// A null source means no project palette was chosen, so the built-in default palette
			// is shown instead of looking up a file.
			if (currentPaletteSource == null) {
				paletteData = GraphicsUIPlugin.getEgfxDefaultPalette();
			} else {
				IFile sourceFile = GraphicsUIPlugin.findFile(currentPaletteSource);
				paletteData = Util.getPaletteData(sourceFile);
			}
		} catch (EgfxException e) {
			// Only the exception's message is kept; paletteData stays null and the error branch
			// below reports it.
			errMsg = e.getMessage();
		}
	
		// See if we have an error condition
		if (paletteData == null) {
			//Can't find palette resource
			createErrorLabel(panel, IPreferenceConstants.MESSAGE_MASTER_PALETTE_UNAVAILABLE);
			// The generic unavailable message is always shown; the exception text is added only
			// when there was one, since a lookup can also end with null data and no exception.
			if (errMsg != null) {
				createErrorLabel(panel, errMsg);
			}
			// The error labels replace the grid entirely, so no DrawingGrid is created when the
			// palette could not be loaded.
			return panel;
		}
		
		// Display the palette colors.
		final RGB[] rgbs = paletteData.getRGBs();
		DrawingGrid grid = new DrawingGrid(panel, SWT.NONE);
		grid.setDrawCellListener(new DrawingGridDrawCellListener() {
			public void handleEvent(DrawingGridDrawEvent event) {
				// The listener is called per cell; with no RGB array there is nothing to paint and
				// the cell is left blank.
				if (rgbs != null) {
					GC gc = event.gc;
					//non-shared is needed so the disposal below is appropriate
					Color color = new Color(getShell().getDisplay(), rgbs[event.cellIndex]);
					
					gc.setBackground(color);
					// The 10 by 10 fill matches the cell size passed to setCellLayout; changing
					// one without the other leaves gaps or overlaps.
					gc.fillRectangle(event.x, event.y, 10, 10);
					color.dispose();
				}
			}
			
		
		});
		data = new GridData(GridData.FILL_BOTH);
		data.heightHint = SIZING_HEIGHT;
		data.widthHint = SIZING_WIDTH;
		grid.setLayoutData(data);
		grid.setSize(SIZING_WIDTH, SIZING_HEIGHT);
		
		// Cells are laid out 16 per row with one cell per palette entry, so a 256-color palette
		// gives 16 rows; 16 cells of 10 pixels fit inside the 192 pixel sizing.
		grid.setCellLayout(new Point(10, 10), 
				true, 16, rgbs == null ? 0 : rgbs.length);
		
		return panel;
	}
	
	/**
	 * Each label fills the panel width so long error messages are not clipped to their preferred
	 * size.
	 */
	private Label createErrorLabel(Composite parent, String text) {
		Label label = new Label(parent, SWT.LEFT);
		label.setText(text);
		GridData data = new GridData();
		data.horizontalAlignment = GridData.FILL;
		data.grabExcessHorizontalSpace = true;
		label.setLayoutData(data);
		return label;
	}
}
