package com.ibm.ive.examples.simulations.elevators;

import java.util.Vector;

/**
 * Each elevator runs on its own thread; the controller thread adds requests while this thread
 * reads and replaces the request vector.
 */
class Elevator extends Thread implements ElevatorConstants {
	private int direction = UP; // DOWN or UP.
	private int doors = CLOSED; // CLOSED or OPEN.
	private int maxFloor = 20;
	private int currentFloor = LOBBY;
	private java.util.Vector requests = new java.util.Vector();
	private RandomNumberGenerator gen = new RandomNumberGenerator();

	Elevator(String name) {
		super(name);
	}

	synchronized void addRequest(ElevatorRequest newRequest) {
		// The limit counts pending requests, both waiting and riding, not only passengers on
		// board.
		if (getRequests().size() + 1 > CAPACITY) {
			System.out.println("---Had to leave " + newRequest + " waiting to avoid exceeding capacity---");
		} else {
			// Idle at the pickup floor: take over the direction of the request
			if (getRequests().size() == 0 && getCurrentFloor() == newRequest.getFromFloor() && getDirection() != newRequest.getDirection()) {
				// Without this, an idle car would wait for the reverse sweep before letting in a
				// caller on its own floor.
				setDirection(newRequest.getDirection());
			}
			getRequests().addElement(newRequest);
		}

	}

	/**
	 * Specify the destination floors for any passengers that are picked up on the
	 * current floor.
	 *  
	 */
	private void chooseDestinationFloors() {
		int currentFloor = getCurrentFloor();
		for (java.util.Enumeration enumeration = getRequests().elements(); enumeration.hasMoreElements();) {
			ElevatorRequest request = (ElevatorRequest)enumeration.nextElement();
			if (isPickupFloorFor(request)) {
				// The destination is chosen only at boarding, in the request's direction from this
				// floor.
				request.setToFloor(gen.randomFloor(getMaxFloor(), request.getDirection(), currentFloor));
				System.out.println(this + " picking up: " + request + " at floor " + getCurrentFloor());
			}
		}
	}

	/**
	 * Returns the currentFloor.
	 * 
	 * @return int
	 */
	int getCurrentFloor() {
		return currentFloor;
	}

	int getDirection() {
		return direction;
	}

	int getDoors() {
		return doors;
	}

	/**
	 * Returns the highest floor named by any pending request.
	 *  
	 */
	private int getHighestRequestedFloor() {
		// Starts at BASEMENT, so with no requests the car turns around.
		int floor = BASEMENT;
		for (java.util.Enumeration enumeration = getRequests().elements(); enumeration.hasMoreElements();) {
			ElevatorRequest request = (ElevatorRequest)enumeration.nextElement();
			if (request.getFromFloor() > floor || (request.getToFloor() != NONE && request.getToFloor() > floor)) {
				floor = Math.max(request.getFromFloor(), request.getToFloor());
			}
		}
		return floor;
	}

	/**
	 * Returns the lowest floor named by any pending request.
	 *  
	 */
	private int getLowestRequestedFloor() {
		// Starts at the top floor, so with no requests the car turns around.
		int floor = getMaxFloor();
		for (java.util.Enumeration enumeration = getRequests().elements(); enumeration.hasMoreElements();) {
			ElevatorRequest request = (ElevatorRequest)enumeration.nextElement();
			if (request.getFromFloor() < floor || (request.getToFloor() != NONE && request.getToFloor() < floor)) {
				floor = request.getToFloor() == NONE ? request.getFromFloor() : Math.min(request.getFromFloor(), request.getToFloor());
			}
		}
		return floor;
	}

	/**
	 * Returns the maxFloor.
	 * 
	 * @return int
	 */
	int getMaxFloor() {
		return maxFloor;
	}

	/**
	 * Returns the requests.
	 * 
	 * @return java.util.Vector
	 */
	java.util.Vector getRequests() {
		return requests;
	}

	/**
	 * Moves one floor in the current direction, reversing at the end of the requested
	 * range or of the building.
	 *  
	 */
	private void goToNextFloor() {
		int floor = getCurrentFloor();
		// Going up?
		if (getDirection() == UP) {
			// Turns at the highest requested floor or the top floor, so a car at 5 with nothing
			// above goes down to 4.
			if (floor >= getHighestRequestedFloor() || floor >= getMaxFloor()) {
				// No or invalid requests that require going up, so we must be
				// heading back down.			
				setDirection(DOWN);
				floor--;
			} else {
				floor++;
			}
		} else {
			if (floor <= getLowestRequestedFloor() || floor <= BASEMENT) {
				// No or invalid requests that require going down, so we must
				// be heading back up.			
				setDirection(UP);
				floor++;
			} else {
				floor--;
			}
		}
		// Wait for some random time, then continue.
		sleep(gen.randomTimeBetweenFloors());
		setCurrentFloor(floor);
	}

	/**
	 * Return true if the currentFloor is a specified dest or call
	 */
	private boolean isDestinationFloor() {
		for (java.util.Enumeration enumeration = getRequests().elements(); enumeration.hasMoreElements();) {
			ElevatorRequest request = (ElevatorRequest)enumeration.nextElement();
			if (isPickupFloorFor(request) || isDropOffFloorFor(request)) {
				return true;
			}
		}
		return false;
	}

	private boolean isDropOffFloorFor(ElevatorRequest request) {
		if (request.getToFloor() == getCurrentFloor())
			return true;
		return false;
	}

	/**
	 * Return true if the currentFloor is the pickup floor for the specified request.
	 */
	private boolean isPickupFloorFor(ElevatorRequest request) {
		int currentFloor = getCurrentFloor();
		int currentDirection = getDirection();
		if (request.getToFloor() == NONE && request.getFromFloor() == currentFloor) {
			if (request.getDirection() == currentDirection) {
				return true;
			} else {
				// Are we at the bottom or top such that we would have to
				// reverse direction to service the pickup?
				if ((currentDirection == UP && currentFloor >= getHighestRequestedFloor()) || (currentDirection == DOWN && currentFloor <= getLowestRequestedFloor())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * remove the specified request, and deliver them, note how long they have waited, and
	 * complain if the wait exceeds a certain limit.
	 *  
	 */
	private synchronized void removeServicedRequests() {
		// Removes from a clone while enumerating the original, then swaps in the clone, so the
		// enumeration is never changed under it.
		Vector requestsCopy = (Vector)getRequests().clone();
		for (java.util.Enumeration enumeration = getRequests().elements(); enumeration.hasMoreElements();) {
			ElevatorRequest request = (ElevatorRequest)enumeration.nextElement();
			if (isDropOffFloorFor(request)) {
				long totalTime = (System.currentTimeMillis() - request.getTimeOfRequest()) / 1000;
				System.out.println(this + " delivering: " + request + " to floor " + getCurrentFloor() + " in: " + totalTime + " seconds.");
				if (totalTime > VERY_LONG_WAIT) {
					System.out.println("---" + request + " waited over " + VERY_LONG_WAIT + " seconds in total---");
				}
				requestsCopy.removeElement(request);
			}
		}
		setRequests(requestsCopy);
	}

	public void run() {
		System.out.println("Elevator " + getName() + " started.");
		for (; true;) {
			// wait for requests
			if (getRequests().size() == 0)
				try {
					Thread.sleep(1000);
				} catch (java.lang.InterruptedException ex) {}

			// At least one request, so we will be moving.
			while (getRequests().size() > 0) {
				// check whether we are at destination floor
				if (isDestinationFloor()) {
					// Drop-off runs before choosing destinations, so a passenger who just boarded
					// cannot be delivered on the same floor.
					setDoors(OPEN);
					sleep(gen.randomTimeDoorsStayOpen());
					removeServicedRequests();
					chooseDestinationFloors();
					setDoors(CLOSED);
				}
				// Are we on the way to another request?
				if (getRequests().size() > 0)
					goToNextFloor();
			}
		}
	}

	/**
	 * current floor setter.
	 */
	void setCurrentFloor(int newValue) {
		System.out.println(this + " at floor " + newValue);
		currentFloor = newValue;
	}

	void setDirection(int newValue) {
		direction = newValue;
	}

	void setDoors(int newValue) {
		System.out.println(this + " " + (newValue == OPEN ? "opening" : "closing") + " doors.");
		doors = newValue;
	}

	/**
	 * Set the maxFloor.
	 * 
	 * @param newValue
	 *            int
	 */
	void setMaxFloor(int newValue) {
		maxFloor = newValue;
	}

	/**
	 * Set the requests.
	 * 
	 * @param newValue
	 *            java.util.Vector
	 */
	private void setRequests(java.util.Vector newValue) {
		this.requests = newValue;
	}

	private void sleep(int sleepTime) {
		try {
			Thread.sleep(sleepTime);
		} catch (java.lang.InterruptedException ex) {}
	}

	public String toString() {
		return new StringBuffer("Elevator #").append(getName()).toString();
	}
}
