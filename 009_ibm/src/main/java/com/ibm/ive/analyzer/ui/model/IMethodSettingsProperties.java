/*
 * Two property keys for method settings: the method threads and whether package names are shown.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.jface.old.IBasicProperties;

public interface IMethodSettingsProperties extends IBasicProperties {
	public static final String P_METHOD_THREADS = "methodThreads";
	public static final String P_SHOW_PACKAGE_NAMES = "showPackageNames";
}
