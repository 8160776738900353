package com.ibm.ive.mlrf;

import com.ibm.ive.util.uri.URI;

/**
 * This class has much to do with <code>HyperlinkEvent</code>
 * but it is not its extended class.
 * It is parameterized by a referential (a URI representing
 * its base) and a reference (a relative URI resolved against
 * that base).
 */
public class Hyperlink {
	
	/**
	 * The base against which ref is resolved; ref itself stays unresolved in this class.
	 */
	private URI base;
	private String ref;

    public Hyperlink(URI base, String ref) {
    	this.base = base;
		this.ref = ref;
    }
	
	public URI getBase() {
		return base;
	}

	public String getRef() {
		return ref;
	}
}
