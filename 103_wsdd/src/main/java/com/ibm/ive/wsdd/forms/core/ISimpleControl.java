package com.ibm.ive.wsdd.forms.core;

/**
 * Marks form controls that also provide a value.
 */
public interface ISimpleControl extends IFormControl, IValueProvider {

}
