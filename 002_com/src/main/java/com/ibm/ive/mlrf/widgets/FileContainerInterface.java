package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.TranslationArea;

/**
 * FileContainerInterface.
 *
 * Here is the interface use by the Tables to access its local file.
 *                                                                  
 */
public interface FileContainerInterface {
    
    /**
     * Get the focus manager associated with the current page
     */

    /**
     * Method to get the translation in the x-axis
     */
    public int getXContentTranslation();

    /**
     * Method to get the translation in the y-axis
     */
    public int getYContentTranslation();

	/**
	 * Clear the empty rectangle associated to this object on an output device
	 * @param outputDevice the Output device
	 */
	public void clearClipRect(IOutputDevice outputDevice);

    /**
     * Return a IOutputDevice associated to the FileContainer given.
     * The type of Output Device is controled by the typeID given.
     */
    public IOutputDevice getOutputDevice(short typeID, TranslationArea tArea, IBitmap buffer);

    /**
     * Called once the file of this container has been drawn.
     */
    public void postDisplay(IOutputDevice outputDevice);

    /**
     * Method to get the local <code>SystemManager</code> associated with the current document
     */
    public SystemManager getLocalSystemManager();

    /**
     * Method to get the <code>SystemManager</code> associated with the current document
     */
    public SystemManager getSystemManager();

    /**
     * Method to give the focus to the FileContainer
     */
}
