package com.ibm.ive.mlrf.keyboard;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IKeyboardDialog;
import com.ibm.ive.mlrf.widgets.DialogRenderer;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.pgl.event.ActionEvent;
import com.ibm.ive.pgl.event.ActionListener;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;

/**
 * Base for on-screen keyboards shown as a dialog over an output view. setView must be called
 * before openOn, because openOn reads the view's area size and error handler.
 */
public abstract class AbstractVirtualKeyboard implements IKeyboardDialog {
	private IOutputDeviceView view = null;
	private DialogRenderer dRenderer = null;
	private ActionListener listener = null;
	
	/**
	 * Open the keyboard, enabling the possible modifications to be received as event.
	 * @param x the x position of the keyboard on the screen.
	 * @param y the y position of the keyboard on the screen.
	 * @param listener a action listener which handles the result 
	 * of modifications done in the keyboard.
	 */
	public void openOn(int x, int y, final ActionListener listener) {
		// An empty initial value, so the keyboard starts blank.
		openOn(x, y, "", listener);
	}
	
	/**
	 * Open the keyboard, enabling the possible modifications to be received as event.
	 * @param x the x position of the keyboard on the screen.
	 * @param y the y position of the keyboard on the screen.
	 * @param initialValue the starting value used to initialize the keyboard. 
	 * @param listener a action listener which handles the result 
	 * of modifications done in the keyboard.
	 */
	public void openOn(int x, int y, String initialValue, final ActionListener listener) {
		// The keyboard must fit inside the view's area. If it is too wide or too tall, an error
		// event is fired and nothing opens, so the listener is never called.
		if ((view.getAreaWidth() < getWidth()) || (view.getAreaHeight() < getHeight())) {
			view.getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent(this,21,null,getClass().toString()));
			return;	
		}			
		// The renderer is created before start runs, because subclasses reach it through
		// getDialogRenderer during start.
		dRenderer = createsDialogRenderer(x, y);
		this.listener = listener;
		start(initialValue);
	}
	
	/**
	 * Hook for subclasses to adjust the renderer. It uses this keyboard's width, height and view,
	 * and a fresh system manager on each open.
	 */
	protected DialogRenderer createsDialogRenderer(int x, int y) {
		return new DialogRenderer(x,
						   y,
						   getWidth(), 
						   getHeight(), 
						   view, 
						   getSystemManager());
	}
	
	/**
	 * Called by the dialog renderer for notifying the keyboard user that the event has been received.
	 */
	public void actionPerformed(String text) {
		// The renderer is released and cleared before the listener is told. An actionPerformed
		// call made while no keyboard is open would throw here.
		dRenderer.release();
		dRenderer = null;
		if (listener != null) {
			// The event carries getText(), not the text argument, so the value reported is what
			// the keyboard itself holds.
			listener.actionPerformed(new ActionEvent(this, getText()));
			// Cleared so that each open notifies its listener at most once.
			listener = null;
		}
	}

	/**
	 * Gets the keyboard width.
	 * @return an int corresponding to the keyboard width.
	 */
	public abstract int getWidth();
	/**
	 * Gets the keyboard height.
	 * @return an int corresponding to the keyboard height. 
	 */
	public abstract int getHeight();

	/**
	 * Do the instantiation of the keyboard.
	 * @param startupValue a String corresponding to initial value used for initializing 
	 * the keyboard before it appears on the screen.
	 */
	protected abstract void start(String startupValue);
	
	/**
	 * Gets the dialog renderer.
	 * @return the DialogRenderer used by the AbstractVirtualKeyboard.
	 */
	protected DialogRenderer getDialogRenderer() {
		return dRenderer;
	}
	
	/**
	 * Gets the actionListener. 
	 * @return ActionListener used by the keyboard.
	 */
	protected ActionListener getListener() {
		return listener;
	}		

	/**
	 * Set the view to which the keyboard is attached.
	 * @param view the IOutputDeviceView used by the keyboard.
	 */
	public void setView(IOutputDeviceView view) {
		this.view = view;
	}
	
	/**
	 * Gets the system manager which will be used by the DialogRenderer of the keyboard.
	 * @return SystemManager used by the keyboard or one if its subclasses.
	 */
	protected abstract SystemManager getSystemManager();

	/**
	 * Retrieves the text settled by the user on the keyboard. 
	 * @return the String set by the user.
	 */	
	protected abstract String getText();

	/**
	 * Gets the IOutputDeviceView which is the view on which the keyboard is attached.
	 * @return the IOutPutDeviceView on which the keyboard is attached.
	 */	
	protected IOutputDeviceView getView() {
		return view;
	}
}
