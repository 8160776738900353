/*
 * Gives the text of each cell in the snapshot table, choosing the snapshot attribute by the column
 * index constants of SnapshotList; no column has an image.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.server.ISnapshot;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * The columns of the snapshot table: name, description, processor, address length,
 * endian, OS, OS version, VM, implementation type, language, country.
 */
public class SnapshotLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * Rows that are not snapshots, and column indexes that match no constant, get an empty string,
	 * while a null from a getter is returned as it is.
	 */
	public String getColumnText(Object element, int columnIndex) {
		if (!(element instanceof ISnapshot))
			return ""; //$NON-NLS-1$
		ISnapshot s = (ISnapshot) element;
		switch (columnIndex) {
			// Every value comes straight from the snapshot with no localizing or formatting,
			// unlike the Yes and No of the bundle details table.
			case SnapshotList.NAME_COLUMN : return s.getName();
			case SnapshotList.DESCRIPTION_COLUMN : return s.getDescription();
			case SnapshotList.PROCESSOR_COUMN : return s.getProcessor();
			case SnapshotList.ADDR_LENGTH_COLUMN : return s.getAddressLength();
			case SnapshotList.ENDIAN_COLUMN : return s.getEndian();
			case SnapshotList.OS_COLUMN : return s.getOS();
			case SnapshotList.OS_VERSION_COLUMN : return s.getOSVersion();
			case SnapshotList.VM_COLUMN : return s.getVM();
			case SnapshotList.IMPL_TYPE_COLUMN : return s.getImplType();
			case SnapshotList.LANG_COLUMN : return s.getLanguage();
			case SnapshotList.COUNTRY_COLUMN : return s.getCountry();
		}
		return ""; //$NON-NLS-1$
	}
}
