package com.ibm.ive.degas;

import com.ibm.ive.egfx.Displayable;
import com.ibm.ive.egfx.GraphicsAttributes;
import com.ibm.ive.egfx.GraphicsTransformation;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.Rectangle;
import com.ibm.ive.egfx.ScreenSurface;

/**
 * The interface implemented by all views.
 */
public interface View extends Displayable {
	/**
	 * Notify the view that its application has changed.
	 */
	void applicationChanged();
	/*
	 * Update the view so that it becomes the extent of the parent
	 * container
	 */
	public void autoSize();
	/**
	 * Indicate to the view that it can propagate model notifications
	 */
	void beginUpdate();
	/**
	 * Indicate to the view that it can no longer propogate model notfications.
	 */
	void clearUpdate();
	/**
	 * View.display is a method invoked by a graphics thread resource to
	 * cause a view to be displayed on the display device. This method should
	 * not be utilized by a generic clients, the clients would invoke normally
	 * dirty() instead.
	 */
	void display();
	/**
	 * Indicate to the view that it can propogate model notifications and that
	 * the view should be repainted.
	 */
	void endUpdate();
	/**
	 * Answet the application containing the define view.
	 */
	Application getApplication();
	/**
	 * Answer the graphics attributes associated with the receiver.
	 */
	GraphicsAttributes getAttributes();
	/**
	 * Return the view in the container hierarchy that is the furtherest 
	 * up the hierarchy and through which clipping is done.
	 */
	View getClippingContainer();
	/**
	 * Get the container, if any of the receiver
	 */
	ContainerView getContainer();
	/**
	 * Answer the controller that handles input for the view.
	 */
	Controller getController();
	/**
	 * Return the identifier of the view.
	 */
	int getID();
	/**
	 * Answer the model associated with the receiver.
	 */
	Model getModel();
	/**
	 * Get the receiver's origin.
	 */
	public Point getOrigin();
	/**
	 * Rectangle occupied by the view.
	 */
	Rectangle getRectangle();
	/**
	 * Get the point in the Screen's coordinate system where the origin of
	 * the receiver can be found.
	 */
	public Point getScreenOrigin();
	/**
	 * Answer the screen surface on which the view is displayed.
	 */
	ScreenSurface getScreenSurface();
	/**
	 * Answer the graphics transformaiton associated with the receiver.
	 */
	GraphicsTransformation getTransformation();
	/**
	 * Answer whether the view can propogate model change notifications
	 */
	public boolean inUpdate();
	/**
	 * Release the receiver.
	 */
	void release();
	/**
	 * Reverse the view. This can be used to provide such functions as
	 * select, cursor (blinking) display, field input change, and others.
	 */
	void reverse();
	/**
	 * Specify the attributed graphics clip the view within the specified
	 * rectangle in the containing surface's coordinate space.
	 */
	void setClippingRectangle(GraphicsAttributes attributes, Rectangle r);
	/**
	 * Specify whether the receiver is contained in a container and, if so,
	 * which one.
	 */
	public void setContainer(ContainerView container);
	/**
	 * Specify the controller that will handle input for the view.
	 */
	void setController(Controller controller);
	/**
	 * Specify the extent of the receiver.
	 */
	public void setExtent(Point p);
	/**
	 * Specify the position of the view's upper left corner in its
	 * containming view's coordinate space.
	 */
	void setOrigin(Point p);

}
