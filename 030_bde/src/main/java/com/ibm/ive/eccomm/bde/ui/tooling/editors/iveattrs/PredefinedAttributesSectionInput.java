/*
 * Connects the generic key/value form section to the editor's BundleAttributes model. The section
 * reads its rows, descriptions, icon and cell provider from this object. An edited value is
 * written back with put on the model. The set of keys is fixed: creating a key returns null, and
 * removing or renaming keys does nothing. Descriptions are found by the key's position in
 * BundleAttributes.DEFINED_ATTRIBUTE_NAMES.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.iveattrs;

import com.ibm.ive.eccomm.bde.tooling.BundleAttributes;
import com.ibm.ive.eccomm.bde.tooling.IKeyValue;
import com.ibm.ive.eccomm.bde.tooling.validation.IBundleModelMarker;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueCellProvider;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueFormSectionInput;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.util.Assert;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;

/** This class represents the predefined attribute section as it is on 
 *  the bundle attribute page.
 */
public class PredefinedAttributesSectionInput implements IKeyValueFormSectionInput {
	protected BundleAttributesEditor fEditor;
	/**
	 * These entries are read by the index that getAttributesIndex finds in
	 * DEFINED_ATTRIBUTE_NAMES, so their order must follow that array. A key at position 3 gets the
	 * fourth entry, the VM text.
	 */
	public static final String[] fgDefinedDescriptions = {
		CDSBundleToolUIMessages.getString("PredefinedAttributesSectionInput.Processor.description"), //$NON-NLS-1$
		CDSBundleToolUIMessages.getString("PredefinedAttributesSectionInput.OS.description"), //$NON-NLS-1$
		CDSBundleToolUIMessages.getString("PredefinedAttributesSectionInput.OS_version.description"), //$NON-NLS-1$
		CDSBundleToolUIMessages.getString("PredefinedAttributesSectionInput.VM.description"), //$NON-NLS-1$
		CDSBundleToolUIMessages.getString("PredefinedAttributesSectionInput.Endian.description"), //$NON-NLS-1$
		CDSBundleToolUIMessages.getString("PredefinedAttributesSectionInput.AddressLength.description"), //$NON-NLS-1$
		CDSBundleToolUIMessages.getString("PredefinedAttributesSectionInput.ImplType.description"), //$NON-NLS-1$
		CDSBundleToolUIMessages.getString("PredefinedAttributesSectionInput.Language.description"), //$NON-NLS-1$
		CDSBundleToolUIMessages.getString("PredefinedAttributesSectionInput.Country.description"), //$NON-NLS-1$
		CDSBundleToolUIMessages.getString("PredefinedAttributesSectionInput.Replaces.description") //$NON-NLS-1$
	};

	/**
	 * This single image is loaded once per class and returned for every row.
	 */
	public static final Image fgPredefinedImage = BundleToolImages.get("com.ibm.ive.bundles.ui.attr_entry_obj.gif"); //$NON-NLS-1$

	PredefinedAttributesSectionInput(BundleAttributesEditor editor) {
		fEditor = editor;
	}
	
	BundleAttributes getBundleAttributes() {
		return fEditor.getBundleAttributes();
	}

	
	/**
	 * Does a linear, case-sensitive search and returns the first matching position, or -1 when the
	 * key is not a defined attribute name.
	 */
	int getAttributesIndex(String key) {
		for (int i = 0; i < BundleAttributes.DEFINED_ATTRIBUTE_NAMES.length; i++) {
			if (BundleAttributes.DEFINED_ATTRIBUTE_NAMES[i].equals(key)) {
				return i;
			}
		}
		return -1;
	}


	public IEditorInput getEditorInput() {
		return fEditor.getEditorInput();
	}
	public int getMarkerSectionId() {
		return IBundleModelMarker.BUNDLE_ATTRIBUTES;
	}
	public Object[] getEntries() {
		return getKeyValues();
	}
	public String getDescription(Object entry) {
		IKeyValue keyValue = (IKeyValue) entry;
		int index = getAttributesIndex(keyValue.getKey());
		// A key that is not among the defined names gets no description.
		if (index == -1) {
			return null;
		} else {
			return fgDefinedDescriptions[index];	
		}
	}
	public Image getImage(Object entry) {
		return fgPredefinedImage;
	}

	public IKeyValueCellProvider getCellProvider() {
		// A new provider is created on each call, and each provider keeps this input for its cell
		// modifiers.
		return new AttributeCellProvider(this);
	}
	public IKeyValue[] getKeyValues() {
		return getBundleAttributes().getKeyValues();
	}
	public IKeyValue asKeyValue(Object eventData) {
		// Event data that is not an IKeyValue is rejected by Assert.isLegal instead of failing at
		// the cast.
		Assert.isLegal(eventData instanceof IKeyValue);
		return (IKeyValue) eventData;
	}
	public IKeyValue createKey() {
		// can't add new names to the predefined list
		return null;
	}
	
	public void removeKeys(IKeyValue[] keyValues) {
		// don't do anything
	}
	
	public void renameKey(String oldKey, String newKey) {
		// don't do anything
	}
    
	public void updateValue(String key, String value) {
		// The value is stored unchanged, and null or empty values are not filtered here.
		getBundleAttributes().put(key, value);
	}
	
}
