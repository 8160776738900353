/*
 * Gives the text of each cell in the bundle details table, choosing the bundle attribute by the
 * column index constants of BundleDetails; no column has an image.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.server.IServerBundle;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The columns of the bundle details table: name, version, enabled, processor, address
 * length, endian, OS, OS version, VM, implementation type, language, country.
 */
public class DetailsLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * Rows that are not server bundles, and column indexes that match no constant, get an empty
	 * string.
	 */
	public String getColumnText(Object element, int columnIndex) {
		if (!(element instanceof IServerBundle))
			return ""; //$NON-NLS-1$
		IServerBundle b = (IServerBundle) element;
		// The text comes straight from the bundle's getters, so a getter that returns null gives a
		// null cell text.
		switch (columnIndex) {
			case BundleDetails.NAME_COLUMN : return b.getName();
			case BundleDetails.VERSION_COLUMN : return b.getVersion();
			// Enabled is shown as the localized Yes or No text rather than true or false.
			case BundleDetails.ENABLED_COLUMN : return b.isEnabled() ? CDSServerMessages.getString("BundleDetails.Yes") : CDSServerMessages.getString("BundleDetails.No"); //$NON-NLS-1$ //$NON-NLS-2$
			case BundleDetails.PROCESSOR_COUMN : return b.getProcessor();
			case BundleDetails.ADDR_LENGTH_COLUMN : return b.getAddressLength();
			case BundleDetails.ENDIAN_COLUMN : return b.getEndian();
			case BundleDetails.OS_COLUMN : return b.getOS();
			case BundleDetails.OS_VERSION_COLUMN : return b.getOSVersion();
			case BundleDetails.VM_COLUMN : return b.getVM();
			case BundleDetails.IMPL_TYPE_COLUMN : return b.getImplType();
			case BundleDetails.LANG_COLUMN : return b.getLanguage();
			case BundleDetails.COUNTRY_COLUMN : return b.getCountry();
		}
		return ""; //$NON-NLS-1$
	}
}
