package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.BundleServiceId;
import com.ibm.ive.eccomm.bde.tooling.VisibleBundles;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.util.ArrayList;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;

/**
 * A form section for displaying the services imported by a bundle
 */
public class ImportServicesFormSection extends BundleServicesFormSection {
	/**
	 * Constructor
	 */
	ImportServicesFormSection(ScrollableSectionForm form, String header, String description) {
		super(form, header, description);
	}
	protected void handleAddAction() {
		super.handleAddAction(CDSBundleToolUIMessages.getString("ImportServicesFormSection.Add_dialog.title")); //$NON-NLS-1$
	}
	
	/**
	 * Returns the list of services that can be imported by the associated bundle
	 * which have not already been imported.
	 * @param bm the BundleManifest
	 */
	protected BundleServiceId[] getCandidateServiceIds(BundleManifest bm) {
		ArrayList candidates = new ArrayList();
		// Only services exported by bundles visible to this bundle's resolved project are offered,
		// in the order given by SERVICEID_COMPARATOR.
		VisibleBundles vb = BundleModelManager.getBundleModelManager().getVisibleBundles(bm.getBundle().getResolvedProject());
		BundleServiceId[] available = vb.getExportedServiceIds(BundleServiceId.SERVICEID_COMPARATOR);
		BundleServiceId[] alreadyImported = getServiceIds(bm);
		// Matching is by full service id name rather than object equality, so an import with the
		// same name hides the export even when the two are different BundleServiceId instances.
		// The cost is available times imported comparisons.
		for (int i=0;i<available.length;i++) {
			boolean found = false;
			String name = available[i].getFullSvcIdName();
			for (int j=0;j<alreadyImported.length;j++) {
				if (name.equals(alreadyImported[j].getFullSvcIdName())) {
					found = true;
					break;
				}
			}
			if (!found) {
				candidates.add(available[i]);
			}
		}
		// An empty array rather than null is returned when nothing is left to import.
		BundleServiceId[] result = new BundleServiceId[candidates.size()];
		candidates.toArray(result);
		return result;
	}
	/**
	 * Pops up a dialog which lets the user select services to import
	 *
	 * @param titleId the message shown in the dialog
	 */
	protected BundleServiceId[] selectServices(String titleId) {
		final ImportServicesSelectionDialog dialog =
			new ImportServicesSelectionDialog(fListContainer.getShell(), super.fBundleManifest,
                                  		 new ListContentProvider(), new ListLabelProvider(this), titleId);
		// The recommended services are computed and the dialog is opened under a busy cursor. The
		// result is read only after showWhile returns.
		BusyIndicator.showWhile(fListContainer.getShell().getDisplay(), new Runnable() {
			public void run() {
				dialog.setInitialSelections(getRecommendedServiceIds(fBundleManifest));
				dialog.open();
			}
		});
		// Any return code other than OK yields null, so callers must treat null as a cancel and an
		// empty array as "OK with nothing chosen".
		if (dialog.getReturnCode() == Window.OK) {
			// translate the result from Object[] to BundleServiceId[]
			Object[] result = dialog.getResult();
			BundleServiceId[] svcIds = new BundleServiceId[result.length];
			for (int i=0;i<result.length;i++) {
				// The cast holds because this dialog's content provider supplies BundleServiceId
				// elements, and morePressed only puts BundleServiceId into the result.
				svcIds[i] = (BundleServiceId) result[i];
			}
			return svcIds;
		} else {
			return null;
		}
	}
	/**
	 * Identifies the services from whatever collection is appropriate for this
	 * form section.
	 * @see BundleServicesFormSection#getServiceIds(BundleManifest)
	 */
	BundleServiceId[] getServiceIds(BundleManifest bm) {
		return bm.getImportSvcs();
	}
	/**
	 * Get an array of recommended services for the associated bundle
	 * @param bm the bundle manifest
	 * @return An array of recommended services.  Returns an empty array if there
	 *         are no recommended services
	 */
	protected BundleServiceId[] getRecommendedServiceIds(BundleManifest bm) {
		// This returns no recommendations, so the dialog opens with nothing preselected.
		return new BundleServiceId[0];
	}
}
