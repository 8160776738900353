/*
 * Constants shared by text models: property indices 4 to 6 for the string, maximum size and
 * constraints, their boxed keys, the matching setter names, and the constraint names with
 * TextField as qualifier.
 */
package com.ibm.ive.midp.gui.model;

public interface IText {
	
	
	public static final int I_FIELD_STRING = 4;
	public static final int I_FIELD_MAXSIZE = 5;
	public static final int I_FIELD_CONSTRAINTS = 6;
	
	public static final Integer O_FIELD_STRING = new Integer(I_FIELD_STRING);
	public static final Integer O_FIELD_MAXSIZE = new Integer(I_FIELD_MAXSIZE);
	public static final Integer O_FIELD_CONSTRAINTS = new Integer(I_FIELD_CONSTRAINTS);
	
	public static final String S_SETSTRING = "setString";
	public static final String S_SETMAXSIZE = "setMaxSize";
	public static final String S_SETCONSTRAINTS = "setConstraints";
	
	
	public static final String S_CONSTRAINTS_QUALIFIER = "TextField";
	public static final String[] CONSTRAINTS = new String[] {
	    "ANY",
	    "EMAILADDR",
	    "NUMERIC",
	    "PASSWORD",
	    "PHONENUMBER",
	    "URL"
	};
}
