/*
 * Form control whose content can be read and set as text.
 */
package com.ibm.ive.wsdd.forms.core;

public interface ITextControl extends IFormControl {
	public String getText();
	public void setText(String theText);
}
