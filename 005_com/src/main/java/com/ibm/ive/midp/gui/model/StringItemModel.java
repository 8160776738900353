/*
 * Models an MIDP StringItem for the GUI editor, with its text held by a StringOrNullHelper
 * registered under O_FIELD_TEXT. Values come from the two-argument constructor and from setText
 * calls, and generateCreationMethod writes a placeholder constructor for new items.
 */
package com.ibm.ive.midp.gui.model;

import java.util.List;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.Expression;

public class StringItemModel extends ItemModel{

	public static final int I_FIELD_TEXT = 4;
	public static final Integer O_FIELD_TEXT= new Integer(I_FIELD_TEXT);
	public static final String S_SETTEXT= "setText"; //$NON-NLS-1$
	protected StringOrNullHelper textLiteral;

	/**
	 * Constructor for StringItemModel.
	 */
	public StringItemModel() {
		super();
	}

	public StringItemModel(MIDletModel midlet, String identifier, IMethod method){
		super(midlet, identifier, method);
	}

	protected void setupProperties() {
		super.setupProperties();
		getPropertyMap().put(O_FIELD_TEXT, getTextLiteral());
	}

	public StringOrNullHelper getTextLiteral() {
		// Created on first use so setupProperties, getText and parsing share one helper.
		if (textLiteral == null) {
			textLiteral = new StringOrNullHelper(this, O_FIELD_TEXT, "val.stringitem.text.label", "string", S_SETTEXT);		 //$NON-NLS-1$ //$NON-NLS-2$
		} 
		return textLiteral;
	}

	public String getText(){
		return getTextLiteral().getString();
	}

	
	protected String[] getRequiredImports() {
			return new String[] { MIDletConstants.S_STRINGITEM_FQCLASS};
	}

	public boolean handleConstructor(List arguments){
		boolean handled= false;
		// Only the two-argument form is recognized: the first argument goes to field 3 and the
		// second to I_FIELD_TEXT; other argument counts return false.
		if (arguments.size() == 2) {
			handled = true;
			Expression arg1 = (Expression) arguments.get(0);
			handleArgument(3, arg1);
			arg1 = (Expression) arguments.get(1);
			handleArgument(I_FIELD_TEXT, arg1);
		}
		return handled;
	}

	public boolean handleMethodInvocation(String methodName, List args) {
		boolean handled= super.handleMethodInvocation(methodName, args);
		if (!handled) {
			// Tried only after the superclass rejects the call; the first argument updates the
			// text field.
			if (methodName.equals(S_SETTEXT)) {
				// setup value for text
				Expression arg1= (Expression)args.get(0);
				handled= handleArgument(I_FIELD_TEXT, arg1);
			}
		}
		return handled;
	}

	/* (non-Javadoc)
	 * @see AbstractModel#getClassName()
	 */
	public String getClassName() {
		return MIDletConstants.S_STRINGITEM_CLASS;
	}

	/* (non-Javadoc)
	 * @see AbstractModel#getFQClassName()
	 */
	public String getFQClassName() {
		return MIDletConstants.S_STRINGITEM_FQCLASS;
	}
	
	protected String generateCreationMethod(StringBuffer buffer) {
		// The returned string is the whole buffer, including anything already in it, not just this
		// line.
		buffer.append(identifier).append("= new StringItem(\"Label\", \"String\");\n"); //$NON-NLS-1$
		return buffer.toString();
	}
}
