package com.ibm.ive.mlrf.apis;

import com.ibm.ive.pgl.IOutputDevice;

/**
 *
 * This interface defines methods used by IDisplayableFile and the widgets 
 **/
 
 
public interface IDrawing {

	void refresh();

	void display();

	void undisplay();

	/**
	 * @returns the id.
	 */
	String getID();
	
	/**
	 * The device this drawing paints on; getDBOutputDevice gives a second one.
	 */
	IOutputDevice getOutputDevice();
	
	IOutputDevice getDBOutputDevice();

}
