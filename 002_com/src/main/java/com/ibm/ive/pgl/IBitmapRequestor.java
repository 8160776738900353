/*
 * Loads a bitmap from a URI for a displayable object, optionally reloading it.
 */
package com.ibm.ive.pgl;

import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.util.uri.URI;

public interface IBitmapRequestor {
	public IBitmap getBitmap(URI uri, boolean reload, DisplayableObject dObject);
}
