package com.ibm.ive.examples.simulations.elevators;

import static org.junit.Assert.assertTrue;

import com.ibm.ive.examples.MainRun;
import org.junit.Test;

public class ElevatorControllerTest {

	@Test
	public void requestsAreScheduledToElevators() throws Exception {
		// the simulation runs until it is stopped; the first request comes within 10 seconds
		String out = MainRun.runUntil(ElevatorController.class.getName(), new String[] { "2", "5" }, " (idle).", 15000);
		// The arguments 2 and 5 come back in the start message as elevators and floors.
		assertTrue(out, out.contains("Starting elevator controller for 2 elevators serving 5 floors."));
		assertTrue(out, out.contains("Controller: new request: [Passenger #1 from floor: "));
	}
}
