package com.ibm.ive.wsdd.forms.controls;

import com.ibm.ive.wsdd.forms.Messages;
import com.ibm.ive.wsdd.forms.builder.HotkeyRegistry;
import com.ibm.ive.wsdd.forms.core.ErrorCollector;
import com.ibm.ive.wsdd.forms.core.FormConstants;
import com.ibm.ive.wsdd.forms.core.IActivateListener;
import com.ibm.ive.wsdd.forms.core.IButtonedControl;
import com.ibm.ive.wsdd.forms.core.IFormControl;
import com.ibm.ive.wsdd.forms.core.ITextControl;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * <code>BrowsableTextbox</code> represents a textbox with a browse button.
 * <p>
 * This browseable Text has a series of error flags which affect the behavior of its error checking.
 * 
 */

public abstract class BrowsableTextbox extends AbstractFormControl implements ITextControl, IButtonedControl {
    /**
     * A bit set of the values 1, 2, 4, 8 and 16 described at checkErrors; it may be combined with
     * |, for example 1|2 means required and must exist.
     */
    private long flags;

    private Text fPathField;

    private PushButton browseButton = new PushButton();

    private String requiredErrorMsg = Messages.getString("BrowsableTextbox.Enter_some_text_1"); //$NON-NLS-1$

    private String missingErrorMsg = Messages.getString("BrowsableTextbox.Not_found_2"); //$NON-NLS-1$

    private String existsErrorMsg = Messages.getString("BrowsableTextbox.Already_exists_3"); //$NON-NLS-1$

    private String invalidErrorMsg = Messages.getString("BrowsableTextbox.Invalid_format_4"); //$NON-NLS-1$

    /**
     * Construct an instance of a BrowsableTextbox with the given flags set. See
     * <code>checkErrors</code> for the flags which will affect the error checking.
     */
    public BrowsableTextbox(long flg) {
        this.flags = flg;

        // The value starts as an empty string rather than null, because checkErrors calls
        // getText().equals(...).
        this.value = ""; //$NON-NLS-1$
        setButtonText(FormConstants.getResourceString("%form.file.browse")); //$NON-NLS-1$
    }

    /**
     * Set the control's flags to the specified value
     */
    public void setFlags(long flg) {
        flags = flg;
        // A change of flags takes effect at once by re-checking the current value.
        performErrorCheck();
    }

    /**
     * Called when the browse button is pressed.
     */
    public abstract void browse();

    /**
     * Returns true if the current value exists.
     */
    public abstract boolean valueExists();

    /**
     * Returns true if the current value is a valid value.
     */
    public abstract boolean validValue();

    /**
     * Returns the parent shell of this control
     */
    protected Shell getShell() {
        return fPathField.getShell();
    }

    /**
     * Returns the error message to display if the value is required.
     */
    protected String getRequiredErrorMessage() {
        return requiredErrorMsg;
    }

    /**
     * Returns the error message display if the value does not exist.
     */
    protected String getMissingErrorMessage() {
        return missingErrorMsg;
    }

    /**
     * Returns the error message to display if the value already exists.
     */
    protected String getExistsErrorMessage() {
        return existsErrorMsg;
    }

    /**
     * Returns the error message to display if the value is invalid.
     */
    protected String getInvalidErrorMessage() {
        return invalidErrorMsg;
    }

    /**
     * Sets the error message that will be displayed if the field is required
     */
    public void setRequiredErrorMessage(String msg) {
        requiredErrorMsg = msg;
    }

    /**
     * Sets the error message that will be displayed if the value does not exist
     */
    public void setMissingErrorMessage(String msg) {
        missingErrorMsg = msg;
    }

    /**
     * Sets the error message that will be displayed if the value already exists
     */
    public void setExistsErrorMessage(String msg) {
        existsErrorMsg = msg;
    }

    /**
     * Sets the error message that will be displayed if the value is invalid
     */
    public void setInvalidErrorMessage(String msg) {
        invalidErrorMsg = msg;
    }

    /**
     * Checks the current text against the flags: 1 = a value is required, 2 = the value must
     * exist, 4 = the value must not exist, 8 = warn if the value is missing, 16 = warn if the
     * value exists.
     */
    public void checkErrors(ErrorCollector collector) {
        // An empty value skips all the existence and format checks. It is only an error when
        // REQUIRED is set, and then it is reported with priority 0.
        if (getText().equals(""))//$NON-NLS-1$
        {
            if (hasFlags(FormConstants.REQUIRED))
                collector.setError(getRequiredErrorMessage(), 0);
            return;
        }

        // The format check runs whatever the flags are. It does not return, so an invalid value
        // can also get existence messages.
        if (!validValue())
            collector.setError(getInvalidErrorMessage(), 3);

        if (valueExists()) {
            // SHOULDNOTEXIST and MUSTNOTEXIST can both be set; then the same text is reported as a
            // message with priority 2 and as an error with priority 3.
            if (hasFlags(FormConstants.SHOULDNOTEXIST))
                collector.setMessage(getExistsErrorMessage(), 2);
            if (hasFlags(FormConstants.MUSTNOTEXIST))
                collector.setError(getExistsErrorMessage(), 3);
        } else {
            if (hasFlags(FormConstants.SHOULDEXIST))
                collector.setMessage(getMissingErrorMessage(), 2);
            if (hasFlags(FormConstants.MUSTEXIST))
                collector.setError(getMissingErrorMessage(), 3);
        }

    }

    /**
     * Returns true if ANY of these flags are set
     */
    public boolean hasAnyFlags(long testFlags) {
        if ((flags & testFlags) != 0)
            return true;
        return false;

    }

    /**
     * Returns true if ALL of these flags are set
     */
    public boolean hasFlags(long testFlags) {
        // Every bit must match. For example, hasFlags(1|2) is false when only 1 is set, whereas
        // hasAnyFlags(1|2) is true.
        if ((flags & testFlags) == testFlags)
            return true;
        return false;
    }

    public String getText() {
        // Assumes the value is a String; setValue with another type would make this cast fail.
        return (String) getValue();
    }

    public void setText(String filename) {
        setValue(filename);
    }

    public void createControl(Composite parent) {
        // Wraps the text field and the button in one composite, so the layout sees a single child.
        ControlUtil.createButtoned(this, parent);
    }

    /**
     * Creates the text field and the browse button in the given parent.
     */
    public void createButtoned(Composite parent) {
        // The text field must be created before the browse button: createButtoned lays out child 0
        // as the growing text part and child 1 as the button.
        fPathField = new Text(parent, SWT.BORDER);
        fPathField.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                valueChanged(fPathField.getText());
            }
        });
        fPathField.getAccessible().addAccessibleListener(ControlUtil.createAccessibleListener(this));
        initSwtControl(fPathField);

        browseButton.createControl(parent);
        browseButton.addActivateListener(new IActivateListener() {
            public void activated(IFormControl c) {
                BrowsableTextbox.this.browse();
            }
        });
        // Copy the stored value into the new widget before enabling it. The guard keeps the
        // resulting modify event from being treated as an edit.
        refreshControlValue();
        refreshEnablement(isEnabled());
    }

    /**
     * Returns the text to display in the browse button
     */
    protected String getButtonText() {
        return browseButton.getLabel();
    }

    /**
     * Sets the text that is displayed on this control's buttons
     */
    public void setButtonText(String buttonText) {
        browseButton.setLabel(buttonText);
    }

    protected void updateControlValue(Object newValue) {
        fPathField.setText((String) newValue);
    }

    static Class cachedStringClass;

    public Class getValueType() {
        // The String class is looked up lazily and cached in a static shared by all instances.
        Class c = cachedStringClass;
        if (c == null) {
            try {
                c = Class.forName("java.lang.String"); //$NON-NLS-1$
            } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            cachedStringClass = c;
        }
        return c;
    }

    public boolean controlExists() {
        if (fPathField != null && !fPathField.isDisposed())
            return true;
        return false;
    }

    public void refreshEnablement(boolean isEnabled) {
        browseButton.setEnabled(isEnabled);
        // Assumes fPathField exists; callers go through controlExists first or call this after
        // createButtoned.
        fPathField.setEnabled(isEnabled);
    }

    public void resolveHotkey(HotkeyRegistry hotkeys) {
        super.resolveHotkey(hotkeys);
        browseButton.resolveHotkey(hotkeys);
    }

}
