/*
 * Multi-page editor for a bundle. For a BundleEditorInput it builds manifest, attributes and
 * resources pages in that order. Each page is either a nested editor or a label explaining why
 * there is no data or why the editor failed. Server bundles get a fourth bundle-information page.
 * Any other input gets a single error label. Save, save-as and gotoMarker do nothing.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors;

import com.ibm.ive.eccomm.bde.base.BundleEditorInput;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.server.IServerBundle;
import com.ibm.ive.eccomm.bde.ui.server.BundleInfoEditor;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.iveattrs.BundleAttributesEditor;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.iveres.BundleResourceDefinitionEditor;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest.BundleManifestEditor;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.MultiPageEditorPart;

public class MultiPageBundleEditor extends MultiPageEditorPart {

	/**
	 * @see ISaveablePart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {
		// Save-as is never offered, which matches the empty doSaveAs.
		return false;
	}
	
	public void gotoMarker(IMarker marker) {
		return;
	}
	
	public void doSaveAs() {
	}
	
	public void doSave(IProgressMonitor monitor) {
	}

	public void init(IEditorSite site, IEditorInput input)
		throws PartInitException {
		// Only a BundleEditorInput sets the title from the bundle name; other inputs still reach
		// super.init.
		if (input instanceof BundleEditorInput) {
			BundleEditorInput bInput = (BundleEditorInput) input;
			setTitle(bInput.getName());
		}
		super.init(site, input);
	}

	protected void createPages() {
		IEditorInput input = getEditorInput();
		// Holds the index that addPage returns for each page, so setPageText can name the pages
		// after they are all created.
		int index;
		int resPage;
		int manifestPage;
		int attrsPage;
		if (input instanceof BundleEditorInput) {
			BundleEditorInput bInput = (BundleEditorInput) input;
			try {
				IEditorInput manifestInput = bInput.getManifestInput();
				// A missing manifest input still adds a label page, so manifestPage is always
				// assigned and the later pages keep their positions.
				if (manifestInput == null) {
					Label manifLabel =
						new Label(this.getContainer(), SWT.NONE);
					manifLabel.setText(
						CDSBundleToolUIMessages.getString(
							"MultiPageBundleEditor.info.No_Manifest_Data_Available"));
					manifestPage = addPage(manifLabel);
				} else {
					manifestPage = addPage(new BundleManifestEditor(), manifestInput);
				}
			} catch (BundleException exp) {
				Label newLabel =
					new Label(this.getContainer(), SWT.NONE);
				newLabel.setText(
					CDSBundleToolUIMessages.getString(
						"MultiPageBundleEditor.info.No_Manifest_Data_Available"));
				manifestPage = addPage(newLabel);					
			} catch (PartInitException exp) {
				Label newLabel =
					new Label(this.getContainer(), SWT.NONE);
				newLabel.setText(
					CDSBundleToolUIMessages.getString(
						"MultiPageBundleEditor.error.Manifest_Editor_Could_Not_Be_Created"));
				manifestPage = addPage(newLabel);
			}
			// Each page has its own try block, so a failure on the manifest page does not stop the
			// attributes or resources pages from being built.
			try {
				IEditorInput attrsInput = bInput.getIveAttrInput();
				if (attrsInput == null) {
					Label attrsLabel =
						new Label(this.getContainer(), SWT.NONE);
					attrsLabel.setText(
						CDSBundleToolUIMessages.getString(
							"MultiPageBundleEditor.info.No_Attrs_Data_Available"));
					attrsPage = addPage(attrsLabel);
				} else {
					attrsPage = addPage(new BundleAttributesEditor(), attrsInput);
				}
			} catch (BundleException exp) {
				Label attrsLabel =
					new Label(this.getContainer(), SWT.NONE);
				attrsLabel.setText(
					CDSBundleToolUIMessages.getString(
						"MultiPageBundleEditor.info.No_Attrs_Data_Available"));
				attrsPage = addPage(attrsLabel);
			} catch (PartInitException exp) {
				Label newLabel =
					new Label(this.getContainer(), SWT.NONE);
				newLabel.setText(
					CDSBundleToolUIMessages.getString(
						"MultiPageBundleEditor.error.Attributes_Editor_Could_Not_Be_Created"));
				attrsPage = addPage(newLabel);
			}

			try {
				IEditorInput resInput = bInput.getResourcesInput();
				if (resInput == null) {
					Label resLabel =
						new Label(this.getContainer(), SWT.NONE);
					resLabel.setText(
						CDSBundleToolUIMessages.getString(
							"MultiPageBundleEditor.info.No_Resource_Data_Available"));
					resPage = addPage(resLabel);
				} else {
					resPage = addPage(new BundleResourceDefinitionEditor(), resInput);
				}
			} catch (BundleException exp) {
				Label resLabel =
					new Label(this.getContainer(), SWT.NONE);
				resLabel.setText(
					CDSBundleToolUIMessages.getString(
						"MultiPageBundleEditor.info.No_Resource_Data_Available"));
				resPage = addPage(resLabel);
			} catch (PartInitException exp) {
				Label newLabel =
					new Label(this.getContainer(), SWT.NONE);
				newLabel.setText(
					CDSBundleToolUIMessages.getString(
						"MultiPageBundleEditor.error.Resource_Editor_Could_Not_Be_Created"));
				resPage = addPage(newLabel);
			}

			// Set page title
			setPageText(
				manifestPage,
				CDSBundleToolUIMessages.getString("MultiPageBundleEditor.Manifest_page.label"));
			// Each branch above assigns its index, and addPage appends, so for example
			// manifestPage is 0, attrsPage 1 and resPage 2.
			setPageText(
				attrsPage,
				CDSBundleToolUIMessages.getString("MultiPageBundleEditor.IveAttrs_page.label"));
			setPageText(
				resPage,
				CDSBundleToolUIMessages.getString("MultiPageBundleEditor.Resources_page.label"));

			// Add more page for server bundles
			if (bInput.getBundle() instanceof IServerBundle) {
				// The whole bundle input goes to the information editor, which becomes page index
				// 3 after the three pages above.
				try {
					index = addPage(new BundleInfoEditor(), bInput);
				} catch (PartInitException exp) {
				    // The fallback label reuses the resources-editor failure message.
				    Label newLabel =
					    new Label(this.getContainer(), SWT.NONE);
				    newLabel.setText(
					    CDSBundleToolUIMessages.getString(
						    "MultiPageBundleEditor.error.Resource_Editor_Could_Not_Be_Created"));
				    index = addPage(newLabel);
			    }
				setPageText(
					index,
					CDSBundleToolUIMessages.getString("MultiPageBundleEditor.BundleInfo_page.label"));
		    }
		} else {
			// Create a default page to display if an input is bad
			Label defaultLabel =
				new Label(this.getContainer(), SWT.NONE);
			defaultLabel.setText(
				CDSBundleToolUIMessages.getString(
					"MultiPageBundleEditor.error.Invalid_Input_Type"));
			// With an input of the wrong type, this single label is the only page and it gets no
			// page title.
			addPage(defaultLabel);			
		}
	}
}
