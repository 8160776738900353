/*
 * Adapts the editor's resource definition model to a key/value form section. Entries are read
 * fresh from the model on each call and filtered by the subclass's isShown, which lets one
 * subclass list the predefined names and another list the rest. Edits made through the cells go
 * back into the model through createKey, removeKeys, renameKey and updateValue. Predefined names
 * get a fixed label key, while user names get an editable, validated key.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.iveres;

import com.ibm.ive.eccomm.bde.tooling.BundleResourceDefinition;
import com.ibm.ive.eccomm.bde.tooling.IKeyValue;
import com.ibm.ive.eccomm.bde.tooling.validation.IBundleModelMarker;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueCellProvider;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueFormSectionInput;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyCellModifier;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.KeyCellValidator;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.LabelKeyCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.LabelValueCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.TextKeyCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.TextValueCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ValueCellModifier;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;

/**
 * The resource definitions (IVERES.XML) of the editor: the predefined ones or the
 * user-defined ones, by whether the name is one of DEFINED_RESOURCE_NAMES.
 */
abstract class ResourceDefinitionSectionInput implements IKeyValueFormSectionInput {

	/**
	 * Every model access goes through this editor, so the section always follows the editor's
	 * current input.
	 */
	protected BundleResourceDefinitionEditor fEditor;

	ResourceDefinitionSectionInput(BundleResourceDefinitionEditor editor) {
		fEditor = editor;
	}

	BundleResourceDefinition getBundleResourceDefinition() {
		return fEditor.getBundleResourceDefinition();
	}

	/**
	 * Decides, key by key, whether this section lists an entry; subclasses split the keys using
	 * isPredefined.
	 */
	abstract boolean isShown(String key);

	/**
	 * A membership test against the model's list of defined resource names.
	 */
	static boolean isPredefined(String key) {
		return ArrayUtil.contains(BundleResourceDefinition.DEFINED_RESOURCE_NAMES, key);
	}

	public IEditorInput getEditorInput() {
		return fEditor.getEditorInput();
	}

	public int getMarkerSectionId() {
		return IBundleModelMarker.BUNDLE_RESOURCE_DEFINITIONS;
	}

	/**
	 * Entries are the same filtered key/values that getKeyValues returns.
	 */
	public Object[] getEntries() {
		return getKeyValues();
	}

	public String getDescription(Object entry) {
		return null;
	}

	public Image getImage(Object entry) {
		return BundleToolImages.get("com.ibm.ive.bundles.ui.attr_entry_obj.gif"); //$NON-NLS-1$
	}

	public IKeyValueCellProvider getCellProvider() {
		final IKeyValueFormSectionInput input = this;
		return new IKeyValueCellProvider() {
			public ICell getKeyCell(IKeyValue keyValue, boolean isReadOnly) {
				// Keys of predefined resources can never be renamed here, even when the section is
				// editable; only user keys get a text cell with a modifier.
				if (isReadOnly || isPredefined(keyValue.getKey()))
					return new LabelKeyCell(keyValue, false);
				TextKeyCell cell = new TextKeyCell(keyValue, false);
				cell.setModifier(new KeyCellModifier(input, keyValue));
				// The key validator receives the section input and, through setPredefinedKeys, the
				// predefined names as well.
				KeyCellValidator validator = new KeyCellValidator(input, keyValue);
				validator.setPredefinedKeys(BundleResourceDefinition.DEFINED_RESOURCE_NAMES);
				cell.setValidator(validator);
				return cell;
			}

			// Values stay editable for predefined and user keys alike, unless the section is read
			// only.
			public ICell getValueCell(IKeyValue keyValue, boolean isReadOnly) {
				if (isReadOnly)
					return new LabelValueCell(keyValue, false);
				TextValueCell cell = new TextValueCell(keyValue, false);
				cell.setModifier(new ValueCellModifier(input, keyValue));
				return cell;
			}
		};
	}

	public IKeyValue[] getKeyValues() {
		// Filtering keeps the model's order. For example, if the model holds three entries and
		// only the second is predefined, the predefined section returns one entry and the user
		// section returns two.
		IKeyValue[] all = getBundleResourceDefinition().getKeyValues();
		List shown = new ArrayList();
		for (int i = 0; i < all.length; i++)
			if (isShown(all[i].getKey()))
				shown.add(all[i]);
		return (IKeyValue[]) shown.toArray(new IKeyValue[shown.size()]);
	}

	public IKeyValue asKeyValue(Object eventData) {
		return (IKeyValue) eventData;
	}

	/**
	 * Adds an entry to the model under a unique key supplied by the model, with an empty value,
	 * and returns what put returns as the new row.
	 */
	public IKeyValue createKey() {
		return getBundleResourceDefinition().put(getBundleResourceDefinition().getNewUniqueKey(), ""); //$NON-NLS-1$
	}

	public void removeKeys(IKeyValue[] keyValues) {
		getBundleResourceDefinition().remove(keyValues);
	}

	public void renameKey(String oldKey, String newKey) {
		getBundleResourceDefinition().rename(oldKey, newKey);
	}

	/**
	 * A value change goes through put with the existing key; no separate update call is used.
	 */
	public void updateValue(String key, String value) {
		getBundleResourceDefinition().put(key, value);
	}
}
