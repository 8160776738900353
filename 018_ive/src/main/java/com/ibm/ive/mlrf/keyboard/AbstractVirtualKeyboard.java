/*
 * Base class for an on-screen keyboard shown in a pop-up. The short openOn overloads all pass down
 * to the six-argument version, which defaults to empty text and no password mode. That version
 * ignores the call if the keyboard is already open. It then checks that the view's area is at
 * least getWidth() by getHeight(), and fires an error event if not. Otherwise it creates the
 * pop-up, keeps the listener and calls the subclass's start. actionPerformed ends a session by
 * closing first and then notifying the kept listener. The fields isOpen, dRenderer and listener
 * are set only while a session is open.
 */
package com.ibm.ive.mlrf.keyboard;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IKeyboardDialog;
import com.ibm.ive.mlrf.apis.IPopupArea;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.event.ActionEvent;
import com.ibm.ive.pgl.event.ActionListener;
import com.ibm.ive.pgl.event.ErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;

public abstract class  AbstractVirtualKeyboard implements IKeyboardDialog {

	/**
	 * Must be set through setView before openOn, because openOn reads its area size.
	 */
	private IOutputDeviceView view = null;
	private IPopupArea dRenderer = null;
	private ActionListener listener = null;
	private boolean isOpen = false;
	public AbstractVirtualKeyboard()  {
	}

	public void openOn(IRenderingArea renderingArea,int x,int y,ActionListener listener) {
		openOn(renderingArea,x,y,"",listener);
	}

	public void openOn(IRenderingArea renderingArea,int x,int y,String initialValue,ActionListener listener) {
		openOn(renderingArea,x,y,initialValue,false,listener);
	}

	public void openOn(IRenderingArea renderingArea,int x,int y,String initialValue,boolean password,ActionListener listener) {
		// A second openOn while open is ignored, so the first caller's listener and pop-up stay in
		// place.
		if (isOpen)
			return;
		isOpen = true;
		// the keyboard must fit into the view's area
		if ((view.getAreaWidth() < getWidth()) ||
			(view.getAreaHeight() < getHeight())) {
			ErrorHandlerManager.getDefault().fireErrorEvent(
				new RuntimeErrorEvent(
					this,
					ErrorEvent.TooSmallAreaForKeyboard,
					null,
					getClass().toString()));
			// The flag is reset so a later openOn can try again, and no pop-up or listener is
			// kept.
			isOpen = false;
		
		} else {
			// The pop-up is created before start, so the subclass can reach it through
			// getDialogRenderer while starting.
			dRenderer = createsDialogRenderer(renderingArea,x,y); 
			this.listener = listener;	
			start(initialValue,password);
		}
	}

    protected IPopupArea createsDialogRenderer(IRenderingArea renderingArea,int x,int y) {
		// The pop-up is placed at x,y in the given area, is exactly the keyboard's size and does
		// not scroll.
		IPopupArea popUp =  renderingArea.createPopup(x,y,getWidth(),getHeight(),false /*scrollable*/);
		popUp.setSystemManager(getSystemManager());
		return popUp;
    }

	/**
	 * Closes the keyboard, then notifies the listener given to openOn with the text.
	 */
	public void actionPerformed(String s) {
		// Copied to a local because close() clears the field. The listener therefore runs after
		// the keyboard is closed, and isOpen is already false.
		ActionListener listener  = this.listener;
		close();
		if (listener != null) {
			listener.actionPerformed(new ActionEvent(this, s));
		}
	}

	public void close() {
		// Precondition: the keyboard is open, since dRenderer is set only by a successful openOn.
		dRenderer.close();
		dRenderer = null;
		isOpen = false;
		listener = null;
		
	}
    
    public abstract int getWidth();

    public abstract int getHeight();
    
    protected abstract void start(String text,boolean password);
    

	protected IPopupArea getDialogRenderer() {
		return dRenderer;
	}
	protected ActionListener getListener() {
		return listener;
	}
	public void setView(IOutputDeviceView view) {
		this.view = view;
		
	}
	protected abstract SystemManager getSystemManager();
	protected abstract String getText();

	protected IOutputDeviceView getView() {
		return view;
	}
	public boolean isOpen() {
		return isOpen;
	}
}
