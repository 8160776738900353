package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.degas.BitmapView;
import com.ibm.ive.degas.ButtonController;
import com.ibm.ive.degas.ButtonEvent;
import com.ibm.ive.degas.ButtonListener;
import com.ibm.ive.degas.ContainerView;
import com.ibm.ive.degas.DefaultApplication;
import com.ibm.ive.degas.DefaultView;
import com.ibm.ive.degas.IconLabel;
import com.ibm.ive.degas.LabelView;
import com.ibm.ive.degas.ListController;
import com.ibm.ive.degas.ListEvent;
import com.ibm.ive.degas.ListListener;
import com.ibm.ive.degas.ListView;
import com.ibm.ive.degas.NoSuchApplicationException;
import com.ibm.ive.degas.View;
import com.ibm.ive.degas.appmgr.ApplicationManager;
import com.ibm.ive.degas.examples.homeDirector.domain.HDObject;
import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.GraphicsAttributes;
import com.ibm.ive.egfx.Point;

import java.util.Vector;

/**
 * A subclass for user interface objects that support a list page and a
 * detail page.
 */

public abstract class HDListDetailApp extends HDPagedApp implements HDPopupSupport, ButtonListener, ListListener {
    protected HDObject detailObject;
    protected static final int VID_LIST = 1;
    protected static final int VID_DETAIL = 2;      // Detail page
    protected static final int VID_BACKGROUND = 3;
    protected static final int VID_NAME = 4;
    protected static final int VID_SAVE = 5;       // Save button
    protected static final int VID_BACK = 6;   // Back button
    protected static final int VID_SCROLL_UP = 7;
    protected static final int VID_SCROLL_DOWN = 8;
    protected static final int VID_EDIT = 9;    // Edit application
    protected BitmapView scrollUpView;
    protected BitmapView scrollDownView;
    protected int editViewID;
    protected HDNumericEditApp editApp;

/**
 * Indicate that the application is about to switch in the specified page.
 * @param page the page
 */
protected void aboutToSwitchIn(ContainerView page) {
    super.aboutToSwitchIn(page);
    // The page is cast to DefaultView to read its ID. The list page is refreshed through its
    // scroll buttons. The detail page gets its name label set from the detail object before the
    // subclass updates the rest.
    switch (page.getID()) {
        case VID_LIST: updateScrollButtons();
                       break;
        case VID_DETAIL:
                LabelView labelView = (LabelView) page.getView(VID_NAME);
                labelView.setLabel(getDetailObject().getDisplayName());
                // The extent is reset to fit the new label text, so longer names are not clipped.
                labelView.setExtent(labelView.getLabel());
                updateDetailPage();
                break;
        }
}
/**
 * Activate the application. Show list page.
 */
public void activate() {
    super.activate();
    // This always shows the list page on activation. switchInPage does nothing if the list is
    // already current, so aboutToSwitchIn does not run again.
    switchInPage(VID_LIST);
}
/**
 * Handle a button event on the detail page. All application detail
 * button events are passed here except for save and back.
 */
protected void applicationDetailButtonEvent(ButtonEvent event) {

}
/**
 * Create the detail page.
 * @return the detail page
 */
protected ContainerView createDetailPage() {
    ContainerView page = new ContainerView(VID_DETAIL);
    page.setOrigin(view.getOrigin());
    page.setExtent(view.getExtent());
    int xInset = 5;
    int yInset = 5;
    LabelView labelView = new LabelView(VID_NAME);
    labelView.setOrigin(new Point(xInset,yInset));
    labelView.setFont(HDScreenApplication.getDefaultMediumFont());
    // The label starts without text, so this extent is replaced in aboutToSwitchIn once the name
    // is known.
    labelView.setExtent(labelView.getLabel());
    page.add(labelView);
    // The save button is added only when isSaveActive() is true. Without it, VID_SAVE events never
    // reach handleDetailButtonEvent.
    if (isSaveActive()) {
        ButtonController controller = new ButtonController(this);
        controller.enableHighlight();
        BitmapView bitmapView = new BitmapView(VID_SAVE,getBitmap("Save"));
        bitmapView.setOrigin(getSaveButtonOrigin());
        bitmapView.setController(controller);
        page.add(bitmapView);
    }
    ButtonController controller = new ButtonController(this);
    controller.enableHighlight();
    BitmapView bitmapView = new BitmapView(VID_BACK,getBitmap("Back"));
    bitmapView.setOrigin(getBackButtonOrigin());
    bitmapView.setController(controller);
    page.add(bitmapView);
    return page;
}
/**
 * Create the list page.
 * @return the list page
 */
protected ContainerView createListPage() {
    Point extent = view.getExtent();
    Point origin = view.getOrigin();
    int xInset = 5;
    int ySpacing = 10;
    int listBorder = 2;
// create view
    ContainerView page = new ContainerView(VID_LIST);
    page.setOrigin(origin);
    page.setExtent(extent);
// Title
    BitmapView bitmapView = new BitmapView(0,getTitleBitmap());
    page.add(bitmapView);
// List view
    int startY = getTitleBitmap().getHeight() + getBitmap("ScrollUp").getHeight() + 1;
    int listExtent = extent.x - xInset ;
    ListView listView = new ListView(VID_LIST);
    listView.setOrigin(new Point(xInset,startY));
    // The height is 0 for now because the row height is only known after items exist. The extent
    // is set again below.
    listView.setExtent(new Point(listExtent,0));
    listView.setFont(HDScreenApplication.getDefaultMediumFont());
    listView.setLineWidth(listBorder);
    listView.setController(new HDListController(this));
    ListController listController = (ListController) listView.getController();
    listController.setHighlight(new HDListHighlight());
    // Selection fires on release, not on press.
    listController.setFireOnDown(false);
    Vector list = getObjectList();
    View il = null;
    GraphicsAttributes listAttrib = listView.getAttributes();
    Bitmap enabledBmp = getBitmap("Enabled");
    Bitmap disabledBmp = getBitmap("Disabled");
    for (int i = 0; i < list.size(); i++) {       // fill list
        HDObject item = (HDObject)list.elementAt(i);
        Bitmap bitmap;
        if (item.getIsEnabled()) {
            bitmap = enabledBmp;
        } else {
            bitmap = disabledBmp;
        }
        il = new IconLabel(item,item.getDisplayName(),bitmap,listAttrib);
        listView.addItem(il);
    }
    page.add(listView);
    // The first object is measured for the row height. An empty list measures a placeholder row
    // instead, and a zero row height would divide by zero.
    HDObject item = list.size() == 0 ? null : (HDObject)list.elementAt(0);
    int itemHeight = new IconLabel(item,item == null ? " " : item.getDisplayName(),enabledBmp,listAttrib).getExtent().y;
// Now that we have the size of the items, redo the extent
    int numItems = ((getBackButtonOrigin().y - ySpacing) - listView.getOrigin().y) / itemHeight;
    listView.setExtent(numItems,new Point(listExtent - listView.getOrigin().x - listView.getListInset() * 2, itemHeight));
    ButtonController controller;
// Scroll bitmaps (up and down)
    controller = new ButtonController(this);
    controller.enableHighlight();
    // The scroll views are not added here. updateScrollButtons adds or removes them on the page
    // depending on the scroll position.
    startY = listView.getOrigin().y - getBitmap("ScrollUp").getHeight() - 1;
    scrollUpView = new BitmapView(VID_SCROLL_UP,getBitmap("ScrollUp"));
    scrollUpView.setOrigin(new Point(xInset,startY));
    scrollUpView.setExtent(scrollUpView.getBitmap());
    scrollUpView.setController(controller);
    controller = new ButtonController(this);
    controller.enableHighlight();
    // The scroll-down button sits directly under the last visible row.
    startY = listView.getOrigin().y + listView.getExtent().y;
    scrollDownView = new BitmapView(VID_SCROLL_DOWN,getBitmap("ScrollDown"));
    scrollDownView.setOrigin(new Point(xInset,startY));
    scrollDownView.setExtent(scrollDownView.getBitmap());
    scrollDownView.setController(controller);
// Back button
    controller = new ButtonController(this);
    controller.enableHighlight();
    bitmapView = new BitmapView(VID_BACK,getBitmap("Back"));
    bitmapView.setOrigin(getBackButtonOrigin());
    bitmapView.setController(controller);
    page.add(bitmapView);
    return page;
}
/**
 * Create the view associated with this application
 */
public void createView() {
    super.createView();
    // The view must have its full screen origin and extent before the pages are built, because
    // both pages copy it.
    view.setOrigin(new Point(0,0));
    view.setExtent(getScreenApp().getScreenExtent());
    addPage(createListPage());
    addPage(createDetailPage());
}
/**
 * Actuate the numeric edit application.
 */
protected void editNumeric(int viewID,int min,int max,int delta) {
    // One edit popup is created lazily and then reused. Later calls only retarget its label and
    // refresh its values, so min, max and delta from later calls do not reach it through this
    // method.
    ContainerView detailPage = getPageWithID(VID_DETAIL);
    if (editApp == null) {
        editApp = new HDNumericEditApp((LabelView) detailPage.getView(viewID),min,max,delta);
        editApp.createView();
        editApp.getView().setID(VID_EDIT);
    } else {
        editApp.setLabelView((LabelView) detailPage.getView(viewID));
        editApp.updateValues();
    }
    editViewID = viewID;
    editApp.popupFor(detailPage);
}
/**
 * End the editing process
 */
public void endEditing() {
    ContainerView detailPage = getPageWithID(VID_DETAIL);
    LabelView view = (LabelView) detailPage.getView(editViewID);
    String editValue = editApp.getValue();
    updateEditValue(editValue);
    // 0 marks that no edit is in progress.
    editViewID = 0;
}
/**
 * Return the origin of the back button bitmap. This is a convenience method that
 * allows the app to avoid getting a reference to the screen application just
 * for the back button origin. This method calls the screen application's
 * getBackButtonOrigin() method.
 * @return the origin of the back button
 */
protected Point getBackButtonOrigin() {
    return getScreenApp().getBackButtonOrigin();
}
/**
 * Return the image with the specified name.
 * @return the image
 */
protected Bitmap getBitmap(String id) {
    return getScreenApplication().getBitmap(id);
}
/**
 * Return the object associated with the detail page. If save has been specified,
 * return a clone of the object set by setDetailObject(). If save has not been
 * specified, just return the object itself.
 * @return the Object
 */
public HDObject getDetailObject() {
    return detailObject;
}
/**
 * Return the edit view
 */
protected LabelView getEditView() {
    return (LabelView) getPageWithID(VID_DETAIL).getView(editViewID);
}
/**
 * Return the list of objects to be displayed in the list.
 * @return the list
 */
abstract protected Vector getObjectList();
/**
 * Return the origin of the save button bitmap. This is a convenience method that
 * allows the app to avoid getting a reference to the screen application just
 * for the save button origin. This method calls the screen application's
 * getSaveButtonOrigin() method.
 * @return the origin of the save button
 */
protected Point getSaveButtonOrigin() {
    return getScreenApp().getSaveButtonOrigin();
}
/**
 * Return the screen application associated this application.
 */
protected HDScreenApplication getScreenApp() {
    return (HDScreenApplication) getScreenApplication();
}
/**
 * Return the title bitmap
 */
abstract protected Bitmap getTitleBitmap();
/**
 * Handle a save or back button event on the detail page.
 *
 */
protected void handleDetailButtonEvent(ButtonEvent event) {
    // Events of type 1 are ignored, so the action runs only on the other event types.
    if (event.getType() == ButtonEvent.PRESSED) return;
    int button = event.getID();
    switch (button) {
        case VID_SAVE:
            // Changes are saved before returning to the list.
            saveChanges();
            switchInPage(VID_LIST); break;
        case VID_BACK:
            switchInPage(VID_LIST); break;
        default:
    }
}
/**
 * Handle a button event. Save and back button events on the detail page are
 * handled by <code>handleDetailButtonEvent(ButtonEvent)</code>, all list button
 * events are handled by <code>handleListButtonEvent(ButtonEvent)</code>. Any
 * other button events which occur on the detail page will be passed
 * to <code>applicationDetailButtonEvent(ButtonEvent)</code> for implementation
 * by the application.
 * @param event the button event
 */
public boolean handleEvent(ButtonEvent event) {
    int button = event.getID();
    // Views with ID 0, such as the title bitmap, are ignored.
    if (button == 0) return true;
    switch (getCurrentPageID()) {
        case VID_LIST:
            handleListButtonEvent(event);
            break;
        case VID_DETAIL:
            switch (button) {
                case VID_SAVE:
                case VID_BACK:
                    handleDetailButtonEvent(event);
                    break;
                default:
                    applicationDetailButtonEvent(event);
                    break;
            }
            break;
        default:
            break;
    }
    return true;
}
/**
 * Handle a list event
 * @param event the list event
 */
public void handleEvent(ListEvent event) {
    IconLabel listItem = (IconLabel)event.getItem();
    HDObject object = ((HDObject)listItem.getItem());
    // Column 0 is the icon: a tap there toggles enabled and redraws only that row. A tap anywhere
    // else opens the detail page.
    if (event.getColumn() == 0) {
        object.toggleIsEnabled();
        if (object.getIsEnabled()) {
            listItem.setBitmap(getBitmap("Enabled"));
        } else {
            listItem.setBitmap(getBitmap("Disabled"));
        }
        ListView view = (ListView) ((ListController)event.getSource()).getView();
        view.displayItem(listItem);
    } else {
        setDetailObject(object);
        switchInPage(VID_DETAIL);
    }
}
/**
 * Handle a button event on the list page.
 * @param event the button event
 */
public void handleListButtonEvent(ButtonEvent event) {
    int button = event.getID();
    // This ignores type 1 events, as handleDetailButtonEvent does.
    if (event.getType() == ButtonEvent.PRESSED) return;
    ContainerView page = getCurrentPage();
    switch (button) {
        case VID_SCROLL_UP:
            ((ListView)page.getView(VID_LIST)).pageUp();
            updateScrollButtons();
            break;
        case VID_SCROLL_DOWN:
            ((ListView)page.getView(VID_LIST)).pageDown();
            updateScrollButtons();
            break;
        case VID_BACK:
            // A missing main menu application is ignored, and the page stays unchanged.
            try {ApplicationManager.switchToApplicationID("com.ibm.ive.degas.examples.homeDirector.ui.HDMainMenuApp");} catch (NoSuchApplicationException e) {}
            break;
        default:
    }
}
/**
 * Return whether the detail page should include a save button, and whether
 * changes made on the detail page should be actually saved if the save
 * button is pressed.
 * @return <code>true</code> if the save button should be active
 */
abstract protected boolean isSaveActive();
/**
 * Save changes. This method is called only if isSaveActive() returns true and
 * the save button is pressed. Editing a page involves the following steps:
 * <ol>
 *  <li>Call setDetailObject() with the object being edited.</li>
 *  <li>Obtain the result of getDetailObject() which is a clone of the object passed in setDetailObject().</li>
 *  <li>Edit the results of getDetailObject() to make changes.</li>
 *  <li>Save the changes to the actual object passed in setDetailObject().</li>
 * </ol>
 */
protected void saveChanges() {}
/**
 * Set the object to be displayed in the detail page.
 * @param detailObject the object
 * @see #saveChanges()
 */
public void setDetailObject(HDObject detailObject) {
    if (isSaveActive()) {
        // With save active, the detail page edits a clone. Changes reach the real object only
        // through saveChanges(), and back discards them.
        this.detailObject = (HDObject)detailObject.clone();
    } else {
        this.detailObject = detailObject;
    }
}
/**
 * Update the current detail page to reflect changes in the object.
 */
abstract protected void updateDetailPage();
/**
 * Update the current edit value
 */
protected void updateEditValue(String editValue) {}
/**
 * Update the state of the scroll buttons on the list page.
 */
protected void updateScrollButtons() {
    ContainerView page = getPageWithID(VID_LIST);
    ListView listView = (ListView) page.getView(VID_LIST);
    // The scroll buttons are shown only when there is more to scroll to. Adding or removing them
    // again is assumed to be harmless.
    if (listView.getStartIndex() > 0) {
        page.add(scrollUpView);
    } else {
        page.remove(scrollUpView);
    }
    // Scroll-down is shown only when items exist beyond the last visible row.
    if (listView.getStartIndex() + listView.itemsPerPage() < getObjectList().size() ) {
        page.add(scrollDownView);
    } else {
        page.remove(scrollDownView);
    }

}
}
