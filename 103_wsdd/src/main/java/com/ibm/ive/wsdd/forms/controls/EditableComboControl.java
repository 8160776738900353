package com.ibm.ive.wsdd.forms.controls;

import com.ibm.ive.wsdd.forms.core.ErrorCollector;
import com.ibm.ive.wsdd.forms.core.FormConstants;
import com.ibm.ive.wsdd.forms.core.ITextControl;

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * A control that combines an editable text box 
 * and a drop down box.   
 */
public class EditableComboControl extends AbstractFormControl implements ITextControl {
	
	private Combo control;
	private int flags;
	private String[] items;
	
	public EditableComboControl(int flags){
		this.flags = flags;
		super.value="";
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.forms.core.ITextControl#getText()
	 */
	public String getText(){
		return (String)getValue();
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.forms.core.ITextControl#setText(java.lang.String)
	 */
	public void setText(String newText){ 
		setValue(newText);
	}
	
	/**
	 * Set the items in the drop down box to those in the list.
	 * 
	 * @param newItems The list of items
	 */
	public void setItems(java.util.List newItems){
		setItems((String[])newItems.toArray(new String[newItems.size()]));
	}
	
	/**
	 * Set the items in the drop down box to those in the array.  
	 * 
	 * @param newItems The array of items
	 */
	public void setItems(String[] newItems){
		items = newItems;
		if(controlExists()){
			// The current text is captured before the items are replaced and then restored, so
			// swapping the list does not lose what the user typed.
			String oldValue = getText();
			control.setItems(items);
			setText(oldValue);
		}
		//TODO Worry about what happens if value is set to something not in the drop down list
	}

	/**
	 * Get list of possible items
	 * @return The items in the drop down box
	 */
	public String[] getItems(){	
		return items;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.forms.core.BaseControl#checkErrors()
	 */
	public void checkErrors(ErrorCollector collector){
		//Verify required field
		if(getText().equals("")){
			// Flag bit 1 makes the field required; an empty value is reported as an error only
			// when it is set, and otherwise no further checks run.
			if((flags & 1) != 0){
				collector.setError(FormConstants.getResourceString("%form.text.error.required"),0); //$NON-NLS-1$
			}
			return;
		}
		//Verify entries are valid
		if((flags & 8) != 0){
			// Flag bit 8 asks for a warning when the typed text is not one of the drop-down items;
			// this assumes the items have been set.
			List itemList = Arrays.asList(getItems());
			if(!itemList.contains(getText()))
				collector.setMessage(FormConstants.getResourceString("%form.editablecombo.warning.expected"),2); //$NON-NLS-1$
		}
	}
		
	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.forms.core.BaseControl#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent){
		control = new Combo(parent, SWT.DROP_DOWN);
		// The widget is filled with the stored value before the modify listener is attached, so
		// this initial set does not come back through valueChanged.
		refreshControlValue();
		control.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e){
				valueChanged(control.getText());
			}
		});
		// Items given before the widget existed are pushed into it now.
		if(items != null)
			setItems(items);
		initSwtControl(control);
		refreshEnablement(isEnabled());
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.forms.controls.AbstractFormControl#updateControlValue(java.lang.Object)
	 */
	protected void updateControlValue(Object newValue) {
		control.setText((String)newValue);
	}

	public Class getValueType(){
		return String.class;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.forms.core.IFormControl#refreshEnablement(boolean)
	 */
	public void refreshEnablement(boolean isEnabled) {
		control.setEnabled(isEnabled);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.forms.controls.AbstractFormControl#controlExists()
	 */
	protected boolean controlExists() {
		// A control counts as existing only while its widget has been created and not yet
		// disposed.
		if(control == null || control.isDisposed()) return false;
		return true;
	}
}
