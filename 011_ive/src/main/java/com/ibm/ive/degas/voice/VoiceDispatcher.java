/*
 * Passes each voice event to the installed listener; with no listener the event is dropped.
 */
package com.ibm.ive.degas.voice;

import com.ibm.ive.degas.VoiceListener;

public class VoiceDispatcher {
	/**
	 * Installed voice event listener.
	 */
	protected VoiceListener listener;
	
	public void voiceEvent(VoiceEvent event) {
		if(listener != null) {
			listener.handleEvent(event);
		}
	}

}
