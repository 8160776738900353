package com.ibm.ive.j9.deviceconfig.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.widgets.Composite;

/**
 * Interface for editors of device configurations.
 */
public interface IDeviceConfigEditor {				

	/**
	 * Returns whether the configuration has changed since the last save
	 * operation.
	 *
	 * @return <code>true</code> if the configuration has been changed
	 */
	public boolean isDirty();


	/**
	 * Returns the control associated with this editor.
	 *
	 */
	public Composite getEditorControl(Composite child) throws CoreException;

	/**
	 * Returns whether this editor has a name field. 
	 */
	public boolean hasName();

	/** 
	 * Does validation on the editor's control.
	 *
	 * If invalid, returns a message describing the invalid fields.
	 * If valid, returns null.
	 */
	public String validate(String id);


	/**
	 * Sets the name of the edited device configuration.
	 */
	public void setName(String name);	
	
	/**
	 * Returns the name of the edited configuration.
	 */
	public String getName(); 	
							
	/**
	 * Saves changes made in the editor.
	 */
	public void commit() throws CoreException;

	/**
	 * Discards changes that have not yet been
	 * applied to the device configuration.
	 */
	public void revert();


	/**
	 * Called to handle property value changed events.
	 */
	public boolean attributeChanged(String attributeName);
}
