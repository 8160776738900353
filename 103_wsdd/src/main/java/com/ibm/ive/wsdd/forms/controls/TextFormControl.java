/*
 * Edits a single line of text as a form control whose value is the string, with an optional length
 * cap and pluggable validators. Typing reaches the stored value through the modify listener and
 * valueChanged. setText and setValue go through AbstractFormControl, which passes the value to the
 * widget through updateControlValue. Error checking first tests the REQUIRED flag and then runs
 * each validator in order. Adding a validator, or changing the flags or the required message, runs
 * the check again at once.
 */
package com.ibm.ive.wsdd.forms.controls;

import com.ibm.ive.wsdd.forms.core.ErrorCollector;
import com.ibm.ive.wsdd.forms.core.FormConstants;
import com.ibm.ive.wsdd.forms.core.ITextControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextFormControl extends AbstractFormControl implements ITextControl {
	
	private Text control;
	/**
	 * A value of -1 means no limit; any other value caps both the widget and setValue.
	 */
	private int textLimit = -1;
	private long flags;
	private String requiredErrorMsg;
	private List validators;
	
	public TextFormControl(long flags){
		super();
		this.requiredErrorMsg = FormConstants.getResourceString("%form.text.error.required");//$NON-NLS-1$
		this.validators = new ArrayList(1);
		this.flags = flags;
		// Starting from an empty string lets getText and checkErrors call equals without a null
		// check.
		super.value="";
	}
	
	/**
	 * Add another validator
	 * 
	 * @param newValidator
	 */
	public void addValidator(IValidator newValidator){
		validators.add(newValidator);
		performErrorCheck();
	}
	
	/**
	 * Reset option flags that control behavior.  
	 * 
	 * @param flags field options
	 */
	public void setFlags(long flags){
		this.flags = flags;
		performErrorCheck();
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
	public void setText(String text){ 
		setValue(text);
	}
	
	public void setTextLimit(int limit){
		textLimit = limit;
		if(control != null)
			control.setTextLimit(textLimit);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.forms.core.BaseControl#checkErrors()
	 */
	public void checkErrors(ErrorCollector collector){
		//Test for missing value
		String text = getText();
		if(text.equals("") && (flags & FormConstants.REQUIRED) != 0){ //$NON-NLS-1$
			collector.setError(requiredErrorMsg,0);
			// Returning here skips the validators for an empty required field, while an empty
			// optional field still goes through them.
			return;
		}
		//Go through validators
		Iterator iter = validators.iterator();
		while(iter.hasNext()){
			IValidator v = (IValidator)iter.next();
			v.checkErrors(getValue(), collector);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.wsdd.forms.core.BaseControl#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent){
		control = new Text(parent, SWT.BORDER);
		// Carries each edit made in the widget back into the stored value through valueChanged.
		control.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e){
				valueChanged(control.getText());
			}
		});
		if(textLimit>-1)
			control.setTextLimit(textLimit);
		initSwtControl(control);
		refreshControlValue();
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
		if(control == null || control.isDisposed()) return false;
		return true;
	}
	
	public void setRequiredErrorMsg(String string) {
		requiredErrorMsg = string;
		// Runs the check again so that a pending required error shows the new text.
		performErrorCheck();
	}
	
	public void setValue(Object newValue) {
		if(textLimit != -1) {
			String val = (String) newValue;
			// Longer text is cut to the limit: with a limit of 5, "abcdefgh" is stored as "abcde".
			if(val.length()>textLimit)
				val = val.substring(0,textLimit);
			super.setValue(val);
		}else
			super.setValue(newValue);
	}


}
