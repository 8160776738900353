/*
 * Represents one passenger call. The constructor numbers it from a shared counter, picks a random
 * start floor and direction from a shared generator, and stamps the creation time. The destination
 * stays NONE until the elevator sets it at pickup, and toString reports the request time relative
 * to the controller's start time.
 */
package com.ibm.ive.examples.simulations.elevators;

class ElevatorRequest implements ElevatorConstants {
	// Class variable
	private static RandomNumberGenerator gen = new RandomNumberGenerator();
	// Class variable
	private static int count = 0;
	/**
	 * Taken from the shared counter, so the first request is numbered 1.
	 */
	private int requestNumber;
	private long timeOfRequest;
	private int direction;
	private int fromFloor;
	private int toFloor = NONE; // Defaults to NONE.

	/**
	 * Direction is flipped at the ends of the building: an UP request on maxFloor becomes DOWN,
	 * and a DOWN request on BASEMENT becomes UP.
	 */
	ElevatorRequest(int maxFloor) {
		setCount(getCount() + 1);
		setRequestNumber(getCount());
		setFromFloor(gen.randomFloor(maxFloor));
		setDirection(gen.randomNumber() % 2 == 0 ? UP : DOWN);
		if (getDirection() == UP && getFromFloor() == maxFloor) {
			setDirection(DOWN);
		}
		if (getDirection() == DOWN && getFromFloor() == BASEMENT) {
			setDirection(UP);
		}
		setTimeOfRequest(System.currentTimeMillis());
		setToFloor(NONE);
	}
	private int getCount() {
		return count;
	}
	int getDirection() {
		return direction;
	}
	int getFromFloor() {
		return fromFloor;
	}
	int getRequestNumber() {
		return requestNumber;
	}
	long getTimeOfRequest() {
		return timeOfRequest;
	}
	int getToFloor() {
		return toFloor;
	}
	private void setCount(int newValue) {
		count = newValue;
	}
	private void setDirection(int newValue) {
		direction = newValue;
	}
	private void setFromFloor(int newValue) {
		fromFloor = newValue;
	}
	private void setRequestNumber(int newValue) {
		requestNumber = newValue;
	}
	private void setTimeOfRequest(long newValue) {
		timeOfRequest = newValue;
	}

	/**
	 * Allow the toFloor to initially be unspecified, but only valid if we do specify it.
	 *  
	 */
	void setToFloor(int newValue) {
		toFloor = newValue;
	}

	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("[Passenger #").append(getRequestNumber());
		stringBuffer.append(" from floor: ").append(getFromFloor());
		stringBuffer.append(" direction: ").append(getDirection() == UP ? "UP" : "DOWN");
		if (getToFloor() != NONE) {
			stringBuffer.append(" to floor: ").append(getToFloor());
		}
		// Whole seconds since the controller started; a request made 12,500 ms after the start
		// prints 12 sec.
		stringBuffer.append(", time of request: ").append((getTimeOfRequest() - ElevatorController.getStartTime()) / 1000).append(" sec");
		stringBuffer.append(']');
		return stringBuffer.toString();
	}
}
