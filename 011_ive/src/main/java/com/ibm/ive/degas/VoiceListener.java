/*
 * Declares a listener that receives voice events and answers a boolean from handleEvent.
 */
package com.ibm.ive.degas;

import com.ibm.ive.degas.voice.VoiceEvent;

import java.util.EventListener;

/**
 * Listener for voice events.
 */
public interface VoiceListener extends EventListener {
	boolean handleEvent(VoiceEvent event);
}
