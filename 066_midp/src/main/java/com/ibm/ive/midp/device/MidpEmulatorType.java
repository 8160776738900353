/*
 * Device type for a MIDP emulator on the local host, offered only for J9 VM installs. It names
 * each device after its VM with a localized suffix, creates MidpEmulatorDeviceConfiguration
 * objects for launching, and declares the single launchable type and single application type it
 * accepts.
 */
package com.ibm.ive.midp.device;

import com.ibm.ive.j9.deviceconfig.AbstractLocalType;
import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.IDeviceType;
import com.ibm.ive.midp.MidpPlugin;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.j9.J9Launching;

/**
 * An emulator that runs on the local host. Uses MidpEmulatorDeviceConfiguration
 * 
 */

public class MidpEmulatorType extends AbstractLocalType{
	
	/**
	 * Read from the resource bundle when the class loads; if the bundle is missing, getString
	 * returns the key wrapped in '!' marks.
	 */
	private static final String DEVICEPOSTFIX = MidpPlugin.getString( "Midp._(local_midp_emulator)_1" ); //$NON-NLS-1$
	
	private static final String[] fSupportedLaunchTypesArray =  {
		"com.ibm.ive.j9.DeviceJadBuildable"		 //$NON-NLS-1$
	};
	private static final String[] fSupportedApplicationTypesArray = {
			"midp"	 //$NON-NLS-1$
		};	
	
	/**
	 * Built once from the arrays, and the same set instances are returned on every call.
	 */
	private static final Set fSupportedApplicationTypes = new HashSet( Arrays.asList(fSupportedApplicationTypesArray) );
	private static final Set fSupportedLaunchTypes = new HashSet( Arrays.asList(fSupportedLaunchTypesArray) );
	
	protected DeviceConfigurationInfo createLocalJre(
		IVMInstall vm,
		IDeviceType localType) {
			
		DeviceConfigurationInfo result = null;

		// A VM that is not a J9 install gets no configuration and yields null.
		if( J9Launching.isJ9VMInstall(vm) ){
		   result = initLocalJre( vm, localType );
		}
	
		return result;	
	}

	protected String getIVMInstallDeviceName(String vmName) {
		// The name is the VM name followed by the suffix; String.valueOf turns a null name into
		// "null" rather than throwing.
		return new StringBuffer( String.valueOf( vmName ) ).append( DEVICEPOSTFIX ).toString();
	}

	public IDeviceConfiguration getDevice(DeviceConfigurationInfo deviceInfo) {
		return new MidpEmulatorDeviceConfiguration(deviceInfo, this);
	}

	public Set supportedLaunchableTypes(){
		return fSupportedLaunchTypes;
	}

	public Set supportedApplicationTypes(){
		return fSupportedApplicationTypes;
	}

}
