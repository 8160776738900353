/*
 * Starts programs from, and copies desktop files into, an emulator installation directory chosen
 * by the caller, using native code for the copy. The static block loads the native library when
 * the class is initialized, before any native method can be called. A caller first passes the
 * directory to initialize, which checks that windows\shell32.exe exists below it. runShell, exec
 * and copyFile then each call checkAccess, which refuses to run until that directory is set. main
 * runs a short sequence: look up the directory, make two copies, then launch the shell.
 */
package com.ibm.ive.wince.rapi.emulator;

import com.ibm.ive.wince.WinCEPlugin;
import com.ibm.ive.wince.rapi.RapiConnection;
import com.ibm.ive.wince.rapi.RapiCopyListener;
import com.ibm.ive.wince.rapi.RapiException;

import java.io.File;
import java.io.IOException;

/**
 * This class uses the Application Packaging toolkit emulator to interact with the emulator.
 */
public class EmulatorConnection {

	/**
	 * Root of the emulator installation. It stays null until initialize runs, which is what
	 * checkAccess tests.
	 */
	protected String location = null;
	
	static {
		RapiConnection.loadLibrary();
	}
    
	
	public static String getDefaultLocation() {
		return getDefaultLocation("WPCEmulDir"); //$NON-NLS-1$
	}
	
	public static String getDefaultLocation(String envName) {
		return getEnv(envName);
	}
	public void initialize(String location) throws RapiException {
		this.location = location;
		// location is stored before the check runs, so after a RapiException here the field still
		// holds the rejected path.
		checkLocation();
	}

	public void runShell() throws RapiException {
		checkAccess();
	    String[] env = new String[1];
		// Runtime.exec replaces the whole environment with this array, so the child process sees
		// only this PATH, pointing at the emulator's windows directory.
		env[0] = "PATH=" + location + "\\windows"; //$NON-NLS-1$ //$NON-NLS-2$
		try {
			Runtime.getRuntime().exec(location + "\\windows\\shell32.exe", env); //$NON-NLS-1$			
		} catch (IOException e) {
			throw new RapiException(WinCEPlugin.getString("wince.Could_not_launch___5") + e.getMessage()); //$NON-NLS-1$
		}
	}
	
	public void exec(String appName, String cmdLine) throws RapiException {
		checkAccess();
		String[] env = new String[1];
		env[0] = "PATH=" + location + "\\windows"; //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// appName is joined to location with no separator, so it must start with a backslash:
			// location C:\emu, appName \windows\app.exe and cmdLine -x run C:\emu\windows\app.exe
			// -x.
			Runtime.getRuntime().exec(location + appName + " " + cmdLine, env); //$NON-NLS-1$			
		} catch (IOException e) {
			throw new RapiException(WinCEPlugin.getString("wince.Could_not_launch___5") + e.getMessage()); //$NON-NLS-1$
		}
	}

	public int copyFile(String desktopSource, String deviceDest, RapiCopyListener listener) throws RapiException {
		checkAccess();
		checkLocation();
		return CopyFile(desktopSource, location + deviceDest, listener);
	}	

	protected void checkAccess() throws RapiException {
		if (location == null) {
			throw new RapiException(WinCEPlugin.getString("wince.Emulator_location_not_set_10")); //$NON-NLS-1$
		}
	}
	
	protected void checkLocation() throws RapiException {
		// The presence of windows\shell32.exe under location is the only test of a valid
		// installation.
		File emulExe = new File(location + "\\windows\\shell32.exe"); //$NON-NLS-1$
		if (!emulExe.exists()) {
			throw new RapiException(WinCEPlugin.getString("wince.Emulator_location_does_not_appear_to_be_a_valid_emulator._12")); //$NON-NLS-1$
		}
	}
	
	protected static native String getEnv(String envName);
	protected native int CopyFile(String desktopSource, String deviceDest, RapiCopyListener listener) throws RapiException;
	protected native int DeleteFile(String fileName) throws RapiException;
	
	
	
	public static void main(String[] args) {
		EmulatorConnection emul = new EmulatorConnection();
		String top;
		int rc;
		try {
			top = getDefaultLocation();
			emul.initialize(top + "\\palm300"); //$NON-NLS-1$
			rc = emul.copyFile("c:\\test\\test.txt", "\\test.txt", new RapiCopyListener() { //$NON-NLS-1$ //$NON-NLS-3$				
				public boolean bytesCopied(int copiedNow, int outOfTotal, int totalSoFar) {
					System.out.println(WinCEPlugin.getString("wince.copied__16") + copiedNow + WinCEPlugin.getString("wince._out_of__17") + outOfTotal + WinCEPlugin.getString("wince._now_up_to__18") + totalSoFar);  //$NON-NLS-1$ //$NON-NLS-3$ //$NON-NLS-5$
					// Answers true until 5000 bytes have been copied in total, and false from then
					// on. False is the same value RapiCopyTask returns once its monitor is
					// canceled.
					if (totalSoFar < 5000) { 
						return true;
					} else { 
						return false;
					}
				}
				public void copyComplete(int totalBytes) {
					System.out.println(WinCEPlugin.getString("wince.Copy_Complete,_copied__19") + totalBytes + WinCEPlugin.getString("wince._bytes_20")); //$NON-NLS-1$ //$NON-NLS-2$
				}
				public void copyCancelled(boolean wasDestintationDeleted) {
					System.out.println(WinCEPlugin.getString("wince.Copy_cancelled._destinationDeleted__21") + wasDestintationDeleted); //$NON-NLS-1$ 
				}			
			});
			System.out.println(WinCEPlugin.getString("wince.copy_rc_is__22") + rc); //$NON-NLS-1$
			// A second copy with no listener at all.
			rc = emul.copyFile("c:\\test\\test.txt", "\\test.txt", null); //$NON-NLS-1$ //$NON-NLS-3$
			System.out.println(WinCEPlugin.getString("wince.Copy_2_rc_is__25") + rc); //$NON-NLS-1$
			emul.runShell();
		} catch (RapiException e) {
			System.out.println(e);
		}		
	}
}
