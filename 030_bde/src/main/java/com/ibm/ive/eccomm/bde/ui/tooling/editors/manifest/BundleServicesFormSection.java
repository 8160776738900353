/*
 * Abstract base for the service list sections of the manifest form, parallel to the package
 * sections. initialize accepts only a BundleServicesSectionInput and keeps its manifest. The add
 * action passes the subclass's selected services to that input. The list providers show the
 * subclass's candidate services by their full service id names.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleServiceId;
import com.ibm.ive.eccomm.bde.tooling.validation.IBundleModelMarker;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyValueListEntry;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.UserDefinedFormSection;
import com.ibm.ive.eccomm.bde.util.Assert;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;

public abstract class BundleServicesFormSection extends UserDefinedFormSection{
	protected BundleManifest fBundleManifest;
	/**
	 * Inner so getElements can call the section's abstract getCandidateServiceIds; the viewer
	 * input must be a BundleManifest or the cast fails.
	 */
	class ListContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object element){
			return getCandidateServiceIds((BundleManifest) element);
		}
		public void dispose() {
		}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	static class ListLabelProvider extends LabelProvider {
		final BundleServicesFormSection section;
		ListLabelProvider(BundleServicesFormSection section) {
			this.section = section;
		}
		public String getText(Object element){
			if (element instanceof BundleServiceId){
				BundleServiceId svcId = (BundleServiceId) element;
				return svcId.getFullSvcIdName();
			}
			return super.getText(element);
		}
	}
	
	BundleServicesFormSection(ScrollableSectionForm form, String header, String description) {
		super(form, header, description);
	}
	
	public void initialize(Object input) {
		// Checked before super.initialize, and the casts here and in handleAddAction depend on it.
		Assert.isLegal(input instanceof BundleServicesSectionInput);
		super.initialize(input);
		fBundleManifest = ((BundleServicesSectionInput) input).getBundleManifest();
	}
	
	/**
	 * Returns false here, while the package sections keep the inherited setting.
	 */
	protected boolean paintBorders() {
		return false;
	}
	
	protected ICell getCellForAspect(KeyValueListEntry listEntry, int aspectId) {
		// the type aspect is the key cell, the package aspect the value cell
		switch (aspectId) {
			case IBundleModelMarker.ASPECT_TYPE: 
				return listEntry.getKeyCell();
			case IBundleModelMarker.ASPECT_PACKAGE :
				return listEntry.getValueCell();
			// Aspects other than type and package have no cell in a service section.
			default:
				return null;
		}
	}
	
	protected void handleAddAction(String title) {
		BundleServiceId[] svcIds = selectServices(title);
		// A null selection adds nothing; otherwise the ids go to the section input, which
		// initialize has checked to be a BundleServicesSectionInput.
		if (svcIds != null)
			((BundleServicesSectionInput) fSectionInput).addSvcIds(svcIds);
	}
	
	protected abstract BundleServiceId[] selectServices(String title);
	
	protected abstract BundleServiceId[] getCandidateServiceIds(BundleManifest bm);
	
	protected abstract BundleServiceId[] getRecommendedServiceIds(BundleManifest bm);
}
