/*
 * Variable that also records whether it is consumed. The flag takes part in equality, hashing and
 * the text form, so two inputs with the same type and name but different flags are distinct.
 */
package com.ibm.ive.buildtool.internal;

import java.text.MessageFormat;

public class InputVariable extends Variable {
	private boolean fConsumed;
	
    /**
	 * Constructor for InputVariable.
	 */
	public InputVariable(BuildToolManager manager, String typeId, boolean consumed, String name) {
		super(manager, typeId, name);
		fConsumed= consumed;
	}
	
	/**
	 * Answers whether this input variable is consumed.
	 * @return boolean
	 */
	public boolean isConsumed() {
		return fConsumed;
	}

	public boolean equals(Object o) {
		boolean equals= false;
		
		if (o instanceof InputVariable) {
			InputVariable i= (InputVariable) o;
			
			equals= super.equals(i) && i.isConsumed() == isConsumed();			
		}
		
		return equals;
	}
	
	public int hashCode() {
		// Adds +1 or -1 by the flag, so consumed and unconsumed twins tend to hash apart. Equal
		// objects share the flag, so the hash stays consistent with equals.
		return super.hashCode() + (fConsumed ? 1 : -1);
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer(super.toString());
		String superString= buffer.toString();
		buffer.setLength(0);
		MessageFormat format = BuildToolPlugin.getMessageFormat("InputVariable.{0}_(consumed___{1})_1"); //$NON-NLS-1$
		format.format(new Object[] {superString, new Boolean(fConsumed).toString()}, buffer, null);
		return buffer.toString();
	}
}
