package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;
import com.ibm.ive.eccomm.bde.tooling.BundleScope;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.tooling.JavaModelInterface;
import com.ibm.ive.eccomm.bde.tooling.VisibleBundles;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;

public class ImportPackagesFormSection extends BundlePackagesFormSection
{
	protected Button fComputeButton;

	
	ImportPackagesFormSection(
			ScrollableSectionForm form,
			String header,
			String description) {
		super(form, header, description);
	}

	protected Composite createActions(Composite parent)
	{
		Composite actionContainer = super.createActions(parent);
		fComputeButton = fFactory.createButton(actionContainer, CDSBundleToolUIMessages.getString("ImportPackagesFormSection.Compute.label"), SWT.PUSH); //$NON-NLS-1$
		// The button is enabled only when the section is editable; the state is fixed when the
		// button is created.
		fComputeButton.setEnabled(!isReadOnly());
		fComputeButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
		fComputeButton.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event evt) { handleComputeAction(); }
		});
		return actionContainer;
	}

	protected void handleAddAction()
	{
		handleAddAction(CDSBundleToolUIMessages.getString("ImportPackagesFormSection.Add_dialog.title")); //$NON-NLS-1$
	}

	/**
	 * Compute replaces the whole import list: every current import is removed first, so manual
	 * additions are lost unless the source still requires them.
	 */
	protected void handleComputeAction()
	{
		((BundlePackagesSectionInput)fSectionInput).removePkgIds(getPackageIds(fBundleManifest));
		((BundlePackagesSectionInput)fSectionInput).addPkgIds(getRequiredPackageIds(fBundleManifest));
	}


	/**
	 *  Select the packages and return an array of PackageIds, or null if no selection.
	 */
	protected BundlePackageId[] selectPackages(String titleId)
	{
		final ImportPackagesSelectionDialog dialog =
			new ImportPackagesSelectionDialog(
				fListContainer.getShell(),
				fBundleManifest, 
				new ListContentProvider(),
				new ListLabelProvider(this), 
				titleId);

		BusyIndicator.showWhile(fListContainer.getShell().getDisplay(), new Runnable(){

			public void run() {
				dialog.setInitialSelections(getRecommendedPackageIds(fBundleManifest));
				dialog.open();			}
			});


			if (dialog.getReturnCode() == Window.OK) {
				Object[] result = dialog.getResult();
				BundlePackageId[] pkgIds = new BundlePackageId[result.length];
				for (int i = 0; i < result.length; i++) {
					pkgIds[i] = (BundlePackageId) result[i];
				}
				return pkgIds;
			}
	
		return null;
	}


	/**
	 *  Return an filtered array of candidate PackageId's that can be imported for this bundle.
	 */
	protected BundlePackageId[] getCandidatePackageIds(BundleManifest bm)
	{

		// A plain list keeps the order of the visible bundles' sorted export ids.
		ArrayList candidates = new ArrayList();

		VisibleBundles vb = BundleModelManager.getBundleModelManager().getVisibleBundles(bm.getBundle().getResolvedProject());
		// Several visible bundles may export the same package name; each id is kept, and names
		// already imported are all filtered out together.
		BundlePackageId[] available = vb.getExportedPackageIds(BundlePackageId.PACKAGEID_COMPARATOR);

		BundlePackageId[] alreadyImported = getPackageIds(bm);

		for (int i = 0; i < available.length; i++) {

			// determine if the available exported package is already imported
			boolean found = false;
			String name = available[i].getPkgName();
			for (int j = 0; j < alreadyImported.length; j++) {
				if (name.equals(alreadyImported[j].getPkgName())) {
					found = true;
					break;
				}
			}
			
			// add package to candidate list
			if (!found)
				candidates.add(available[i]);
	
		}
	
		BundlePackageId[] result = new BundlePackageId[candidates.size()];
		candidates.toArray(result);
		return result;
		
	}

	/**
	 *  Based on the content of the class source, recommend a list of packages
	 *  to import for the bundle.
	 */
	protected BundlePackageId[] getRecommendedPackageIds(BundleManifest bm) {
	
		// Recommendations are limited to packages not yet imported, so the dialog never preselects
		// an existing import.
		BundlePackageId[] candidates = getCandidatePackageIds(bm);
		BundlePackageId[] pkgIds = new BundlePackageId[candidates.length];
		for (int i=0; i<candidates.length; i++) {
			// Copies the array element by element; every element is already a BundlePackageId.
			pkgIds[i] = candidates[i];
		}
		return getProposedPackageImports(pkgIds);
		
	}

	/**
	 *  Based on the content of the class source, export a list of required packages to be imported.
	 */
	protected BundlePackageId[] getRequiredPackageIds(BundleManifest bm)
	{
		// get all packages exported by the visible bundles
		VisibleBundles vb = BundleModelManager.getBundleModelManager().getVisibleBundles(bm.getBundle().getResolvedProject());
		BundlePackageId[] candidates = vb.getExportedPackageIds(BundlePackageId.PACKAGEID_COMPARATOR);
		return getProposedPackageImports(candidates);
	}

	/**
	 *  Based on the content of the class source, provide a list of required packages that could be imported.
	 */
	BundlePackageId[] getProposedPackageImports(BundlePackageId[] candidates)
	{
		IEditorInput input = fSectionInput.getEditorInput();
		// Without a file-backed editor input there is no file to resolve the bundle from, so no
		// imports are proposed.
		if (!(input instanceof IFileEditorInput)) return new BundlePackageId[0];
		IFile file = ((IFileEditorInput) input).getFile();
		return getProposedPackageImports(file, fBundleManifest, candidates);
	}

	/**
	 *  Static routine to be used by other classes that want to determine the requirement
	 *  for required and optional package imports.
	 */
	public static BundlePackageId[] getProposedPackageImports(IFile file, BundleManifest fBundleManifest, BundlePackageId[] candidates)
	{

		// get bundle resources in scope
		IResolvedBundle bundle = BundleModelManager.getBundleModelManager().getResolvedBundle(file);
		// Assumes the file belongs to a resolved bundle; no null check is made on the result of
		// getResolvedBundle.
		BundleScope bundleScope = bundle.getBundleScope();
		IPackageFragment[] scopedPkgs = bundleScope.getPackageFragments();
		Collection scopedPkgNames = new ArrayList();
		for (int i=0; i<scopedPkgs.length; i++) {
			scopedPkgNames.add(scopedPkgs[i].getElementName());
		}

		// get name of required imports ...
		Collection requiredImports = JavaModelInterface.getJavaModelInterface().getRequiredPackageImportNames(bundleScope, fBundleManifest);
	
		// determine if required imports can be satisfied
		ArrayList proposed = new ArrayList();
		for (Iterator it=requiredImports.iterator(); it.hasNext(); ) {
			String pkgName = (String) it.next();
			boolean notDetected = true;
			// Scanning from the end means the last matching candidate wins when several bundles
			// export the same name; with a sorted array that is the highest-ordered id.
			for (int i=candidates.length-1; i>=0; i--) {
				if (candidates[i].getPkgName().equals(pkgName)) {
					proposed.add(candidates[i]);
					notDetected = false;
					break;
				} 
			}

			// if not found in available bundles, add as a prerequisite
			if (notDetected && !scopedPkgNames.contains(pkgName))
				proposed.add(new BundlePackageId(fBundleManifest, pkgName));
				
		}

	
		BundlePackageId[] result = new BundlePackageId[proposed.size()];
		proposed.toArray(result);
		return result;
	}

	/**
	 * Package-private override hook returning the manifest's import list; Compute removes exactly
	 * these entries.
	 */
	BundlePackageId[] getPackageIds(BundleManifest bm) {
		return bm.getImportPkgs();
	}

}
