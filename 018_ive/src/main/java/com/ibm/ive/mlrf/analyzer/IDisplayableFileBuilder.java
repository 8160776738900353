/*
 * Builds a DisplayableFile from a URI, loop count and time between loops.
 */
package com.ibm.ive.mlrf.analyzer;

import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.util.uri.URI;

public interface IDisplayableFileBuilder {

	DisplayableFile build (URI fileToDisplay, int numberOfLoops, int timeBetweenLoops);
	
}
