/*
 * Abstract base for the package list sections of the manifest form, where subclasses decide how
 * packages are picked and which are offered. initialize accepts only a BundlePackagesSectionInput
 * and keeps its manifest. The add action asks the subclass for packages and hands any result to
 * that input. The list providers show the subclass's candidate packages for a manifest, labelled
 * by name and optional version.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;
import com.ibm.ive.eccomm.bde.tooling.validation.IBundleModelMarker;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyValueListEntry;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.UserDefinedFormSection;
import com.ibm.ive.eccomm.bde.util.Assert;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;

public abstract class BundlePackagesFormSection extends UserDefinedFormSection{
	protected BundleManifest fBundleManifest;
	/**
	 * Inner so getElements can call the section's abstract getCandidatePackageIds; the viewer
	 * input must be a BundleManifest or the cast fails.
	 */
	class ListContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object element){
			return getCandidatePackageIds((BundleManifest) element);
		}
		public void dispose() {
		}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	static class ListLabelProvider extends LabelProvider {
		final BundlePackagesFormSection section;
		ListLabelProvider(BundlePackagesFormSection section) {
			this.section = section;
		}
		public String getText(Object element){
			if (element instanceof BundlePackageId){
				BundlePackageId pkgId = (BundlePackageId) element;
				String label = pkgId.getPkgName();
				String v = pkgId.getVersion();
				// A blank version is left out, e.g. package a.b with version 1.0 shows as a.b
				// (1.0), and with a version of spaces as just a.b.
				if (v != null && v.trim().length() > 0) 
					label = new StringBuffer(String.valueOf(label)).append(" (").append(v).append(")").toString(); //$NON-NLS-1$ //$NON-NLS-2$
				return label;
			}
			return super.getText(element);
		}
	}
	
	BundlePackagesFormSection(ScrollableSectionForm form, String header, String description) {
		super(form, header, description);
	}
	
	public void initialize(Object input) {
		// Checked before super.initialize, and the casts here and in handleAddAction depend on it.
		Assert.isLegal(input instanceof BundlePackagesSectionInput);
		super.initialize(input);
		fBundleManifest = ((BundlePackagesSectionInput) input).getBundleManifest();
	}
	
	protected ICell getCellForAspect(KeyValueListEntry listEntry, int aspectId) {
		// the package aspect is the key cell, the version aspect the value cell
		switch (aspectId) {
			case IBundleModelMarker.ASPECT_PACKAGE :
				return listEntry.getKeyCell();
			case IBundleModelMarker.ASPECT_VERSION :
				return listEntry.getValueCell();
			// Any other aspect has no cell in this section.
			default:
				return null;
		}
	}
	
	protected void handleAddAction(String title) {
		BundlePackageId[] pkgIds = selectPackages(title);
		// A null selection adds nothing; otherwise the ids go to the section input, which
		// initialize has checked to be a BundlePackagesSectionInput.
		if (pkgIds != null)
			((BundlePackagesSectionInput) fSectionInput).addPkgIds(pkgIds);
	}
	
	protected abstract BundlePackageId[] selectPackages(String title);
	
	protected abstract BundlePackageId[] getCandidatePackageIds(BundleManifest bm);
	
	protected abstract BundlePackageId[] getRecommendedPackageIds(BundleManifest bm);
}
