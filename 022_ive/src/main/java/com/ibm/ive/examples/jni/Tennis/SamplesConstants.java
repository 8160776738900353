package com.ibm.ive.examples.jni.Tennis;

/**
 * provides constants used by the Tennis game
 */
interface SamplesConstants {

	/**
	 * the initial pause between ball moves, in milliseconds
	 */
	public final static int SLEEP=50;

	/**
	 * the shortest pause between ball moves
	 */
	public final static int SLEEP_MINIMUM=10;
	
	/**
	 * the longest pause between ball moves
	 */
	public final static int SLEEP_MAXIMUM=90;

	/**
	 * the change of the pause per speed step
	 */
	public final static int SLEEP_INCREMENT=10;
	
}
