package com.ibm.ive.j9.launchconfig;

import java.util.Iterator;

import org.eclipse.core.resources.IFile;

/**
 * An interface to the factory that creates target descriptions from a jxe spec text file.
 */
public interface ITargetExtractor {
	
	/**
	 * Create the specified element for a given specfication file.
	 * @param file jxe specification file.
	 * @return the created element.
	 */
	ISpecifiedElement getSpecifiedElement(IFile file);
	
	/**
	 * Create the specified elements from a given specfication file.
	 * @param file jxe specification file.
	 * @return iterator containing the created elements.
	 */
	Iterator getElementsFromSpec(IFile file);
}
