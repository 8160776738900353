/*
 * Returns the localized text stored under resource key "not.a.midlet".
 */
package com.ibm.ive.midp.gui.model;

import com.ibm.ive.midp.gui.GuiPlugin;

public class NotAMIDletModel {
	public String getMessage() {
		return GuiPlugin.getResourceString("not.a.midlet");
	}
}
