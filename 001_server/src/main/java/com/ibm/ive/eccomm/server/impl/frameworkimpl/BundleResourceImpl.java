package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.framework.interfaces.BundleResource;
import com.ibm.ive.eccomm.server.framework.services.Config;

/**
 *  This class is the implementation class for com.ibm.ive.eccomm.server.framework.interfaces.BundleResource
 *
 */
public class BundleResourceImpl extends BundleResource implements Cloneable
{
	private String associatedBundleKey;
	public BundleResourceImpl()
	{
	    super();
	    associatedBundleKey = null;
	}

	/**
	 * The clone shares associatedBundleKey with the original, since the field is a String
	 * reference.
	 */
	public Object clone()
	{
	    return (BundleResourceImpl)super.clone(); 
	}

	/**
	 * A negative quantity is printed as an empty value.
	 */
	public void display()
	{
	    Config.console.println("Resource Name=    : "+this.getName());
	    if (this.getQuantity() >= 0)
	    	Config.console.println("Resource Quantity : "+this.getQuantity());
	    else
	    	Config.console.println("Resource Quantity : ");
	}
	
	/**
	 * Gets the bundle to which this resource is related to.
	 * @return the bundle key corresponding to this resource.
	 */
	public String getAssociatedBundleKey() {
		return associatedBundleKey;
	}

	/**
	 * Sets the bundle key this resource is related to.
	 * @param s associated bundle key
	 */
	public void setAssociatedBundleKey(String s) {
		associatedBundleKey = s;
	}

}
