package com.ibm.ive.examples.simulations.elevators;

class RandomNumberGenerator implements ElevatorConstants {
	long seed = System.currentTimeMillis();

	/**
	 * Favor requests from the lobby; otherwise a floor from 1 to maxFloor.
	 */
	int randomFloor(int maxFloor) {
		// Lobby about a quarter of the time, when the draw is above 49152 of 65536.
		if (randomNumber() > 65536 * 0.75) {
			return LOBBY;
		} else {
			// Gives floors 1 to maxFloor; e.g. maxFloor 10 maps a draw of 23 to 4.
			return (randomNumber() % maxFloor) + (LOBBY + BASEMENT);
		}
	}
	int randomFloor(int maxFloor, int direction, int currentFloor) {
		if (direction == UP) {
			// Heading up to at least level 1.
			if (currentFloor < LOBBY && randomNumber() > 65536 * 0.5) {
				return LOBBY;
			} else {
				// Strictly above the current floor and at most maxFloor; zero when already at the
				// top.
				return (randomNumber() % (maxFloor - currentFloor)) + currentFloor + 1;
			}
		} else {
			// Heading down to at most level 1.
			if (currentFloor > LOBBY && randomNumber() > 65536 * 0.5) {
				return LOBBY;
			} else {
				// Gives 0 to currentFloor-1; a current floor of 0 makes this a division by zero.
				return (randomNumber() % currentFloor) + BASEMENT;
			}
		}
	}
	/**
	 * Return a pseudo-random number 0 - 65535, seeded by the current time
	 */
	synchronized int randomNumber() {
		// A 16-bit linear congruential step; each instance starts from its own creation time.
		seed = (seed * 25173 + 13849) % (1 << 16);
		return (int)seed;
	}
	/**
	 * Usually just one.
	 */
	int randomNumberOfConcurrentRequests() {
		if (randomNumber() > 65536 * 0.25) {
			return 1;
		} else {
			// About a quarter of the time returns 1 to 5.
			return randomNumber() % 5 + 1;
		}
	}

	int randomTimeBetweenFloors() {
		// Between 1 and 2 seconds in milliseconds.
		return randomNumber() % 1000 + 1000;
	}
	int randomTimeBetweenRequests() {
		return randomNumber() % 8000 + 2000;
	}

	int randomTimeDoorsStayOpen() {
		return randomNumber() % 1000 + 2000;
	}
}
