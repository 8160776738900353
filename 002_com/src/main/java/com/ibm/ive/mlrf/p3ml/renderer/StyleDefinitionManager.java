/*
 * Caches style definition files by URI, so a file already built for a URI can be fetched instead
 * of being built again.
 */
package com.ibm.ive.mlrf.p3ml.renderer;

import com.ibm.ive.pgl.MLProperties;
import com.ibm.ive.util.cache.DefaultCacheManager;
import com.ibm.ive.util.uri.URI;

/**
 * Progressive Style Definition Cache
 */

public class StyleDefinitionManager {

	protected DefaultCacheManager files;
	
	public StyleDefinitionManager() {
		// The cache bounds come from the MIN_CACHE_DEFINITION and MAX_CACHE_DEFINITION properties,
		// which default to 10 and 50.
		files = new DefaultCacheManager(MLProperties.getIntProperty("MIN_CACHE_DEFINITION", 10), MLProperties.getIntProperty("MAX_CACHE_DEFINITION", 50));
	}
	
public StyleDefinitionFile getStyleDefinitionFile(URI uri) {
	 return (StyleDefinitionFile)files.get(uri);
}

public void putStyleDefinitionFile(URI uri, StyleDefinitionFile file) {
	files.put(uri, file,  1);
 }

	
}
