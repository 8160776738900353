/*
 * Checks cell-editor input as an integer within the inclusive range min..max, returning null when
 * it passes and a localized message otherwise.
 */
package com.ibm.ive.midp.gui.editor;

import com.ibm.ive.midp.gui.GuiPlugin;

import java.text.MessageFormat;

import org.eclipse.jface.viewers.ICellEditorValidator;

public class IntegerValidator implements ICellEditorValidator {
	
	protected int min;
	
	protected int max;
	
	public IntegerValidator (int min, int max) {
		this.min = min;
		this.max = max;
	}
	
	public String isValid(Object value) {
		String errormessage = null;
		MessageFormat messageFormat = null;
		int err = 0;
		try {
			// Parsing the toString() text accepts both Integer and String values; text such as
			// "12a" or "" lands in the catch.
			int intValue = Integer.parseInt(value.toString());
			if (intValue < min) {
				messageFormat = GuiPlugin.getMessageFormat("val.integer_too_small");
				// The violated bound fills the message, e.g. min 0 and input -5 give the too-small
				// text with 0.
				err = min;
			} else {
				if (intValue > max) {
					messageFormat = GuiPlugin.getMessageFormat("val.integer_too_big");
					err = max;
				}
			}
			if (messageFormat != null) {
				StringBuffer sb = new StringBuffer(32);
				messageFormat.format(new Object[] { new Integer(err) }, sb, null);			
				errormessage =  sb.toString();
			}
			
		} catch (NumberFormatException ex) {
			errormessage = GuiPlugin.getResourceString("val.not_an_integer");
		}
		return errormessage;
	}

}
