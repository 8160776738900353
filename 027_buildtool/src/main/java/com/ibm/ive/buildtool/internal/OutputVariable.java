/*
 * Plain Variable subclass that adds no state or behaviour of its own.
 */
package com.ibm.ive.buildtool.internal;

public class OutputVariable extends Variable {
	
	/**
	 * Constructor for OutputVariable.
	 */
	public OutputVariable(BuildToolManager manager, String typeId, String name) {
		super(manager, typeId, name);
	}
}
