/*
 * Records one application class by name and collects lists of superclass names and method names
 * that callers add afterwards. The constructor loads the class with Class.forName, so an unknown
 * name throws ClassNotFoundException and no object is created. doesExtend and the getters read the
 * recorded class and lists back.
 */
package com.ibm.ive.eccomm.server.framework.common;

import java.util.Vector;

/**
 *  Title: ApplicationInfo
 *  Description: Information on an application class
 */
 
 public class ApplicationInfo	// extends Object
 {
 	private Class classObject = null;
 	private String className = null;
 	/**
 	 * This list is filled only through addSuperClass and is never read from the loaded class, so
 	 * doesExtend answers only from names that callers have added.
 	 */
 	private Vector superClasses = new Vector();
 	private Vector methods = new Vector();
 
 //******************************************************************************
 public ApplicationInfo(String x) throws ClassNotFoundException
 {
 	 this.className = x;
 	 this.classObject = Class.forName(x);
 }
 
 
//******************************************************************************
public void addMethod(String method)
{
	this.methods.addElement(method);
}

//******************************************************************************
public void addSuperClass(String sclass)
{
	this.superClasses.addElement(sclass);
}

//******************************************************************************
public boolean doesExtend(Class superClass)
{
	// Compares by the fully qualified name from getName, so the stored entries must use that same
	// form, for example "java.lang.Object".
	return doesExtend(superClass.getName());
}

//******************************************************************************
	public boolean doesExtend(String superCls)
	{
		 // Scans the list in order and requires an exact, case-sensitive match. Duplicate entries
		 // do no harm, and an empty list gives false.
		 for(int i=0; i < this.superClasses.size(); i++)
		 {
			if(superCls.equals((String)this.superClasses.elementAt(i)))
			{
				return true;
			}
		}
		return false;
	}
 
 //******************************************************************************
 public Class getApplicationClass()
 {
 	return this.classObject;
 }
 
 //******************************************************************************
 public String getClassName()
 {
 	return this.className;
 }



//******************************************************************************	
public Vector getMethods()
{
	// Returns the live Vector rather than a copy, so changes a caller makes to it are seen by this
	// object.
	return this.methods;
}


//******************************************************************************	
public Vector getSuperClasses()
{
	return this.superClasses;
}
 
 
 }
