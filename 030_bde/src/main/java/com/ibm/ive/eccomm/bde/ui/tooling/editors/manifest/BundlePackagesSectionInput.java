/*
 * Adapts the manifest's imported or exported package ids to a key/value form section. Subclasses
 * supply the ids, the add and remove calls and isExport; this class wraps each id as a row keyed
 * by package name, with the version as the value. Only the version can be edited, through a text
 * cell checked by a version validator, and keys are neither created nor renamed. Removals and
 * version changes find the package id by name before calling back into the manifest.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;
import com.ibm.ive.eccomm.bde.tooling.IKeyValue;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueCellProvider;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueFormSectionInput;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.LabelKeyCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.LabelValueCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.TextValueCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ValueCellModifier;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.VersionCellValidator;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;

/**
 * The input of an imported or exported packages section: the package ids of the
 * manifest, each shown as package name (key) and version (value, editable).
 */
public abstract class BundlePackagesSectionInput implements IKeyValueFormSectionInput {

	/**
	 * A row view over one package id. It keeps the id itself, so its key and value are read from
	 * the id each time they are asked for.
	 */
	static class PackageKeyValue implements IKeyValue {
		final BundlePackageId fPkgId;

		PackageKeyValue(BundlePackageId pkgId) {
			fPkgId = pkgId;
		}

		public String getKey() {
			return fPkgId.getPkgName();
		}

		public String getValue() {
			return fPkgId.getVersion();
		}
	}

	protected BundleManifestEditor fEditor;
	protected int fMarkerSectionId;

	BundlePackagesSectionInput(BundleManifestEditor editor, int markerSectionId) {
		fEditor = editor;
		fMarkerSectionId = markerSectionId;
	}

	public BundleManifest getBundleManifest() {
		return fEditor.getBundleManifest();
	}

	protected abstract BundlePackageId[] getBundlePackageIds();

	protected abstract boolean isExport();

	public abstract void addPkgIds(BundlePackageId[] pkgIds);

	public abstract void removePkgIds(BundlePackageId[] pkgIds);

	/**
	 * A linear search by exact package name that returns the first match, or null when no id has
	 * that name. With duplicate names, only the first id is reachable.
	 */
	BundlePackageId findPkgId(String name) {
		BundlePackageId[] pkgIds = getBundlePackageIds();
		for (int i = 0; i < pkgIds.length; i++)
			if (pkgIds[i].getPkgName().equals(name))
				return pkgIds[i];
		return null;
	}

	public IEditorInput getEditorInput() {
		return fEditor.getEditorInput();
	}

	public int getMarkerSectionId() {
		return fMarkerSectionId;
	}

	/**
	 * Entries are the raw package ids, not rows; asKeyValue wraps one when an event carries it.
	 */
	public Object[] getEntries() {
		return getBundlePackageIds();
	}

	public String getDescription(Object entry) {
		return null;
	}

	public Image getImage(Object entry) {
		return BundleToolImages.get("com.ibm.ive.bundles.ui.package_obj.gif"); //$NON-NLS-1$
	}

	public IKeyValueCellProvider getCellProvider() {
		final IKeyValueFormSectionInput input = this;
		return new IKeyValueCellProvider() {
			public ICell getKeyCell(IKeyValue keyValue, boolean isReadOnly) {
				// Package names are shown as plain labels whatever isReadOnly says, so they cannot
				// be edited in the cell.
				return new LabelKeyCell(keyValue, false);
			}

			public ICell getValueCell(IKeyValue keyValue, boolean isReadOnly) {
				if (isReadOnly)
					return new LabelValueCell(keyValue, false);
				// The editable value cell is given the shared version validator, and a modifier
				// that routes accepted text to updateValue through this input.
				TextValueCell cell = new TextValueCell(keyValue, false);
				cell.setValidator(VersionCellValidator.INSTANCE);
				cell.setModifier(new ValueCellModifier(input, keyValue));
				return cell;
			}
		};
	}

	/**
	 * Builds new wrapper rows on every call, one per package id, in the manifest's order.
	 */
	public IKeyValue[] getKeyValues() {
		BundlePackageId[] pkgIds = getBundlePackageIds();
		IKeyValue[] result = new IKeyValue[pkgIds.length];
		for (int i = 0; i < pkgIds.length; i++)
			result[i] = new PackageKeyValue(pkgIds[i]);
		return result;
	}

	/**
	 * Event data may already be a row or may be a bare package id; anything else fails the cast
	 * with a ClassCastException.
	 */
	public IKeyValue asKeyValue(Object eventData) {
		if (eventData instanceof IKeyValue)
			return (IKeyValue) eventData;
		return new PackageKeyValue((BundlePackageId) eventData);
	}

	/**
	 * Returns null because packages are added through addPkgIds, not as blank rows.
	 */
	public IKeyValue createKey() {
		return null;
	}

	/**
	 * Collects the ids found by name into an array sized for all rows, then copies them into one
	 * trimmed to the count found. For example, three rows of which one name is no longer in the
	 * manifest give an array of two for removePkgIds.
	 */
	public void removeKeys(IKeyValue[] keyValues) {
		BundlePackageId[] pkgIds = new BundlePackageId[keyValues.length];
		int count = 0;
		for (int i = 0; i < keyValues.length; i++) {
			BundlePackageId pkgId = findPkgId(keyValues[i].getKey());
			if (pkgId != null)
				pkgIds[count++] = pkgId;
		}
		BundlePackageId[] found = new BundlePackageId[count];
		System.arraycopy(pkgIds, 0, found, 0, count);
		removePkgIds(found);
	}

	/**
	 * Left empty: the key cells built here are labels, so they send no rename.
	 */
	public void renameKey(String oldKey, String newKey) {
	}

	public void updateValue(String key, String value) {
		// A value for a name no longer in the manifest is dropped. Otherwise the version is set on
		// the export or the import list, as chosen by isExport.
		BundlePackageId pkgId = findPkgId(key);
		if (pkgId != null)
			getBundleManifest().setPkgVersion(pkgId, value, isExport());
	}
}
