package com.ibm.ive.mlrf.apis;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.widgets.InputEventManager;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.util.uri.URI;

/**
 * API interface for rendering area support.
 */
public interface IRenderingArea extends IScrolling {

	/////////////////////////////////////////////////
	// Src management
	/////////////////////////////////////////////////

	/**
	 * Sets the URI of the displayable file to be displayed
	 * in this instance.
	 */
	public void setSrc(URI srcURI);
	/**
	 * Returns the URI of the displayable file to be displayed
	 * in this instance.
	 */
	public URI getSrc();

	/**
	 * Sets the URI of the displayable file to be displayed
	 * in this instance.
	 *
	 * @param forceReload if true the content is reloaded even
	 * if the URI is the same as before.
	 */
	public void setSrc(URI srcURI,DocumentListener documentListener,boolean forceReload);

	/**
	 * Use this method to bypass the loading of a document.
	 * Warning: the documentId is no more used as fragment identifiers for
	 * the IDisplayableFile.getFragment(String). The RenderingArea
	 * will call setDisplayedOn in order to manage the IDisplayableFile.
	 * @see IUserData
	 */
	public void setDisplayedFile(IDisplayableFile displayedFile,DocumentListener documentListener);


	/**
	 * Use this method to bypass the loading of a document.
	 * Warning: the documentId is no more used as fragment identifiers for
	 * the IDisplayableFile.getFragment(String). The RenderingArea
	 * will call setDisplayedOn in order to manage the IDisplayableFile.
	 * @see IUserData
	 */
	public void setDisplayedFile(String src,URI uri,DocumentListener documentListener);

	/**
	 * Returns the displayedFile.
	 */
	public IDisplayableFile getDisplayedFile();


	/**
	 * Build a displayableFile from a RenderingArea.
	 * @see Environment
	 */
	public IDisplayableFile buildDisplayableFile(URI documentId,boolean forceReload);

	/**
	 * Build a displayableFile from a RenderingArea.
	 * @see Environment
	 */
	public IDisplayableFile buildDisplayableFile(URI documentId,String src,boolean forceReload);



	/**
	 *  Forces the document to be reload.
	 *  If there is no displayable File defined, the method exits.
	 *  The State of the document is restored according to the result
	 *  of state.rememberState.
	 */
	public void reload();


	/**
	 * Returns the element of the document with the given ID.
	 */
	public IDrawing getElement(String ID);



	/**
	 * Returns the height of this rendering area in pixel.
	 */
	public int getAreaHeight();

	/**
	 * Returns the width of this rendering area in pixel.
	 */
	public int getAreaWidth();


	/**
	 * Set the SystemManager used by this instance.
	 */
	public void setSystemManager(SystemManager systemManager);


	/**
	 * Returns the SystemManager used by this instance.
	 */
	public SystemManager getSystemManager();


	/**
	 * Set the name space used used by this instance.
	 * The method getNameSpace will be used to set the name space of all
	 * the interfaces in the document to display by this rendering area.
	 */
	public void setNameSpace(String nameSpace);


	/**
	 * Get the name space used by this instance.
	 */
	public String getNameSpace();

	/**
	 * Declared here because IRenderingArea extends IScrolling, not IDrawing, so it inherits no
	 * refresh method. The signature matches IDrawing.refresh(). A class implementing both
	 * interfaces therefore satisfies both with a single method, and changing the return type or
	 * parameters here would break such classes. The same holds for syncRefresh and the three
	 * output device getters further down, which repeat IDrawing's declarations word for word.
	 * Popup areas returned by createPopup reach these through IPopupArea, which extends this
	 * interface. Callers holding only an IRenderingArea reference rely on this declaration to
	 * request a redraw without casting.
	 */
	public void refresh();

	/**
	 * Forces the canvas to be repainted, matching IDrawing.syncRefresh(). It is kept distinct from
	 * refresh(), which implementors may route either to this method or to an asynchronous path.
	 * Code that must see the area painted before continuing should call this one. Removing it
	 * would leave IRenderingArea callers with only refresh(), and they could then no longer demand
	 * an immediate repaint.
	 */
	public void syncRefresh();

    /**
     * Return the input event manager for this instance.
     */
    public InputEventManager getInputEventManager();

    /**
	 * Returns an opened popup on this instance.
	 * @param x initial x of this popup.
	 * @param y initial y of this popup.
	 * @param width initial width of this popup.
	 * @param height initial height of this popup.
	 * @return The instance of the opened popup on this instance.
	 */
	public IPopupArea createPopup(
		int x,
		int y,
		int width,
		int height);


	/**
	 * Returns an opened popup on this instance.
	 * @param x initial x of this popup.
	 * @param y initial y of this popup.
	 * @param width initial width of this popup.
	 * @param height initial height of this popup.
	 * @param autoClose if it is true then the popupArea will be autoclosed when
	 * the user touch outside of this popup.
	 * @return The instance of the opened popup on this instance.
	 */
	public IPopupArea createPopup(
		int x,
		int y,
		int width,
		int height,
		boolean autoClose);


    	/**
		 * Add work to be done in the Form thread in an asynchronous mode.
		 */
		public void asyncEvent(Runnable event);

		/**
		 * Add work to be done in the Form thread in an synchronous mode.
		 */
		public void syncEvent(Runnable event);


	/**
	 * Return the OutputDevice of the document canvas.
	 */
	public IOutputDevice getOutputDevice();

	/**
	 * Return the DoubleBufferOutputDevice of the document canvas.
	 */
	public IDoubleBufferOutputDevice getDBOutputDevice();

	/**
	 * Return the DoubleBufferOutputDevice of the document canvas.
	 * @param width of the bitmap.
	 * @param height of the bitmap.
	 */
	public IDoubleBufferOutputDevice getOutputDeviceOnBitmap(int width,int height);

}
