/*
 * Shows a server bundle as a read-only two-column table of property names and values. init accepts
 * only editor inputs that wrap a server bundle, which lets createPartControl cast without checks.
 * createPartControl adds one row per bundle attribute and, when the bundle's server returns extra
 * information, rows for the description, the replaced bundle and the dates. Nothing can be edited,
 * so the save methods do nothing and the editor is never dirty.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleEditorInput;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.server.IBundleServerElement;
import com.ibm.ive.eccomm.bde.server.IServerBundle;
import com.ibm.ive.eccomm.bde.server.IServerBundleInfo;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * Read-only page of the bundle editor for a bundle of a bundle server: its attributes and the
 * information the server keeps on it (description, what it replaces, dates).
 */
public class BundleInfoEditor extends EditorPart {

	/**
	 * Created in createPartControl and null until then, which setFocus allows for.
	 */
	protected Table fTable;

	/**
	 * Rejecting other inputs here keeps the casts in createPartControl valid; any other bundle
	 * type fails with a localized message.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		if (!(input instanceof BundleEditorInput) || !(((BundleEditorInput) input).getBundle() instanceof IServerBundle))
			throw new PartInitException(CDSServerMessages.getString("BundleInfoEditor.error.input")); //$NON-NLS-1$
		setSite(site);
		setInput(input);
	}

	public void createPartControl(Composite parent) {
		fTable = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION);
		fTable.setHeaderVisible(true);
		new TableColumn(fTable, SWT.LEFT).setText(CDSServerMessages.getString("BundleInfoEditor.column.property")); //$NON-NLS-1$
		new TableColumn(fTable, SWT.LEFT).setText(CDSServerMessages.getString("BundleInfoEditor.column.value")); //$NON-NLS-1$

		// Each addRow takes a message key for the property column; a missing key shows as the key
		// between exclamation marks.
		IServerBundle bundle = (IServerBundle) ((BundleEditorInput) getEditorInput()).getBundle();
		addRow("BundleInfoEditor.name", bundle.getName()); //$NON-NLS-1$
		addRow("BundleInfoEditor.version", bundle.getVersion()); //$NON-NLS-1$
		addRow("BundleInfoEditor.enabled", String.valueOf(bundle.isEnabled())); //$NON-NLS-1$
		addRow("BundleInfoEditor.size", String.valueOf(bundle.getSize())); //$NON-NLS-1$
		addRow("BundleInfoEditor.uri", bundle.getURI()); //$NON-NLS-1$
		addRow("BundleInfoEditor.processor", bundle.getProcessor()); //$NON-NLS-1$
		addRow("BundleInfoEditor.addressLength", bundle.getAddressLength()); //$NON-NLS-1$
		addRow("BundleInfoEditor.endian", bundle.getEndian()); //$NON-NLS-1$
		addRow("BundleInfoEditor.os", bundle.getOS()); //$NON-NLS-1$
		addRow("BundleInfoEditor.osVersion", bundle.getOSVersion()); //$NON-NLS-1$
		addRow("BundleInfoEditor.vm", bundle.getVM()); //$NON-NLS-1$
		addRow("BundleInfoEditor.implType", bundle.getImplType()); //$NON-NLS-1$
		addRow("BundleInfoEditor.language", bundle.getLanguage()); //$NON-NLS-1$
		addRow("BundleInfoEditor.country", bundle.getCountry()); //$NON-NLS-1$
		// The extra information comes from the bundle's server. If that call throws, the error is
		// logged and the attribute rows already added stay, and a null result simply adds no rows.
		try {
			IServerBundleInfo info = bundle.getBundleServer().getBundleInfo(bundle);
			if (info != null) {
				addRow("BundleInfoEditor.description", info.getDescription()); //$NON-NLS-1$
				addRow("BundleInfoEditor.replaces", info.getReplaces()); //$NON-NLS-1$
				addRow("BundleInfoEditor.dateRegistered", info.getDateRegistered()); //$NON-NLS-1$
				addRow("BundleInfoEditor.dateReleased", info.getDateReleased()); //$NON-NLS-1$
				addRow("BundleInfoEditor.dateLastAccess", info.getDateLastAccess()); //$NON-NLS-1$
			}
		} catch (BundleException exp) {
			CDSPlugin.log(exp);
		}
		// The columns are packed after all rows exist so that their widths fit the longest text.
		fTable.getColumn(0).pack();
		fTable.getColumn(1).pack();
	}

	protected void addRow(String key, String value) {
		TableItem item = new TableItem(fTable, SWT.NONE);
		// Null values show as empty cells, so every row has text in both columns.
		item.setText(new String[] {CDSServerMessages.getString(key), value == null ? "" : value}); //$NON-NLS-1$
	}

	public void setFocus() {
		if (fTable != null)
			fTable.setFocus();
	}

	public void doSave(IProgressMonitor monitor) {
	}

	public void doSaveAs() {
	}

	public boolean isDirty() {
		return false;
	}

	public boolean isSaveAsAllowed() {
		return false;
	}
}
