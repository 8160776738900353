/*
 * A model of a MIDP Ticker, whose only property is its display string. A one-argument constructor
 * call or a setString call both send their first argument to handleArgument at index
 * I_FIELD_STRING. A lazily created helper, registered in the property map under O_FIELD_STRING,
 * stores that string and gives it back through getString.
 */
package com.ibm.ive.midp.gui.model;

import java.util.List;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.Expression;

public class TickerModel extends AbstractModel {

	/**
	 * Serves both as the argument index passed to handleArgument and, wrapped in O_FIELD_STRING,
	 * as the property-map key.
	 */
	public final static int I_FIELD_STRING = 2;
	public final static Integer O_FIELD_STRING = new Integer(I_FIELD_STRING);
	public final static String S_SETSTRING = "setString";
	
	protected StringOrNullHelper stringLiteral;
	
	public TickerModel() {
		super();
	}
	
	public TickerModel(MIDletModel midlet, String identifier, IMethod constructor) {
		super(midlet, identifier, constructor);
	}
	
	protected String[] getRequiredImports() {
		return new String[] { "javax.microedition.lcdui.Ticker" };
	}	
	
	/**
	 * The result depends only on the argument count: exactly one argument returns true, whatever
	 * handleArgument does with it.
	 */
	public boolean handleConstructor(List args) {
		boolean flag = false;
		if (args.size() == 1) {
			flag = true;
			Expression arg = (Expression) args.get(0);
			handleArgument(I_FIELD_STRING, arg);
		}
		return flag;
	}

	/**
	 * Does not defer to the superclass, so setString is the only call this model recognizes. It
	 * reads args.get(0) and therefore expects one argument.
	 */
	public boolean handleMethodInvocation(String methodName, List args) {
		boolean flag = false;
		if (methodName.equals(S_SETSTRING)) {
			Expression arg = (Expression) args.get(0);
			flag = handleArgument(I_FIELD_STRING, arg);
		}
		return flag;
	}
	
	public String getClassName() {
		return "Ticker";
	}

	public String getFQClassName() {
		return "javax.microedition.lcdui.Ticker";
	}

	/**
	 * Emits a constructor call with a placeholder string and returns everything now in the buffer.
	 */
	protected String generateCreationMethod(StringBuffer result){
		result.append(identifier).append(" = new Ticker(\"String\");\n");
		return result.toString();
	}
	
	protected void setupProperties(){
		super.setupProperties();
		getPropertyMap().put(O_FIELD_STRING, getStringLiteral());
	}

	/**
	 * Built on first call and cached, so setupProperties and getString use the same instance.
	 */
	public StringOrNullHelper getStringLiteral() {
		if (stringLiteral == null) {
			stringLiteral = new StringOrNullHelper(this, O_FIELD_STRING, "val.text.string.label", "string", "setString");
		}
		return stringLiteral;
	}

	public String getString() {
		return getStringLiteral().getString();
	}
}
