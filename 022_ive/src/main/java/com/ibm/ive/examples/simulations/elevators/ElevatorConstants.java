/*
 * Shared integer codes for direction, door state and floors, plus the wait limit in seconds and
 * the per-elevator request capacity.
 */
package com.ibm.ive.examples.simulations.elevators;

interface ElevatorConstants {
	public static final int DOWN = 0;
	public static final int UP = 1;
	public static final int CLOSED = 0;
	public static final int OPEN = 1;
	public static final int BASEMENT = 0;
	public static final int LOBBY = 1;
	public static final int NONE = -1;
	public static final int VERY_LONG_WAIT = 60;
	public static final int CAPACITY = 10;
}
