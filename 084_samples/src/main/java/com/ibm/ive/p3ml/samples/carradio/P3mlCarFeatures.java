/*
 * Coordinates the car's two programs, a radio and a CD player, which share one renderer and base.
 * It tracks the selected program in pgrm and the power state, and forwards turn-on and turn-off
 * calls to the selected program. Switching program turns the old one off before pgrm changes and
 * the new one is turned on.
 */
package com.ibm.ive.p3ml.samples.carradio;

import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.util.uri.URI;

/**
 * Class that controls the different features of the car: radio, winamp.
 */
public class P3mlCarFeatures extends P3mlAbstractCarFeature {

	private P3mlCarRadio radio;
	private P3mlCarWinAmp winAmp;
	private boolean turnedOn;
	
	private int pgrm;
	private static final int RADIO = 0;
	private static final int CD_PLAYER = 1;
	
	public P3mlCarFeatures(IRenderingArea renderer, String base) {
		super(renderer,base);
		this.radio = new P3mlCarRadio(renderer,base,this);
		this.winAmp = new P3mlCarWinAmp(renderer,base,this);
		this.turnedOn = false;
		pgrm = RADIO;
	}
	
	/**
	 * Calls alternate between on and off, starting with on because turnedOn begins false.
	 */
	public void switchPower(URI base) {
		turnedOn = !turnedOn;
		if (turnedOn) {
			turnOn(base);
		} else {
			turnOff(base);
		}
	}
	
	public void turnOn(URI base) {
		turnOnPgrm(base);
	}
	
	public void turnOnPgrm(URI base) {
		switch (pgrm) {
			case RADIO :
				radio.turnOn(base);
				break;
			case CD_PLAYER :
				winAmp.turnOn(base);
				break;
		}	
	}
	
	public void turnOffPgrm(URI base) {
		switch (pgrm) {
			case RADIO :
				radio.turnOff(base);
				break;
			case CD_PLAYER :
				winAmp.turnOff(base);
				break;
		}	
	}
	
	public void turnOff(URI base) {
		turnOffPgrm(base);
		goTo(base.newWith("radio-off.p3ml"));
	}

	protected void pgrmSwitch(String action, URI base) {
		// An unmatched action leaves nextPgrm at -1, so the current program is turned off and,
		// since no case matches -1, no program is turned on.
		int nextPgrm = -1;
		if (action.equals("RADIO")) {
			nextPgrm = RADIO;
		} else if (action.equals("CD")) {
			nextPgrm = CD_PLAYER;
		} else if (action.equals("PIC") || action.equals("WEB")) {
			nextPgrm = CD_PLAYER;
		}
		if (pgrm == nextPgrm) {
			return;
		}
		
		turnOffPgrm(base);
		pgrm = nextPgrm;
		turnOnPgrm(base);
	}
}
