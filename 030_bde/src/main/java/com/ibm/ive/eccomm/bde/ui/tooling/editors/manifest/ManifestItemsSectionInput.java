/*
 * Adapts the manifest's header items to a key/value form section whose rows are the model's own
 * key/value objects. Rows are filtered by the subclass's isShown, so predefined and user-defined
 * headers can be split using isPredefined. Cell creation is handed to ManifestItemCellProvider,
 * given the editor and this input, and edits go straight back to the manifest.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleKeyValue;
import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.IKeyValue;
import com.ibm.ive.eccomm.bde.tooling.validation.IBundleModelMarker;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueCellProvider;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueFormSectionInput;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;

/**
 * The manifest items (headers) of the manifest: the predefined ones or the
 * user-defined ones, by whether the key is one of BundleManifest.DEFINED_MANIFEST_ITEMS.
 */
abstract class ManifestItemsSectionInput implements IKeyValueFormSectionInput {

	/**
	 * Every model access goes through this editor, so the section follows the editor's current
	 * manifest.
	 */
	protected BundleManifestEditor fEditor;

	ManifestItemsSectionInput(BundleManifestEditor editor) {
		fEditor = editor;
	}

	BundleManifest getBundleManifest() {
		return fEditor.getBundleManifest();
	}

	abstract boolean isShown(String key);

	public IEditorInput getEditorInput() {
		return fEditor.getEditorInput();
	}

	public int getMarkerSectionId() {
		return IBundleModelMarker.BUNDLE_MANIFEST_ITEMS;
	}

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
		return new ManifestItemCellProvider(fEditor, this);
	}

	/**
	 * Keeps the manifest's order and returns a new array on each call; the rows themselves are the
	 * manifest's own items.
	 */
	public IKeyValue[] getKeyValues() {
		BundleKeyValue[] items = getBundleManifest().getManifestItems();
		List shown = new ArrayList();
		for (int i = 0; i < items.length; i++)
			if (isShown(items[i].getKey()))
				shown.add(items[i]);
		return (IKeyValue[]) shown.toArray(new IKeyValue[shown.size()]);
	}

	/**
	 * Event data is expected to be a key/value already and is not wrapped.
	 */
	public IKeyValue asKeyValue(Object eventData) {
		return (IKeyValue) eventData;
	}

	/**
	 * New rows get a unique key from the manifest and an empty value.
	 */
	public IKeyValue createKey() {
		return getBundleManifest().addManifestItem(getBundleManifest().getNewUniqueKey(), ""); //$NON-NLS-1$
	}

	public void removeKeys(IKeyValue[] keyValues) {
		getBundleManifest().removeManifestItems(keyValues);
	}

	public void renameKey(String oldKey, String newKey) {
		getBundleManifest().renameManifestItem(oldKey, newKey);
	}

	/**
	 * A value change goes through addManifestItem with the key of the existing row; no separate
	 * setter is used.
	 */
	public void updateValue(String key, String value) {
		getBundleManifest().addManifestItem(key, value);
	}

	/**
	 * A membership test against the manifest's list of defined items, which isShown
	 * implementations can split on.
	 */
	static boolean isPredefined(String key) {
		return ArrayUtil.contains(BundleManifest.DEFINED_MANIFEST_ITEMS, key);
	}
}
