package com.ibm.ive.pgl.event;

/**
 * @ice.doc
 * The TextListener interface. (generic) notification method for when text has been changed in 
 * some element of the PGL. Called by different the text widgets. <br>
 * The listener can use the event to determine the actual text and source
 * 
 * @see TextEvent
 */
public interface TextListener {
	
	/** 
	 * Called when text has been changed 
	 * @param event the TextEvent to be handled 
	 * @ice.doc 
	 */
	public void textValueChanged(TextEvent event); 

};
