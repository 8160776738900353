package com.ibm.ive.wsdd.startup;

import com.ibm.ive.wsdd.lum.utils.LUMManager;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.jdt.debug.core.JDIDebugModel;
import org.eclipse.jdt.internal.debug.ui.JDIDebugUIPlugin;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public abstract class WSDDStarterPlugin extends AbstractUIPlugin {

	/**
	 * These flags are shared by all instances and are written by startup and read by validLicense.
	 */
	static boolean validlic = true;
	static boolean notifyEvaltime = false;
	/**
	 * Set true only after the license result is known; validLicense polls on it.
	 */
	static boolean lumExecuted = false;
	
	public WSDDStarterPlugin(IPluginDescriptor descriptor) {
		super(descriptor);
	}

	/**
	 * Checks if the user has a valid license installed for Device Developer.  Waits until the
	 * license check has run or about 6 seconds have elapsed.  If displayMsg is true, notifies
	 * the user when no valid license is installed or when an evaluation copy is in use.
	 * @return whether a valid license is installed
	 */
	public synchronized static boolean validLicense(boolean displayMsg) {
		
		//if the license check has not executed yet, wait for it a while.
		for (int iCount = 1; iCount <= 30 && !lumExecuted; iCount++) {
			//sleep for 200ms
			try {
				// Up to 30 waits of 200 ms, about 6 seconds, then the current flags are used as
				// they are.
				Thread.sleep(200);
			} catch(InterruptedException e){
				//just retry
			}
		}
		if (!validlic && displayMsg) {
			LUMManager.NotifyUser(1);
		} else if (notifyEvaltime && displayMsg) {
			LUMManager.NotifyUser(2);
			// Cleared so the evaluation notice is shown at most once per session.
			notifyEvaltime = false;
		}
		return validlic;
	}
			
	public void modifyChineseEncodingHack() {
		// Get hold of the system property for "file.encoding"
		String fileEncoding = System.getProperty("file.encoding"); //$NON-NLS-1$
		// Only an exact GB2312 value is replaced; GB18030 is a superset, so text in GB2312 still
		// decodes.
		if (fileEncoding != null && fileEncoding.compareTo("GB2312") == 0) { //$NON-NLS-1$
			System.setProperty("file.encoding", "GB18030"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	public void modifyJavaDebuggerTimeout() {
		// Raise the debugger timeouts in both the launching and UI preferences.
		IPreferenceStore store = JDIDebugUIPlugin.getDefault().getPreferenceStore();
		
		// Compared with the stored default, not the user value, so a user's own setting is
		// overwritten only while the default is below the limit.
		int connectTimeout = store.getDefaultInt(JavaRuntime.PREF_CONNECT_TIMEOUT);
		// Milliseconds, so 30000 is 30 seconds.
		final int CONNECT_TIMEOUT_MAX = 30000;
		if (connectTimeout < CONNECT_TIMEOUT_MAX) {
			JavaRuntime.getPreferences().setValue(JavaRuntime.PREF_CONNECT_TIMEOUT, CONNECT_TIMEOUT_MAX);
			store.setDefault(JavaRuntime.PREF_CONNECT_TIMEOUT, CONNECT_TIMEOUT_MAX);
			JavaRuntime.savePreferences();
		}
		
		int requestTimeout = store.getDefaultInt(JDIDebugModel.PREF_REQUEST_TIMEOUT);
		// Milliseconds, so 15000 is 15 seconds.
		final int REQUEST_TIMEOUT_MAX = 15000;
		if (requestTimeout < REQUEST_TIMEOUT_MAX) {
			JDIDebugModel.getPreferences().setValue(JDIDebugModel.PREF_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MAX);
			store.setDefault(JDIDebugModel.PREF_REQUEST_TIMEOUT, REQUEST_TIMEOUT_MAX);
			JDIDebugModel.savePreferences();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#startup()
	 */
	public void startup() throws CoreException {
		super.startup();
		// Treated as unlicensed until the check has finished, so callers that stop waiting early
		// get false.
		validlic = false;		
		LUMManager licObj = new LUMManager();
				
		// A result of new is never null, so this branch always runs.
		if (licObj != null) {
			validlic = licObj.hasValidLicense();
			lumExecuted = true;
		}		
		if (validlic && licObj != null && licObj.isEvaluationCopy()) {
			notifyEvaltime = true;
		}
		modifyJavaDebuggerTimeout();
		modifyChineseEncodingHack();
	}
}
