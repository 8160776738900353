/*
 * Helpers that merge the property maps of several state providers, push one map back to all of
 * them, and compute which entries changed between two maps.
 */
package com.ibm.ive.wsdd.util;

import java.util.Iterator;

public class PropertyUtil {

	public PropertyUtil() {
	}

	public static IPropertyMap getCommonProperties(IStateProvider[] provider) {
		GroupPropertyMap result = new GroupPropertyMap();
		result.addProperties(provider);
		return result;	
	}
	
	public static void setCommonProperties(IStateProvider[] provider, IPropertyMap newProperties) {
		for (int idx = 0; idx < provider.length; idx++) {
			provider[idx].setProperties(newProperties);
		}
	}
	
	public static IPropertyMap getDifferences(IPropertyMap before, IPropertyMap after) {
		PropertyMap result = new PropertyMap();
		for (Iterator iter = after.getKeySet().iterator(); iter.hasNext();) {
			String next = (String) iter.next();
			Object initialValue = before.getProperty(next, Object.class);
			Object finalValue = after.getProperty(next, Object.class);
			// Only keys of after are checked, and null final values are skipped: before {a=1} and
			// after {a=2, b=null} give {a=2}.
			if (finalValue != null && !finalValue.equals(initialValue)) {
				result.addProperty(next, finalValue);
			}
		}
		return result;
	}

}
