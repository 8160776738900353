/*
 * Builds the attributes editor page, which holds one key/value section for the predefined bundle
 * attributes. When the page is editable, it also adds a button that resets attributes to their
 * preference defaults. The editor must call createFormClient before initialize,
 * bundleElementChanged or getCell, because those three use the section field that createFormClient
 * sets. Model change events and marker lookups reach the section only when they concern this
 * editor's BundleAttributes object or the attributes marker section.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.iveattrs;

import com.ibm.ive.eccomm.bde.tooling.BundleAttributes;
import com.ibm.ive.eccomm.bde.tooling.BundleElementEvent;
import com.ibm.ive.eccomm.bde.tooling.validation.IBundleModelMarker;
import com.ibm.ive.eccomm.bde.ui.common.PreferenceConstants;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyValueFormSection;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.AbstractBundleForm;

import org.eclipse.core.resources.IMarker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IEditorInput;

/** This class represents the top level attributes editor form, which
 *  contains all the attributes page sections.
 */
public class BundleAttributesForm extends AbstractBundleForm {
	KeyValueFormSection fPredefinedFormSection; // section for pre-defined attributes - Processor, VM, etc.
	
	/* package */
	BundleAttributesForm(BundleAttributesEditor editor) {
		super(editor);
	}

	/**
	 * Each control added to the parent is laid out in a single column with a 20-pixel horizontal
	 * margin.
	 */
	protected void createFormClient(Composite parent) {
		GridLayout layout = new GridLayout();
		parent.setLayout(layout);
		layout.marginWidth = 20;
		
		// The read-only state is read once when the page is built, so it decides both the section
		// mode and whether the restore button exists.
		boolean isReadOnly = fEditor.isReadOnly();
		
		createPredefinedSection(parent, isReadOnly);
	}
	
	protected void createPredefinedSection(Composite parent, boolean isReadOnly) {
		fPredefinedFormSection = new KeyValueFormSection(this, 
			CDSBundleToolUIMessages.getString("BundleAttributesEditor.Attributes_section.header"), //$NON-NLS-1$
			CDSBundleToolUIMessages.getString("BundleAttributesEditor.Attributes_section.description")); //$NON-NLS-1$
		fPredefinedFormSection.setReadOnly(isReadOnly);
		Control c = fPredefinedFormSection.createControl(parent, getFactory());

		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		c.setLayoutData(gridData);
		// The section is registered with the form after its control is created and given its
		// layout data.
		registerSection(fPredefinedFormSection);
		if (!isReadOnly) {
			Button restore = getFactory().createButton(parent, CDSBundleToolUIMessages.getString("BundleAttributesEditor.Restore.label"), SWT.PUSH); //$NON-NLS-1$
			restore.setLayoutData(new GridData());
			// restores every attribute that has a non-empty preference default
			restore.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event evt) {
					// The model is fetched each time the button is pressed, so the reset targets
					// the editor's current BundleAttributes object.
					BundleAttributes ba = ((BundleAttributesEditor) fEditor).getBundleAttributes();
					String[] shortKeys = PreferenceConstants.fgIveAttrsPreferenceKeys;
					for (int i = 0; i < shortKeys.length; i++) {
						// Preference keys are the short attribute keys with this package prefix
						// added, so a short key "X" is looked up as
						// "com.ibm.ive.eccomm.bde.ui.tooling.X".
						String fullKey = new StringBuffer("com.ibm.ive.eccomm.bde.ui.tooling.").append(shortKeys[i]).toString(); //$NON-NLS-1$
						String defaultValue = PreferenceConstants.getPreference(fullKey);
						// When a default is null or empty, the attribute keeps its current value
						// instead of being cleared.
						if (defaultValue != null && defaultValue.length() > 0) {
							ba.put(shortKeys[i], defaultValue);
						}
					}
				}
			});
		}
	}

	/**
	 * Events are compared by object identity, so events from any other bundle element are not
	 * forwarded to the section.
	 */
	public void bundleElementChanged(BundleElementEvent bee) {
		if (bee.getBundleElement() == ((BundleAttributesEditor) fEditor).getBundleAttributes()) {
			fPredefinedFormSection.bundleElementChanged(bee);
		}
	}

	/**
	 * The input argument is not used, and the section input is built from the editor instead.
	 */
	public void initialize(IEditorInput input) {
		BundleAttributesEditor editor = (BundleAttributesEditor) fEditor;
		fPredefinedFormSection.initialize(new PredefinedAttributesSectionInput(editor));
	}

	protected ICell getCell(IMarker marker, boolean expand) {
		// A marker that has no sectionId attribute reads as UNRECOGNIZED_SECTION. This method
		// returns null for any section other than bundle attributes.
		int sectionId = marker.getAttribute("sectionId", IBundleModelMarker.UNRECOGNIZED_SECTION); //$NON-NLS-1$
		if (sectionId == IBundleModelMarker.BUNDLE_ATTRIBUTES) {
			return fPredefinedFormSection.getCell(marker, expand);
		}
		return null;
	}
}
