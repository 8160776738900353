/*
 * Extends the bundle resource with a settable associated bundle key, a clone typed as this class,
 * and a console printout of its name and quantity.
 */
package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.framework.interfaces.BundleResource;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.common.MsgUtil;

public class BundleResourceImpl extends BundleResource implements Cloneable {
	/**
	 * Stays null until setAssociatedBundleKey is called.
	 */
	private String associatedBundleKey = null;
	
	public Object clone() {
		return (BundleResourceImpl)super.clone();
	}
	
	public void display() {
		// Each printed label is looked up by key through MsgUtil, so the wording comes from its
		// message resources.
		MsgUtil m = new MsgUtil();
		Config.console.println(m.getString("Resource_Name________1") + getName() ); //$NON-NLS-1$
		// A negative quantity prints a separate message and leaves the number out.
		if (getQuantity() >= 0) {
			Config.console.println(m.getString("Resource_Quantity____2") + getQuantity() ); //$NON-NLS-1$
		} else {
			Config.console.println(m.getString("Resource_Quantity____3") ); //$NON-NLS-1$
		}
	}
    /**
     * @return Returns the associatedBundleKey.
     */
    public String getAssociatedBundleKey() {
        return associatedBundleKey;
    }
    /**
     * @param associatedBundleKey The associatedBundleKey to set.
     */
    public void setAssociatedBundleKey(String associatedBundleKey) {
        this.associatedBundleKey = associatedBundleKey;
    }
}
