package com.ibm.ive.mlrf.apis;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.widgets.InputEventListener;
import com.ibm.ive.util.uri.URI;

import org.w3c.dom.Node;

/**
 * Browsing Viewer
 */

public interface IRenderingArea extends IScrolling{


	void setSrc(URI src); // Reads the content from the source

	URI getSrc();

	void setSrc(URI src, DocumentListener pml, boolean forceReload); //Reads the content from the source
    
	/**
	 * Content can be given as a ready file, as a DOM node with its base URI, or as raw text.
	 */
	void setDisplayedFile(IDisplayableFile mlrfFile, DocumentListener pml);
	
	void setDisplayedFile(Node documentNode, URI base, DocumentListener pml, boolean forceReload);
	
	void setDisplayedFile(String content, URI base, DocumentListener pml);

	IDisplayableFile getDisplayedFile();

	void reload();

	/**
	 * Unlike getElement, this may create the widget for the id.
	 */
	IDrawing getDObject(String id);

	/**
	 * light version of getDObject: do not create the widget.
	 */
	IDrawing getElement(String id);

	/**
	 * Returns the rendering height.
	 */
	int getAreaHeight();
	/**
	 * Returns the rendering width.
	 */
	int getAreaWidth();

	/**
	 * Returns the system manager.
	 */
	SystemManager getSystemManager();

	void setSystemManager(SystemManager sysManager);

	/**
	 * Sets the name space.
	 */
	void setNameSpace(String ns);
	String getNameSpace();

	void refresh();
	void display();
	
	InputEventListener getInputEventListener();	
}
