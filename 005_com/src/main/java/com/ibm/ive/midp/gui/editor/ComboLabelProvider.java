/*
 * Turns property values into combo labels: an Integer is read as an index into the array given at
 * construction, and any other element shows its toString(). Every element gets the same "EPI"
 * image from the plugin registry.
 */
package com.ibm.ive.midp.gui.editor;

import com.ibm.ive.midp.gui.GuiPlugin;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class ComboLabelProvider extends LabelProvider {
	
	private String[] values;
	
	public ComboLabelProvider(String[] valuesArray){
		this.values = valuesArray;	
	}
	
	
		    public String getText(Object element) {
		    	String text = ""; //$NON-NLS-1$
		        if (element != null) {
		        	// convert the int value to the string value based
		        	// on the array stored at constructor
		        	if (element instanceof Integer){		        			
		        		int index = ((Integer)element).intValue();
		        		// An index outside the array, such as -1 or values.length, leaves the
		        		// empty text; with {"Yes","No"}, 1 gives "No".
		        		if (index >= 0 && index < values.length) {
		        			text = values[index];
		        		}
		        	} else {       	
		            text = element.toString();
		        	}
		        }
		        return text;
		    }

		 
			public Image getImage(Object element) {
				return GuiPlugin.getDefault().getImageRegistry().get("EPI");
			}
		
}
