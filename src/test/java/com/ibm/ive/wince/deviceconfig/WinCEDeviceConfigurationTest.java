package com.ibm.ive.wince.deviceconfig;

import static org.junit.Assert.fail;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.After;
import org.junit.Test;

/**
 * Copying the application to the stand-in device (a folder, stubs/native/iverapi).
 */
public class WinCEDeviceConfigurationTest {

	@After
	public void tearDown() {
		// Clears the device location so later tests do not copy into this folder.
		System.getProperties().remove("iverapi.device"); //$NON-NLS-1$
	}

	@Test
	public void aCopyThatFailsAgainOnTheRetryStopsTheLaunch() throws Exception {
		// The temp file only reserves a unique name. It is deleted so the name can become the
		// device folder.
		File device = File.createTempFile("wince", ".dev"); //$NON-NLS-1$ //$NON-NLS-2$
		device.delete();
		new File(device, "Apps").mkdirs(); //$NON-NLS-1$
		System.setProperty("iverapi.device", device.getPath()); //$NON-NLS-1$
		try {
			// missing.jxe does not exist in the source folder, so the copy and its retry both fail
			// and a CoreException must reach the caller.
			new WinCEDeviceConfiguration(null, null).copyFile("missing.jxe", device.getParent(), "\\Apps", new NullProgressMonitor(), false); //$NON-NLS-1$ //$NON-NLS-2$
			fail("the launch went on without the application on the device"); //$NON-NLS-1$
		} catch (CoreException e) {
			// the copy error, reported to the launch
		}
	}
}
