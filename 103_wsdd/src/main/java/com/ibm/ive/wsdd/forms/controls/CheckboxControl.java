package com.ibm.ive.wsdd.forms.controls;

import com.ibm.ive.wsdd.forms.core.ErrorCollector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * <code>CheckboxControl</code> represents a checkbox in a form. They can be enabled or
 * disabled.
 * 
 */

public class CheckboxControl extends AbstractFormControl {

    private Button control;

    private boolean internalLabel = false;

    /**
     * Constructor with no name.
     */
    public CheckboxControl() {
        super();
        // The value always starts as a Boolean, because getSelection and updateControlValue cast
        // it without checking.
        this.value = new Boolean(false);
    }

    /**
     * Constructor with name.
     */
    public CheckboxControl(String label) {
        super();
        setLabel(label);
        this.value = new Boolean(false);
        // A checkbox with a label puts that text on the button itself instead of showing a
        // separate label.
        enableInternalLabel(true);
    }

    /**
     * Turn on or off the internal control label. If this is set then the checkbox will be created
     * with the label as its title. A label will not be shown, which may affect other controls.
     */
    public void enableInternalLabel(boolean internal) {
        internalLabel = internal;

    }

    protected void checkErrors(ErrorCollector collector) {}

    public void createControl(Composite parent) {
        control = new Button(parent, SWT.CHECK);
        // The label keeps its '&' marker here, so SWT uses it as the button mnemonic.
        if (internalLabel)
            control.setText(getLabel());
        initSwtControl(control);

        control.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent e) {
                valueChanged(new Boolean(control.getSelection()));
            }

            public void widgetDefaultSelected(SelectionEvent e) {
                // A default selection is handled the same way as a normal selection, so both
                // report the current check state.
                valueChanged(new Boolean(control.getSelection()));
            }
        });
        // Apply the stored selection and enabled state to the new widget. Either may have been set
        // before the widget existed.
        refreshControlValue();
        refreshEnablement(isEnabled());
    }

    /**
     * Sets whether this checkbox is selected.
     */
    public void setSelection(boolean state) {
        setValue(new Boolean(state));
    }

    /**
     * Returns whether this checkbox is selected.
     */
    public boolean getSelection() {
        return ((Boolean) getValue()).booleanValue();
    }

    protected void updateControlValue(Object newValue) {
        control.setSelection(((Boolean) newValue).booleanValue());
    }

    static Class cachedBooleanClass;

    public Class getValueType() {
        Class c = cachedBooleanClass;
        if (c == null) {
            try {
                c = Class.forName("java.lang.Boolean"); //$NON-NLS-1$
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedBooleanClass = c;
        }
        return c;
    }

    protected boolean controlExists() {
        if (control != null && !control.isDisposed())
            return true;
        return false;
    }

    protected void refreshEnablement(boolean isEnabled) {
        // Assumes the button exists; it is only called after createControl or when controlExists
        // is true.
        control.setEnabled(isEnabled);
    }

    /**
     * Returns true if this label contains an internal label.
     * 
     * @see #enableInternalLabel(boolean)
     */
    public boolean containsInternalLabel() {
        return internalLabel;
    }

}
