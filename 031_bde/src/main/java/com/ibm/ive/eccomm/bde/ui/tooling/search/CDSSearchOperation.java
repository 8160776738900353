/*
 * Searches resolved bundle manifests for given package and service ids and reports each hit to the
 * search result view as a marker. execute picks the bundles and aboutToStart opens the result view
 * and clears old search markers. Then searchManifest runs four hitTest passes per bundle, and each
 * hit goes through logMatch. fMonitor and fActiveBundle hold per-run state that only execute sets
 * and done clears. The nested classes read back the marker attributes that logMatch writes, so
 * attribute names must agree on both sides.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.search;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;
import com.ibm.ive.eccomm.bde.tooling.BundleServiceId;
import com.ibm.ive.eccomm.bde.tooling.IJarEntryStorage;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.tooling.JarEntryWrapper;
import com.ibm.ive.eccomm.bde.tooling.VisibleBundles;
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
import org.eclipse.search.ui.IActionGroupFactory;
import org.eclipse.search.ui.IGroupByKeyComputer;
import org.eclipse.search.ui.ISearchResultView;
import org.eclipse.search.ui.ISearchResultViewEntry;
import org.eclipse.search.ui.SearchUI;
import org.eclipse.swt.graphics.Image;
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
	private IResolvedBundle fActiveBundle;
	private int fMatchCount;
	
	/**
	 * Opens the selected marker of the first selected result entry.
	 */
	static class GotoMarkerAction extends Action {
		private final CDSSearchOperation operation;

		public GotoMarkerAction(CDSSearchOperation operation) {
			super(CDSBundleToolUIMessages.getString("CDSSearchOperation.GotoMarkerAction.label")); //$NON-NLS-1$
			this.operation = operation;
		}
		
		public void run() {
			ISearchResultView view= SearchUI.getSearchResultView();
			Object element= null;
			ISelection selection= view.getSelection();
			if (selection instanceof IStructuredSelection) {
				element= ((IStructuredSelection) selection).getFirstElement();
			}
			if (element instanceof ISearchResultViewEntry) {
				ISearchResultViewEntry entry= (ISearchResultViewEntry) element;
				show(entry.getSelectedMarker());
			}
		}		

	
		void show(IMarker marker) {
			// A marker without a type attribute reads as 0 and is ignored. Type 1 markers carry a
			// jar entry handle (see logMatch) and need a rebuilt editor input; other types open
			// through the marker itself.
			int type= marker.getAttribute("searchStorageBundleType", 0); //$NON-NLS-1$
			if (type == 0) return;
			if (type == 1) {
				showLibraryStorage(marker);
				return;
			}

			IWorkbenchPage page= CDSPlugin.getActivePage();
			if (page == null)
				return;
			
			try {
				page.openEditor(marker);
			} catch (PartInitException e) {
				CDSPlugin.log(e);
			}
		}

		/**
		 * Rebuilds an editor input from the name and handle id stored on the marker, opens the
		 * default editor registered for that file name, and moves that editor to the marker.
		 */
		void showLibraryStorage(IMarker marker) {
			IWorkbenchPage page= CDSPlugin.getActivePage();
			if (page == null)
				return;
			try {
				String fileName = (String)marker.getAttribute("searchStorageName"); //$NON-NLS-1$
				String handleId = (String)marker.getAttribute("searchStorageHandleId"); //$NON-NLS-1$
				IEditorInput input = new JarEntryEditorInput(new JarEntryWrapper(handleId, fileName));
				IEditorRegistry registry= CDSPlugin.getActiveWorkbenchWindow().getWorkbench().getEditorRegistry();
				String id= registry.getDefaultEditor(fileName).getId();
				IEditorPart editor= null;
				editor= page.openEditor(input, id);
				if (editor != null) {
					editor.gotoMarker(marker);
				}
			} catch (PartInitException ex) {
				CDSPlugin.log(ex);
			} catch (CoreException e) {
				CDSPlugin.log(e);
			}
		}

	}
	
	/**
	 * Groups results by the storage location attribute, so all matches from one classpath entry
	 * share a group; markers without the attribute group under the empty string.
	 */
	class GroupByKeyComputer implements IGroupByKeyComputer {
		public Object computeGroupByKey(IMarker marker) {
			if (marker == null)
				return null;
			Object res= marker.getAttribute("searchStorageLocation", ""); //$NON-NLS-1$ //$NON-NLS-2$
			return res;
		}
	}
	
	/**
	 * Shows the manifest icon and the text name - location; for example, name a.mf and location
	 * /lib/b.jar give a.mf - /lib/b.jar. Non-entries and missing or deleted markers get empty
	 * text.
	 */
	static class CDSSearchLabelProvider extends LabelProvider {
		private final CDSSearchOperation operation;

		CDSSearchLabelProvider(CDSSearchOperation operation) {
			this.operation = operation;
		}
		
		public Image getImage(Object element) {
			return BundleToolImages.get("com.ibm.ive.bundles.ui.mf_entry_obj.gif"); //$NON-NLS-1$
		}
		
		public String getText(Object element) {
			String res= getFileName(element); 
			if (res == null)
				return ""; //$NON-NLS-1$
			return res;
		}

		private String getFileName(Object element) {
			if (!(element instanceof  ISearchResultViewEntry))
				return null;
			IMarker marker= ((ISearchResultViewEntry) element).getSelectedMarker();
			if (marker != null && marker.exists())
				return getFileName(marker);
			return null;
		}
		
		private String getFileName(IMarker marker) {
			String name = marker.getAttribute("searchStorageName", ""); //$NON-NLS-1$ //$NON-NLS-2$
			String location = marker.getAttribute("searchStorageLocation", ""); //$NON-NLS-1$ //$NON-NLS-2$
			
			return (new StringBuffer()).append(name).append(" - ").append(location).toString(); //$NON-NLS-1$
		}
	}
	
protected CDSSearchOperation(CDSSearchCriteria criteria, ISearchResultView resultView)  {
	Assert.isNotNull(resultView);
	this.fCriteria= criteria;
	this.fResultView= resultView;
	fBMM= BundleModelManager.getBundleModelManager();
}
/**
 * Stores the monitor first because every helper below reports progress and checks for cancellation
 * through it.
 */
protected void execute(IProgressMonitor monitor) throws CoreException {
	this.fMonitor= monitor;
	IResolvedBundle[] bundles;
	// With no project, every resolved bundle is searched; otherwise only the bundles that
	// getResolvedBundles(7) returns for the project's visible set.
	if (fCriteria.fProject == null) {
		bundles= fBMM.getAllResolvedBundles();
	}
	else {
		VisibleBundles vb= fBMM.getVisibleBundles(fCriteria.fProject);
		bundles= vb.getResolvedBundles(7);
	}
	// Four units per bundle, one for each hitTest pass in searchManifest; for example, 10 bundles
	// give 40 units.
	fMonitor.beginTask(CDSBundleToolUIMessages.getString("CDSSearchOperation.Searching"),  bundles.length * 4); //$NON-NLS-1$
	aboutToStart();
	for (int i= 0; i < bundles.length; ++i) {
		searchManifest(bundles[i]);
		// Cancellation stops after the current bundle, and done still runs so the result view is
		// finished.
		if (fMonitor.isCanceled()) 
			break;
	}
	fMonitor.done();
	done();
}
/**
 * Resets the match count and registers the label provider, goto action and group-by computer with
 * the result view.
 */
void aboutToStart() { 
	fMatchCount= 0;
	fResultView.searchStarted(
		(IActionGroupFactory) null,
		null,
		fCriteria.fSourceDescription,
		BundleToolImages.DESC_OBJS_BUNDLE_FOLDER,
		"com.ibm.ive.eccomm.bde.ui.tooling.search.CDSSearchPage", //$NON-NLS-1$
		new CDSSearchLabelProvider(this),
		new GotoMarkerAction(this),
		new GroupByKeyComputer(),
		this
	);
	// Deletes every existing search marker in the workspace so results of an earlier run do not
	// reappear; a failure is only logged.
	try {
		CDSPlugin.getWorkspace().getRoot().deleteMarkers(SearchUI.SEARCH_MARKER, true, IResource.DEPTH_INFINITE);
	} catch (CoreException e) {
		CDSPlugin.log(e);
	}
}

/**
 * Reports the match count only when not canceled, but always finishes the result view, then clears
 * the per-run state.
 */
public void done() {
	if (!fMonitor.isCanceled()) {
		fMonitor.setTaskName(CDSBundleToolUIMessages.getFormattedString("CDSSearchOperation.Search_completed", Integer.toString(fMatchCount))); //$NON-NLS-1$
	}
	fResultView.searchFinished();
	fActiveBundle= null;
	fMonitor= null;
}
/**
 * Sets the bundle that logMatch attaches markers to. It then checks export packages, export
 * services, import packages and import services in that order, each with its own section id and
 * each skipped once canceled.
 */
void searchManifest(IResolvedBundle bundle) {
	fActiveBundle= bundle;
	fMonitor.subTask(CDSBundleToolUIMessages.getString("CDSSearchOperation.Searching") + bundle.getClasspathEntry().getPath().toString()); //$NON-NLS-1$
	BundleManifest bm= bundle.getBundleManifest();

	
	if (!fMonitor.isCanceled()) {
		BundlePackageId[] pkgIds= bm.getExportPkgs();
		hitTest(pkgIds, fCriteria.fExportPackages, 4098);
	}

	if (!fMonitor.isCanceled()) {
		BundleServiceId[] svcIds= bm.getExportSvcs();
		hitTest(svcIds, fCriteria.fExportServices, 4100);
	}

	if (!fMonitor.isCanceled()) {
		BundlePackageId[] pkgIds= bm.getImportPkgs();
		hitTest(pkgIds, fCriteria.fImportPackages, 4104);
	}

	if (!fMonitor.isCanceled()) {
		BundleServiceId[] svcIds= bm.getImportSvcs();
		hitTest(svcIds, fCriteria.fImportServices, 4112);
	}

}
/**
 * Matches packages by name only. The break logs each search package at most once per section, even
 * if the bundle lists the name twice. An empty bundle list skips the loops but still reports one
 * unit of work.
 */
void hitTest(BundlePackageId[] bundlePkgs, BundlePackageId[] searchPkgs, int sectionId) {
	if (bundlePkgs.length > 0) {
		for (int i= 0; i < searchPkgs.length; ++i) {
			for (int j= 0; j < bundlePkgs.length; ++j) {
				if (bundlePkgs[j].getPkgName().equals(searchPkgs[i].getPkgName())) {
					logMatch(sectionId, searchPkgs[i].getPkgName(), 4);
					break;
				}
			}
		}
	}	
	if (!fMonitor.isCanceled()) fMonitor.worked(1);
}
/**
 * The membership test is left to ArrayUtil.contains; each search service found is logged once
 * under its service name.
 */
void hitTest(BundleServiceId[] bundleSvcs, BundleServiceId[] searchSvcs, int sectionId) {
	if (bundleSvcs.length > 0) {
		for (int i= 0; i < searchSvcs.length; ++i) {
			if (ArrayUtil.contains(bundleSvcs, searchSvcs[i])) {
				logMatch(sectionId, searchSvcs[i].getSvcName(), 3);
			}
		}
	}
	if (!fMonitor.isCanceled()) fMonitor.worked(1);
}
/**
 * Picks the marker's resource by bundle type: type 1 uses the resolved project and type 4 uses the
 * manifest storage as a resource. Other types create no marker and add no count.
 */
void logMatch(int sectionId, String keyId, int aspectId) {
	IResource resource= null;
	int type= fActiveBundle.getType();
	switch (type) {
		case 1 :
			resource= fActiveBundle.getResolvedProject();
			break;
		case 4 :
			resource= (IResource)fActiveBundle.getManifestStorage();
			break;
		default :
			break;
	}
	if (resource == null)
		return;
	try {
		IMarker marker= resource.createMarker(SearchUI.SEARCH_MARKER);
		// The classpath path becomes the location attribute, the group key and both label
		// arguments of addMatch.
		String location= fActiveBundle.getClasspathEntry().getPath().toString();
		marker.setAttribute("searchStorageName", fActiveBundle.getManifestStorage().getName()); //$NON-NLS-1$
		marker.setAttribute("searchStorageLocation", location); //$NON-NLS-1$
		marker.setAttribute("searchStorageBundleType", type); //$NON-NLS-1$
		// Only type 1 manifest storage is cast to a jar entry; its handle id lets GotoMarkerAction
		// rebuild the editor input.
		if (type == 1) {
			IJarEntryStorage jes = (IJarEntryStorage)fActiveBundle.getManifestStorage();
			marker.setAttribute("searchStorageHandleId", jes.getHandleIdentifier()); //$NON-NLS-1$
		}
		marker.setAttribute("sectionId", sectionId); //$NON-NLS-1$
		marker.setAttribute("keyId", keyId); //$NON-NLS-1$
		marker.setAttribute("aspectId", aspectId); //$NON-NLS-1$
		// Counted only after all attributes are set, so a CoreException raised earlier leaves the
		// count unchanged.
		++fMatchCount;
		this.fResultView.addMatch(location, location, resource, marker);
	} catch (CoreException e) {
		CDSPlugin.log(e.getStatus());
	}
}

}
