/*
 * Splits a fully qualified method name into class and method parts, and tells whether the class
 * belongs to a set of excluded package prefixes.
 */
package com.ibm.ive.analyzer.coverage;

/**
 * This class represents information about a method.
 */

public class MethodInfo{
	String className;	
	String methodName;
	String signature;
		
	public MethodInfo(){
	}

	/**
	 * The name must contain a dot; "a.b.C.run" gives class "a.b.C" and method "run".
	 */
	public MethodInfo(String methodFqn){
		int idotLoc = methodFqn.lastIndexOf('.');
		className = methodFqn.substring(0,idotLoc);
		methodName = methodFqn.substring(idotLoc+1,methodFqn.length());
		
	}

	public String getClassName(){
		return className;
	}
	
	public String getMethodName(){
		return methodName;
	}

	/**
	 * Returns false for classes under "java.", "com.sun." or "com.ibm.locale.Char", and true for
	 * all others.
	 */
	public boolean notBaseClass(){
		if ( className.startsWith("java.")) return false;
		if ( className.startsWith("com.sun.")) return false;
		if ( className.startsWith("com.ibm.locale.Char")) return false;
		return true;
	
	}
	public void setMethodName(String mn){
		methodName = mn;
	}


	public String toString(){
		return className+"."+methodName;
	}
	
}
