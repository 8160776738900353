/*
 * Holds an ordered list of child views and paints them over either a background bitmap or a
 * rectangle of its extent, with later children drawn over earlier ones. Lookups by id or point
 * search from the end, so the topmost child wins. A partial repaint is clipped to a rectangle and
 * drawn offscreen when the static updateOffscreen flag is set, then copied to the screen. While an
 * update is in progress, repaint rectangles are merged into a damage rectangle instead. Adding or
 * removing a child repaints the area it covers.
 */
package com.ibm.ive.degas;

import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.BitmapSurface;
import com.ibm.ive.egfx.EGBitmap;
import com.ibm.ive.egfx.GraphicsAttributes;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;
import com.ibm.ive.egfx.Rectangle;

import java.util.Enumeration;
import java.util.Vector;

/**
 * ContainerView is a container for views.
 * 
 */
public class ContainerView extends DefaultView {
	protected Bitmap backgroundBitmap;
	protected Vector views = new Vector();
	/**
	 * Pending repaint area, grown by updateDamage while inUpdate() is true and set back to null by
	 * clearDamage.
	 */
	private Rectangle damagedRectangle = null;
	/**
	 * Static, so one setting covers every ContainerView; it is read in display(Rectangle,
	 * GraphicsSurface).
	 */
	private static boolean updateOffscreen = true;
/**
 * Construct an empty ContainerView with a ContainerController.
 */
public ContainerView() {
	super ();
	setController(new ContainerController(this));
	}
public ContainerView(int id) {super(id);}
public void add(View[] arrayOfViews) {
	// Bracketing the loop with beginUpdate and endUpdate lets each add's repaint be collected
	// rather than drawn view by view.
	beginUpdate();
	for (int i = 0; i < arrayOfViews.length; i ++) {
		add(arrayOfViews[i]);
		}
	endUpdate();
	}
public void add(View aView) {
	// A view already in the list is ignored, so it appears at most once and is not repainted
	// again.
	if (!views.contains(aView)) {
		views.addElement(aView);
		if (aView.getContainer() != this)
			aView.setContainer(this);
		display(aView.getRectangle());
		}
	}
public void add(Vector viewVec) {
	this.beginUpdate();
	Enumeration enumeration  = viewVec.elements();
	while (enumeration.hasMoreElements())
		this.add((View)enumeration.nextElement());
	this.endUpdate();
	}
/**
 * Same as add(View) but draws nothing, so the screen is unchanged until a later display.
 */
public void addNoDisplay(View aView) {
	if (!views.contains(aView)) {
		views.addElement(aView);
		if (aView.getContainer() != this)
			aView.setContainer(this);
		}
	}
public void applicationChanged() {
	super.applicationChanged();
	for (int i = 0; i < views.size(); i ++) {
		View v = (View) views.elementAt(i);
		v.applicationChanged();
		}
	}
public void clearDamage() {
	damagedRectangle = null;
	}
protected void display(View view, GraphicsSurface surface) {
	// Each child draws on its own clone of the surface, with a clone of its own attributes and a
	// transformation moved by its origin, so it can paint in its own coordinates from (0,0).
	GraphicsSurface surf = (GraphicsSurface) surface.clone();
	surf.setAttributes((GraphicsAttributes)view.getAttributes().clone());
	surf.getTransformation().translateBy (view.getOrigin());
	view.display(surf);
	}
public void display(GraphicsSurface surface) {
	Rectangle clip = surface.getAttributes ().getClipRect ();
	// A full repaint happens only with no clip or a clip equal to the whole extent. Any smaller
	// clip takes the rectangle path.
	if (clip == null || 
		clip.equals (new Rectangle(new Point(), getExtent()))){
		displayBackground(surface);
		Enumeration enumeration  = getViews().elements();
		while (enumeration.hasMoreElements()) {
			View v = (View)enumeration.nextElement();
			display(v, surface);
			}
		}
	else
		display(clip);
	}
public void display(Rectangle rect) {
	// With no background colour or bitmap and a parent present, the request moves into the
	// parent's coordinates. For example, a rect at (5,5) in a view at origin (20,30) becomes
	// (25,35) for the parent.
	if (getAttributes().backgroundColor == null && backgroundBitmap == null &&
		getContainer() != null) {
		Rectangle r = (Rectangle) rect.clone();
		r.translate(getOrigin());
		getContainer().display(r);
		}
	else
		display(rect, getScreenSurface());
	}
public void display(Rectangle rect, GraphicsSurface surface) {
	// During an update nothing is drawn; the rectangle only adds to the damage.
	if (!inUpdate()) {
		GraphicsSurface surf;
		surface.getAttributes().setClipRect(rect);
		if (updateOffscreen) {
			// The screen area under the extent is copied into a bitmap and drawn on. Only rect is
			// then copied back, and both temporary bitmaps are released.
			surf = new BitmapSurface(surface.getBitmap(new Rectangle(new Point(), getExtent())));
			surf.setAttributes(surface.getAttributes());
			}
		else
			surf = surface;
			
		surf.getAttributes ().setClipRect (rect);
		displayBackground(surf);
		// Only children whose rectangles intersect rect are redrawn, in list order.
		Enumeration enumeration  = getViews(rect).elements();
		while (enumeration.hasMoreElements()) {
			View v = (View)enumeration.nextElement();
			display(v, surf);
			}
		if (updateOffscreen) {
			Bitmap bits = surf.getBitmap(rect);
			surface.draw(bits, rect.getOrigin());
			((EGBitmap) bits).release();
			((EGBitmap) ((BitmapSurface) surf).getBitmap()).release();
			}
		}
	else
		updateDamage(rect);
	}
protected void displayBackground(GraphicsSurface surface) {
	if (backgroundBitmap != null)
		surface.draw(backgroundBitmap, new Point());
	else
		surface.draw (new Rectangle (new Point(), getExtent()));
	}
public Bitmap getBackgroundBitmap() {
	return backgroundBitmap;
	}
public static boolean getUpdateOffscreen() {
	return updateOffscreen;
	}
public View getView(int vid) {
	// Searches from the last child backwards, so the most recently added match is returned.
	// Returns null when no id matches.
	for (int i = views.size() -1; i >= 0; i--) {
		View v = (View) views.elementAt(i);
		if (v.getID() == vid) return v;
		}
	return null;
	}
public View getView(Point aPoint) {
	for (int i = views.size() -1; i >= 0; i--) {
		View v = (View) views.elementAt(i);
		if (v.getRectangle().contains(aPoint)) return v;
		}
	return null;
	}
/**
 * Returns the list itself, so changes made through it skip the repainting done by add and remove.
 */
public Vector getViews() {
	return views;
	}
public Vector getViews(Point aPoint) {
	// Hits come back in list order, bottom first. ContainerController walks them backwards to
	// offer the pointer to the topmost first.
	Vector vec = new Vector();
	for (int i = 0; i < views.size(); i ++) {
		View v = (View) views.elementAt(i);
		if (v.getRectangle().contains(aPoint)) vec.addElement(v);
		}
	return vec;
	}
public Vector getViews(Rectangle rect) {
	Vector vec = new Vector();
	for (int i = 0; i < views.size(); i ++) {
		View v = (View) views.elementAt(i);
		if (v.getRectangle().intersects(rect)) vec.addElement(v);
		}
	return vec;
	}
public void release() {
	Vector vec = new Vector();
	for (int i = 0; i < views.size(); i ++) {
		View v = (View) views.elementAt(i);
		v.release();
		}
	super.release();
	}
public void remove(View[] arrayOfViews) {
	beginUpdate();
	for (int i = 0; i < arrayOfViews.length; i ++)
		remove(arrayOfViews[i]);
	endUpdate();
	}
public void remove(View aView) {
	if (views.contains(aView)) {
		views.removeElement(aView);
		aView.setContainer(null);
		// Repainting the removed child's old rectangle redraws whatever lies beneath it.
		display(aView.getRectangle());
		}
	}
public void remove(Vector viewVec) {
	this.beginUpdate();
	Enumeration enumeration  =viewVec.elements();
	while (enumeration.hasMoreElements())
		this.remove((View)enumeration.nextElement());
	this.endUpdate();
	}
public void setBackgroundBitmap(Bitmap bitmap) {
	backgroundBitmap = bitmap;
	display();
	}
public void setDefaultController() {
	this.setController(new ContainerController ());
	}
public static void setUpdateOffscreen(boolean newValue) {
	updateOffscreen = newValue;
	}
protected void updateDamage(Rectangle rect) {
	// Grows the damage to the union of both rectangles. For example, a 10x10 box at (0,0) and one
	// at (20,0) merge into a 30x10 box at (0,0).
	if (damagedRectangle == null)
		damagedRectangle = (Rectangle) rect.clone();
	else
		damagedRectangle = damagedRectangle.union(rect);
	}
}
