/*
 * Returns true when the named option's current value equals the given value. It checks on each
 * call, so the answer follows later changes to that option.
 */
package com.ibm.ive.jxe.options;

public class ValueBoolProvider implements IBoolProvider {
	
	private OptionAccess fOptionAccess;
	private String fDep;
	private Object fTrueVal;
	
	public ValueBoolProvider(OptionAccess optionAccess, String optName, Object optValue){
		this.fOptionAccess = optionAccess;
		this.fDep = optName;
		this.fTrueVal = optValue;
	}
	
	public boolean getDefault() {
		return fOptionAccess.getOptionValue(fDep).equals(fTrueVal);
	}

}
