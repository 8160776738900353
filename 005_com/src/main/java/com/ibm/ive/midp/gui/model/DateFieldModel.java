/*
 * Models a DateField. It reads the label and the input mode from the constructor, shows the mode
 * as a property chosen from a fixed list of DateField constants, and generates creation code that
 * uses the DATE mode. The mode is held in an EnumerationHelper that is created on first use and
 * registered in the property map under the mode id.
 */
package com.ibm.ive.midp.gui.model;

import java.util.List;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.Expression;

/**
 * A wrapper for a DateField model
 *
 */
public class DateFieldModel extends ItemModel {
	/**
	 * These ids continue from the label id 3 used in handleConstructor; I_FIELD_MODE receives the
	 * second constructor argument.
	 */
	public static final int I_FIELD_MODE = 4;
	public static final int I_FIELD_TIMEZONE = 5;
	
	public static final Integer O_FIELD_MODE = new Integer(I_FIELD_MODE);
	public static final Integer O_FIELD_TIMEZONE = new Integer(I_FIELD_TIMEZONE);
	
	public static final String S_SETINPUTMODE = "setInputMode"; //$NON-NLS-1$
	/**
	 * These are the DateField constant names offered as values for the mode property.
	 */
	public static final String[] MODES = new String[]{"DATE", "DATE_TIME", "TIME"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
	protected EnumerationHelper modeLiteral;
	
	public DateFieldModel() {}

	public DateFieldModel(MIDletModel midlet, String identifier, IMethod method) {
		super(midlet, identifier, method);
	}
	
	protected void setupProperties() {
		super.setupProperties();
		// Registering the helper under O_FIELD_MODE ties the mode property id to this enumeration
		// helper.
		getPropertyMap().put(O_FIELD_MODE, getModeLiteral());
	}

	public String getInputMode() {
		return getModeLiteral().getValue();
	}
		
	/* (non-Javadoc)
	 * @see com.ibm.ive.midp.gui.model.AbstractModel#getRequiredImports()
	 */
	protected String[] getRequiredImports() {
		return new String[]{
			"javax.microedition.lcdui.DateField", //$NON-NLS-1$
			"java.util.TimeZone", //$NON-NLS-1$
			"java.util.Date", //$NON-NLS-1$
		};
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.midp.gui.model.IModel#handleConstructor(java.util.List)
	 */
	public boolean handleConstructor(List args) {
		// At least two arguments are needed: the first is the label and the second the mode. Any
		// later arguments are ignored. Once the count check passes, the result is true whatever
		// handleArgument returns. With fewer than two arguments, nothing is stored and the result
		// is false.
		boolean handled = false;
		if(args.size() >= 2) {
			handled = true;
			Expression arg1;
			arg1 = (Expression) args.get(0);
			// argument 3 is the label
			super.handleArgument(3, arg1);
			arg1 = (Expression) args.get(1);
			super.handleArgument(I_FIELD_MODE, arg1);
		}
		
		return handled;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.midp.gui.model.IModel#handleMethodInvocation(java.lang.String, java.util.List)
	 */
	public boolean handleMethodInvocation(String methodName, List args) {
		// No method call on a DateField is reported as handled.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.midp.gui.model.IModel#getClassName()
	 */
	public String getClassName() {
		return "DateField"; //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.midp.gui.model.AbstractModel#getFQClassName()
	 */
	public String getFQClassName() {
		return "javax.microedition.lcdui.DateField"; //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.ive.midp.gui.model.ItemModel#generateCreationMethod(StringBuffer)
	 */
	protected String generateCreationMethod(StringBuffer code) {
		// DATE is the first entry of MODES. The whole buffer is returned, including anything the
		// caller had already put in it.
		code.append(identifier).append("= new DateField(\"Label\", DateField.DATE);\n"); //$NON-NLS-1$
		return code.toString();
	}
	
	private EnumerationHelper getModeLiteral() {
		if (modeLiteral == null) {
			// The helper is given the mode id, the setInputMode method name, the class name and
			// the MODES list, so the mode property and its setter call are handled in one place.
			modeLiteral = new EnumerationHelper(this, O_FIELD_MODE, "val.datefield.mode.label", "mode", S_SETINPUTMODE, getClassName(), MODES, false); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return modeLiteral;
	}
}
