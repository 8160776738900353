package com.ibm.ive.bmg;

/**
 * A native device is a special device
 * which requires a 'callback' entry implemented in native code.
 */
class BmgNativeDevice extends BmgDevice {
	
	private String fName;
	private int fFuncRun;
	private int fFuncStop;
	private int fFuncControl;
	
	private int fUserData;
	
private BmgNativeDevice() {
}

/**
 * All three entry points pass the native function handle and fUserData with the current BMG
 * environment, so each call reaches the device's own native callback.
 */
public String control(BmgSignal signal, String controlData) {
	return Bmg.DeviceControl(BmgSystem.getBmgEnv(), fFuncControl, signal, fUserData, controlData);
}
public String getName() {
	return fName;
}
public void run(BmgSignal signal) {
	// A nonzero return code from the native run is raised as a BmgError that carries the code.
	int rc = Bmg.DeviceRun(BmgSystem.getBmgEnv(), fFuncRun, signal, fUserData);
	if (rc != 0)
		throw new BmgError(rc);
}
public void stop(BmgSignal signal) {
	int rc = Bmg.DeviceStop(BmgSystem.getBmgEnv(), fFuncStop, signal, fUserData);
	if (rc != 0)
		throw new BmgError(rc);
}
}
