/*
 * A bundle action that calls update on each bundle handed to it by the base class. Failures get a
 * localized message that includes the bundle's name.
 */
package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.IClientBundle;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;

public class UpdateActionDelegate extends BundleActionDelegate {


	public void performAction(IClientBundle bundle) throws BundleException {
		bundle.update();
	}
	
	public String getErrorString(IClientBundle bundle) {
		return CDSClientMessages.getFormattedString("UpdateActionDelegate.An_error_occurred_while_updating_the_bundle_1", bundle.getName()); //$NON-NLS-1$
	}
	
	/**
	 * Supplies the localized label for the task in which the base class runs the update.
	 */
	protected String getTaskName() {
		return CDSClientMessages.getString("UpdateActionDelegate.task_name"); //$NON-NLS-1$
	}

}
