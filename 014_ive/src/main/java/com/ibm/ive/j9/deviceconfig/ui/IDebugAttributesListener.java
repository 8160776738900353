package com.ibm.ive.j9.deviceconfig.ui;

import java.util.Map;

/**
 * Receives maps whose values are all Strings; invalid fields appear as empty strings.
 */
public interface IDebugAttributesListener {
	/**
	 * Notification that one or more of the attributes have changed.
	 */
	void attributesChanged(Map attributes);
}
