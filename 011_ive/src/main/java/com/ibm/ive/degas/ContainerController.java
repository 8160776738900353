package com.ibm.ive.degas;

import com.ibm.ive.egfx.Point;

import java.util.Vector;

/**
 * ContainerController passes pointer events on to the views of a ContainerView.
 */
public class ContainerController extends DefaultController {
/**
 * Construct a ContainerController with no view.
 */
public ContainerController() {
	super();
	}
public ContainerController(DefaultView v) {
	super();
	view = v;
	}
private ContainerView getContainer() {
	return (ContainerView) view;
	}
public boolean pointerDown(Point aPoint) {
	Vector hitViews = getContainer().getViews(aPoint);
	// Walks the views from last to first so the view added last, which is drawn on top, is offered
	// the event first. The first controller that returns true stops the search.
	for (int i = hitViews.size() -1; i >= 0; i--) {
		View v = (View) hitViews.elementAt(i);
		Controller c = v.getController();
		if (c != null)
			if (c.pointerDown(aPoint.subtract(v.getOrigin()))) return true;
		}
	return false;
	}
}
