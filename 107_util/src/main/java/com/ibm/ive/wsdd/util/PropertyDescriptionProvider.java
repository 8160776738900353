/*
 * Looks up property descriptions in a resource bundle under keys of the form prefix.id. It falls
 * back to the id's text, or to an empty string.
 */
package com.ibm.ive.wsdd.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class PropertyDescriptionProvider implements IPropertyDescriptionProvider {
	private ResourceBundle resources;
	private String keyPrefix;
	private boolean showMissing;

	public PropertyDescriptionProvider(ResourceBundle resources, String keyPrefix) {
		this.keyPrefix = keyPrefix;
		this.resources = resources;
		this.showMissing = true;
	}

	public void setShowMissing(boolean enable) {
		this.showMissing = enable;
	}

	public String getDescription(Object propertyId) {
		// The fallback is chosen before the lookup, and non-String ids always get it; for example,
		// id name with prefix p reads p.name.
		String result =  showMissing ? propertyId.toString() : "";
		if (propertyId instanceof String) {
			String key = (String)propertyId;
			try {
				result = resources.getString(keyPrefix + "." + key);
			} catch (MissingResourceException mre) {/*keep the default description*/}
		}
		return result;
	}


}
