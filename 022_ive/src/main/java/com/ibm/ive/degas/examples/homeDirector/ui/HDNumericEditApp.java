package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.degas.ContainerView;
import com.ibm.ive.degas.DefaultApplication;
import com.ibm.ive.degas.LabelView;

/*
 * Popup that allows numeric editing of its value. The user can roll up
 * and down to increment or decrement the current value.
 */

public class HDNumericEditApp extends HDPopupEditApp {
    /**
     * With the default 0..0 range, any step wraps back to 0.
     */
    protected int minValue = 0;
    protected int maxValue = 0;
    protected int deltaValue = 1;
    protected String zeroPad = "";
public HDNumericEditApp(LabelView labelView) {
    this(labelView,0,0,1);
}
public HDNumericEditApp(LabelView labelView,int minValue,int maxValue) {
    this(labelView,minValue,maxValue,1);
}
public HDNumericEditApp(LabelView labelView,int minValue,int maxValue,int deltaValue) {
    super(labelView);
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.deltaValue = deltaValue;
}
/**
 * Get the string zero padding
 * @return the string zero padding
 */
public String getZeroPad() {
    return zeroPad;
}
/**
 * Process a scroll down event
 */
protected void scrollDownPressed() {
    // View 3 is the popup's editable label. Its text must parse as an int, or parseInt throws.
    LabelView editLabelView = (LabelView) ((ContainerView)view).getView(VID_EDIT);
    String label = editLabelView.getLabel();
    int value = Integer.parseInt(label) - deltaValue;
    // Going below the minimum wraps to the maximum. For example, with min 0, max 59 and delta 5, a
    // value of 0 goes to 59.
    if (value < minValue) {
        value = maxValue;
    }
    label = new StringBuffer(zeroPad).append(value).toString();
    // The pad is prepended, then the string is cut to the pad's length. For example, with pad
    // "00", 7 becomes "007" and then "07". A value longer than the pad is cut to its rightmost
    // digits.
    if (zeroPad.length() > 0) {
        label = label.substring(label.length() - zeroPad.length());
    }
    editLabelView.setLabel(label);
}
/**
 * Process a scroll up event
 */
protected void scrollUpPressed() {
    LabelView editLabelView = (LabelView) ((ContainerView)view).getView(VID_EDIT);
    String label = editLabelView.getLabel();
    int value = Integer.parseInt(label) + deltaValue;
    // Going above the maximum wraps to the minimum.
    if (value > maxValue) {
        value = minValue;
    }
    label = new StringBuffer(zeroPad).append(value).toString();
    if (zeroPad.length() > 0) {
        label = label.substring(label.length() - zeroPad.length());
    }
    editLabelView.setLabel(label);
}
/**
 * Set the entry values
 * @param minValue the minimum allowed value
 * @param maxValue the maximum allowed value
 * @param deltaValue the delta value for up and down
 */
public void setEntryValues(int minValue,int maxValue, int deltaValue) {
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.deltaValue = deltaValue;
}
/**
 * Set a string left-zero pad
 * @param zeroPad the zero pad
 */
public void setZeroPad(String zeroPad) {
    this.zeroPad = zeroPad;
}
}
