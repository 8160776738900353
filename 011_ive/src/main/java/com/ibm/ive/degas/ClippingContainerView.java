package com.ibm.ive.degas;

/**
 * ClippingContainerView is a ContainerView whose clipping container can be delegated to another view.
 */
public class ClippingContainerView extends ContainerView {
public ClippingContainerView() {
	super();
	}
public ClippingContainerView(int id) {super(id);}
/**
 * Return the view which is used to determine whether this view is beyond the clipping container.
 * This method returns the clippingContainerDelegate if one has  been specified.  If no clippingContainerDelegate is specified, this method returns the default.
 * @return View the view used to determine whether this view's display is clipped.
 */
public View getClippingContainer() {
	// Without a delegate the inherited behavior is kept. Setting the delegate to null restores it.
	if (clippingContainerDelegate == null)
		return super.getClippingContainer();
	else
		return clippingContainerDelegate;
	}
/**
 * Return the view which is delegated to determine whether this view's display is clipped.
 * @return View the view used to determine whether this view's display is clipped.
 */
public View getClippingContainerDelegate() {
	return clippingContainerDelegate;
}
/**
 * Set the view which is  delegated to determine whether this view's display is clipped.
 * @param clippingContainerDelegate the view used to determine whether this view's display is clipped.
 */
public void setClippingContainerDelegate(View clippingContainerDelegate) {
	this.clippingContainerDelegate = clippingContainerDelegate;
}
private View clippingContainerDelegate;
}
