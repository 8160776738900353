package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.degas.ContainerView;
import com.ibm.ive.degas.DefaultApplication;
import com.ibm.ive.degas.LabelView;

import java.util.Vector;

/**
 * Application for popup editing of a string
 */

public class HDStringEditApp extends HDPopupEditApp {

    protected Vector values;

public HDStringEditApp(LabelView labelView) {
    super(labelView);
}

public HDStringEditApp(LabelView labelView, Vector values) {
    super(labelView);
    this.values = values;
}
/**
 * The down button was pressed.  Change the values on the popup.
 */
protected void scrollDownPressed() {
    LabelView editLabelView ;
    String oldString;
    int i;
    editLabelView = (LabelView)((ContainerView)view).getView(VID_EDIT);
    oldString = editLabelView.getLabel();
    
    // If the current label is not in values, indexOf gives -1. Here that is treated like the
    // first value, and in scrollUpPressed it becomes 0.
    i = values.indexOf(oldString, 0);
    // Going down from the first value wraps to the last one, so the values cycle around.
    if (i <= 0) {
        i = values.size() - 1;
    } else {
        i = i - 1;
    }
    editLabelView.setLabel((String)values.elementAt(i));
}
/**
 * The up button was pressed.  Change the values on the popup
 */
protected void scrollUpPressed() {
    LabelView editLabelView ;
    String oldString;
    int i;
    editLabelView = (LabelView)((ContainerView)view).getView(VID_EDIT);
    oldString = editLabelView.getLabel();

    i = values.indexOf(oldString, 0);
    // Going up from the last value wraps back to the first one. Duplicate strings always resolve
    // to their first occurrence.
    if (i + 1 == values.size()) {
        i = 0;
    } else {
        i = i + 1;
    }
    editLabelView.setLabel((String)values.elementAt(i));
}
/**
 * Set the values to choose from
 */
public void setValues(Vector vector) {
    values = vector;
}
}
