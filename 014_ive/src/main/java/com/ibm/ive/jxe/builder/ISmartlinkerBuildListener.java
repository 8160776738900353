/*
 * Reports whether a smartlinker build produced errors or warnings, with their messages.
 */
package com.ibm.ive.jxe.builder;

import java.util.List;

public interface ISmartlinkerBuildListener {
	
	public abstract boolean gotErrors();
	public abstract boolean gotWarnings();
	public abstract List getErrorMessages();
	public abstract List getWarningMessages();

}
