/*
 * Drives the radio screen. Turning on loads the radio page, sets the PGRM switch to RADIO and
 * shows a frequency. handleEvent turns VOLUME and BALANCE refs into screen text and passes any
 * other ref to the superclass.
 */
package com.ibm.ive.p3ml.samples.carradio;

import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.apis.IText;
import com.ibm.ive.mlrf.p3ml.apis.ISwitchElement;
import com.ibm.ive.util.uri.URI;

/**
 * Class that controls the radio part of the car.
 */
public class P3mlCarRadio extends P3mlSingleCarFeature {

	public P3mlCarRadio(IRenderingArea renderer, String base, P3mlCarFeatures owner) {
		super(renderer,base,owner);
	}
	
	public void turnOn(URI base) {
		this.goTo(base.newWith("radio-on.p3ml"));
		ISwitchElement stateToken = (ISwitchElement) this.getRenderer().getElement("PGRM");
		stateToken.setState("RADIO");
		stateToken.refresh();
		setScreenValue("101.5");
	}
	
	public void turnOff(URI base) {
	}
	

	public void handleEvent(URI base, String ref) {	
		// If this event is about the radio, handle it
		int colon = ref.indexOf(':',0);
		int qm = ref.indexOf('?',0);
		// The token name lies between the colon and the question mark; with no colon, indexOf
		// gives -1 and the name starts at index 0. For example, 'x:VOLUME?3' gives token VOLUME,
		// action 3 and screen text 'V=3'.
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
	
	protected void setVolume(String action) {
		setScreenValue(new StringBuffer("V=").append(action).toString());
	}
	
	protected void setBalance(String action) {
		setScreenValue(new StringBuffer("B=").append(action).toString());
	}
	
	protected void setScreenValue(String st) {
		IText token = (IText) this.getRenderer().getElement("SCREEN");
		token.setText(st);
		token.refresh();
	}
	
}
