/*
 * Handles events for the CD player: refs of the form name.action with name CD go to applyCDAction,
 * VOLUME and BALANCE refs with a question mark go to the setters, and any other ref goes to the
 * superclass. Turning on loads the CD page and sets the PGRM switch to CD.
 */
package com.ibm.ive.p3ml.samples.carradio;

import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.p3ml.apis.ISwitchElement;
import com.ibm.ive.util.uri.URI;

/**
 * Class that controls the CD Playing part of the car.
 */
public class P3mlCarWinAmp extends P3mlSingleCarFeature {

	private int balance = 0;
	private int volume = 0;
	public P3mlCarWinAmp(IRenderingArea renderer, String base, P3mlCarFeatures owner) {
		super(renderer,base,owner);
	}
	
	public void handleEvent(URI base, String ref) {	
		// If this event is about the CD player, handle it
		int colon = ref.indexOf(':',0);
		int dot = ref.indexOf('.',0);
		// The dot test runs first, so a ref with a dot whose text before it is not CD falls
		// through to the question-mark test.
		if (dot != -1) {
			String tokenName = ref.substring(colon+1,dot);
			String action = ref.substring(dot+1);
			if (tokenName.equals("CD")) {
				applyCDAction(action);
				return;
			}
		}
		int qm = ref.indexOf('?',0);
		if (qm != -1) {
			String tokenName = ref.substring(colon+1,qm);
			String action = ref.substring(qm+1);
			if (tokenName.equals("VOLUME")) {
				setVolume(action);
				return;
			} else if (tokenName.equals("BALANCE")) {
				setBalance(action);
				return;
			}
		}
		
		// Otherwise let the super class handle it...
		super.handleEvent(base,ref);
	}
	
	
	public void turnOn(URI base) {
		goTo(base.newWith("cd-on.p3ml"));
		ISwitchElement stateToken = (ISwitchElement) getRenderer().getElement("PGRM");
		stateToken.setState("CD");
		stateToken.refresh();
		setCDPlayer();
		setVolume();
		setBalance();
	}
	
	public void turnOff(URI base) {
	}
	
	protected void setCDPlayer(){
	}
	
	protected void applyCDAction(String action){
	}
	
	protected void setVolume(String xy) {
	}
	
	/**
	 * Reads the integer between the first '=' and the next comma: 'x=12,y=5' gives eq 1, cm 4 and
	 * the value 12. A missing comma or non-digit text throws an exception.
	 */
	protected int getXValueFrom(String xy) {
		int eq = xy.indexOf('=',0);
		int cm = xy.indexOf(',',eq);
		String xst = xy.substring(eq+1,cm);
		return Integer.parseInt(xst);
	}
		
	protected void setBalance(String xy) {
	}
	
	protected void setVolume() {
	}
	
	protected void setBalance() {
	}
}
