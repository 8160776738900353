/*
 * Adapts the manifest's imported or exported service ids to a read-only key/value form section.
 * Each id becomes a row keyed by its full service id name, with its package name as the value, and
 * subclasses supply the ids and the add and remove calls. Both cells are labels, so nothing edited
 * here reaches updateValue or renameKey. Rows go away only through removeKeys, which matches row
 * names back to ids.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleServiceId;
import com.ibm.ive.eccomm.bde.tooling.IKeyValue;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.ICell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueCellProvider;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueFormSectionInput;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.LabelKeyCell;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.LabelValueCell;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;

/**
 * The input of an imported or exported services section: the service ids of the
 * manifest, each shown as service name (key) and package (value).
 */
public abstract class BundleServicesSectionInput implements IKeyValueFormSectionInput {

	/**
	 * A row view over one service id, read from the id on each call.
	 */
	static class ServiceKeyValue implements IKeyValue {
		final BundleServiceId fSvcId;

		ServiceKeyValue(BundleServiceId svcId) {
			fSvcId = svcId;
		}

		public String getKey() {
			return fSvcId.getFullSvcIdName();
		}

		public String getValue() {
			return fSvcId.getPkgName();
		}
	}

	protected BundleManifestEditor fEditor;
	protected int fMarkerSectionId;

	BundleServicesSectionInput(BundleManifestEditor editor, int markerSectionId) {
		fEditor = editor;
		fMarkerSectionId = markerSectionId;
	}

	public BundleManifest getBundleManifest() {
		return fEditor.getBundleManifest();
	}

	protected abstract BundleServiceId[] getBundleServiceIds();

	public abstract void addSvcIds(BundleServiceId[] svcIds);

	public abstract void removeSvcIds(BundleServiceId[] svcIds);

	public IEditorInput getEditorInput() {
		return fEditor.getEditorInput();
	}

	public int getMarkerSectionId() {
		return fMarkerSectionId;
	}

	/**
	 * Entries are the raw service ids; asKeyValue wraps one when an event carries it.
	 */
	public Object[] getEntries() {
		return getBundleServiceIds();
	}

	public String getDescription(Object entry) {
		return null;
	}

	public Image getImage(Object entry) {
		return BundleToolImages.get("com.ibm.ive.bundles.ui.service_obj.gif"); //$NON-NLS-1$
	}

	public IKeyValueCellProvider getCellProvider() {
		return new IKeyValueCellProvider() {
			// Both cells are labels whatever isReadOnly says.
			public ICell getKeyCell(IKeyValue keyValue, boolean isReadOnly) {
				return new LabelKeyCell(keyValue, false);
			}

			public ICell getValueCell(IKeyValue keyValue, boolean isReadOnly) {
				return new LabelValueCell(keyValue, false);
			}
		};
	}

	public IKeyValue[] getKeyValues() {
		BundleServiceId[] svcIds = getBundleServiceIds();
		IKeyValue[] result = new IKeyValue[svcIds.length];
		for (int i = 0; i < svcIds.length; i++)
			result[i] = new ServiceKeyValue(svcIds[i]);
		return result;
	}

	/**
	 * Event data may already be a row or may be a bare service id; anything else fails the cast
	 * with a ClassCastException.
	 */
	public IKeyValue asKeyValue(Object eventData) {
		if (eventData instanceof IKeyValue)
			return (IKeyValue) eventData;
		return new ServiceKeyValue((BundleServiceId) eventData);
	}

	/**
	 * Returns null because services are added through addSvcIds, not as blank rows.
	 */
	public IKeyValue createKey() {
		return null;
	}

	public void removeKeys(IKeyValue[] keyValues) {
		// A nested scan that collects every service id whose full name equals a row key. A row
		// matching nothing adds nothing, and a key that appears in two rows collects the same id
		// twice.
		BundleServiceId[] svcIds = getBundleServiceIds();
		java.util.List found = new java.util.ArrayList();
		for (int i = 0; i < keyValues.length; i++)
			for (int j = 0; j < svcIds.length; j++)
				if (svcIds[j].getFullSvcIdName().equals(keyValues[i].getKey()))
					found.add(svcIds[j]);
		removeSvcIds((BundleServiceId[]) found.toArray(new BundleServiceId[found.size()]));
	}

	/**
	 * Left empty: services are neither renamed nor given new values in this section.
	 */
	public void renameKey(String oldKey, String newKey) {
	}

	public void updateValue(String key, String value) {
	}
}
