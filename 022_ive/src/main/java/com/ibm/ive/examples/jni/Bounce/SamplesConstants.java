package com.ibm.ive.examples.jni.Bounce;

interface SamplesConstants {

	// Role
	static final int CLIENT = 1;

	static final int SERVER = 2;


	/**
	 * Delays step by SLEEP_INCREMENT between SLEEP_MINIMUM and SLEEP_MAXIMUM, so the speed level
	 * shown stays between 1 and 9.
	 */
	static final int SLEEP = 0x23; // approximate delay in milliseconds - object

	static final int SLEEP_MINIMUM = 0x07; // shortest delay allowed

	static final int SLEEP_MAXIMUM = 0x3F; // longest delay allowed
	static final int SLEEP_INCREMENT = 0x07;

}
