package com.ibm.ive.mlrf.apis;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.util.uri.URI;

/**
 * A displayed document that looks up drawings by id and saves or restores its view state.
 */
public interface IDisplayableFile {
	
	void setDocumentListener(DocumentListener pml);
	
	DocumentListener getDocumentListener();

	/**
	 * @param ref IDREF
	 */
	IDrawing getDObject(String ref);
	
	IDrawing getElement(String ref);

	/**
	 * Returns the base.
	 * @return URI
	 */
	URI getBase();

	/**
	 * store current state on given user data.
	 */
	void storeCurrentStateOn(IUserData ud);
	
	/**
	 * Counterpart of storeCurrentStateOn; reads the state back from the same user data.
	 */
	void restoreCurrentStateFrom(IUserData ud);
	
	
	SystemManager getSystemManager();

	int getContentFullWidth();

	int getContentFullHeight();
	
	
	void showFocus();
}
