package com.ibm.ive.analyzer.ui.actions;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This interface is for classes that allows for editing of a collector's host transport and  
 * target transport settings. <code>ITransportTypeUI</code> classes should  
 * only create the SWT controls that will be embedded in other dialogs. Note, that  
 * implementors must not rely on calls to setVisible or applyChanges to be   
 * called in any order. The implementing class must be robust enough to  
 * handle cases in which applyChanges or setVisible are called only one time  
 * (with false for setVisible), or in any other combination of order or   
 * number of times.  
 */

public interface ITransportTypeUI {
	
	/**
	 * Set the control composite visibility.   
	 * @param visible - the composite visibility.
	 */
	public abstract void setVisible(boolean visible);
	
	/**
	 * Create the controls for editing the collector's host transport and target transport
	 * settings.
	 * @param parent - the parent control of the composite
	 * @return the control composite.
	 */
	public abstract Control createContents(Composite parent);
	
	/** 
	 * Perform any ui information checks and apply the changes to the collector object 
	 * being edited. 
	 */
	public abstract void applyChanges();
	/**
	 * @return the transport type name.
	 */
	public abstract String getTransportTypeString();

}
