package com.ibm.ive.wsdd.forms.controls;

import com.ibm.ive.wsdd.forms.core.BaseControl;
import com.ibm.ive.wsdd.forms.core.ErrorCollector;
import com.ibm.ive.wsdd.forms.core.IFormModifyListener;
import com.ibm.ive.wsdd.forms.core.ISimpleControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * AbstractFormControl is the base implementation for all ISimpleControl types. This implementation
 * handles the notification for modify events. Control types should subclass this class.
 * <p>
 * Subclasses should override <code>checkErrors</code>, <code>refreshEnablement</code>,
 * <code>controlExists</code>,
 * <code>updateControlValue</code> and <code>getValueType</code>.
 * 
 */
public abstract class AbstractFormControl extends BaseControl implements ISimpleControl {
    protected Object value;

    private List modifyListeners = new ArrayList(2);
    private boolean enabled = true;
    /**
     * While true, valueChanged ignores widget events; refreshControlValue raises it while it
     * pushes the value into the widget.
     */
    private boolean ignoreChanges = false;

    /**
     * Sets whether this field is enabled or disabled (grayed out). Most subclasses should override
     * refreshEnablement to update the enabled state.
     */
    public void setEnabled(boolean isEnabled) {
        // The flag is stored even before the widgets exist, so createControl can apply it later
        // through refreshEnablement(isEnabled()).
        this.enabled = isEnabled;
        if (controlExists())
            refreshEnablement(isEnabled);
    }

    /**
     * Checks the current value and reports any problems to the given collector.
     */
    protected abstract void checkErrors(ErrorCollector collector);

    /**
     * Method to be overridden by subclasses to handle the enablement of this control.
     * <code>controlExists</code> will always return true when this is called.
     */
    protected abstract void refreshEnablement(boolean isEnabled);

    /**
     * This should return true if the current control exists. This will occur after a createControl
     * call creates the widgets but before they are disposed.
     */
    protected abstract boolean controlExists();

    /**
     * Add a listener to the list of listeners to be notified when this control's value is modifed
     */
    public void addModifyListener(IFormModifyListener listener) {
        modifyListeners.add(listener);
        // A new listener is called at once with changed=false so it can pick up the current value
        // without treating it as an edit.
        listener.modifyEvent(this, false);
    }

    // send the modify event to all listeners
    private void sendModifyEvent() {
        for (Iterator iter = modifyListeners.iterator(); iter.hasNext();) {
            IFormModifyListener l = (IFormModifyListener) iter.next();
            l.modifyEvent(this, true);
        }
    }

    /**
     * Returns true if this control is enabled, false otherwise.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Call this method when the value of this control changes. The new value should be passed in
     * and errors will be checked. Modify listeners will be notified.
     */
    protected void valueChanged(Object newValue) {
        // Widget events fired while refreshControlValue is writing the stored value back are
        // dropped, so the same value is not checked and broadcast twice.
        if (ignoreChanges)
            return;

        value = newValue;
        performErrorCheck();
        sendModifyEvent();
    }

    /**
     * Immediately updates the control using the current value, if the control exists.
     */
    protected final void refreshControlValue() {
        // Set the guard before updating the widget, because setting widget text or selection can
        // fire a modify event synchronously.
        this.ignoreChanges = true;
        if (controlExists())
            updateControlValue(value);
        this.ignoreChanges = false;
    }

    /**
     * Updates the control with the given value. This should set the control so that it has the same
     * value as the given object. This might include updating the text of a textbox or modifying the
     * selected values for a list.
     */
    protected abstract void updateControlValue(Object newValue);

    /**
     * Returns the current value of this control.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Sets the value of this control. Controls might choose to ignore or modify the value passed in
     * through this method.
     */
    public void setValue(Object newValue) {
        // The value is stored first so updateControlValue writes the new value. valueChanged then
        // runs the error check and notifies listeners exactly once.
        value = newValue;
        refreshControlValue();
        valueChanged(newValue);
    }

    /**
     * This should return the type of object expected for this control's value. The object returned
     * by <code>getValue</code> and given in <code>setValue</code> should be of this type.
     */
    public abstract Class getValueType();

    /**
     * Returns true if the current control takes up more than the minimum amount of vertical space.
     * Subclasses that take up more room should override and return true.
     */
    public boolean canExpandVertically() {
        return false;
    }
}
