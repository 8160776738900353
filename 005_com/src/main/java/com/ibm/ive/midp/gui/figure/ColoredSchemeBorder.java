package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.SchemeBorder;

/**
 * A class for making SchemeBorder.getScheme accessable
 */
public class ColoredSchemeBorder extends SchemeBorder {
	/**
	 * Create an instance of this border
	 * @param scheme The scheme of this border
	 */
	public ColoredSchemeBorder(Scheme scheme) {
		super(scheme);
	}

	/**
	 * Get the scheme of this border
	 * @return The scheme of this border
	 */
	public Scheme getScheme() {
		// Widens the protected superclass accessors to public.
		return super.getScheme();
	}

	/**
	 * Set the scheme of this border
	 * @param scheme The scheme to set 
	 */
	public void setScheme(Scheme scheme) {
		super.setScheme(scheme);
	}

}
