/*
 * Base class for the bundle editor's form pages. The constructor builds the heading text and
 * image, adding a read-only label when the editor is read-only. gotoMarker asks the subclass's
 * getCell for the cell that matches a marker and selects it. Every list section registered through
 * registerSection is also kept in a local list, so updateMarkerImages can refresh each one.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors;

import com.ibm.ive.eccomm.bde.tooling.BundleElementEvent;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ListEntryFormSection;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IMarker;
import org.eclipse.ui.IEditorInput;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;

public abstract class AbstractBundleForm extends ScrollableSectionForm implements IBundleForm {
	protected AbstractBundleEditor fEditor;
	private List fLocalSections;

	protected AbstractBundleForm(AbstractBundleEditor editor) {
		super();
		this.fEditor = editor;
		// Only a read-only editor gets the extra label in the formatted heading.
		String readOnlyQualifier = "";
		if (this.fEditor.isReadOnly())
			readOnlyQualifier = CDSBundleToolUIMessages.getString("AbstractBundleForm.ReadOnly.label"); //$NON-NLS-1$
		this.setHeadingText(CDSBundleToolUIMessages.getFormattedString(
				"AbstractBundleForm.SMF_Bundle_Developer.header", readOnlyQualifier)); //$NON-NLS-1$
		this.setHeadingImage(BundleToolImages.get("com.ibm.ive.bundles.ui.form_banner.gif")); //$NON-NLS-1$
		this.setVerticalFit(true);
	}

	/*
	 * @see IBundleForm#gotoMarker(IMarker)
	 */
	public void gotoMarker(IMarker marker) {
		// Passes true for truncate and leaves the lookup to the subclass; when getCell returns
		// null, nothing is selected.
		ICell cell = getCell(marker, true);
		if (cell != null) {
			cell.select();
		}
	}
	
	protected abstract ICell getCell(IMarker marker, boolean truncate);

	/**
	 * Overrides registerSection to keep list of sections (needed 
	 * for updateMarkerImages).
	 */
	 
	public void registerSection(ListEntryFormSection section) {
		// The list is created on the first registration, so a form with no sections keeps it null
		// and updateMarkerImages must allow for that.
		if (fLocalSections==null) {
			fLocalSections=new ArrayList();
		}
		fLocalSections.add(section);
		// The section is recorded locally and also handed to the superclass, so updateMarkerImages
		// visits sections in the order they were registered.
		super.registerSection(section);
	}
	
	/*
	 * @see IBundleForm#updateMarkerImages()
	 */
	public void updateMarkerImages() {
		// No sections have been registered yet, so there are no marker images to refresh.
		if (fLocalSections==null)
			return;
		Iterator iterator=fLocalSections.iterator();
		while (iterator.hasNext()) {
			ListEntryFormSection section=(ListEntryFormSection)iterator.next();
			section.updateMarkerImages();
		}
	}
	/*
	 * @see IBundleForm#initialize(IEditorInput)
	 */
	public abstract void initialize(IEditorInput input);
	/*
	 * @see IBundleForm#bundleElementChanged(BundleElementEvent)
	 */
	public abstract void bundleElementChanged(BundleElementEvent event);
}
