package com.ibm.ive.eccomm.bde.ui.tooling.decorator;

import org.eclipse.core.resources.IResource;

/**
 * Work queue polled by CDSDecorationRunnable: next() returns null once it is empty, and
 * decorated() receives parallel arrays of equal length.
 */
public interface IDecorationNotifier {
	
	/**
	 * Returns next resource to decorate or null
	 */
	public IResource next();
	
	/**
	 * Returns number of resources to be decorated.
	 */
	public int remaining();
	
	/**
	 * Receive decorations.
	 */
	public void decorated(IResource[] resources, CDSDecoration[] decorations);

}
