/*
 * Predicate on installed VMs, used by realizations to accept or reject a VM.
 */
package com.ibm.ive.j9.runtimeinfo;

import org.eclipse.jdt.launching.IVMInstall;

public interface IVMFilter {
	
	boolean accept(IVMInstall vm);

}
