/*
 * Wraps another description provider and strips '&' mnemonic markers from the descriptions it
 * returns.
 */
package com.ibm.ive.wsdd.util;

public class SwtLabelDescriptionAdapter implements IPropertyDescriptionProvider {
	private IPropertyDescriptionProvider provider;

	public SwtLabelDescriptionAdapter(IPropertyDescriptionProvider swtLabelProvider) {
		this.provider = swtLabelProvider;
	}
	public String getDescription(Object propertyId) {
		return convertString(provider.getDescription(propertyId));
	}

	/**
	 * Removes every '&' mnemonic marker from the swt label.
	 */
	public static String convertString(String swtLabel) {
		String result = swtLabel;
		int idx;
		// Doubled markers are removed too: "&File" becomes "File" and "a&&b" becomes "ab".
		while ((idx = result.indexOf('&')) != -1) {
			result = result.substring(0, idx) + result.substring(idx + 1, result.length());
		}	
		return result;
	}
}
