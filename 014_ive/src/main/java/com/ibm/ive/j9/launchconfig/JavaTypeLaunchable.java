/*
 * Wraps a Java type as a launchable, pairing it with the finder that produced it and reporting the
 * type's fully qualified name, its owning project and a fixed launchable type id.
 */
package com.ibm.ive.j9.launchconfig;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IType;

public class JavaTypeLaunchable
	extends SpecifiedLaunchable
	implements IAdaptable {

	public static final String LAUNCHABLE_TYPE =
		"com.ibm.ive.j9.JavaTypeLaunchable"; //$NON-NLS-1$

	private IType element;
	private ILaunchableFinder fLaunchableFinder;

	/**
	 * Creates a new instance
	 */
	public JavaTypeLaunchable(IType element, ILaunchableFinder finder) {
		super();
		this.element = element;
		fLaunchableFinder = finder;
	}
	
	public ILaunchableFinder getLaunchableFinder() {
		return fLaunchableFinder;
	}

	/**
	 * False when the element is null or no longer exists; getElementName and getProject do no such
	 * check and need a non-null element.
	 */
	public boolean elementExists() {
		if ((this.element != null) && this.element.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * @see ILaunchable#getElement()
	 */
	public IAdaptable getElement() {
		return element;
	}

	public String getElementName() {
		return element.getFullyQualifiedName();
	}

	public IProject getProject() {
		return element.getJavaProject().getProject();
	}

	public String getLaunchableType() {
		return LAUNCHABLE_TYPE;
	}
}
