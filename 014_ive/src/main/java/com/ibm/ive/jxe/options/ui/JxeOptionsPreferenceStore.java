package com.ibm.ive.jxe.options.ui;

import com.ibm.ive.jxe.options.OptionAccess;

import org.eclipse.jdt.core.IJavaProject;

/**
 * The store of the jxelink option editors of a project's build.
 */
public class JxeOptionsPreferenceStore extends OptionsEditorPrefStore {

	private IJavaProject fProject;

	public JxeOptionsPreferenceStore(OptionAccess options, IJavaProject project) {
		super(options);
		// Only held for getProject. The options themselves go to the base store.
		fProject = project;
	}

	public IJavaProject getProject() {
		return fProject;
	}
}
