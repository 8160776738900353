package com.ibm.ive.mlrf.parser.p3ml;

/**
 * TagVisitor class for <styles ...
 */
public abstract class P3mlStylesTagRenderer extends P3MLTagRenderer {
	// Programmer's API
	public P3mlStylesTagRenderer( String name ) {
		// Base for renderers of tags inside the styles section.
		super( name );
	}
}
