package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;
import com.ibm.ive.eccomm.bde.tooling.IBundlepathEntry;
import com.ibm.ive.eccomm.bde.tooling.IResolvedBundle;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;

public class ExportPackagesFormSection extends BundlePackagesFormSection
{
	ExportPackagesFormSection(ScrollableSectionForm form, String header, String description)
	{
		super(form, header, description);
	}

	protected void handleAddAction()
	{
		handleAddAction(CDSBundleToolUIMessages.getString("ExportPackagesFormSection.Add_dialog.title")); //$NON-NLS-1$
	}

	/**
	 *  Select the packages and return an array of PackageIds, or null if no selection.
	 */
	protected BundlePackageId[] selectPackages(String titleId)
	{
		final ListSelectionDialog dialog =
			new ListSelectionDialog(
				fListContainer.getShell(),
				fBundleManifest, 
				new ListContentProvider(),
				new ListLabelProvider(this), 
				titleId);

		BusyIndicator.showWhile(fListContainer.getShell().getDisplay(), new Runnable(){

			public void run() {
				// Initial selections are set inside the busy indicator because computing
				// recommendations walks every resolved bundle's imports, which can be slow; the
				// dialog then opens without further delay.
				dialog.setInitialSelections(getRecommendedPackageIds(fBundleManifest));
				dialog.open();			}
			});


			// Any return code other than OK, including closing the dialog, yields null rather than
			// an empty array, so callers must test for null.
			if (dialog.getReturnCode() == Window.OK)
			{
				Object[] result = dialog.getResult();
				BundlePackageId[] pkgIds = new BundlePackageId[result.length];
				for (int i = 0; i < result.length; i++)
					pkgIds[i] = (BundlePackageId) result[i];
				return pkgIds;
			}
	
		return null;
	}


	/**
	 *  Return an filtered array of candidate PackageId's that can be exported for this bundle.
	 */
	protected BundlePackageId[] getCandidatePackageIds(BundleManifest bm)
	{

		// Candidates are kept sorted and de-duplicated by the package-id comparator, so two
		// fragments with the same package name yield one entry.
		SortedSet candidates = new TreeSet(BundlePackageId.PACKAGEID_COMPARATOR);
		BundlePackageId[] alreadyExported = getPackageIds(bm);

		// get package fragments from bundle's scope
		IPackageFragment[] pkgs = bm.getBundle().getBundleScope().getPackageFragments();

		// consider each package
		for (int i = 0; i < pkgs.length; i++) {

			// determine if the package is already exported
			boolean found = false;
			String name = pkgs[i].getElementName();
			// Matching is by package name only, so a package already exported under any other
			// attributes is still excluded.
			for (int j = 0; j < alreadyExported.length && !found; j++)
				if (name.equals(alreadyExported[j].getPkgName()))
					found = true;
						
			// add package to candidate list
			if (!found)
				candidates.add(new BundlePackageId(bm, pkgs[i]));
	
		}
	
		BundlePackageId[] result = new BundlePackageId[candidates.size()];
		candidates.toArray(result);
		return result;

	}


	/**
	 *  Return a list of recommended packages to export.
	 *  The recommendation is based on the packages of this bundle that are imported by the resolved bundles.
	 *  This is used by the selection dialog to highlight selections for the user.
	 *  
	 */
	protected BundlePackageId[] getRecommendedPackageIds(BundleManifest bm)
	{
		List recommended = new ArrayList();
		
		// get package fragments from bundle's scope
		IPackageFragment[] pkgs = bm.getBundle().getBundleScope().getPackageFragments();
		List pkgNames = new ArrayList();

		for (int i=0; i<pkgs.length; i++) {
			pkgNames.add(pkgs[i].getElementName());
		}

		// get all known bundles I can talk to ...
		IResolvedBundle[] bundles = BundleModelManager.getBundleModelManager().getResolvedBundles(IBundlepathEntry.BPE_SOURCE);
		for (int i=0; i<bundles.length; i++) {
			BundleManifest manifest = bundles[i].getBundleManifest();
			
			// look at pkg imports
			BundlePackageId[] pkgIds = manifest.getImportPkgs();
			for (int j=0; j<pkgIds.length; j++) {
				BundlePackageId pkgId = pkgIds[j];
				// A package imported by several resolved bundles is added once per importer, so
				// the result can hold duplicates of the same name.
				if (pkgNames.contains(pkgId.getPkgName())) {
					recommended.add(pkgId);
				}
			}
		}
		
		BundlePackageId[] result = new BundlePackageId[recommended.size()];
		recommended.toArray(result);
		return result;
	
	}

	
	/**
	 * Package-private override hook; it selects the manifest's export list, which both the
	 * candidate filter and the base section operate on.
	 */
	BundlePackageId[] getPackageIds(BundleManifest bm)
	{
		return bm.getExportPkgs();
	}

}
