package com.ibm.ive.wsdd.forms.core;

import com.ibm.ive.wsdd.forms.builder.HotkeyRegistry;

import org.eclipse.swt.widgets.Composite;

/**
 * All form elements must implement this interface.
 */
public interface IFormControl {

	/**
	 * Creates the SWT widgets of this control inside the given parent; setters called before this
	 * are applied here.
	 */
	public void createControl(Composite parent);
	
	/**
	 * Adds an <code>IFormErrorListener</code> to <code>this</code> control.
	 * @param listener Listens for error events.
	 */
	public void addErrorListener(IFormErrorListener listener);

	/**
	 * Adds an <code>IFormFocusListener</code> to <code>this</code> control.
	 * @param listener Listens for focus events.
	 */
	public void addFocusListener(IFormFocusListener listener);
	

	/**
	 * Sets the helpContext id for the control.
	 */
	public void setHelpContextId(String helpContext);
	
	/**
	 * Returns the description of the field.
	 * @return String. Never null.
	 */
	public String getDescription();

	/**
	 * Sets the label text of the element.
	 * @param theLabel The text that is displayed in the label
	 */
	public void setLabel(String theLabel);	

	/**
	 * Returns the label text of the element.
	 * @return The text that is displayed in the label
	 */
	public String getLabel();	
	
	/**
	 * Checks if this control can expand vertically to fit the available space.
	 * True if the control can expand vertically.
	 */
	public boolean canExpandVertically();

	/**
	 * Highlights the characters using the given registry.
	 * @param registry The registry for the hotkeys.
	 */
	public void resolveHotkey(HotkeyRegistry registry);
	
	/**
	 * Tells if this control writes a label into control itself, so that the framework does not need to worry
	 * putting the label out.
	 * @return True if the control shows its own label.
	 */
	public boolean containsInternalLabel();
	
	/**
	 * Enables and disables this control.
	 * @param isEnabled Tells if the control is in the enabled state.
	 */	
	public void setEnabled(boolean isEnabled);
}
