/*
 * Builds the main menu screen: a logo, an armed or disarmed security bitmap chosen once when the
 * view is built, a centred column of four bitmap buttons, and a clock view laid over the
 * Configuration button. Releasing one of those buttons asks the application manager to switch to
 * the matching application by its class-name ID. createView must run before activate, which finds
 * the clock by its view ID.
 */
package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.degas.BitmapView;
import com.ibm.ive.degas.ButtonController;
import com.ibm.ive.degas.ButtonEvent;
import com.ibm.ive.degas.ButtonListener;
import com.ibm.ive.degas.ContainerView;
import com.ibm.ive.degas.DefaultApplication;
import com.ibm.ive.degas.NoSuchApplicationException;
import com.ibm.ive.degas.appmgr.ApplicationManager;
import com.ibm.ive.degas.examples.homeDirector.domain.HDConfiguration;
import com.ibm.ive.degas.examples.homeDirector.domain.HDSecuritySystem;
import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.Point;

/**
 * User interface for the main menu
 */

public class HDMainMenuApp extends DefaultApplication implements ButtonListener {
    protected HDBitmaps bitmaps;
    /**
     * IDs 1 to 4 are both button view IDs and the event IDs handleEvent switches on; the logo and
     * security bitmaps use ID 0, so they match no case.
     */
    protected static final int VID_THERMOSTATS = 1;      // Thermostat operations
    protected static final int VID_DEVICES = 2;   // Show device configuration dialog
    protected static final int VID_ROUTINES = 3;    // Show routines dialog
    protected static final int VID_CONFIGURATION = 4;   // Show configuration dialog
    protected static final int VID_DATETIME = 5;            // DateTime view
    protected static final int VID_SECURITY = 6;
/**
 * Activate the application.
 */
public void activate() {
    super.activate();
    ((ContainerView)view).getView(VID_DATETIME).display();
}
/**
 * Return the bitmap keys and file names for this application
 */
static String [][] bitmapKeysAndNames() {
    // Each row pairs a bitmap key with a file path; the keys are the names createView passes to
    // getBitmap, and "Clock" is listed but not requested here.
    String [][] keysAndNames = {
        {"Logo","main/logo.efrm"},
        {"Devices","main/devices.efrm"},
        {"Routines","main/routines.efrm"},
        {"Thermostats","main/thermostat.efrm"},
        {"Configuration","main/configuration.efrm"},
        {"Disarmed","main/disarmed.efrm"},
        {"Armed","main/armed.efrm"},
        {"Clock","main/clock.efrm"}};
    return keysAndNames;
}
/**
 * Create the view associated with this application
 */
public void createView() {
    String[] buttonNames = {"Thermostats","Devices","Routines","Configuration"};
    int [] viewNames = {VID_THERMOSTATS,VID_DEVICES,VID_ROUTINES,VID_CONFIGURATION};
    HDDateTimeView dateTimeView;
    super.createView();
    view.setOrigin(new Point(0,0));
    view.setExtent(getScreenApp().getScreenExtent());
    int yInset = 5;
    int xSpacing = 10;
    int ySpacing = 10;
    BitmapView bitmapView = new BitmapView(0,getBitmap("Logo"));
    ((ContainerView)view).add(bitmapView);

    // The buttons start one ySpacing below the logo, so the logo's height sets where the column
    // begins.
    int yStart = bitmapView.getExtent().y + ySpacing;
    Bitmap bitmap;
    if (HDSecuritySystem.getSingleton().getIsArmed()) {
        bitmap = getBitmap("Armed");
    } else {
        bitmap = getBitmap("Disarmed");
    }
    bitmapView = new BitmapView(0,bitmap);
    // Right-aligns the security bitmap: on a screen 240 wide with a bitmap 40 wide, x = 240 - 40 -
    // 10 = 190.
    bitmapView.setOrigin(new Point(view.getExtent().x - bitmap.getWidth() - xSpacing,yInset));
    ((ContainerView)view).add(bitmapView);

    bitmap = getBitmap("Thermostats");
    // The Thermostats bitmap's size stands for every button, both for the vertical step and for
    // centring.
    int buttonHeight = bitmap.getHeight();
    int buttonWidth = bitmap.getWidth();
    // Centres the column: a screen 240 wide and a button 100 wide give x = 120 - 50 = 70.
    int xOrigin = view.getExtent().x / 2 -buttonWidth / 2;
    Point buttonOrigin = new Point(xOrigin,yStart);
    ButtonController controller;
    // buttonNames and viewNames are parallel arrays, so entry i of each describes the same button.
    for (int i = 0;i < viewNames.length;i++) {
        controller = new ButtonController(this);
        controller.enableHighlight();
        bitmapView = new BitmapView(viewNames[i],getBitmap(buttonNames[i]));
        bitmapView.setOrigin(buttonOrigin);
        bitmapView.setController(controller);
        ((ContainerView)view).add(bitmapView);
        // Each next button sits buttonHeight + 10 lower, e.g. 40-pixel buttons are placed 50
        // apart.
        buttonOrigin = buttonOrigin.add(new Point(0,buttonHeight + ySpacing));
    }
// Date / Time view
    Font font = HDScreenApplication.getDefaultMediumFont();
    dateTimeView = new HDDateTimeView();
    dateTimeView.setWaitTime(1000);
    String timeString = HDConfiguration.getSingleton().getTimeString();
    // This size, the time string's width by two font lines, is replaced by the extent set a few
    // lines below.
    dateTimeView.setExtent(new Point(font.getWidth(timeString),font.getHeight() * 2));
    bitmapView = (BitmapView)((ContainerView)view).getView(VID_CONFIGURATION);
    // Puts the clock 10 pixels in from the Configuration button's top-left corner, so that button
    // must already be in the view.
    Point point = new Point(bitmapView.getOrigin().x + 10,bitmapView.getOrigin().y + 10);
    dateTimeView.setOrigin(point);
    // Keeps the clock inside the button: 10 narrower and 20 shorter than it.
    point = new Point(bitmapView.getExtent().x - 10,bitmapView.getExtent().y - ySpacing * 2);
    dateTimeView.setExtent(point);
    dateTimeView.setFont(font);
    dateTimeView.setID(VID_DATETIME);
    ((ContainerView)view).add(dateTimeView);
}
/**
 * Return a bitmap with the specified name
 * @return the bitmap
 */
protected Bitmap getBitmap(String id) {
    return getScreenApplication().getBitmap(id);
}
/**
 * Return the screen application associated this application.
 */
protected HDScreenApplication getScreenApp() {
    return (HDScreenApplication) getScreenApplication();
}
/**
 * Called when a button is pressed in the main menu
 */
public boolean handleEvent(ButtonEvent event) {
    // Only release events switch applications, so a press followed by a drag-off does nothing.
    if (event.getType() == ButtonEvent.RELEASED) {
        try {
            switch (event.getID()) {
                case VID_THERMOSTATS:
                    ApplicationManager.switchToApplicationID("com.ibm.ive.degas.examples.homeDirector.ui.HDThermostatApp");
                    break;
                case VID_DEVICES:
                    ApplicationManager.switchToApplicationID("com.ibm.ive.degas.examples.homeDirector.ui.HDDeviceApp");
                    break;
                case VID_ROUTINES:
                    ApplicationManager.switchToApplicationID("com.ibm.ive.degas.examples.homeDirector.ui.HDRoutineApp");
                    break;
                case VID_CONFIGURATION:
                    ApplicationManager.switchToApplicationID("com.ibm.ive.degas.examples.homeDirector.ui.HDConfigurationApp");
                    break;
                default:
            }
        } catch (NoSuchApplicationException e) {
            // Real code should recover here
        }
    }
    // The event counts as handled whatever its type or ID.
    return true;
}
}
