package com.ibm.ive.wsdd.forms.controls;

import com.ibm.ive.wsdd.forms.container.Form;
import com.ibm.ive.wsdd.forms.core.IFormModifyListener;
import com.ibm.ive.wsdd.forms.core.ISimpleControl;
import com.ibm.ive.wsdd.forms.core.IValueProvider;
import com.ibm.ive.wsdd.util.IPropertyMap;
import com.ibm.ive.wsdd.util.IStateProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A <code>CompositeControl</code> is a type of ControlContainer that
 * constructs and maintains the value object for a group of controls.
 * 
 * This control class will construct and maintain the current value of its
 * contents. The computeValue() method may be overridden to construct the 
 * correct IStateProvider for this control type.
 * 
 * When constructing the control's contents, the addControl() method should be
 * called for each contained value control.
 * 
 */

public abstract class CompositeControl extends ControlContainer implements ISimpleControl, IFormModifyListener {
    // the current value of this control
    private IStateProvider value;

    // the contents of this control
    private Form contents;

    /**
     * Raised while setValue pushes properties into the children, so that their modify events do
     * not throw away the value that was just set.
     */
    private boolean ignoreChanges = false;

    private List modifyListeners = new ArrayList(2);

    /**
     * Constructs the composite control object
     */
    public CompositeControl() {
        contents = new Form();
    }

    /**
     * Adds a new control to this control's group of items.
     */
    protected void addControl(String keyValue, ISimpleControl val) {
        addControl(val);
        // The key names this child's entry in the property map that makes up the composite value.
        addValueProvider(keyValue, val);
    }

    /**
     * Adds a new value provider to this controls's group of items.
     */
    protected void addValueProvider(String keyValue, IValueProvider val) {
        contents.addControl(keyValue, val);
        // let's listen to any modifications
        val.addModifyListener(this);
    }

    /**
     * Computes the initial value of the control. The default implementation
     * calls the default constructor for the value type returned by <code>getValueType()</code>.
     * Subclasses may override as needed.
     */
    protected IStateProvider computeValue() {
        IStateProvider result = null;
        Class type = getValueType();
        try {
            // The value type needs an accessible no-argument constructor. If it has none, null is
            // returned and getValue will try again on each call.
            result = (IStateProvider) type.newInstance();
        } catch (IllegalAccessException e) {
            return null;
        } catch (InstantiationException e) {
            return null;
        }
        // The new state object is filled from the properties the children currently hold.
        result.setProperties(getProperties());
        return result;

    }

    /**
     * Returns the properties that this control will display 
     */
    protected IPropertyMap getProperties() {
        return contents.getProperties();
    }

    /**
     * Returns the constructed value for this control
     */
    public Object getValue() {
        // The value is rebuilt lazily; any change in a child resets it to null.
        if (value == null)
            value = computeValue();
        return value;
    }

    /**
     * Sets the properties which will be displayed by this control
     */
    protected void setProperties(IPropertyMap props) {
        contents.setProperties(props);
    }

    /**
     * Sets the IStateProvider which will be used by the control to create its properties
     */
    public void setValue(Object newValue) {
        // Values that are not an IStateProvider, including null, are silently ignored.
        if (newValue instanceof IStateProvider) {
            value = (IStateProvider) newValue;
            ignoreChanges = true;
            setProperties(value.getProperties());
            ignoreChanges = false;
        }
    }

    /**
     * Adds a modify listener to this control.
     */
    public void addModifyListener(IFormModifyListener listener) {
        modifyListeners.add(listener);
        listener.modifyEvent(this, false);
    }

    // send the modify event
    protected void sendModifyEvent() {
        for (Iterator iter = modifyListeners.iterator(); iter.hasNext();) {
            IFormModifyListener l = (IFormModifyListener) iter.next();
            l.modifyEvent(this, true);
        }
    }

    /**
     * Discards the cached value and notifies listeners when a contained control changes.
     */
    public void modifyEvent(IValueProvider control, boolean changed) {
        if (changed && !ignoreChanges) {
            // Drop the cached value so the next getValue rebuilds it from the changed children,
            // then tell listeners and re-check errors.
            value = null;
            sendModifyEvent();
            performErrorCheck();
        }
    }

    /**
     * Returns the type of the value for this control.
     */
    public abstract Class getValueType();
}
