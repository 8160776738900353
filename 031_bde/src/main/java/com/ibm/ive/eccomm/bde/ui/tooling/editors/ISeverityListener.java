/*
 * Callback that receives the set of element paths whose marker severities changed.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors;

import java.util.Set;

public interface ISeverityListener {
	public void severitiesChanged(Set changedElements);
}
