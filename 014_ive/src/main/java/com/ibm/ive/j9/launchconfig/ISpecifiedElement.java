package com.ibm.ive.j9.launchconfig;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;

public interface ISpecifiedElement extends IAdaptable {
	/**
	 * 	Return the underlying element this element represents.
	 * 
	 * @return the element this element delegates to.
	 */
	public IAdaptable getElement();

	/**
	 * Return the name of the element to display, if any.
	 * 
	 * @return the name of the element, for example "com.ibm.CoolProgram"
	 */
	public String getElementName();

	/**
	 * Does the element actually exist in the workspace?
	 * 
	 * @return true if the element exists in the workspace, false if it's
	 *         represented but not actually available.
	 */
	public boolean elementExists();
	
	/**
	 * Return the project this element is defined in.
	 * 
	 * @return the project this element is defined in.
	 */
	public IProject getProject();
	
	/**
	 * Get the platform that this element is specialized for, if any.
	 * 
	 * @return the platform specification, or null if there is none.
	 */
	public String getPlatform();
	
	/**
	 * Redeclared so implementations define equality by the element represented, since instances
	 * are used as keys and compared.
	 */
	public boolean equals(Object obj);
	
	public int hashCode();

}
