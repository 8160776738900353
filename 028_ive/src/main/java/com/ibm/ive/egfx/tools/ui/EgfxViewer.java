package com.ibm.ive.egfx.tools.ui;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

/**
 * The base of the image, font and palette viewers: a DrawingGrid whose cells the subclass lays
 * out and draws, a status line telling about the cell under the mouse, hover help. As a view it
 * shows the file selected in the workbench; an EgfxEditor embeds one and gives it its input.
 */
public abstract class EgfxViewer extends ViewPart implements ISelectionListener {

	protected DrawingGrid grid;
	protected Label status;
	protected Display display;
	protected boolean localShowHoverHelp = true;

	/** Reads the input (a file, or other storage); isInputValid tells whether it could be shown. */
	public abstract void setInput(Object input);

	public abstract boolean isInputValid();

	protected abstract void setGridCellLayout(DrawingGrid grid);

	protected abstract void drawGridCell(DrawingGridDrawEvent event);

	protected abstract void displayStatus(DrawingGridMouseEvent event);

	protected abstract DrawingGridHoverHelpListener getHoverHelpListener();

	public void createPartControl(Composite parent) {
		display = parent.getDisplay();
		Composite panel = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = layout.marginWidth = 0;
		panel.setLayout(layout);
		grid = new DrawingGrid(panel, SWT.BORDER);
		grid.setLayoutData(new GridData(GridData.FILL_BOTH));
		status = new Label(panel, SWT.NONE);
		status.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		grid.setDrawCellListener(new DrawingGridDrawCellListener() {
			public void handleEvent(DrawingGridDrawEvent event) {
				// Cells of an unreadable input are never drawn.
				if (isInputValid())
					drawGridCell(event);
			}
		});
		grid.addGridMouseListener(new DrawingGrid.MouseListener() {
			public void mouseMoved(DrawingGridMouseEvent event) {
				displayStatus(event);
			}
		});
		// The subclass's listener may be null; then no hover help is shown.
		grid.setHoverHelpListener(getHoverHelpListener());
		MenuManager context = new MenuManager();
		context.setRemoveAllWhenShown(true);
		context.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		grid.setMenu(context.createContextMenu(grid));
		// Null when embedded in an EgfxEditor: no menus and no selection tracking then, the editor
		// gives the input.
		if (getViewSite() != null) {
			fillMenu(getViewSite().getActionBars().getMenuManager());
			getSite().getPage().addSelectionListener(this);
			// Shows what is already selected when the view opens.
			selectionChanged(null, getSite().getPage().getSelection());
		}
		refresh();
	}

	protected void fillMenu(IMenuManager manager) {
	}

	protected void fillContextMenu(IMenuManager manager) {
	}

	/**
	 * Lays the grid out again for the current input and redraws it.
	 */
	public void refresh() {
		if (grid == null || grid.isDisposed())
			return;
		if (isInputValid())
			setGridCellLayout(grid);
		else
			grid.setCellLayout(new Point(0, 0), false, 1, 0);
		grid.redraw();
		// The status would describe a cell of the old layout.
		status.setText(""); //$NON-NLS-1$
	}

	/**
	 * Shows the file selected in the workbench.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		// The view's own selections are ignored.
		if (part == this || !(selection instanceof IStructuredSelection))
			return;
		Object first = ((IStructuredSelection) selection).getFirstElement();
		// Anything adaptable (other than a file already) is asked for its file.
		if (first instanceof IAdaptable && !(first instanceof IFile))
			first = ((IAdaptable) first).getAdapter(IFile.class);
		// A selection that is no file leaves the current input shown.
		if (first instanceof IFile) {
			setInput(first);
			refresh();
			setContentDescription(((IFile) first).getName());
		}
	}

	public void toggleHoverHelp(boolean showHoverHelp) {
		localShowHoverHelp = showHoverHelp;
	}

	public void displayError(String message) {
		if (status != null && !status.isDisposed())
			status.setText(message == null ? "" : message); //$NON-NLS-1$
	}

	/**
	 * The value in upper case hex, two digits a byte (0A, 1F3C).
	 */
	protected static String toHexByteString(int value) {
		String hex = Integer.toHexString(value).toUpperCase();
		// Padded to whole bytes: 0xA gives "0A", 0x123 gives "0123".
		return hex.length() % 2 == 0 ? hex : '0' + hex;
	}

	protected static String toHexByteString(char value) {
		return toHexByteString((int) value);
	}

	public void setFocus() {
		if (grid != null)
			grid.setFocus();
	}

	public void dispose() {
		// The selection listener was added only when running as a view.
		if (getViewSite() != null)
			getSite().getPage().removeSelectionListener(this);
		super.dispose();
	}
}
