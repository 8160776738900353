/*
 * init rejects inputs that are not files, then builds and parses the output model of the file; a
 * parse failure is logged and the editor still opens. createPages adds the pages in a fixed order,
 * with the tree page always last, and links on the welcome page switch to a page by its index. The
 * tree is filled one level ahead of what is shown, both at build time and on each expansion. Its
 * context menu flips bits in fOptions and rebuilds the tree.
 */
package com.ibm.ive.smartlinker.viewer;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.smartlinker.viewer.model.OutputReason;
import com.ibm.ive.smartlinker.viewer.model.SmartLinkerOutput;
import com.ibm.ive.smartlinker.viewer.ui.HyperLink;
import com.ibm.ive.smartlinker.viewer.ui.TreeBuilder;
import com.ibm.ive.smartlinker.viewer.ui.WelcomePage;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TreeAdapter;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * The editor of a smart-linker output set (.log, .reftree, .jxeStats and the .jxe/.jar it
 * made): a welcome page with the alerts, the output information, the segments (segmented
 * output only) and the tree of classes and resources with the details of the selected one.
 * The page numbers are those of the welcome page's links.
 */
public class SLViewer extends MultiPageEditorPart {

	private SmartLinkerOutput fOutput;
	private TreeBuilder fBuilder;
	private Tree fTree;
	private Table fDetails;
	/**
	 * Bit flags passed to TreeBuilder.build. The menu adds or removes SHOW_ALL and FULL_NAME on
	 * top of these starting bits.
	 */
	private int fOptions = TreeBuilder.SHOW_INCLUDED | TreeBuilder.SHORT_NAME;

	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// The model is built from an IFile, so any other kind of input cannot be shown.
		if (!(input instanceof IFileEditorInput))
			throw new PartInitException(Messages.getString("SLViewer.Invalid_input")); //$NON-NLS-1$
		super.init(site, input);
		fOutput = new SmartLinkerOutput(((IFileEditorInput) input).getFile());
		// Parse failures are logged rather than thrown, so the pages show whatever the model
		// holds.
		try {
			fOutput.parse();
		} catch (Exception e) {
			J9Plugin.log(e);
		}
		setPartName(fOutput.getName());
	}

	protected void createPages() {
		WelcomePage welcome = new WelcomePage(getContainer(), fOutput.getName(), fOutput.isSegmented());
		fill(welcome.getAlertTable(), fOutput.getAlerts());
		welcome.update();
		welcome.addLinkListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// A link's info is a page index, except MENU, which opens the last page (the tree)
				// and pops up its context menu.
				int page = ((HyperLink) e.widget).getInfo();
				if (page == HyperLink.MENU) {
					setActivePage(getPageCount() - 1);
					fTree.getMenu().setVisible(true);
				} else {
					setActivePage(page);
				}
			}
		});
		// Pages run welcome 0, output info 1, segments 2 (segmented output only), then the tree,
		// which is 3 for segmented output and 2 otherwise. The link indices rely on this order.
		setPageText(addPage(welcome.getContainer()), Messages.getString("SLViewer.Welcome")); //$NON-NLS-1$
		setPageText(addPage(createTable(fOutput.getOutputInfo(), 4)), Messages.getString("SLViewer.Output_Info_4")); //$NON-NLS-1$
		if (fOutput.isSegmented()) {
			Composite segments = new Composite(getContainer(), SWT.NONE);
			segments.setLayout(new org.eclipse.swt.layout.FillLayout(SWT.VERTICAL));
			// One table per archive file, stacked vertically, each filled with that index's
			// segment info.
			for (int i = 0; i < fOutput.getArchiveFiles().size(); i++)
				fill(newTable(segments, 4), fOutput.getSegmentInfo(i));
			setPageText(addPage(segments), Messages.getString("SLViewer.Segments")); //$NON-NLS-1$
		}
		setPageText(addPage(createTreePage()), Messages.getString("SLViewer.Details_8")); //$NON-NLS-1$
	}

	private Composite createTreePage() {
		SashForm sash = new SashForm(getContainer(), SWT.VERTICAL);
		fTree = new Tree(sash, SWT.SINGLE | SWT.BORDER);
		fDetails = newTable(sash, 4);
		// The tree gets three quarters of the height and the details table one quarter.
		sash.setWeights(new int[] {3, 1});
		fBuilder = new TreeBuilder(fOutput);
		// Expanding an item builds the children of each of its children, so every visible item
		// already has its own items before it is expanded.
		fTree.addTreeListener(new TreeAdapter() {
			public void treeExpanded(TreeEvent e) {
				TreeItem[] children = ((TreeItem) e.item).getItems();
				try {
					for (int i = 0; i < children.length; i++)
						fBuilder.createChildrenItems(children[i]);
				} catch (Exception ex) {
					J9Plugin.log(ex);
				}
			}
		});
		fTree.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Object data = e.item.getData();
				// The details are cleared on every selection and refilled only when the item's
				// data is an OutputReason.
				fDetails.removeAll();
				if (data instanceof OutputReason)
					fill(fDetails, ((OutputReason) data).getStats());
			}
		});
		Menu menu = new Menu(fTree);
		addOption(menu, Messages.getString("SLViewer.Show_removed_elements"), TreeBuilder.SHOW_ALL); //$NON-NLS-1$
		addOption(menu, Messages.getString("SLViewer.Show_full_names"), TreeBuilder.FULL_NAME); //$NON-NLS-1$
		fTree.setMenu(menu);
		buildTree();
		return sash;
	}

	private void addOption(Menu menu, String text, final int option) {
		final MenuItem item = new MenuItem(menu, SWT.CHECK);
		item.setText(text);
		item.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Sets or clears one bit. For example, SHOW_INCLUDED|SHORT_NAME with "removed
				// elements" checked becomes SHOW_INCLUDED|SHORT_NAME|SHOW_ALL. The rebuild that
				// follows drops the current expansion and selection.
				fOptions = item.getSelection() ? fOptions | option : fOptions & ~option;
				buildTree();
			}
		});
	}

	private void buildTree() {
		// The tree is emptied first so that a rebuild does not add a second copy of the items.
		fTree.removeAll();
		try {
			fBuilder.build(fTree, fOptions);
			TreeItem[] items = fTree.getItems();
			// Fills the grandchildren of the top-level items, matching what the expand listener
			// does for deeper levels.
			for (int i = 0; i < items.length; i++) {
				TreeItem[] children = items[i].getItems();
				for (int j = 0; j < children.length; j++)
					fBuilder.createChildrenItems(children[j]);
			}
		} catch (Exception e) {
			J9Plugin.log(e);
		}
	}

	private Table createTable(Object[][] rows, int columns) {
		Table table = newTable(getContainer(), columns);
		fill(table, rows);
		return table;
	}

	private static Table newTable(Composite parent, int columns) {
		Table table = new Table(parent, SWT.FULL_SELECTION | SWT.BORDER);
		for (int i = 0; i < columns; i++)
			new TableColumn(table, SWT.LEFT).setWidth(i == 0 ? 24 : 200);
		return table;
	}

	/**
	 * Rows of the model: images (or null) and texts, one a column.
	 */
	private static void fill(Table table, Object[][] rows) {
		// A null model leaves the table empty.
		if (rows == null)
			return;
		for (int i = 0; i < rows.length; i++) {
			TableItem item = new TableItem(table, SWT.NONE);
			for (int j = 0; j < rows[i].length; j++) {
				Object cell = rows[i][j];
				// Image cells set the column's image, null cells get empty text, and anything else
				// shows its toString. A row shorter than the column count leaves the remaining
				// columns blank.
				if (cell instanceof Image)
					item.setImage(j, (Image) cell);
				else
					item.setText(j, cell == null ? "" : cell.toString()); //$NON-NLS-1$
			}
		}
	}

	/**
	 * The editor only views output, so saving does nothing and save-as is turned off.
	 */
	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isSaveAsAllowed() {
		return false;
	}
}
