/*
 * Provides a search dialog page where the user picks one resolved bundle and then checks which of
 * its exported and imported packages and services to search for. The first time the page is shown,
 * it loads all resolved bundles, sorts them into fResolvedBundles, fills the combo from that array
 * and preselects the bundle found in the workbench selection. Picking a bundle builds two match
 * trees, one per viewer, each with a package category and a service category. Check changes keep
 * category check and grey states in step with their entries, and the search action is enabled only
 * while some entry is checked. performAction turns the checked entries into CDSSearchCriteria and
 * runs a CDSSearchOperation that reports to the search result view.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.search;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;
import com.ibm.ive.eccomm.bde.tooling.BundleServiceId;
import com.ibm.ive.eccomm.bde.tooling.IBundlepathEntry;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.tooling.VisibleBundles;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IStorage;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.search.ui.ISearchPage;
import org.eclipse.search.ui.ISearchPageContainer;
import org.eclipse.search.ui.ISearchResultView;
import org.eclipse.search.ui.SearchUI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.help.WorkbenchHelp;

public class CDSSearchPage extends DialogPage implements ISearchPage {
	
	/**
	 * Its items are filled from fResolvedBundles in the same order, so a combo selection index is
	 * used directly as an index into that array. It stays null until createControl runs, which
	 * setVisible checks for.
	 */
	Combo fBundleList;
	
	private CheckboxTreeViewer fExportViewer;
	private CheckboxTreeViewer fImportViewer;

	/**
	 * Cleared the first time the page is shown, so the bundle list is filled and the initial
	 * selection applied only once.
	 */
	private boolean fFirstTime = true;

	private ISearchPageContainer fContainer;
	
	/**
	 * Sorted cache of all resolved bundles; null until getBundleNames first runs.
	 */
	private IResolvedBundle[] fResolvedBundles;

	public static final Comparator BUNDLE_COMPARATOR = new BundleComparator();

	/**
	 * Orders bundles by the string form of their classpath entry path, ignoring case, so
	 * "/b/x.jar" sorts before "/C/y.jar".
	 */
	static class BundleComparator implements Comparator {

		static final Comparator STRING_COMPARATOR = String.CASE_INSENSITIVE_ORDER;

		public int compare(Object o1, Object o2) {
			IResolvedBundle id1 = (IResolvedBundle) o1;
			IResolvedBundle id2 = (IResolvedBundle) o2;
			return STRING_COMPARATOR.compare(id1.getClasspathEntry().getPath().toString(), id2.getClasspathEntry().getPath().toString());
		}
	}

	/*
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		// A grid of two equal-width columns: the bundle group spans both columns, and the export
		// and import viewers sit side by side below it.
		Composite result= new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = true;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 10;
		result.setLayout(layout);
		result.setLayoutData(new GridData(GridData.FILL_BOTH));

		Control c = createBundleList(result);
		GridData gd = new GridData(	GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.horizontalSpan = 2;
		c.setLayoutData(gd);

		c = createExportViewer(result);
		c.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_VERTICAL));

		c = createImportViewer(result);
		c.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.FILL_VERTICAL));
		
		setControl(result);
		WorkbenchHelp.setHelp(result, "com.ibm.ive.eccomm.bde.CDS_Search_Page"); //$NON-NLS-1$
	}
	
	private Control createBundleList(Composite parent) {
		Group result = new Group(parent, SWT.NONE);
		result.setText(CDSBundleToolUIMessages.getString("CDSSearchPage.Bundle_Folder")); //$NON-NLS-1$
		result.setLayout(new GridLayout());

		// Read-only, so only an existing bundle path can be chosen; getSelectionIndex gives -1
		// while nothing is selected, which handleBundleSelection treats as clearing both viewers.
		fBundleList = new Combo(result, SWT.DROP_DOWN | SWT.READ_ONLY);		
		fBundleList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int index = fBundleList.getSelectionIndex();
				handleBundleSelection(index);
			}
		});
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.widthHint = convertWidthInCharsToPixels(30);
		gd.heightHint = convertHeightInCharsToPixels(20);
		fBundleList.setLayoutData(gd);
		
		return result;
	}
	
	private Control createExportViewer(Composite parent) {
		Group result = new Group(parent, SWT.NONE);
		result.setText(CDSBundleToolUIMessages.getString("CDSSearchPage.Bundles_Importing")); //$NON-NLS-1$
		result.setLayout(new GridLayout());

		// Shows the chosen bundle's exports; entries checked here become the import packages and
		// services of the search criteria in getSearchCriteria.
		fExportViewer = new CheckboxTreeViewer(result);
		fExportViewer.setContentProvider(new SearchContentProvider());
		fExportViewer.setLabelProvider(new SearchLabelProvider());
		fExportViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		fExportViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				// Parent and child check states are brought in line first, so the enablement count
				// sees the final states.
				handleActionSetChecked(event);
				updateEnablement();
			}
		});
		
		return result;
	}
	
	private Control createImportViewer(Composite parent) {
		Group result = new Group(parent, SWT.NONE);
		result.setText(CDSBundleToolUIMessages.getString("CDSSearchPage.Bundles_Exporting")); //$NON-NLS-1$
		result.setLayout(new GridLayout());

		// Shows the chosen bundle's imports; entries checked here become the export packages and
		// services of the search criteria.
		fImportViewer = new CheckboxTreeViewer(result);
		fImportViewer.setContentProvider(new SearchContentProvider());
		fImportViewer.setLabelProvider(new SearchLabelProvider());
		fImportViewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		fImportViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				handleActionSetChecked(event);
				updateEnablement();
			}
		});
		
		return result;
	}
	
	/**
	 * Overrides method in DialogPage.
	 * 
	 * @see DialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		// Before createControl has run there are no widgets to fill.
		if (visible && fBundleList != null) {
			if (fFirstTime) {
				fFirstTime = false;
				// getBundleNames must run before initSelections, because it fills
				// fResolvedBundles, which initSelections searches.
				fBundleList.setItems(getBundleNames());
				initSelections();
			}
			fBundleList.setFocus();
			updateEnablement();
		}
		super.setVisible(visible);
	}
	
	/**
	 * Fills both viewers with the exports and imports of the bundle at the
	 * given index, or clears them if the index is negative.
	 */
	final void handleBundleSelection(int index) {
		if (index < 0) {
			fExportViewer.setInput(null);
			fImportViewer.setInput(null);			
		} else {
			fExportViewer.setInput(createExportSearchInput(fResolvedBundles[index]));
			fImportViewer.setInput(createImportSearchInput(fResolvedBundles[index]));
		}
		
		updateEnablement();
	}
	
	/**
	 * Called when an item in one of the viewers changes its check state.
	 */
	private void handleActionSetChecked(CheckStateChangedEvent event) {
		CheckboxTreeViewer viewer = (CheckboxTreeViewer)event.getSource();

		// A category click sets all of its entries at once.
		if (event.getElement() instanceof CDSMatchCategory) {
			if (event.getChecked()) {
				// check all children
				viewer.setSubtreeChecked(event.getElement(), true);
			} else {
				// A greyed category is displayed as checked, so clicking it reports unchecked;
				// instead of clearing it, the category becomes fully checked with all entries
				// checked, and a second click then unchecks everything.
				if (viewer.getGrayed(event.getElement())) {
					viewer.setChecked(event.getElement(), true);
					viewer.setGrayed(event.getElement(), false);	// clear greyed state
					// select all children
					viewer.setSubtreeChecked(event.getElement(), true);
				} else {
					viewer.setSubtreeChecked(event.getElement(), false);
				}
			}
			return;
		}
		
		if (event.getElement() instanceof CDSMatchEntry) {
			CDSMatchEntry entry = (CDSMatchEntry)event.getElement();
			CDSMatchCategory category = entry.getCategory();
			// An entry click only changes that entry, so its category's state is recomputed from
			// all of its siblings.
			updateCategoryState(category, event);
			return;
		}
	}
	
	/**
	 * Updates the state of the category: if all children share the same check
	 * state the category takes that state; otherwise the category is set
	 * checked and grey.
	 */
	private void updateCategoryState(CDSMatchCategory category, CheckStateChangedEvent event) {
		CheckboxTreeViewer viewer = (CheckboxTreeViewer)event.getSource();

		// this is the base case - any that don't match are grey.		
		boolean baseChildState = event.getChecked();
		// For example, with three entries of which only the clicked one is now checked, the base
		// state is true, the first unchecked sibling breaks the loop, and the category becomes
		// checked and grey.
		boolean allSameState = true;
		
		Iterator iterator = category.getEntries().iterator();
		while (iterator.hasNext()) {
			// The entry just clicked already holds its new state, so it always matches the base
			// state; the loop stops at the first entry that differs.
			if (viewer.getChecked(iterator.next()) != baseChildState) {
				allSameState = false;
				break;	
			}
		}
		
		if (!allSameState) {
			// A mixed category is shown both checked and grey, which handleActionSetChecked relies
			// on when the category itself is clicked.
			viewer.setGrayed(category, true);
			viewer.setChecked(category, true);
		} else {
			// all children the same - update the category state to match children.
			viewer.setGrayed(category, false);
			viewer.setChecked(category, baseChildState);
		}
	}
	
	private void updateEnablement() {
		// check if any of the viewers have entries checked
		int count = 0;
		// Only entries are counted, so a checked category with no entries, such as the service
		// category of a bundle that exports no services, does not enable the search.
		Object[] checked = fExportViewer.getCheckedElements();
		for (int i = 0; i < checked.length; i++) {
			if (checked[i] instanceof CDSMatchEntry) {
				count++;
			}
		}
		checked = fImportViewer.getCheckedElements();
		for (int i = 0; i < checked.length; i++) {
			if (checked[i] instanceof CDSMatchEntry) {
				count++;
			}
		}
		// Needs setContainer to have been called first.
		getContainer().setPerformActionEnabled(count > 0);
	}
	
	/**
	 * Returns the paths of all resolved bundles, sorted by path.
	 */
	private String[] getBundleNames() {
		if (fResolvedBundles == null) { 
			// Bundles whose paths compare equal ignoring case collapse to one element of the set,
			// so only one of them is listed.
			SortedSet set = new TreeSet(BUNDLE_COMPARATOR);
			IResolvedBundle[] bundles = BundleModelManager.getBundleModelManager().getAllResolvedBundles();
			ArrayUtil.addAll(bundles, set);
			fResolvedBundles = new IResolvedBundle[set.size()];
			set.toArray(fResolvedBundles);
		}
		// The names are rebuilt from the cache on each call, in the cache's order, which keeps
		// combo indexes aligned with fResolvedBundles.
		String[] result = new String[fResolvedBundles.length];
		for (int i = 0; i < fResolvedBundles.length; i++) {
			result[i] = fResolvedBundles[i].getClasspathEntry().getPath().toString();
		}
		return result;	
	}

	private CDSMatchInput createExportSearchInput(IResolvedBundle bundle) {
		// Builds a package category and a service category, adding both even when empty; packages
		// are labelled by package name and services by full service id name. Each entry keeps its
		// id as its value for getSearchCriteria.
		CDSMatchInput result = new CDSMatchInput(bundle);
		BundleManifest bm = bundle.getBundleManifest();
		
		CDSMatchCategory category = new CDSMatchCategory(CDSBundleToolUIMessages.getString("CDSSearchPage.Exported_Packages")); //$NON-NLS-1$
		BundlePackageId[] pkgIds = bm.getExportPkgs();
		for (int i = 0; i < pkgIds.length; i++) {
			category.addEntry(new CDSMatchEntry(pkgIds[i].getPkgName(), pkgIds[i]));
		}
		result.addCategory(category);
		
		category = new CDSMatchCategory(CDSBundleToolUIMessages.getString("CDSSearchPage.Exported_Services")); //$NON-NLS-1$
		BundleServiceId[] svcIds = bm.getExportSvcs();

		for (int i = 0; i < svcIds.length; i++) {
			category.addEntry(new CDSMatchEntry(svcIds[i].getFullSvcIdName(), svcIds[i]));
		}
		result.addCategory(category);
		
		return result;
	}

	private CDSMatchInput createImportSearchInput(IResolvedBundle bundle) {
		// Same structure as the export input, built from the manifest's imported packages and
		// services.
		CDSMatchInput result = new CDSMatchInput(bundle);
		BundleManifest bm = bundle.getBundleManifest();
		
		CDSMatchCategory category = new CDSMatchCategory(CDSBundleToolUIMessages.getString("CDSSearchPage.Imported_Packages")); //$NON-NLS-1$
		BundlePackageId[] pkgIds = bm.getImportPkgs();
		for (int i = 0; i < pkgIds.length; i++) {
			category.addEntry(new CDSMatchEntry(pkgIds[i].getPkgName(), pkgIds[i]));
		}
		result.addCategory(category);
		
		category = new CDSMatchCategory(CDSBundleToolUIMessages.getString("CDSSearchPage.Imported_Services")); //$NON-NLS-1$
		BundleServiceId[] svcIds = bm.getImportSvcs();
		for (int i = 0; i < svcIds.length; i++) {
			category.addEntry(new CDSMatchEntry(svcIds[i].getFullSvcIdName(), svcIds[i]));
		}
		result.addCategory(category);
		
		return result;
	}

	private ISelection getSelection() {
		return fContainer.getSelection();
	}

	private void initSelections() {
		ISelection selection= getSelection();
		// For a selection that is not structured, nothing is preselected.
		if (selection instanceof IStructuredSelection) {
			IResolvedBundle bundle= getBundle((IStructuredSelection) selection);
			for (int i= 0; i < fResolvedBundles.length; i++) {
				// If no cached bundle equals the one found, the combo is left with no selection
				// and the viewers stay empty.
				if (fResolvedBundles[i].equals(bundle)) {
					fBundleList.setText(bundle.getClasspathEntry().getPath().toString());
					// The viewers are filled by calling handleBundleSelection directly with the
					// matching index.
					handleBundleSelection(i);
					return;
				}
			}	
		}
	}

	/*
	 * Returns the first bundle found in the given <code>structured selection</code>, or null.
	 */
	private IResolvedBundle getBundle(IStructuredSelection selection){
		// Bundles are gathered in selection order without duplicates, so the first one comes from
		// the first selected element that yields any bundle.
		List bundles = new ArrayList();
		
		collectBundles(bundles, selection);
		if (bundles.isEmpty()) {
			return null;
		}
			
		return (IResolvedBundle) bundles.get(0);
	}
	
	/*
	 * Collects the bundles from the given <code>IStructuredSelection</code> object.	
	 */
	void collectBundles(List list, IStructuredSelection selection) {
		// Elements that are not projects, bundle path entries or storages add nothing.
		Iterator it= selection.iterator();
		while (it.hasNext()) {
			Object o= it.next();
			if (o instanceof IProject) {
				collectBundles(list, (IProject) o);
			} else if (o instanceof IBundlepathEntry) {
				collectBundles(list, (IBundlepathEntry) o);
			} else if (o instanceof IStorage) {
				collectBundles(list, (IStorage) o);
			}
		}
	}
	
	/*
	 * Collects the bundles from the given <code>IProject</code> object.	
	 */
	void collectBundles(List list, IProject project) {
		BundleModelManager bmm= BundleModelManager.getBundleModelManager();
		VisibleBundles vb= bmm.getVisibleBundles(project);
		IResolvedBundle[] bundles= vb.getResolvedBundles(5);
		for (int i= 0; i < bundles.length; i++) {
			// A linear contains check keeps each bundle in the list at most once.
			if (!list.contains(bundles[i])) {
				list.add(bundles[i]);
			}
		}
	}
	
	/*
	 * Collects the bundle from the given <code>IBundlepathEntry</code> object.	
	 */
	void collectBundles(List list, IBundlepathEntry bundlepath) {
		// Project-type entries are skipped and add no bundle.
		if (bundlepath.getType() != IBundlepathEntry.BPE_PROJECT) {
			IResolvedBundle bundle= bundlepath.getResolvedBundle();
			if (!list.contains(bundle)) {
				list.add(bundle);
			}
		}
	}
	
	/*
	 * Collects the bundle from the given <code>IStorage</code> object.	
	 */
	void collectBundles(List list, IStorage storage) {
		BundleModelManager bmm= BundleModelManager.getBundleModelManager();
		IResolvedBundle bundle= bmm.getResolvedBundle(storage);
		// Storage that maps to no resolved bundle gives null, which is not added.
		if (bundle != null && !list.contains(bundle)) {
			list.add(bundle);
		}
	}

	/*
	 * @see ISearchPage#performAction()
	 */
	public boolean performAction() {
		try {
			// The result view is activated before it is fetched, so the operation has a view to
			// report into.
			SearchUI.activateSearchResultView();
			ISearchResultView resultView= SearchUI.getSearchResultView(); 
			
			CDSSearchOperation op = new CDSSearchOperation(getSearchCriteria(), resultView);
			// Runs the operation forked and cancelable; returning true lets the search dialog
			// close, while a failure is logged and false keeps the dialog open.
			getContainer().getRunnableContext().run(true, true, op);
			return true;
		} catch (InvocationTargetException ex) {
			CDSPlugin.log(ex);
		} catch (InterruptedException ex) {
			// cancelled by the user
		}
		return false;
	}
	
	private CDSSearchCriteria getSearchCriteria() {
		int index = fBundleList.getSelectionIndex();
		// The index is valid here because the search action is enabled only while an entry is
		// checked, and entries exist only after a bundle has been loaded.
		IResolvedBundle bundle = fResolvedBundles[index];
		
		CDSSearchCriteria criteria = new CDSSearchCriteria();
		criteria.fProject = null;
		criteria.fSourceDescription = bundle.getClasspathEntry().getPath().toString();
		
		// Current Bundle
		List packages = new ArrayList();
		List services = new ArrayList();

		// Entries checked in the export viewer fill the import criteria; categories and values of
		// other types are skipped.
		Object[] checked = fExportViewer.getCheckedElements();
		for (int i = 0; i < checked.length; i++) {
			if (checked[i] instanceof CDSMatchEntry) {
				Object value = ((CDSMatchEntry)checked[i]).getValue();
				if (value instanceof BundlePackageId) {
					packages.add(value);
				}
				if (value instanceof BundleServiceId) {
					services.add(value);
				}
			}
		}
		// The arrays are sized to the collected lists, so they are empty rather than null when
		// nothing of that kind is checked.
		criteria.fImportPackages = new BundlePackageId[packages.size()];
		packages.toArray(criteria.fImportPackages);
		criteria.fImportServices = new BundleServiceId[services.size()];
		services.toArray(criteria.fImportServices);
		
		packages = new ArrayList();
		services = new ArrayList();
		
		// Entries checked in the import viewer fill the export criteria.
		checked = fImportViewer.getCheckedElements();
		for (int i = 0; i < checked.length; i++) {
			if (checked[i] instanceof CDSMatchEntry) {
				Object value = ((CDSMatchEntry)checked[i]).getValue();
				if (value instanceof BundlePackageId) {
					packages.add(value);
				}
				if (value instanceof BundleServiceId) {
					services.add(value);
				}
			}
		}
		criteria.fExportPackages = new BundlePackageId[packages.size()];
		packages.toArray(criteria.fExportPackages);
		criteria.fExportServices = new BundleServiceId[services.size()];
		services.toArray(criteria.fExportServices);

		return criteria;
	}

	/*
	 * Implements method from ISearchPage
	 */
	public void setContainer(ISearchPageContainer container) {
		fContainer= container;
	}
	
	private ISearchPageContainer getContainer() {
		return fContainer;
	}
	
}
