/*
 * A Java project wizard page that works on the project handle given by the caller, placed at the
 * workspace root's location.
 */
package com.ibm.ive.exampleframework;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.ui.wizards.NewJavaProjectWizardPage;

	public class NewProjectWizardPage extends NewJavaProjectWizardPage {
		IProject fProjectHandle;
	
		public NewProjectWizardPage(IProject projectHandle) {
			super(ResourcesPlugin.getWorkspace().getRoot(), null);
			fProjectHandle= projectHandle;
		}
		
		/**
		 * Returns the workspace root location on every call, whatever the page's own controls
		 * hold.
		 */
		protected IPath getLocationPath() {
			return ResourcesPlugin.getWorkspace().getRoot().getLocation();
		}
		
		protected IProject getProjectHandle() {
			return fProjectHandle;
		}
	}
