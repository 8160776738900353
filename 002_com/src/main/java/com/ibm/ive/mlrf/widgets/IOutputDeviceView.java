package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.ViewerListener;
import com.ibm.ive.mlrf.apis.IKeyboardDialog;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IErrorHandler;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Key;
import com.ibm.ive.pgl.KeyListener;
import com.ibm.ive.pgl.TranslationArea;
import com.ibm.ive.pgl.event.ActionListener;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonClass;

import java.util.Vector;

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
	 * @param buffer The bitmap a double buffer device draws into, or null
	 * @return the outputDevice
	 */
	IOutputDevice getOutputDevice(short outputId, TranslationArea mappingArea, IBitmap buffer);

	/**
	 * Returns an output device drawing into a new bitmap of the given size.
	 */
	IDoubleBufferOutputDevice getOutputDeviceOnBitmap(int width, int height);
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
	 * The keyboard dialog of this view, or null.
	 */
	IKeyboardDialog getKeyboardDialog();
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
    void asyncEvent(Runnable event);
	/**
	 * Requests synchronous runnable event processing
	 * @param event The event to be processed
	 */
    void syncEvent(Runnable event);
	/**
	 * Request from the view to create a system manager. 
	 * The view may need to ask for specific system manager implementazion
	 * with specific constructor, eg. PlayManagerSystemManager
	 */
	SystemManager createDefaultSystemManager();
	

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

	/**
	 * True while the view is shown.
	 */
	boolean isVisible();

	/**
	 * The platform view this device view draws on.
	 */
	IMLView getMLView();

	/**
	 * Shows the bitmap instead of the rendering area until a document is shown.
	 */
	void showBitmap(URI bitmap);

	/**
	 * Tells the viewer listeners that the viewer is open.
	 */
	void sentViewerOpenedEvent();

	void addViewerListener(ViewerListener listener);

	ViewerListener removeViewerListener(ViewerListener listener);

	void setViewerListeners(Vector listeners);

	/**
	 * Key listeners get the key events before the rendering area.
	 */
	void addKeyListener(KeyListener listener);

	KeyListener removeKeyListener(KeyListener listener);

	/*
	 * The input of the platform view, in view coordinates.
	 */
	void mousePressed(int x, int y, long when);

	void mouseReleased(int x, int y, long when);

	void mouseDragged(int x, int y, long when);

	void keyPressed(Key key, int modifiers, long when);

	void keyReleased(Key key, int modifiers, long when);

	void keyTyped(Key key, int modifiers, long when);

	/**
	 * Draws the given area of the view again.
	 */
	void displayArea(int x, int y, int width, int height);

	/**
	 * The platform view has been given a new size.
	 */
	void setExtent(int width, int height);

	/**
	 * Releases the bitmap the view is double buffered with.
	 */
	void releaseDoubleBuffer();

	/**
	 * Makes a new double buffer for the given size.
	 */
	void resetDoubleBuffer(int width, int height);
}
