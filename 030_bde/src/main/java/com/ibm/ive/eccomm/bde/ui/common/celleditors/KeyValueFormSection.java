package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import com.ibm.ive.eccomm.bde.tooling.BundleElementEvent;
import com.ibm.ive.eccomm.bde.tooling.IKeyValue;

import org.eclipse.core.resources.IMarker;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;

/**
 * A list section of key/value entries (manifest items, attributes, resource
 * definitions, properties): each row shows the entry's image, key cell and value
 * cell, made by the input's cell provider.
 */
public class KeyValueFormSection extends ListEntryFormSection {

	public KeyValueFormSection(ScrollableSectionForm form) {
		this(form, null, null);
	}

	public KeyValueFormSection(ScrollableSectionForm form, String header) {
		this(form, header, null);
	}

	public KeyValueFormSection(ScrollableSectionForm form, String header, String description) {
		super(form, header, description);
	}

	/**
	 * One column each for the image label, the key cell and the value cell that
	 * KeyValueListEntry.createControls adds per row.
	 */
	protected int getListEntryColumnCount() {
		return 3;
	}

	IKeyValueFormSectionInput getKeyValueInput() {
		return (IKeyValueFormSectionInput) fSectionInput;
	}

	protected void createListEntries() {
		Object[] entries = getKeyValueInput().getEntries();
		for (int i = 0; i < entries.length; i++)
			createListEntry(getKeyValueInput().asKeyValue(entries[i]));
	}

	KeyValueListEntry createListEntry(IKeyValue keyValue) {
		IKeyValueFormSectionInput input = getKeyValueInput();
		IKeyValueCellProvider provider = input.getCellProvider();
		// Outside a running workbench there is no problem image, and setProblem then keeps the
		// entry's own image.
		Image problem = PlatformUI.isWorkbenchRunning() ? PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_OBJS_ERROR_TSK) : null;
		KeyValueListEntry entry = new KeyValueListEntry(keyValue, provider.getKeyCell(keyValue, isReadOnly()), provider.getValueCell(keyValue, isReadOnly()), input.getImage(keyValue), problem);
		// Before createClient there is no container: the entry is still listed, so keys and
		// markers work, but it has no controls yet.
		if (fListContainer != null && !fListContainer.isDisposed())
			entry.createControls(fListContainer, fFactory, input.getDescription(keyValue));
		fListEntries.add(entry);
		return entry;
	}

	/**
	 * The model changed: the entries are made again from the input.
	 */
	public void bundleElementChanged(BundleElementEvent bee) {
		if (fSectionInput != null)
			initialize(fSectionInput);
	}

	/**
	 * @return the cell of the entry the marker points at (keyId, aspectId), or null
	 */
	public ICell getCell(IMarker marker, boolean expand) {
		// A marker without a keyId looks for an entry with the empty key.
		int index = findListIndex(marker.getAttribute("keyId", "")); //$NON-NLS-1$ //$NON-NLS-2$
		if (index == -1)
			return null;
		// A collapsed section is opened so the returned cell can be shown and focused.
		if (expand && isCollapsed())
			setCollapsed(false);
		return getCellForAspect((KeyValueListEntry) fListEntries.get(index), marker.getAttribute("aspectId", 0)); //$NON-NLS-1$
	}

	/**
	 * Always the value cell here; aspectId is not used at this level.
	 */
	protected ICell getCellForAspect(KeyValueListEntry listEntry, int aspectId) {
		return listEntry.getValueCell();
	}
}
