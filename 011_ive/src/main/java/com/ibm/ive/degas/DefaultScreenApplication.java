package com.ibm.ive.degas;

import com.ibm.ive.degas.input.Pointer;
import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.EGBitmapBundle;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.Rectangle;

/**
 * The base implementation of <code>ScreenApplication</code>. 
 *
 */
public class DefaultScreenApplication 
	extends DefaultApplication 
implements ScreenApplication
{
protected EGBitmapBundle bitmapResourceBundle;
/**
 * Create a view appropriate for the ScreenApplication.
 * This implementation creates a <code>ScreenView</code>.
 *
 * @see ScreenView
 */
public void createView() {
	view = new ScreenView();
	view.setApplication(this);
	// The screen view sits at the surface origin and fills the default extent.
	view.setOrigin(new Point(0,0));
	view.setExtent(GraphicsSurface.getDefaultExtent());
	// This must follow view creation, because getController lazily creates the default controller
	// that the Pointer then routes screen input to.
	Pointer.getSingleton().setScreenController(view.getController());
}
/**
 * Finish an application switch and redisplay the whole screen.
 */
public void endApplicationSwitch() {
	view.endUpdate();
	// Repaint the whole screen, from (0,0) over the full extent, once the switch batching is over.
	view.display(new Rectangle(new Point(),view.getExtent()));
}
/**
 * Get the specified bitmap from the application's resources.
 *
 * @param id the id string of the desired bitmap
 */
public Bitmap getBitmap(String id) {
	// Throws NullPointerException if no bundle was set.
	return getBitmapResourceBundle().getBitmap(id);
}
/**
 * Get the application's bitmap resource bundle.
 */
protected EGBitmapBundle getBitmapResourceBundle() {
	return bitmapResourceBundle;
}
/**
 * Set the application's bitmap resource bundle.
 *
 * @param newValue the resource bundle
 */
public void setBitmapResourceBundle(EGBitmapBundle newValue) {
	bitmapResourceBundle = newValue;
}
/**
 * Start an application switch; display is suspended until
 * endApplicationSwitch() is called.
 */
public void startApplicationSwitch() {
	// This must be paired with endApplicationSwitch, or displays stay suppressed.
	view.beginUpdate();
}
/**
 * Invoked after an application is started.
 *
 * @param app the name of the application
 */
public void startedApplication(String app) {}
/**
 * Switch in the top-level view of the specified
 * application by adding it to the application's
 * view. 
 *
 * @param app the application to switch in
 */
public void switchInApp(Application app) {
	view.add(app.getView());
}
/**
 * Switch out the currently active top-level view
 * by removing the specified application's view.
 *
 * @param app the application to switch out
 */
public void switchOutApp(Application app) {
	view.remove(app.getView());
}
public void unloadedApplication(String app) {}
}
