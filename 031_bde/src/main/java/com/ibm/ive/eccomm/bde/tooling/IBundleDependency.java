package com.ibm.ive.eccomm.bde.tooling;

import java.io.PrintStream;

/**
 * This interface represents a dependency that a bundle has on another
 * bundle.
 */
public interface IBundleDependency{	
	/**
	 * Writes a readable form of this dependency to the given stream.
	 */
	public void outputTo(PrintStream out);	
}
