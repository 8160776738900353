package com.ibm.ive.degas;

import com.ibm.ive.egfx.Color;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.GraphicsAttributes;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.GraphicsTransformation;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.Rectangle;
import com.ibm.ive.egfx.ScreenSurface;

/**
 * The base implementation of View. The default is a rectangular
 * view with no specific display of its own and no decoration. The
 * default controller is used to capture pointer input within this
 * view, and the default model to keep application state in if
 * required.
 *
 * @see View
 * @see Model
 * @see Controller
 */
public class DefaultView implements View, ModelListener {
	/** The origin of the view relative to its container. */
	protected Point origin = new Point(0, 0);
	/** The size of the view. */
	protected Point extent = new Point(0, 0);
	/** The containing view for this view. */
	protected ContainerView container;
	/** The controller for this view. */
	Controller controller;
	/** The graphics attributes for this view. */
	protected GraphicsAttributes attributes;
	/** The nesting count of beginUpdate() calls. */
	private int updateCount = 0;
	/** An application-chosen label for this view. */
	protected int id;
	/** The model associated with this view. */
	protected Model model = new DefaultModel();

	/**
	 * Default constructor. 
	 */
	public DefaultView() {
		id = 0;
		initializeAttributes();
		// Registered here so that a value change on the default model redisplays this view.
		getModel().addListener(this);
	}
	/** 
	 * Construct a default view, with a nonzero id.
	 *
	 * @param vid An id for this view
	 */
	public DefaultView(int vid) {
		this();
		// setID is used in place of the field, so a subclass override takes effect.
		setID(vid);
	}
	/**
	 * Construct a default view with the specified
	 * origin, extent, and identifier.
	 * 
	 * @param vid An id for this view
	 */
	public DefaultView(int vid, Point anOrigin, Point aSize) {
		this();
		id = vid;
		origin = anOrigin;
		extent = aSize;
		// The clip is set here explicitly, because assigning the extent field directly skips the
		// clipping that setExtent does.
		setClippingRectangle(getAttributes(), new Rectangle(new Point(), getExtent()));		
	}
	/**
	 * For applications: recompute everything
	 * affected by an input device change
	 */
	public void applicationChanged() { }
	/**
	 * For views whose display elements are automatically sized,
	 * recompute the view's extent.  By default this method does
	 * nothing.
	 *
	 * @see DisplayableView
	 * @see LabelView
	 */
	public void autoSize() { }
	/**
	 * A nested counter is set up so that beginUpdate() / endUpdate()
	 * may be used to cache multiple changes without re-displaying
	 * the view.  If a DefaultView is changed between a beginUpdate and an
	 * endUpdate message, the view is not re-displayed.
	 * 
	 * @see #display
	 * @see #endUpdate
	 */
	public void beginUpdate() {
		// Nested calls stack; each one needs its own endUpdate.
		updateCount++;
	}
	/**
	 * Set the internal nested call count of view updates to 0.
	 * Beware: this may be abused dangerously.
	 *
	 * @see #beginUpdate
	 */
	public void clearUpdate() {
		updateCount = 0;	
	}
	/**
	 * Causes the view to be re-displayed.  The DefaultView's display()
	 * method will perform a display only if it is not in update mode.
	 * This enables subclasses to exhibit a correctnesss of sorts, in that
	 * as long as all views implement display(GraphicsSurface) correctly,
	 * this will automatically implement any changes to the view.
	 *
	 * @see #beginUpdate
	 * @see #endUpdate
	 * @see #inUpdate
	 */
	public void display() {
		// Drawing is skipped while this view or any ancestor is updating, and also when the view
		// has no container.
		if (!inUpdate()) display(getScreenSurface()); 
	}
	/**
	 * The default implementation does nothing so that sub-classes
	 * only re-implement when they have something to draw.
	 *
	 * Subclasses will typically set individual attributes
	 * of the screen surface and then use that surface to draw their own
	 * model.
	 * Calling display() will eventually result in a
	 * display(GraphicsSurface) message with an appropriately set GraphicsSurface.
	 * On the other hand if a view wishes to display into a bitmap,
	 * display(GraphicsSurface) is called with different types of
	 * surface objects.
	 *
	 * @param s the GraphicsSurface on which to draw.
	 */
	public void display(GraphicsSurface s) {}
	/**
	 * Decrements the counter to terminate a beginUpdate() sequence.
	 * When the view leaves update mode, the container view is
	 * requested to display this view's rectangle.
	 *
	 * @see #beginUpdate
	 */
	public void endUpdate() {
		// Update state is sampled before decrementing, so the repaint fires only on the transition
		// out of update state.
		boolean wasLocked = inUpdate();
		updateCount--;
		// An extra endUpdate is clamped at zero instead of going negative.
		if (updateCount < 0) updateCount = 0;
		if (wasLocked && !inUpdate()) {
			if (getContainer() != null) {
				// The container repaints this view's rectangle in its own coordinates.
				getContainer().display(getRectangle());
			}
		}
	}
	/**
	 * Get this view's application 
	 *
	 * @return this view's application
	 */
	public Application getApplication() {
	if (getContainer() == null) return null;
	return getContainer().getApplication();
	}
	/**
	 * Get the graphics attributes associated with this view.
	 *
	 * @return the graphics attributes associated with this view.
	 */
	public GraphicsAttributes getAttributes() {
		return attributes;
	}
	/**
	 * Get the view associated with the clipping for
	 * this view.
	 *
	 * By default, this is the same view returned by <code>getContainer()</code>.
	 *
	 * @return the view associated with the clipping for
	 *	this view.
	 */
	public View getClippingContainer() {
		return getContainer();
	}
	Rectangle getClipRect() {
		// Returns the clip set on the view's own attributes, not the clip of any screen surface
		// built from them.
		return getAttributes().getClipRect();
	}
	/**
	 * Get the containing view associated with this view.
	 *
	 * @return the containing view associated with this view.
	 */
	public ContainerView getContainer() {
		return container;
	}
	/** 
	 * Answer the controller set for the receiver, creating
	 * the default controller if none is set.
	 */
	public final Controller getController() {
		if (controller == null) {
			// The default controller is created lazily, so the view-controller link exists once
			// this is first called.
			setDefaultController();
		}
		return controller;
	}
	/**
	 * Return the lower right corner of the view, given its
	 * origin and extent.
	 *
	 * @return the lower right corner of the view.
	 */
	public Point getCorner() {
		// For example, origin (10,20) with extent (30,40) gives the corner (40,60).
		return getOrigin().add(getExtent());
	}
	/**
	 * Return the size of the view in points.
	 *
	 * @return the size of the view in points.
	 */
	public Point getExtent() {
		return extent;
	}
	/**
	 * Get the font attribute.
	 *
	 * @return the font
	 */
	public Font getFont() {
		return getAttributes().getFont();
	}
	/** 
	 * Get the unique view ID that was set for the view
	 *
	 * @return This view's id number
	 */
	public int getID() {
		return id;
	}
	/**
	 * Get thickness of line used to draw items in the view..
	 *
	 * @return thickness of the line
	 */
	public int getLineWidth() {
		return getAttributes().lineWidth;
	}
	/**
	 * Get the model associated with this view.
	 *
	 * @return the model
	 */
	public Model getModel() {
		return model;
	}
	/**
	 * Return the origin of the view relative to its
	 * containing view.
	 *
	 * @return the origin of the view relative to its
	 *	 containing view.
	 */
	public Point getOrigin() {
		return origin;
	}
	/**
	 * Return a rectangle representation for this view
	 *
	 * @return a rectangle representation for this view
	 */
	public Rectangle getRectangle() {
		return new Rectangle(getOrigin(), getExtent());
	}
	/**
	 * Get the origin of the view relative to the entire
	 * screen instead of just its containing view.
	 * @return Point the origin of the view relative
	 *		to the entire screen.
	 */
	public Point getScreenOrigin() {
		// The origins of all containers are summed up to the root, which sits at (0,0).
		return getContainer() == null
			? new Point(0,0)
			: getContainer().getScreenOrigin().add(getOrigin());
	}
	/**
	 * Return a screen surface for the view, using a copy of the
	 * view's attributes clipped to the view, and the view's
	 * transformation.
	 *
	 * @see ScreenSurface
	 */
	public ScreenSurface getScreenSurface() {
		ScreenSurface screen = new ScreenSurface();
		// The attributes are cloned so that the clip set below does not change the view's stored
		// attributes.
		GraphicsAttributes atts = (GraphicsAttributes) getAttributes().clone();
		screen.setAttributes(atts);
		screen.setTransformation(getTransformation()); 
		setClippingRectangle(atts);
		return screen;
	}
	/**
	 * Return the transformation from this view's coordinates
	 * to screen coordinates.
	 */
	public GraphicsTransformation getTransformation() {
		if (getContainer() == null) return new GraphicsTransformation();
		// The container's transformation is translated in place, so getTransformation must return
		// a new object on each call.
		GraphicsTransformation t = getContainer().getTransformation(); 
		t.translateBy(getOrigin());
		return t;
	}
	/**
	 * Return the update nested counter.  This enables subclasses
	 * to keep their own nested call counts of beginUpdate() messages.
	 *
	 * @return the update nest counter
	 * @see #beginUpdate
	 * @see #endUpdate
	 * @see #inUpdate
	 */
	protected int getUpdateCount() {
		return updateCount;
	}
	/**
	 * Initialize the attributes.  By default,
	 * temporary and unspecified values are set.
	 */
	protected void initializeAttributes() {
		attributes = new GraphicsAttributes();
	}
	/**
	 * Inquire of the view as to whether it is in a state of change.
	 * A view is in update state if it is bracketed by a beginUpdate() /
	 * endUpdate() pair, if its container is in update state, or if
	 * it has no container.
	 *
	 * @return boolean indicating whether or not this view
	 *	 is in update state.
	 */
	public boolean inUpdate() {
		if (getUpdateCount() > 0) return true;
		// A view with no container counts as updating, so unattached views never draw.
		return (container == null) 
			? true 
			: container.inUpdate();
	} 
	/**
	 * Get notified with a <code>modelChanged</code> request and invoke
	 * <code>display()</code>.
	 *
	 * @see #display
	 * @see #setModel
	 */
	public void modelChanged() {
			display();
		}
	/**
	 * Does nothing in this superclass. Sub-classes will
	 * release any external resources.
	 */
	public void release() {}
	/**
	 * reverse the pixels from the screen surface at the specified
	 * area.
	 */
	public void reverse() {
		// Only the view's own area, from (0,0) over its extent, is inverted.
		if (!inUpdate()) getScreenSurface().reverse(
			new Rectangle (
				new Point(),
				getExtent()));
	}
	/**
	 * Set the background color for views, clearing any
	 * previous background color.
	 *
	 * @param c the background color
	 */
	public void setBackgroundColor(Color c) {
		getAttributes().backgroundColor = c;
		display();
	}
	/**
	 * Set the clipping rectangle for this view within the built-in
	 * clipping rectangle of any containing views.  This is necessary
	 * because clipping rectangles do not automatically compose nicely.
	 */
	public void setClippingRectangle(GraphicsAttributes gatts) {
		setClippingRectangle(gatts, new Rectangle(new Point(),getExtent()));
	}
	/*
	 * Set the clipping rectangle for this view within the built-in
	 * clipping rectangle of any containing views.  This is necessary
	 * because clipping rectangles do not automatically compose nicely.
	 */
	public void setClippingRectangle(GraphicsAttributes gatts, Rectangle clip) {
		//	Walk up the clipping containers, intersecting the rectangle
		//	with the bounds of each view expressed in this view's
		//	coordinates.
		Rectangle result = new Rectangle(clip.getOrigin(), clip.getExtent()); 
		// These hold the offset of each ancestor's bounds in this view's coordinates; each step
		// subtracts that view's origin.
		int deltaX = 0, deltaY = 0;
		View v = this;
		while (v != null) {
			Rectangle vRect = new Rectangle (deltaX,deltaY, v.getExtent().x, v.getExtent().y);
			// For example, a clip of (0,0,50,50) in a view at origin (10,10) whose parent has
			// extent (40,40) ends up as (0,0,30,30).
			result = result.intersection(vRect);
			deltaX -= v.getOrigin().x;
			deltaY -= v.getOrigin().y;
			v = v.getClippingContainer();
		}
		gatts.setClipRect(result);
	}
	/**
	 * Set the container for this view, enabling the view
	 * to be plugged in to a container hierarchy.  The view is
	 * first removed from any previous container.
	 *
	 * The receiver is automatically added to the new container.
	 *
	 * @param newContainer the container for this view
	 * @see ContainerView#add
	 * @see ContainerView#remove
	 */
	public void setContainer(ContainerView newContainer) {
			if (container != newContainer) {
				// The old container is left first so that the view never sits in two containers.
				if (container != null) container.remove(this);
				container = newContainer;
				if (newContainer != null)  {
					// This assumes ContainerView.add does not call back into setContainer with a
					// different value; the field is already set, so a call-back with the same
					// value does nothing.
					newContainer.add(this);
					applicationChanged();
				}
			}
	}
	/** 
	 * Set controller for receiver, enabling receiver to handle input.
	 * The receiver will set itself as the view for the controller if
	 * it does not already match
	 */
	public void setController(Controller screen) {
		controller = screen;
		// The identity check breaks the mutual recursion with DefaultController.setView; null
		// simply detaches the controller.
		if (controller != null && controller.getView() != this) {
			controller.setView(this);
		}
	}
	/**
	 * Set the default controller for views.  Allows the
	 * controller to be set to some other default (.e.g. for
	 * the top-level screen)
	 */
	public void setDefaultController() {
		setController(new DefaultController());
	}
	/**
	 * Set the size of the view in points.
	 *
	 * @param newValue the size of the view
	 */
	public void setExtent(Point newValue) {
		extent = newValue;
		// The check is needed because setExtent can run before initializeAttributes has set the
		// attributes.
		if (getAttributes() != null) {
			setClippingRectangle(getAttributes(), new Rectangle(new Point(), getExtent()));
		}
	} 
	/**
	 * Set the font attribute to be the specified font.
	 */
	public void setFont(Font f) {
		getAttributes().setFont(f);
		display();	
	}
	/**
	 * Set foreground color for views, clearing any
	 * previous foreground color.
	 *
	 * @param c the foreground color
	 */
	public void setForegroundColor(Color c) {
		getAttributes().foregroundColor = c;
		display();
	}
	/** 
	 * Set the unique view ID.
	 *
	 * @param vid integer which will be set as the view's ID#.
	 * @see #getID
	 */
	public void setID(int vid) {
		id = vid;
	}
	/**
	 * Set the width of line for drawing views.
	 *
	 * @param w thickness of lines used to draw views
	 */
	public void setLineWidth(int w) {
		getAttributes().lineWidth = w;
		display();
	}
	/**
	 * Set the model associated with the receiver.
	 * The view stops listening to any current model and registers
	 * itself as a listener of the new one, then redisplays.
	 *
	 * @param m the model to be associated with the view.
	 */
	public void setModel(Model m) {
		if (model != null) model.removeListener(this);
		model = m;
		// A null model throws here, after the old model has already been detached.
		model.addListener(this);
		display();
	}
	/**
	 * Set the origin of the view relative to its containing view.
	 *
	 * @param newValue the origin of the view relative to its containing view.
	 */
	public void setOrigin(Point newValue) {
		// The clip is not recomputed and nothing is redisplayed.
		origin = newValue;
	}
}
