/*
 * Holds the result of a remote process launch and presents it as an Eclipse debug IProcess.
 * RapiConnection.exec passes an instance to native code, which sets the package-private fields,
 * and then trims errorString. Most IProcess methods return fixed values: no launch, no streams, no
 * adapter, not terminable, never terminated, exit value 0. Terminating only shows a confirmation
 * dialog instead of stopping the process.
 */
package com.ibm.ive.wince.rapi;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.wince.WinCEPlugin;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;

public class RapiProcessInfo implements IProcess {

	/*
		typedef struct _PROCESS_INFORMATION {
		HANDLE  hProcess; 
		HANDLE  hThread; 
		DWORD   dwProcessId; 
		DWORD   dwThreadId; 
	} PROCESS_INFORMATION; 
	*/ 
	int processHandle;
	int threadHandle;
	int processID;
	int threadID;
	/**
	 * Set outside Java; RapiConnection.exec trims it after the native call when it is not null.
	 */
	String errorString;
	/**
	 * Stays null until setLabel is called, and getLabel then falls back to a localized default.
	 */
	String label;
	
	public String getErrorString() { return this.errorString; }
	public int getProcessID() { return this.processID; }
	public int getThreadID() { return this.threadID; }

	public String getAttribute(String key) {
		return null;
	}
	
	public void setLabel(String name) {
		label = name;
	}

	public String getLabel() {
		if (label != null)
			return label;
		else
			return WinCEPlugin.getString("wince.A_Windows_CE_Process_1");
	}

	public ILaunch getLaunch() {
		return null;
	}

	public IStreamsProxy getStreamsProxy() {
		return null;
	}

	public void setAttribute(String key, String value) {
	}

	public Object getAdapter(Class adapterType) {
		return null;
	}

	public boolean canTerminate() {
		return false;
	}

	public boolean isTerminated() {
		return false;
	}

	public void terminate() throws DebugException {
		AbstractWSDDPlugin.confirmDialog(
					WinCEPlugin.getString("wince.Terminate_Process_2"),
					WinCEPlugin.getString("wince.Select_File>>Close_on_the_J9_Console_on_the_PocketPC_3"),
					null);
	}

	public int getExitValue() throws DebugException {
		return 0;
	}
}
