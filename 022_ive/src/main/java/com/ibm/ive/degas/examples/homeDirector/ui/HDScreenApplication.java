package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.degas.DefaultScreenApplication;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;

/**
 * The screen application for the Home Director project.
 */

public class HDScreenApplication extends DefaultScreenApplication  {
    // These are global points used throughout the application.
    Point saveButtonOrigin;
    Point backButtonOrigin;

    // A default font
    static Font defaultLargeFont;
    static Font defaultMediumFont;
/**
 * Return the Bitmaps to be preloaded for the screen
 */
static String[][] bitmapKeysAndNames() {
    String[][] keysAndNames = {
    {"Save" , "global/save.efrm"},
    {"Back" , "global/back.efrm"},
    {"ScrollUp" , "global/scrollup.efrm"},
    {"ScrollDown" , "global/scrolldown.efrm"},
    {"Enabled" , "global/enabled.efrm"},
    {"Disabled" , "global/disabled.efrm"}
    };

    return keysAndNames;
}
/**
 * Create the view
 */
public void createView() {
    // set the default resource bundle
    setBitmapResourceBundle(new HDBitmaps());
    super.createView();
    initializeCoordinates();
}
/**
 * Return the origin of the back button on the screen
 */
public Point getBackButtonOrigin() {
    return backButtonOrigin ;
}
/**
 * Return a default font
 */
static Font getDefaultLargeFont() {
    // Fonts are created the first time they are asked for and shared as statics from then on;
    // these accessors are not synchronized.
    if (defaultLargeFont == null) {
        defaultLargeFont = Font.getFont("Sans", 36, 0);
    }
    return defaultLargeFont;
}
/**
 * Return a default font
 */
static Font getDefaultMediumFont() {
    if (defaultMediumFont == null) {
        defaultMediumFont = Font.getFont("Sans", 24, 0);
    }
    return defaultMediumFont;
}
/**
 * Return the origin of the save button on the screen
 */
public Point getSaveButtonOrigin() {
    return saveButtonOrigin ;
}
/**
 * Return the extent of the screen.
 */
public Point getScreenExtent() {
    return GraphicsSurface.getDefaultExtent();
}
/**
 * Initialize the default coordinates of buttons
 */
protected void initializeCoordinates() {
    Point nextPoint;
    int xCurrent;
    int inset = 10;
    
    // The back button is in the lower right
    xCurrent = getScreenExtent().x - inset - (getBitmap("Back")).getWidth();
    nextPoint = new Point(xCurrent, getScreenExtent().y - (getBitmap("Back")).getHeight() - inset);
    backButtonOrigin = nextPoint;

    // the save button goes to the left
    xCurrent = xCurrent - (getBitmap("Save")).getWidth() - inset;
    nextPoint = new Point(xCurrent, nextPoint.y);
    saveButtonOrigin = nextPoint;
}
}
