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

	public String getColumnText(Object element, int columnIndex) {
		if (!(element instanceof ISnapshot))
			return ""; //$NON-NLS-1$
		ISnapshot s = (ISnapshot) element;
		switch (columnIndex) {
			case 0 : return s.getName();
			case 1 : return s.getDescription();
			case 2 : return s.getProcessor();
			case 3 : return s.getAddressLength();
			case 4 : return s.getEndian();
			case 5 : return s.getOS();
			case 6 : return s.getOSVersion();
			case 7 : return s.getVM();
			case 8 : return s.getImplType();
			case 9 : return s.getLanguage();
			case 10 : return s.getCountry();
		}
		return ""; //$NON-NLS-1$
	}
}
