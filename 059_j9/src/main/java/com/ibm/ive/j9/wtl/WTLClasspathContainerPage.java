/*
 * Device classpath container page for the WTL container that accepts only libraries outside the
 * JCL category. Its selection's second path segment is stored as the preferred library in a static
 * field. A default JCL selection finishes the wizard right away when the wizard allows it.
 */
package com.ibm.ive.j9.wtl;

import com.ibm.ive.j9.containers.DeviceClasspathContainerPage;
import com.ibm.ive.j9.j2me.Messages;
import com.ibm.ive.j9.runtimeinfo.LibrarySpecification;

import org.eclipse.core.runtime.IPath;

public class WTLClasspathContainerPage extends DeviceClasspathContainerPage {
	private static String TITLE = Messages.getString("WTL.Technology_Library_1"); //$NON-NLS-1$
	/**
	 * Static, so every instance of this page shares the same preference; it stays null until a
	 * selection is made.
	 */
	private static String WTL_JCL_PREFERRED = null;
    public WTLClasspathContainerPage() {
		super(TITLE,false);	
	}
	private void clearJCLPreferred() {
		WTL_JCL_PREFERRED = null;
	}
	public String getContainerPath() {
		return "com.ibm.ive.j9.containers.WTL_CONTAINER"; //$NON-NLS-1$
	}
	/**
	 * On a default selection the wizard finishes by itself if it can, so the user need not click
	 * Finish.
	 */
	protected void jclSelectionChanged(boolean defaultSelect) {
		super.jclSelectionChanged(defaultSelect);
		if (defaultSelect && this.getWizard().canFinish())
			this.getWizard().performFinish();
	}	
	public void setJCLPreferred(String selection) {
		WTL_JCL_PREFERRED = selection;
	}
	public boolean jclMatch(LibrarySpecification spec) {
		return !spec.isJclCategoryType();
	}	
	private String getJclPreferred() {
		return WTL_JCL_PREFERRED;
	}
	public void setSelection() {
		super.setSelection();
		if (fSelection != null) {
			IPath path = fSelection.getPath();
			// A path of a single segment names no library, so the stored preference is kept.
			if (path.segmentCount() > 1) {
				setJCLPreferred(path.segment(1));
			}
		}
	}	
}
