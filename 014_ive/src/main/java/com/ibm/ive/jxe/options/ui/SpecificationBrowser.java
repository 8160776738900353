package com.ibm.ive.jxe.options.ui;

import com.ibm.ive.jxe.options.MacroContainer;

import org.eclipse.jdt.core.IJavaProject;

/**
 * Asks for the specification files an option names (a path, as {@link PathObjectBrowser}).
 */
public class SpecificationBrowser extends PathObjectBrowser {

	public SpecificationBrowser(String optName, String title, IJavaProject project, MacroContainer macros,
			boolean multiSelection, boolean newFile, int elementTypeBits) {
		// Browses exactly as PathObjectBrowser, with the same arguments; nothing is overridden.
		super(optName, title, project, macros, multiSelection, newFile, elementTypeBits);
	}
}
