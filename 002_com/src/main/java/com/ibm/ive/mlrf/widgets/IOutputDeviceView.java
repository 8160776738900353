package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.IDOMRequestManager;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IKeyboardDialog;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IErrorHandler;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.event.ActionListener;
import com.ibm.ive.pgl.internal.TranslationArea;
import com.ibm.ive.util.uri.URIonClass;

/**
 * The view a document is rendered into: it owns the rendering area, output devices, the keyboard
 * dialog and event execution, and it filters bitmaps through its decorators.
 */
public interface IOutputDeviceView {
	/**
	 * Returns the height of the rendering area in which documents are displayed  
	 *  
	 */
	int getAreaHeight();
	/**
	 * Returns the width of the rendering area in which documents are displayed
	 */
	int getAreaWidth();
	/**
	 * Returns the outputDevice used to display contents
	 * @param outputId The id of the output device
	 * @param mappingArea The window area
	 * @return the outputDevice
	 */
	IOutputDevice getOutputDevice(short outputId, TranslationArea mappingArea);
	/**
	 * The renderingArea used by default to display document
	 * @return the rendering area
	 */
	IRenderingArea getRenderingArea();
	/**
	 * takes over the renderingArea
	 **/
	void setRenderingArea(IRenderingArea area);
	/**
	 * Requests an on screen keyboard for user to input data
	 * @param text The current value of the data being edited
	 * @param callback The callback to be notified of the user input
	 */
	void openKeyboardOn(String text, ActionListener callback);
	/**
	 * Tells this renderer to use the provided keyboard dialog.
	 * @param dialog The dialog
	 */
	void setKeyboardDialog(IKeyboardDialog dialog);
	/**
	 * The view of this device is being closed - prepare for it.
	 */
	void releaseForClosing();
	/**
	 * An OutputDeviceView may have bitmapDecorators 
	 * which support only certain types of BitmapData
	 */
	boolean accepts(IBitmap bitmap);
	/**
	 * An OutputDeviceView may have bitmapDecorators 
	 * which support only certain types of BitmapData
	 * loads a bitmap from an URIonClass and applies the according BitmapDecorators
	 */	
	public IBitmap loadBitmap(URIonClass uri, DisplayableObject caller);
	/**
	 * Requests asynchronous runnable event processing
	 * @param event The event to be processed
	 */
    void asyncExecEvent(final MLRunnableEvent event);
	/**
	 * Requests synchronous runnable event processing
	 * @param event The event to be processed
	 */
    void syncExecEvent(final MLRunnableEvent event);
	/**
	 * Request from the view to create a system manager. 
	 * The view may need to ask for specific system manager implementazion
	 * with specific constructor, eg. PlayManagerSystemManager
	 */
	SystemManager createDefaultSystemManager(IDOMRequestManager requestManager);
	

	/**
	 * Gives access to the error handler manager of this view; the listener methods below register
	 * and unregister error handlers on this view.
	 */
	ErrorHandlerManager getErrorHandlerManager();
	
	/**
	 * Registers a handler to be notified of errors reported through this view.
	 */
	void addErrorListener(IErrorHandler listener);

	void removeErrorListener(IErrorHandler listener);

	/**
	 * Unregisters every error handler at once, for instance when the view is released.
	 */
	void removeErrorListeners();
}
