/*
 * Describes a generic Palm device type that acts as a parent for two child types, an emulator and
 * a handheld, which are built once and kept in a static array shared by every instance. An image
 * descriptor set before that first build is copied onto both children. Type-level attributes
 * arrive through setTypeInfo and are then read by the type editor and by getPilRcPath. The
 * supported launch and application types come from fixed sets built at class load and returned as
 * the same objects on every call.
 */
package com.ibm.ive.prc.deviceconfig;

import com.ibm.ive.j9.deviceconfig.AbstractDeviceType;
import com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo;
import com.ibm.ive.j9.deviceconfig.DeviceFactory;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.IDeviceType;
import com.ibm.ive.j9.deviceconfig.ui.DeviceDialog;
import com.ibm.ive.j9.deviceconfig.ui.IDeviceConfigEditor;
import com.ibm.ive.prc.deviceconfig.ui.PalmSuperEditor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;

public class PalmSuperDeviceType extends AbstractDeviceType {
	
	/**
	 * The launch types we support
	 */
	private static final String[] fSupportedLaunchTypesArray = {"com.ibm.ive.prc.PrcBuildable"};
	/**
	 * Built once when the class loads from the one-element array above; supportedLaunchableTypes
	 * returns this same Set object, so every caller shares it.
	 */
	static final Set fSupportedLaunchTypes = new HashSet(Arrays.asList(fSupportedLaunchTypesArray));
		
	/**
	 * Applications we support
	 */
	private static final String[] fSupportedApplicationTypesArray = {
		"javamain", //$NON-NLS-1$
		"midp", //$NON-NLS-1$
	};
	/**
	 * Holds the two application kinds "javamain" and "midp", built at class load and handed out as
	 * the same object by supportedApplicationTypes.
	 */
	static final Set fSupportedApplicationTypes = new HashSet(Arrays.asList(fSupportedApplicationTypesArray));

	 
	/**
	 * Type-level attributes; null until setTypeInfo runs, and read by getDeviceTypeEditor and
	 * getPilRcPath.
	 */
	private DeviceConfigurationInfo fDeviceTypeInfo;
	/**
	 * Copied onto the child types only when they are first built; setting it afterwards does not
	 * reach children that already exist.
	 */
	private ImageDescriptor fImageDescriptor;
	/**
	 * Static, so the first instance to ask for sub types builds the array and all later instances
	 * reuse it.
	 */
	private static IDeviceType[] subTypes;
	
	/**
	 * Builds the children only while the shared array is still null, so later calls do nothing;
	 * call setImageDescriptor before the first getSubTypes if the children should carry an image.
	 */
	private synchronized void initSubTypes() {
		if (subTypes == null) {
			IDeviceType emulator = new PalmEmulatorDeviceType();
			IDeviceType handheld = new PalmHandheldDeviceType();
		    if (fImageDescriptor != null) {
				emulator.setImageDescriptor(fImageDescriptor);
				handheld.setImageDescriptor(fImageDescriptor);
		    }
			subTypes = new IDeviceType[] {emulator, handheld};
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getDevice(com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo)
	 */
	public IDeviceConfiguration getDevice(DeviceConfigurationInfo info) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getIdentifier()
	 */
	public String getIdentifier() {
		return "com.ibm.ive.prc.PalmGeneric"; //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getName()
	 */
	public String getName() {
		return IPalmDeviceConfigurationConstants.SUPER_DEVICE_TYPE_NAME;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#setImageDescriptor(org.eclipse.jface.resource.ImageDescriptor)
	 */
	public void setImageDescriptor(ImageDescriptor id) {
		fImageDescriptor = id;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor() {
		return fImageDescriptor;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#initialDeviceCopy(java.lang.String)
	 */
	public DeviceConfigurationInfo initialDeviceCopy(String name) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#initialTypeCopy()
	 */
	public DeviceConfigurationInfo initialTypeCopy() {
		// Creates a new info object bound to this type on each call rather than reusing
		// fDeviceTypeInfo.
		return new DeviceConfigurationInfo(this, true);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getDeviceInstanceEditor(com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo, com.ibm.ive.j9.deviceconfig.ui.DeviceDialog)
	 */
	public IDeviceConfigEditor getDeviceInstanceEditor(DeviceConfigurationInfo config, DeviceDialog dialog) {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#userConfigurable()
	 */
	public boolean userConfigurable() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getSubTypes()
	 */
	public IDeviceType[] getSubTypes() {
		// Makes sure the shared array exists, then returns that array itself, not a copy.
		initSubTypes();
		return subTypes;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getDeviceTypeEditor(com.ibm.ive.j9.deviceconfig.ui.DeviceDialog)
	 */
	public IDeviceConfigEditor getDeviceTypeEditor(DeviceDialog dialog) {
		// The editor receives whatever info is held at call time, so setTypeInfo must have run
		// first for it to show stored values.
		return new PalmSuperEditor(fDeviceTypeInfo, dialog);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#setTypeInfo(com.ibm.ive.j9.deviceconfig.DeviceConfigurationInfo)
	 */
	public void setTypeInfo(DeviceConfigurationInfo i) {
		fDeviceTypeInfo = i;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#getTypeInfo()
	 */
	public DeviceConfigurationInfo getTypeInfo() {
		return fDeviceTypeInfo;
	}
	
	public String getPilRcPath() throws CoreException {
		// Reads the same attribute key that PalmSuperEditor edits; an unset path comes back as an
		// empty string, not null.
		return fDeviceTypeInfo.getAttribute("palm.pilrc.exe", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#supportedLaunchableTypes()
	 */
	public Set supportedLaunchableTypes() {
		return fSupportedLaunchTypes;	
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.j9.deviceconfig.IDeviceType#supportedApplicationTypes()
	 */
	public Set supportedApplicationTypes() {
		return fSupportedApplicationTypes;
	}

	public void addAutoDevices(DeviceFactory fac) {
	}

}
