/*
 * Searches the manifests of resolved bundles, either all of them or those visible from the
 * criteria's project, and reports hits as search markers in the search result view. execute opens
 * the view and clears old markers in aboutToStart, checks each bundle's exported and imported
 * packages and services against the criteria, then closes the view in done. The current bundle and
 * monitor live in fields only while execute runs. The nested classes give the view its labels, its
 * grouping by bundle location, and the action that opens a hit.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.search;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;
import com.ibm.ive.eccomm.bde.tooling.BundleServiceId;
import com.ibm.ive.eccomm.bde.tooling.IBundlepathEntry;
import com.ibm.ive.eccomm.bde.tooling.IJarEntryStorage;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.tooling.JarEntryWrapper;
import org.eclipse.jdt.internal.ui.javaeditor.JarEntryEditorInput;
import com.ibm.ive.eccomm.bde.tooling.VisibleBundles;
import com.ibm.ive.eccomm.bde.tooling.validation.IBundleModelMarker;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;
import com.ibm.ive.eccomm.bde.util.Assert;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.search.ui.IGroupByKeyComputer;
import org.eclipse.search.ui.ISearchResultView;
import org.eclipse.search.ui.ISearchResultViewEntry;
import org.eclipse.search.ui.SearchUI;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

public class CDSSearchOperation extends WorkspaceModifyOperation {
	private CDSSearchCriteria fCriteria;
	private ISearchResultView fResultView;
	
	private BundleModelManager fBMM;
	private IProgressMonitor fMonitor;
	/**
	 * Bundle being searched; logMatch reads it to pick the marker's resource and attributes.
	 */
	private IResolvedBundle fActiveBundle;
	
	private int fMatchCount; // zero'd in aboutToStart() callback
	
	/**
	 * Editor opener.
	 */
	static class GotoMarkerAction extends Action {
		final CDSSearchOperation operation;
		
		public GotoMarkerAction(CDSSearchOperation operation) {
			super(CDSBundleToolUIMessages.getString("CDSSearchOperation.GotoMarkerAction.label")); //$NON-NLS-1$
			this.operation = operation;
		}
		
		/**
		 * Opens the marker of the first selected entry in the search view; any other selection is
		 * ignored.
		 */
		public void run() {
			ISearchResultView view = SearchUI.getSearchResultView();
			ISelection selection = view.getSelection();
			Object elem = null;
			if (selection instanceof IStructuredSelection)
				elem = ((IStructuredSelection) selection).getFirstElement();
			
			if (elem instanceof ISearchResultViewEntry) {
				ISearchResultViewEntry entry = (ISearchResultViewEntry) elem;
				show(entry.getSelectedMarker());
			}
		}
		
		/**
		 * Opens an editor on the given marker.  Markers of bundle type 1
		 * are opened through a jar entry editor input.
		 */
		void show(IMarker marker) {
			// A marker without a stored bundle type reads as 0 and nothing is opened; source
			// bundle hits fall through to the standard marker editor.
			int type = marker.getAttribute("searchStorageBundleType", 0);
			if (type == 0)
				return;
			if (type == IBundlepathEntry.BPE_LIBRARY) {
				showLibraryStorage(marker);
				return;
			}
			IWorkbenchPage page = CDSPlugin.getActivePage();
			if (page == null)
				return;
			try {
				IDE.openEditor(page, marker);
			} catch (PartInitException ex) {
				CDSPlugin.log(ex);
			}
		}
		
		/**
		 * A library hit lives inside a jar, so the editor input is rebuilt from the handle id and
		 * manifest name stored on the marker, opened in the default editor for that name, and then
		 * moved to the marker. Open and attribute errors are logged, not thrown.
		 */
		void showLibraryStorage(IMarker marker) {
			IWorkbenchPage page = CDSPlugin.getActivePage();
			if (page == null)
				return;
			try {
				String storageName =
					(String)marker.getAttribute("searchStorageName");
				String handleId =
					(String)marker.getAttribute("searchStorageHandleId");					
				IEditorInput input =
					new JarEntryEditorInput(new JarEntryWrapper(handleId, storageName));
				IEditorRegistry registry =
					CDSPlugin.getActiveWorkbenchWindow().getWorkbench().getEditorRegistry();
				String editorId =
					registry.getDefaultEditor(storageName).getId();
				IEditorPart part = null;
				part = page.openEditor(input, editorId);
				if (part != null) {
					IDE.gotoMarker(part, marker);
				}
			} catch (PartInitException ex) {
				CDSPlugin.log(ex);
			} catch (CoreException ex) {
				CDSPlugin.log(ex);
			}
		}
	}
	
	/**
	 * Responds to group by selection in the search view.  Map markers to group label
	 */
	class GroupByKeyComputer implements IGroupByKeyComputer {
		/**
		 * Groups hits by the bundle's classpath location, so every hit from one bundle lands in
		 * one group; a marker without the attribute groups under the empty string.
		 */
		public Object computeGroupByKey(IMarker marker) {
			if (marker == null)
				return null;
				
			return marker.getAttribute("searchStorageLocation", "");
		}
	}
	
	/**
	 * Label provider
	 */
	static class CDSSearchLabelProvider extends LabelProvider {
		final CDSSearchOperation operation;
		
		CDSSearchLabelProvider(CDSSearchOperation operation) {
			this.operation = operation;
		}
		
		public Image getImage(Object element) {
			return BundleToolImages.get("com.ibm.ive.bundles.ui.mf_entry_obj.gif");
		}
		
		/**
		 * Joins manifest name and location, e.g. name MANIFEST.MF and location /lib/a.jar give
		 * "MANIFEST.MF - /lib/a.jar"; a deleted marker or a non-entry element gives empty text.
		 */
		public String getText(Object element) {
			String text = getFileName(element);
			return (text != null) ? text : ""; //$NON-NLS-1$
		}
		
		private String getFileName(Object element) {
			if (!(element instanceof ISearchResultViewEntry))
				return null;
			ISearchResultViewEntry entry = (ISearchResultViewEntry)element;
			IMarker marker = entry.getSelectedMarker();
			if ((marker == null) || !marker.exists()) {
				return null;
			}
			return getFileName(marker);
		}
		
		private String getFileName(IMarker marker) {
			String name = marker.getAttribute("searchStorageName", "");
			String location = marker.getAttribute("searchStorageLocation", "");
			return new StringBuffer(name).append(" - ").append(location).toString();
		}
	}

	/**
	 * Fails at once on a null result view; the criteria are not checked here, though execute reads
	 * them.
	 */
	protected CDSSearchOperation(CDSSearchCriteria criteria, ISearchResultView resultView) {
		Assert.isNotNull(resultView);
		fCriteria = criteria;
		fResultView = resultView;
		fBMM = BundleModelManager.getBundleModelManager();
	}

	/**
	 * Work totals four units per bundle, one for each hitTest call, so 10 bundles give 40 units. A
	 * cancel stops before the next bundle, and done still runs so the view is closed.
	 */
	protected void execute(IProgressMonitor monitor) throws CoreException {
		fMonitor = monitor;
		IResolvedBundle [] bundles = null;
		if (fCriteria.fProject == null) {
			bundles = fBMM.getAllResolvedBundles();
		}
		else {
			VisibleBundles vb = fBMM.getVisibleBundles(fCriteria.fProject);
			bundles = vb.getResolvedBundles(IBundlepathEntry.BPE_ALL);
		}
		fMonitor.beginTask(CDSBundleToolUIMessages.getString("CDSSearchOperation.Searching"), bundles.length * 4);
		// Must run before the loop: it zeroes the count, opens the view and removes earlier
		// markers.
		aboutToStart();
		for (int i=0; i < bundles.length; i++) {
			searchManifest(bundles[i]);
			if (fMonitor.isCanceled())
				break;
		}
		fMonitor.done();
		done();
	}
	
	void aboutToStart() {
		fMatchCount = 0;
		fResultView.searchStarted(
			null,
			null,
			fCriteria.fSourceDescription,
			BundleToolImages.DESC_OBJS_BUNDLE_FOLDER,
			"com.ibm.ive.eccomm.bde.ui.tooling.search.CDSSearchPage",
			new CDSSearchLabelProvider(this),
			new GotoMarkerAction(this),
			new GroupByKeyComputer(),
			this);
		//Delete previous results.
		try {
			// Removes all search markers under the workspace root, including those of other
			// searches; a failure is logged and the search goes on.
			CDSPlugin.getWorkspace().getRoot().deleteMarkers("org.eclipse.search.searchmarker", true, IResource.DEPTH_INFINITE);
		} catch (CoreException ex) {
			CDSPlugin.log(ex);
		}
	}	
	
	/**
	 * The match count is shown only when the search was not cancelled, but the view is finished
	 * either way. Clearing fMonitor and fActiveBundle means hitTest and logMatch cannot be used
	 * after this.
	 */
	public void done() {
		if (!fMonitor.isCanceled()) {
			fMonitor.setTaskName(CDSBundleToolUIMessages.getFormattedString("CDSSearchOperation.Search_completed", Integer.toString(fMatchCount)));
		}
		fResultView.searchFinished();
		fActiveBundle = null;
		fMonitor = null;
	}
	
	// Searches a resolved bundle.	
	void searchManifest(IResolvedBundle bundle) {
		// Set before any hitTest so logMatch attaches markers for this bundle.
		fActiveBundle = bundle;
		fMonitor.subTask(
			CDSBundleToolUIMessages.getString("CDSSearchOperation.Searching") + 
			bundle.getClasspathEntry().getPath().toString());
		BundleManifest bm = bundle.getBundleManifest();
		// Cancel is checked before each of the four sections, so a cancelled search skips the rest
		// of this bundle and reports no work for the skipped sections.
		if (!fMonitor.isCanceled()) {
			BundlePackageId[] pkgIds = bm.getExportPkgs();
			hitTest(pkgIds, fCriteria.fExportPackages, IBundleModelMarker.MANIFEST_EXPORTED_PACKAGES);
		}
		if (!fMonitor.isCanceled()) {
			BundleServiceId[] svcIds = bm.getExportSvcs();
			hitTest(svcIds, fCriteria.fExportServices, IBundleModelMarker.MANIFEST_EXPORTED_SERVICES);
		}
		if (!fMonitor.isCanceled()) {
			BundlePackageId[] pkgIds = bm.getImportPkgs();
			hitTest(pkgIds, fCriteria.fImportPackages, IBundleModelMarker.MANIFEST_IMPORTED_PACKAGES);
		}
		if (!fMonitor.isCanceled()) {
			BundleServiceId[] svcIds = bm.getImportSvcs();
			hitTest(svcIds, fCriteria.fImportServices, IBundleModelMarker.MANIFEST_IMPORTED_SERVICES);
		}
	}
	
	/**
	 * Adds at most one match per search package, since the inner loop stops at the first bundle
	 * package with the same name; only names are compared. Example: a bundle exporting a.b and
	 * c.d, searched for c.d and x.y, gives one match, c.d. One unit of work is reported unless
	 * cancelled.
	 */
	void hitTest(BundlePackageId [] bundlePkgs, BundlePackageId [] searchPkgs, int sectionId) {
		if (bundlePkgs.length > 0) {
			for (int i=0; i < searchPkgs.length; i++) {
				for (int j=0; j < bundlePkgs.length; j++) {
					if (bundlePkgs[j].getPkgName().equals(searchPkgs[i].getPkgName())) {
						logMatch(sectionId, searchPkgs[i].getPkgName(), IBundleModelMarker.ASPECT_PACKAGE);
						break;
					}
				}
			}
		}
		if (!fMonitor.isCanceled())
			fMonitor.worked(1);
	}
	
	/**
	 * Matching is left to ArrayUtil.contains on the whole service id, while the package form
	 * compares names only; each search service adds at most one match.
	 */
	void hitTest(BundleServiceId [] bundleSvcs, BundleServiceId [] searchSvcs, int sectionId) {
		if (bundleSvcs.length > 0) {
			for (int i=0; i < searchSvcs.length; i++) {
				if (ArrayUtil.contains(bundleSvcs, searchSvcs[i])) {
					logMatch(sectionId, searchSvcs[i].getSvcName(), IBundleModelMarker.ASPECT_TYPE);
				}
			}
		}
		if (!fMonitor.isCanceled())
			fMonitor.worked(1);		
	}
	
	/**
	 * Library bundles get the marker on their resolved project and source bundles on their
	 * manifest file; any other type gives no resource, and the match is dropped without being
	 * counted.
	 */
	void logMatch(int sectionId, String keyId, int aspectId) {
		IResource resource = null;
		int type = fActiveBundle.getType();
		switch (type) {
			case IBundlepathEntry.BPE_LIBRARY:
				resource = fActiveBundle.getResolvedProject();
				break;
			case IBundlepathEntry.BPE_SOURCE:
				resource = (IResource)fActiveBundle.getManifestStorage();
				break;
		}
		if (resource == null)
			return;
		try {
			IMarker marker = resource.createMarker("org.eclipse.search.searchmarker");
			String location = fActiveBundle.getClasspathEntry().getPath().toString();
			marker.setAttribute("searchStorageName", fActiveBundle.getManifestStorage().getName());
			marker.setAttribute("searchStorageLocation", location);
			marker.setAttribute("searchStorageBundleType", type);
			// Only jar manifests need the handle id, which showLibraryStorage uses to reopen the
			// entry.
			if (type == IBundlepathEntry.BPE_LIBRARY) {
				IJarEntryStorage jes = (IJarEntryStorage)fActiveBundle.getManifestStorage();
				marker.setAttribute("searchStorageHandleId", jes.getHandleIdentifier());
			}
			marker.setAttribute("sectionId", sectionId);
			marker.setAttribute("keyId", keyId);
			marker.setAttribute("aspectId", aspectId);
			// Counted only once all attributes are set; a CoreException before this leaves the
			// match uncounted and out of the view.
			fMatchCount++;
			// The location serves as both the match's description and its group key.
			fResultView.addMatch(location, location, resource, marker);
		} catch (CoreException ex) {
			CDSPlugin.log(ex.getStatus());
		}
	}
}
