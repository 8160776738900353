package com.ibm.ive.j9.runtimeinfo;

import org.eclipse.jdt.launching.IVMInstall;

/**
 * A VM filter accepting only one given VM install.
 */
public class RequiredVMFilter implements IVMFilter {
	
	private IVMInstall vm;
	
	public RequiredVMFilter(IVMInstall requiredVm) {
		vm= requiredVm;
	}
	
	public boolean accept(IVMInstall toTest) {
		// Compares by identity, so only the exact install object given is accepted, not an equal
		// one.
		if(vm == toTest)
			return true;
		else
			return false;
	}
	
	public IVMInstall getVm() {
		return vm;
	}
}
