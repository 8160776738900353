/*
 * Looks up localized strings by key in one resource bundle that is loaded once when the class
 * initializes. A missing key comes back wrapped as !key! instead of throwing.
 */
package com.ibm.ive.analyzer.ui.tracerules.presentation;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class AnalyzerPluginMessages {

	private static final String BUNDLE_NAME = "com.ibm.ive.analyzer.AnalyzerPluginResources"; //$NON-NLS-1$

	/**
	 * If the bundle cannot be found, class initialization fails, and every use of the class then
	 * throws.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE =
				ResourceBundle.getBundle(BUNDLE_NAME);

	private AnalyzerPluginMessages() {
	}
	
	/**
	 * Returns the message bundle string for the given key.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} 
		catch (MissingResourceException e) {
			return new StringBuffer(String.valueOf('!')).append(key).append('!').toString();
		}
	}

}
