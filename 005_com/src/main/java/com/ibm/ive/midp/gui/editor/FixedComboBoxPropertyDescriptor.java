package com.ibm.ive.midp.gui.editor;

import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;

/**
 * 
 * A descriptor for a property that offers a combo workflow to the user. Its label
 * provider maps the selected index to the matching value label.
 *
 */
public class FixedComboBoxPropertyDescriptor  extends ComboBoxPropertyDescriptor {

	/**
	 * Creates an property descriptor with the given id, display name, and list 
	 * of value labels.
	 * 
	 * @param id the id of the property
	 * @param displayName the name to display for the property
	 * @param valuesArray the array of value labels
	 */
	public FixedComboBoxPropertyDescriptor(Object id, String displayName,
	        String[] valuesArray) {
	    // The superclass takes the labels first. The label provider set below then replaces the
	    // one it would use, so the index value the combo stores shows as its label.
	    super(id, displayName, valuesArray);
	    // overwrite the label provider that the combo uses
	    // so the selected integer index shows its label
	    setLabelProvider(new ComboLabelProvider(valuesArray));
			
	}
}
