package com.ibm.ive.jxe.newwizards;

/**
 * The choice of a new project's J2ME class library: the library last chosen in a J2ME container
 * page is the one preferred.
 */
public class JCLWizardPage {

	/**
	 * Static, so the one choice is shared by every page and outlives each wizard.
	 */
	private static String fgJ2MEJclPreferred;

	/**
	 * Remembers the J2ME class library (name in the J2ME container) chosen last.
	 */
	public static void setJ2ME_JCL_Preferred(String jcl) {
		fgJ2MEJclPreferred= jcl;
	}
}
