/*
 * Marks a form control that can return a list of child controls.
 */
package com.ibm.ive.wsdd.forms.core;

import java.util.List;

public interface ICompositeCreatable extends IFormControl{

	public List getChildControls();

}
