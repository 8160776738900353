package com.ibm.ive.analyzer;

import com.ibm.jface.old.IElement;

/**
 * A part that shows a single IElement as its contents.
 */
public interface IElementViewPart {
	/**
	 * Returns the input shown in this part.
	 */
	public IElement getInput();
}
