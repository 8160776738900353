/*
 * Shows an MLRF view in an AWT window, building a Frame when none was supplied. show needs state
 * 0: it builds the window, grows it so the view area reaches the requested size, then sets state
 * 1. shutDown disposes the window only in state 1 or 2, wakes waiting threads and sets state 3.
 */
package com.ibm.ive.mlrf.awt;

import com.ibm.ive.mlrf.widgets.MLRFMsg;
import com.ibm.ive.pgl.Point;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * An AWT based viewer for MLRF.
 */
public class AwtViewer extends AbstractAwtViewer
{
private Window window;

public AwtViewer(int width, int height, Window window) {
	super(width,height);
	this.window = window;
	preInitialization();
}
protected void buildFrame() {
	if ( window == null)
	{
		Frame tmp = new Frame(getTitle());
		tmp.setTitle(getTitle());
		window = tmp;
	}
	window.setSize(getWidth(),getHeight());
	window.addWindowListener(new AwtViewerClosure(this));
	installMLViewOn(window);
}
/**
 * Shows the viewer
 */
public synchronized void show() {
	if (getState()!=0) throw new  IllegalMonitorStateException(MLRFMsg.NLS.getString("IViewer_WrongState")); //$NON-NLS-1$
	
	buildFrame();

	window.setVisible(true); 

	//exterior rectangle adjustment
	Rectangle wRect = window.getBounds();
	// Bounds include borders and title bar, so the difference is added back: bounds 640 wide
	// around a 632-wide area widen the window to 648.
	int xOffset = wRect.width - getOutputDeviceView().getAreaWidth();
	int yOffset = wRect.height - getOutputDeviceView().getAreaHeight();
	window.setBounds(wRect.x,wRect.y,wRect.width+xOffset,wRect.height+yOffset);
		
	((MLView) getOutputDeviceView().getMLView()).requestFocus();
	getOutputDeviceView().sentViewerOpenedEvent();
	setState((short) 1);
}
public synchronized void shutDown(){
	super.shutDown();	
	if (getState()==1 || getState()==2) {
		window.dispose();
	}
	synchronized (this) {notifyAll();}
	setState((short) 3);
}
public Point getDefaultExtent() {
	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	// Each side is capped separately: an 800x400 screen gives 640x400.
	return new Point(dim.width>640 ? 640 : dim.width,  dim.height>480 ? 480 : dim.height);
}
}
