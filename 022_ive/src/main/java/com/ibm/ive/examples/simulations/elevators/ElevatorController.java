package com.ibm.ive.examples.simulations.elevators;

import java.util.Vector;

public class ElevatorController implements ElevatorConstants {
	private java.util.Vector elevators = new java.util.Vector();
	private int numElevators;
	private int numFloors;
	private static long startTime;

	private ElevatorController(int numElevators, int numFloors) {
		setNumElevators(numElevators);
		setNumFloors(numFloors);
	}

	/**
	 * Determine whether the specified elevator passes the from floor and is moving the
	 * correct direction.
	 *  
	 */
	private boolean canPickUp(ElevatorRequest request, Elevator elevator) {
		// Only a car already moving the same way and not yet past the pickup floor qualifies; a
		// car on that floor does not.
		if (elevator.getDirection() == request.getDirection()) {
			// Request and elevator going in the same direction.
			if (elevator.getDirection() == UP) {
				// Good if the elevator is lower.
				if (elevator.getCurrentFloor() < request.getFromFloor()) {
					return true;
				} else {
					return false;
				}
			} else {
				// Good if the elevator is higher
				if (elevator.getCurrentFloor() > request.getFromFloor()) {
					return true;
				} else {
					return false;
				}
			}
		} else {
			// Request and elevator going in the opposite direction.
			return false;
		}
	}

	/**
	 * Similar to a scan algorithm. Elevator assigned to request which it can pick up
	 * on its way and is closest to the fromFloor.
	 */
	private Elevator getClosestElevator(ElevatorRequest request) {
		Elevator closestElevator = null;
		for (java.util.Enumeration enumeration = getElevators().elements(); enumeration.hasMoreElements();) {
			Elevator elevator = (Elevator)enumeration.nextElement();
			// Can pick up?
			if (canPickUp(request, elevator)) {
				// Choose the elevator closest to the pick up floor.
				if (closestElevator == null) {
					closestElevator = elevator;
				} else {
					// Ties keep the earlier elevator in the vector.
					if (Math.abs(elevator.getCurrentFloor() - request.getFromFloor()) < Math.abs(closestElevator.getCurrentFloor() - request.getFromFloor())) {
						closestElevator = elevator;
					}
				}
			}
		}
		return closestElevator;
	}

	private Vector getElevators() {
		return elevators;
	}

	/**
	 * Need an idle elevator? If yes we'll simply assign the request to it.
	 * 
	 */
	private Elevator getIdleElevator() {
		for (java.util.Enumeration enumeration = getElevators().elements(); enumeration.hasMoreElements();) {
			Elevator elevator = (Elevator)enumeration.nextElement();
			if (elevator.getRequests().size() == 0) {
				return elevator;
			}
		}
		return null;
	}

	/**
	 * Last resort, find the least busy elevator.
	 */
	private Elevator getLeastBusyElevator() {
		// find least busy elevator
		Elevator leastBusyElevator = (Elevator)getElevators().firstElement();
		for (java.util.Enumeration enumeration = getElevators().elements(); enumeration.hasMoreElements();) {
			Elevator elevator = (Elevator)enumeration.nextElement();
			if (elevator.getRequests().size() < leastBusyElevator.getRequests().size()) {
				leastBusyElevator = elevator;
			}
		}
		return leastBusyElevator;
	}

	private int getNumElevators() {
		return numElevators;
	}

	private int getNumFloors() {
		return numFloors;
	}

	static long getStartTime() {
		return startTime;
	}

	/**
	 * Entry point.
	 * 
	 * @param args
	 *            java.lang.String[]
	 */
	public static void main(String[] args) {
		int numElevators = 0;
		int numFloors = 0;
		try {
			if (args.length > 0) {
				numElevators = Integer.parseInt(args[0]);
			}
			if (args.length > 1) {
				numFloors = Integer.parseInt(args[1]);
			}
		} catch (NumberFormatException ex) {}
		// Non-bitwise OR evaluates all three tests; an unparsable number stays 0 and so falls back
		// to the defaults.
		if ((args.length > 2) | (numElevators < 1) | (numFloors < 2)) {
			System.out.println("Invalid argument. Using defaults.");
			numElevators = 3;
			numFloors = 10;
		}
		System.out.println("Starting elevator controller for " + numElevators + " elevators serving " + numFloors + " floors.");

		ElevatorController controller = new ElevatorController(numElevators, numFloors);
		// Never returns: run loops forever producing requests.
		controller.run();
	}

	/**
	 * Here we start the elevator threads and start generating requests.
	 */
	private void run() {
		// Start the elevators
		for (int i = 0; i < getNumElevators(); i++) {
			Elevator elevator = new Elevator(String.valueOf(i + 1));
			elevator.setMaxFloor(getNumFloors());
			elevator.start();
			// Each thread starts before it is added to the vector, so schedule can only see
			// elevators already running.
			getElevators().addElement(elevator);
		}
		// Generate some requests
		RandomNumberGenerator gen = new RandomNumberGenerator();
		setStartTime(System.currentTimeMillis());
		while (true) {
			sleep(gen.randomTimeBetweenRequests());
			ElevatorRequest request = new ElevatorRequest(getNumFloors());
			// The count is passed on and logged nowhere; one request is created each round.
			int numRequests = gen.randomNumberOfConcurrentRequests();
			schedule(request, numRequests);
		}
	}

	/**
	 * Assign the request to the best available elevator.
	 * 
	 * @param numRequests
	 *            int
	 */
	private void schedule(ElevatorRequest request, int numRequests) {
		// Order of preference: idle, then closest passing the floor in the same direction, then
		// fewest requests.
		String newRequestMessage = "Controller: new request: " + request + " for ";
		// return the first idle elevator that it finds.
		Elevator bestElevator = getIdleElevator();
		if (bestElevator == null) {
			// None idle, so find the closest one that will pass the fromFloor in
			// right direction.
			bestElevator = getClosestElevator(request);
			if (bestElevator == null) {
				bestElevator = getLeastBusyElevator();
				System.out.println(newRequestMessage + bestElevator + " (fewest requests).");
			} else {
				System.out.println(newRequestMessage + bestElevator + " (closest).");
			}
		} else {
			System.out.println(newRequestMessage + bestElevator + " (idle).");
		}
		// May still refuse the request when that car is at capacity; the request is then lost.
		bestElevator.addRequest(request);
	}

	/**
	 * numElevators setter.
	 */
	private void setNumElevators(int newValue) {
		numElevators = newValue;
	}

	/**
	 * Set the numFloors.
	 * 
	 * @param newValue
	 *            int
	 */
	private void setNumFloors(int newValue) {
		numFloors = newValue;
	}

	/**
	 * Set the startTime.
	 * 
	 * @param newValue
	 *            long
	 */
	private static void setStartTime(long newValue) {
		startTime = newValue;
	}

	private void sleep(int sleepTime) {
		try {
			Thread.sleep(sleepTime);
		} catch (java.lang.InterruptedException ex) {}
	}
}
