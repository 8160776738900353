package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.degas.ContainerController;
import com.ibm.ive.degas.DefaultController;
import com.ibm.ive.degas.DefaultView;
import com.ibm.ive.egfx.Point;

/**
 * The controller for the container for the HD popups. This controller
 * handles the first pointer down event generated outside its view to
 * popdown the view.
 */

public class HDPopupContainerController extends ContainerController {

public HDPopupContainerController() {
    super();
}

public HDPopupContainerController(DefaultView aView)
{
    super(aView);
}
/**
 * Pop down the app when the pointer goes down outside its members.
 */
public boolean pointerDown( Point aPoint )
{
    // When the press is outside every member, the editing app is told editing is over before this
    // popup removes itself, since popdown detaches the view from the container that is used to
    // find that app.
    if (!super.pointerDown(aPoint)) {
        // The event was not within a member.  Pop down the app.
        ((HDPopupSupport)view.getContainer().getApplication()).endEditing();
        ((HDPopupEditApp)view.getApplication()).popdown();
    } else {
        // The event was within a member.  We need to capture the next
        // pointer down event
        captureNextPointerDownEvent();
    }
    // Always reports the event as handled, so a press outside the popup is used up closing it and
    // is not passed on.
    return true;
}
}
