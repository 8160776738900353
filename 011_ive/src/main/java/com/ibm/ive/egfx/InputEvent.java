package com.ibm.ive.egfx;

/**
 * Base class for all input event classes.
 *
 */
public abstract class InputEvent extends Event {
}
