package com.ibm.ive.j9.launchconfig;

/**
 * The main tab of a remote device application: the Java application tab, offering only the
 * project's jxe builds (a remote device runs the built jxe, not the project's classes).
 */
public class RemoteDeviceMainTab extends JavaDeviceMainTab {

	public RemoteDeviceMainTab() {
		super();
		// Every tab made this way offers only jxe builds.
		_launchCtrl.setJxeOnlyFlag(true);
	}
}
