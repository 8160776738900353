package com.ibm.ive.mlrf.apis;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.util.uri.URI;

/**
 * This interface is used to obtain the content of a document that 
 * is displayable.
 * used by RenderingArea.
 * @see RenderingArea
 */
public interface IDisplayableFile {
	/**
	 * Set the DocumentListener. This is used to store DocumentListener call backs.
	 */
	public void setDocumentListener(DocumentListener docListener);
	/**
	 * Get the DocumentListener. This is used to get DocumentListener call backs.
	 */
	public DocumentListener getDocumentListener();

	/**
	 * Returns the fragment identified by the ID.
	 */
	public IDrawing getElement(java.lang.String ID);
	/**
	 * Returns the base URI to resolve pathes in this document.
	 */
	public URI getBase();
	/**
	 * Set the base URI to resolve pathes in this document.
	 */
	public void setBase(URI base);
	/**
	 * Restores the data stored by the previous call to storeCurrentStateOn.
	 */
	public void restoreCurrentStateFrom(IUserData displayedFileState);
	/**
	 * Stores the state of the document.
	 * After calling this method the environnement should stored all necessary
	 * data to get the same flow of documents and the same state in order to
	 * display again the same document.
	 * @param displayedFileState used to stored the necessary data to
	 * store the returning informations.
	 */
	public void storeCurrentStateOn(IUserData displayedFileState);
	/**
	 * Returns the SystemManager instance used by this instance.
	 */
	public SystemManager getSystemManager();
	/**
	 * Return the maximum width of the document.
	 */
	public int getContentFullWidth();
	/**
	 * Return the maximum height of the document.
	 */
	public int getContentFullHeight();
	/**
	 * Refresh the displayable file if ownfocus is true.
	 */
	public void showFocus();
	/**
	 * Take the bitmap of the rendering area.
	 * @see DBRenderingArea#getScreenShot().
	 */
	public void takeScreenShot();
	/**
	 * Reset the screen shot taken with the method takeScreenShot.
	 * @see RenderingAreaJava#takeScreenShot
	 */
	public void resetScreenShot();
};
