package com.ibm.ive.j9.runtimeinfo;

import org.eclipse.jdt.launching.IVMInstall;

/**
 * A VM filter accepting the VM installs of one given install type.
 */
public class RequiredVMTypeFilter implements IVMFilter {
	
	private String installType;
	
	public RequiredVMTypeFilter(String acceptedType) {
		installType= acceptedType;
	}
	
	public boolean accept(IVMInstall toTest) {
		// Throws NullPointerException if toTest or its install type is null.
		return toTest.getVMInstallType().getId().equals(installType);
	}
	
	public String getVMInstallTypeId() {
		return installType;
	}
}
