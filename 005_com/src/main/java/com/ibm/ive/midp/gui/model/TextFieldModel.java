/*
 * A model of a MIDP TextField for the visual editor: it reads the field's label, text, maximum
 * size and constraints from parsed constructor and setter calls, and it writes a default creation
 * statement back out. Parsed arguments go through handleArgument by index, and lazily built helper
 * objects hold the text, size and constraints values. setupProperties registers those helpers in
 * the property map under the O_FIELD_* keys, and the IText getters read their values back from the
 * same helpers.
 */
package com.ibm.ive.midp.gui.model;

import java.util.List;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.Expression;

public class TextFieldModel extends ItemModel implements IText {

	protected StringOrNullHelper stringLiteral;
	protected NumberLiteralHelper sizeLiteral;
	protected EnumerationHelper constraintLiteral;
	
	public TextFieldModel() {
		super();
	}

	public TextFieldModel(MIDletModel midlet, String identifier, IMethod constructor) {
		super(midlet, identifier, constructor);
	}

	/**
	 * Extends the inherited properties with three entries, so each key maps to the same cached
	 * helper that the getters below return.
	 */
	protected void setupProperties(){
		super.setupProperties();
		getPropertyMap().put(O_FIELD_STRING, getStringLiteral());
		getPropertyMap().put(O_FIELD_MAXSIZE, getSizeLiteral());
		getPropertyMap().put(O_FIELD_CONSTRAINTS, getConstraintLiteral());		
	}
	
	protected String[] getRequiredImports() {
		return new String[] { "javax.microedition.lcdui.TextField" };
	}	
	
	/**
	 * Accepts only the four-argument form (label, text, maxSize, constraints) and maps its
	 * arguments in order to indices 3 to 6; any other count returns false.
	 */
	public boolean handleConstructor(List args) {
		boolean flag = true;
		if (args.size() == 4) {
			Expression arg = (Expression) args.get(0);
			flag = handleArgument(3, arg);
			arg = (Expression) args.get(1);
			flag = handleArgument(4, arg);
			arg = (Expression) args.get(2);
			flag = handleArgument(5, arg);
			arg = (Expression) args.get(3);
			flag = handleArgument(6, arg);
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * Lets the superclass try the call first, and handles setString, setMaxSize and setConstraints
	 * only when it declines. These setters reuse indices 4, 5 and 6, the same ones used for the
	 * matching constructor arguments. Each branch reads args.get(0), so it expects at least one
	 * argument.
	 */
	public boolean handleMethodInvocation(String methodName, List args) {
		boolean flag = super.handleMethodInvocation(methodName, args);
		if (!flag) {
			if (methodName.equals("setString")) {
				Expression arg = (Expression) args.get(0);
				flag = handleArgument(4, arg);
			} else if (methodName.equals("setMaxSize")) {
				Expression arg = (Expression) args.get(0);
				flag = handleArgument(5, arg);
			} else
			if (methodName.equals("setConstraints")) {
				Expression arg = (Expression) args.get(0);
				flag = handleArgument(6, arg);
			} else {
				flag = false;
			}
		}
		return flag;
	}
	
	public String getClassName() {
		return "TextField";
	}

	public String getFQClassName() {
		return "javax.microedition.lcdui.TextField";
	}

	/**
	 * Appends a constructor call with fixed placeholder arguments and returns the whole buffer,
	 * including anything the caller had already put in it.
	 */
	protected String generateCreationMethod(StringBuffer result){
		result.append(identifier);
		result.append(" = new TextField(\"Label\", \"String\", 255, TextField.ANY);\n");
		return result.toString();
	}

	/**
	 * Created on first use and cached, so the property map and getConstraints share one instance.
	 */
	private EnumerationHelper getConstraintLiteral() {
		if (constraintLiteral == null) {
			constraintLiteral = new EnumerationHelper(this, O_FIELD_CONSTRAINTS, "val.text.constraints.label", "constraint", "setConstraints", getClassName(), IText.CONSTRAINTS, false);
		}
		return constraintLiteral;
	}

	public NumberLiteralHelper getSizeLiteral() {
		if (sizeLiteral == null) {
			// Passes the value 0 and the bounds 1 and Integer.MAX_VALUE to the helper that backs
			// getMaxSize.
			sizeLiteral = new NumberLiteralHelper(this, O_FIELD_MAXSIZE, "val.text.maxsize.label", "maxsize", "setMaxSize", new Integer(0), 1, Integer.MAX_VALUE);
		}
		return sizeLiteral;
	}

	public StringOrNullHelper getStringLiteral() {
		if (stringLiteral == null) {
			stringLiteral = new StringOrNullHelper(this, O_FIELD_STRING, "val.text.string.label", "string", "setString");
		}
		return stringLiteral;
	}

	/**
	 * @see com.ibm.ive.midp.gui.model.IText#getConstraints()
	 */
	public String getConstraints() {
		return getConstraintLiteral().getValue();
	}

	/**
	 * @see com.ibm.ive.midp.gui.model.IText#getString()
	 */
	public String getString() {
		return getStringLiteral().getString();
	}

	/**
	 * @see com.ibm.ive.midp.gui.model.IText#getMaxSize()
	 */
	public int getMaxSize() {
		return getSizeLiteral().getIntValue();
	}
}
