/*
 * Contract for build elements: an id, a display name, and validation that reports problems as
 * CoreException.
 */
package com.ibm.ive.buildtool.internal;

import org.eclipse.core.runtime.CoreException;

public interface IElement {
	public String getId();
	public String getName();
	public void validate() throws CoreException;
}
