package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.degas.BitmapView;
import com.ibm.ive.degas.ButtonController;
import com.ibm.ive.degas.ButtonEvent;
import com.ibm.ive.degas.ButtonView;
import com.ibm.ive.degas.ContainerView;
import com.ibm.ive.degas.ControllerEvent;
import com.ibm.ive.degas.DefaultApplication;
import com.ibm.ive.degas.DefaultView;
import com.ibm.ive.degas.LabelView;
import com.ibm.ive.degas.ToggleButtonController;
import com.ibm.ive.degas.examples.homeDirector.domain.HDRoutine;
import com.ibm.ive.degas.examples.homeDirector.domain.HDSchedule;
import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.Point;

import java.util.Vector;

/**
 * This application edits/updates the information associated with the Schedules.
 */

public class HDRoutineApp extends HDListDetailApp {
    final static int VID_SCHED_ENABLED1 = 10;
    /**
     * Each ID block is MaxNumSchedules long, so row i uses VID_SCHED_ENABLED1+i,
     * VID_SCHED_START1+i and so on without overlap.
     */
    final static int VID_SCHED_START1 = VID_SCHED_ENABLED1 + HDRoutine.MaxNumSchedules;
    final static int VID_SCHED_DAYS1 = VID_SCHED_START1 + HDRoutine.MaxNumSchedules;
    final static int VID_SCHED_RANGE1 = VID_SCHED_DAYS1 + HDRoutine.MaxNumSchedules;

public HDRoutineApp() {
    HDRoutine.initializeData();
}
/**
 * Notify App of a Button event
 */
protected void applicationDetailButtonEvent(ButtonEvent event) {

int ndx = event.getID();

    // The upper bound excludes VID_SCHED_ENABLED1 + MaxNumSchedules, which equals
    // VID_SCHED_START1, so only the toggle button IDs reach elementAt.
    if ((ndx >= VID_SCHED_ENABLED1) & (ndx < (VID_SCHED_ENABLED1 + HDRoutine.MaxNumSchedules))) {
        // it is one of the Enabled toggle buttons.  Toggle its state
        if (event.getType() == ButtonEvent.RELEASED) {
            return;
        }
        // The index is taken directly from the button ID. Rows past the routine's schedule count
        // have no element, so they are ignored.
        if ((ndx - VID_SCHED_ENABLED1) >= getRoutine().getSchedules().size()) {
            return;
        }
        HDSchedule sched = (HDSchedule)getRoutine().getSchedules().elementAt(ndx - VID_SCHED_ENABLED1);
        sched.toggleIsEnabled();
    }
}
/**
 * Return the Bitmaps to be preloaded for this application
 */
static String[][] bitmapKeysAndNames() {
    String[][] keysAndNames = {
    {"RoutineTitle" , "routine/routinetitle.efrm"},
    {"None" , "routine/no.efrm"}
    };

    return keysAndNames;
}
/**
 * Creates the ContainerView for the detail Page
 */
protected ContainerView createDetailPage() {
    //  Builds the page
    
    ContainerView containerView ;
    ButtonView buttonView;
    ButtonController controller ;
    BitmapView bitmapView ;
    int startY;
    int xspace = 10;
    int yspace = 20;
    int xinset = 5;
    int yinset = 5;
    LabelView labelView ;
    int i;
    Font mediumFont;
    int startX ;
    int schedStartX, schedNextX;
    
    // ID 2 is the one updateDetailPage uses to look this page up again.
    containerView = new ContainerView(VID_DETAIL);
    containerView.setOrigin(view.getOrigin());
    containerView.setExtent(view.getExtent());

    mediumFont = HDScreenApplication.getDefaultMediumFont();
    
    // create the label view

    labelView = new LabelView(VID_NAME);
    labelView.setOrigin(new Point(xinset, yinset));
    labelView.setFont(mediumFont);
    labelView.setExtent(labelView.getLabel());

    containerView.add(labelView);
    
    startX = xinset;
    startY = labelView.getExtent().y + labelView.getOrigin().y + yspace;

    // setup first column information
    
    schedStartX = getBitmap("Enabled").getWidth() + xspace + startX;
    // The start time column is sized for the string "00:00am" in the medium font, and the days
    // column begins right after it plus the gap.
    schedNextX = schedStartX + mediumFont.getWidth("00:00am") + xspace;

    // create the Schedules

    for (i = 0; i < HDRoutine.MaxNumSchedules; i++) {

        // create the button view

        buttonView = new ButtonView(VID_SCHED_ENABLED1 + i,
                                     getBitmap("Enabled"),
                                     getBitmap("Disabled"));
        buttonView.setOrigin(new Point(xinset, startY));
        buttonView.setExtent(getBitmap("Disabled"));
        
        // create a toggle controller

        controller = new ToggleButtonController(this);
        buttonView.setController(controller);
        buttonView.setToggle();
        controller.setHighlighter(buttonView);
        containerView.add(buttonView);

        // and the schedule start time view
    
        labelView = new LabelView(VID_SCHED_START1 + i, "12:12p");
        labelView.setOrigin (new Point(schedStartX, startY));
        labelView.setFont (mediumFont);
        labelView.setExtent(new Point(schedNextX-2, mediumFont.getHeight()));
        containerView.add (labelView);

        // Create the active days view

        labelView = new LabelView(VID_SCHED_DAYS1 + i, "SMTWTFS");
        labelView.setOrigin (new Point (schedNextX, startY));
        labelView.setFont (mediumFont);
        labelView.setExtent(new Point (view.getExtent().x, mediumFont.getHeight()));
        containerView.add (labelView);

        // Each schedule uses two text lines: the time and days first, then the date range
        // underneath, followed by a yspace gap.
        startY += mediumFont.getHeight();

        // create the date range view

        labelView = new LabelView(VID_SCHED_RANGE1 + i, "01/01-01/01");
        labelView.setOrigin (new Point(schedStartX, startY));
        labelView.setFont (mediumFont);
        labelView.setExtent (new Point(view.getExtent().x, mediumFont.getHeight()));
        containerView.add(labelView);
        
        startY += (mediumFont.getHeight() + yspace);
    }
            
    // create the back button

    controller = new ButtonController(this);
    controller.enableHighlight();
    
    // ID 6 is given to the back button; the handling of this ID is outside this class.
    bitmapView = new BitmapView( VID_BACK, getBitmap("Back"));
    bitmapView.setOrigin(getScreenApp().getBackButtonOrigin());
    bitmapView.setController(controller);
    
    containerView.add(bitmapView);

    return containerView;
}
/**
 * Return the the list of Objects for the List Page
 */
protected Vector getObjectList() {
    return HDRoutine.routinesSorted();
}
/**
 * Return the selected Routine
 */
protected HDRoutine getRoutine() {
    return (HDRoutine)getDetailObject();
}
/**
 * Return the application's Title bitmap
 */
protected Bitmap getTitleBitmap() {
    return getBitmap("RoutineTitle");
}
/**
 * Does this app have a save button
 */
protected boolean isSaveActive() {
    return false;
}
/**
 * setup the Schedule page
 */
protected void updateDetailPage() {
    ContainerView containerView;
    ButtonView buttonView;
    LabelView startTimeView;
    LabelView activeDaysView;
    LabelView rangeView;
    HDSchedule sched;
    int i ;
    Vector vector;
    Bitmap none;

    containerView = getPageWithID(VID_DETAIL);

    //  update the toggle buttons, active days, schedule start time, and the schedule end time.
    //  If there are fewer than MaxNumSchedules Schedules,  update these views with blanks.

    vector = getRoutine().getSchedules();

    none = getBitmap("None");

    // All MaxNumSchedules rows are built in createDetailPage. Rows with no schedule get the "None"
    // bitmap and empty labels, so text from an earlier routine does not stay on screen.
    for (i = 0; i < HDRoutine.MaxNumSchedules; i++) {

        //  Obtain the views for the object that will be displayed.

        buttonView = (ButtonView) containerView.getView(VID_SCHED_ENABLED1 + i);
        startTimeView = (LabelView) containerView.getView(VID_SCHED_START1 + i);
        activeDaysView = (LabelView) containerView.getView(VID_SCHED_DAYS1 + i);
        rangeView = (LabelView) containerView.getView(VID_SCHED_RANGE1 + i);

        if (i < vector.size()) {
            //  There is a schedule associated with that index
            sched = (HDSchedule)vector.elementAt(i);

            //  Assign the isEnabled indicators
            
            buttonView.getModel().setValue(new Boolean(sched.getIsEnabled()));
            // The Enabled and Disabled bitmaps are set again because an earlier routine with fewer
            // schedules may have left "None" on this button.
            buttonView.setOnBitmap(getBitmap("Enabled"));
            buttonView.setOffBitmap(getBitmap("Disabled"));
            
            //  Now update the text views.  
                
            startTimeView.setLabel(sched.getDisplayStartTime());
            activeDaysView.setLabel(sched.getDisplayActiveDays());
            rangeView.setLabel(sched.getDisplayDateRange());

        }
        else {
            //  There are no more schedules to be displayed.
            buttonView.setOnBitmap(none);
            buttonView.setOffBitmap(none);
            activeDaysView.setLabel("");
            rangeView.setLabel("");
            startTimeView.setLabel("");
        }
        
    }
}
}
