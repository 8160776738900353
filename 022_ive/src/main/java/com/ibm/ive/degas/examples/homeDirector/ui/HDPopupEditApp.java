package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.degas.BitmapView;
import com.ibm.ive.degas.ButtonController;
import com.ibm.ive.degas.ButtonEvent;
import com.ibm.ive.degas.ButtonListener;
import com.ibm.ive.degas.ContainerController;
import com.ibm.ive.degas.ContainerView;
import com.ibm.ive.degas.ControllerEvent;
import com.ibm.ive.degas.DefaultApplication;
import com.ibm.ive.degas.DefaultView;
import com.ibm.ive.degas.LabelView;
import com.ibm.ive.degas.View;
import com.ibm.ive.degas.appmgr.ApplicationManager;
import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.Color;
import com.ibm.ive.egfx.Point;

/**
 * Application for popup editing of fixed set of values
 */

public abstract class HDPopupEditApp extends DefaultApplication implements ButtonListener {
    protected LabelView labelView;
    protected int scrollButtonHeight;
    protected int scrollButtonWidth;

    protected static final int VID_SCROLLUP = 1;
    protected static final int VID_SCROLLDOWN = 2;
    protected static final int VID_EDIT = 3;

    protected static final int borderWidth = 2;

public HDPopupEditApp( LabelView labelView ) {
    super();
    this.labelView = labelView;
}
/**
 * Create the associated view
 */
public void createView() {
    Bitmap scrollUp, scrollDown ;
    ContainerView popupView ;
    BitmapView bitmapView;
    ButtonController controller ;
    LabelView editLabelView;
    Point nextPoint ;
    int roomnameHeight;

    super.createView();

    scrollUp = ((HDScreenApplication)ApplicationManager.getScreenApplication()).
        getBitmap("ScrollUp");
    scrollButtonHeight = scrollUp.getHeight();
    scrollButtonWidth = scrollUp.getWidth();
    scrollDown = ((HDScreenApplication)ApplicationManager.getScreenApplication()).
        getBitmap("ScrollDown");

    view.setForegroundColor(Color.black);
    view.setLineWidth(borderWidth);

    // The edit label takes the height of the label being edited, so the down button sits directly
    // below that text.
    roomnameHeight = labelView.getRectangle().getHeight();

    // Must run before popupFor, which casts this controller to ContainerController to capture the
    // first press.
    view.setController(new HDPopupContainerController());

    popupView = view;

    // create the up button

    controller = new ButtonController(this);

    bitmapView = new BitmapView(VID_SCROLLUP, scrollUp);
    bitmapView.setOrigin(new Point(borderWidth, borderWidth));
    bitmapView.setExtent(bitmapView.getBitmap());
    bitmapView.setController(controller);
    controller.enableHighlight();
    popupView.add(bitmapView);

    // create the edit label

    editLabelView = new LabelView();
    controller = new ButtonController(this);
    editLabelView.setController(controller);
    editLabelView.setFont(labelView.getFont());

    // The edit label starts just below the up button, and the down button below it at nextPoint.y
    // plus the label height.
    nextPoint = new Point(borderWidth, scrollUp.getHeight() + borderWidth);
    editLabelView.setOrigin(nextPoint);
    editLabelView.setID(VID_EDIT);
    popupView.add(editLabelView);

    // create the down button

    controller = new ButtonController(this);

    nextPoint = new Point(borderWidth, nextPoint.y + roomnameHeight);
    bitmapView = new BitmapView(VID_SCROLLDOWN, scrollDown);
    bitmapView.setOrigin(nextPoint);
    bitmapView.setExtent(bitmapView.getBitmap());
    bitmapView.setController(controller);
    controller.enableHighlight();
    popupView.add(bitmapView);

    // Runs only after all three members are added, because updateValues looks up VID_EDIT,
    // VID_SCROLLUP and VID_SCROLLDOWN by ID.
    updateValues();
}
/**
 * Return the current value in the combo view
 */
public String getValue() {
    LabelView comboView = (LabelView)((ContainerView)view).getView(VID_EDIT);
    return comboView.getLabel();
}
/**
 * Button was selected
 */
public boolean handleEvent(ButtonEvent event) {

    // Type 1 events return early, so a scroll button acts on only one event type per press.
    if (event.getType() == ButtonEvent.PRESSED) {
        // ignore all events of type 1
        return true;
    }

    // VID_EDIT presses match no case and do nothing here.
    switch(event.getID()) {
        case VID_SCROLLUP:
            scrollUpPressed();
            break;

        case VID_SCROLLDOWN:
            scrollDownPressed();
            break;
    }
    return true;
}
/**
 * The down button was pressed.  Change the values on the popup.
 */
protected abstract void scrollDownPressed();
/**
 * The up button was pressed.  Change the values on the popup
 */
protected abstract void scrollUpPressed();
/**
 *popdown the view
 */
public void popdown() {
    // The view must still be inside a container, or getContainer returns nothing to remove from.
    view.getContainer().remove(view);
}
/**
 * Add myself to the view of the parentView. Set the controller
 * accordingly. 
 */
public void popupFor(ContainerView parentView) {
    // Capturing right after adding means the first press anywhere goes to
    // HDPopupContainerController, which can then pop the popup down.
    parentView.add(view);
    ((ContainerController)view.getController()).captureNextPointerDownEvent();
}
/**
 * Set the label view being edited
 */
public void setLabelView(LabelView label) {
    labelView = label;
}
/**
 * Update the position, size and value of the popup from the label view
 */
protected void updateValues() {
    Point containerExtent;
    int labelViewWidth, labelViewHeight;
    Point nextPoint;
    LabelView label;

    // set up the origin and border
    nextPoint = new Point(labelView.getOrigin().x - borderWidth,
                          labelView.getOrigin().y - (scrollButtonHeight + borderWidth));

    view.setOrigin(nextPoint);

    // set up the extent.  it needs to account for the two buttons that
    // go on top of each other.
    labelViewWidth = Math.max(scrollButtonWidth, labelView.getExtent().x) ;
    labelViewHeight = labelView.getRectangle().getHeight();
    // The extent holds the widest of button and label, two buttons stacked around the label, a
    // border on each side and one extra pixel. For example, width 80, height 30 and buttons 20
    // high give (85, 75).
    containerExtent = new Point( labelViewWidth + borderWidth * 2 + 1,
                                  labelViewHeight + 2 * scrollButtonHeight + borderWidth * 2 + 1);
    view.setExtent(containerExtent);

    // set the string in the edit view
    label = (LabelView)((ContainerView)view).getView(VID_EDIT);
    label.setLabel(labelView.getLabel());
    label.setExtent(labelView.getExtent());
    label.setJustification(labelView.getJustification());

    // set the origin of the two buttons.

    if ((view.getExtent().x - (view.getLineWidth() * 2)) > scrollButtonWidth) {
        // there is room to move the button
        int xorigin;
        View aView ;

        xorigin = view.getExtent().x / 2;

        aView = ((ContainerView)view).getView(VID_SCROLLUP);
        aView.setOrigin(new Point(xorigin - (scrollButtonWidth / 2), aView.getOrigin().y));

        aView = ((ContainerView)view).getView(VID_SCROLLDOWN);
        aView.setOrigin(new Point(xorigin - (scrollButtonWidth / 2), aView.getOrigin().y));
    }
}
}
