package com.ibm.ive.mlrf.awt;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.pgl.AbstractViewer;
import com.ibm.ive.mlrf.widgets.IMLView;
import com.ibm.ive.mlrf.widgets.MLRFMsg;
import com.ibm.ive.util.uri.URI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

/**
 * Common AWT viewer behavior.
 */
public abstract class AbstractAwtViewer extends AbstractViewer {
/**
 * Constructor for the AbstractAwtViewer class.
 */
public AbstractAwtViewer(int width, int height) {
	super(width, height);
}
/**
 * Creates a default SystemManager
 */
protected SystemManager createDefaultSystemManager(){
	return MLView.createDefaultSystemManager();
}
/**
 * Does nothing for AWT viewers.
 */
public void setPaletteFrom(URI uriOnBitmap) {
	// nothing
}
/**
 * Return the title to be used by the Window
 */
protected String getDefaultTitle(){
	return MLRFMsg.NLS.getString("MLViewer_on", "AWT"); //$NON-NLS-1$ //$NON-NLS-2$
}
/**
 * Install the MLView.
 * container is the UI element in which the installMLViewOn()
 * operation should install the MLView.
 */
public void installMLViewOn(Container container) {
	container.setName(MLRFMsg.NLS.getString("MLViewer")); //$NON-NLS-1$
	container.setLayout(new BorderLayout());
	container.setBackground(Color.lightGray);
	// The view fills the center of a BorderLayout, so it takes all space the container gives it.
	container.add(buildMLView(), "Center"); //$NON-NLS-1$
}
/**
 * Building the view also binds it as the output device, so the media tracker exists before any
 * image is requested.
 */
protected MLView buildMLView(){
	MLView v = new MLView();
	v.setName(MLRFMsg.NLS.getString("MLView")); //$NON-NLS-1$
	setOutputDeviceView(v);
	return v;
}
protected void setOutputDeviceView(IMLView x){
	// The cast assumes the bitmap request manager is an AwtBitmapRequestManager and the view an
	// MLView; without this call the manager's media tracker stays unset and every bitmap load
	// fails.
	super.setOutputDeviceView(x);
	((AwtBitmapRequestManager)getBitmapRequestManager()).setMLView((MLView)x);
}
/**
 * Return the UI targeted by this viewer.
 */
protected short getTargetedUI() {
	return 0;
}
}
