/*
 * Abstract base for typed, named variables. Identity is the pair of type id and name, and the Type
 * itself is resolved through the manager on each getType call.
 */
package com.ibm.ive.buildtool.internal;

import java.text.MessageFormat;

public abstract class Variable {
	protected String fTypeId;
	protected String fName;
	protected BuildToolManager fManager;
	
	
	/**
	 * Constructor for Variable.
	 */
	public Variable(BuildToolManager manager, String typeId, String name) {
		super();
		fTypeId= typeId;
		fManager= manager;
		fName= name;
	}
	
	public Type getType() {
		return fManager.getType(fTypeId);
	}
	
	public String getTypeId() {
		return fTypeId;
	}
	
	public String getName() {
		return fName;
	}
	
	public boolean equals(Object o) {
		boolean equals= false;
		
		if (o instanceof Variable) {
			Variable v= (Variable) o;
			
			// Any Variable subclass matches when type id and name agree. The other variable's
			// fields must be non-null here, and hashCode needs this one's to be non-null.
			equals= v.getTypeId().equals(getTypeId()) && v.getName().equals(getName());
		}
		
		return equals;
	}
	
	public int hashCode() {
		return fTypeId.hashCode() ^ fName.hashCode();
	}
	
	public String toString() {
		MessageFormat format= BuildToolPlugin.getMessageFormat("Variable.{0}_({1})_1"); //$NON-NLS-1$
		StringBuffer buffer= new StringBuffer(64);
		format.format(new Object[] {fName, fTypeId}, buffer, null);
		return buffer.toString();
	}
}
