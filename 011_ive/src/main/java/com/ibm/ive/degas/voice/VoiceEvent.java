package com.ibm.ive.degas.voice;

import java.util.EventObject;

/**
 * An abstract, voice system event object.
 */
public class VoiceEvent extends EventObject {

/**
 * Construct a new voice event.
 */
public VoiceEvent(Object source) {
	super(source);
}
}
