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

	public String getColumnText(Object element, int columnIndex) {
		if (!(element instanceof IServerBundle))
			return ""; //$NON-NLS-1$
		IServerBundle b = (IServerBundle) element;
		switch (columnIndex) {
			case 0 : return b.getName();
			case 1 : return b.getVersion();
			case 2 : return b.isEnabled() ? CDSServerMessages.getString("BundleDetails.Yes") : CDSServerMessages.getString("BundleDetails.No"); //$NON-NLS-1$ //$NON-NLS-2$
			case 3 : return b.getProcessor();
			case 4 : return b.getAddressLength();
			case 5 : return b.getEndian();
			case 6 : return b.getOS();
			case 7 : return b.getOSVersion();
			case 8 : return b.getVM();
			case 9 : return b.getImplType();
			case 10 : return b.getLanguage();
			case 11 : return b.getCountry();
		}
		return ""; //$NON-NLS-1$
	}
}
