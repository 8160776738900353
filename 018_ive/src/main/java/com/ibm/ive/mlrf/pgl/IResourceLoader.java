package com.ibm.ive.mlrf.pgl;

import com.ibm.ive.util.uri.URI;

/**
 * Interface for a resource loader.
 */
 public interface IResourceLoader {
 	// Method to test whether we can load this type of file.
 	boolean canLoad(URI file);
 	
 	// Method to load the file.
 	Object load(URI file);
 	
 	/**
 	 * Frees whatever the loader still holds from earlier loads.
 	 */
 	void releaseResources();
 
 }
