package com.ibm.ive.wsdd.forms.controls;

import com.ibm.ive.wsdd.forms.builder.AutoLayout;
import com.ibm.ive.wsdd.forms.builder.HotkeyRegistry;
import com.ibm.ive.wsdd.forms.core.BaseControl;
import com.ibm.ive.wsdd.forms.core.ErrorCollector;
import com.ibm.ive.wsdd.forms.core.IFormControl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A <code>ControlContainer</code> provides a logical grouping of controls. They are layed out and treated
 * as as a group. Dialogs should use this as the main container for controls.
 * 
 */

public class ControlContainer extends BaseControl {

    private List childControls = new ArrayList(10);

    /**
     * Constructor 
     */
    public ControlContainer() {
        super();
    }

    /**
     * Adds a new control to this container
     */
    public void addControl(IFormControl newControl) {
        // Registering with BaseControl as well as keeping a local list; the local list drives
        // layout, hotkeys and enablement.
        super.addControl(newControl);
        childControls.add(newControl);
    }

    protected void checkErrors(ErrorCollector collector) {}

    /**
     * Returns the form widgets that form this list container
     */
    protected List getChildren() {
        return childControls;
    }

    public void resolveHotkey(HotkeyRegistry hotkeys) {
        super.resolveHotkey(hotkeys);

        // resolve the hotkeys of the child controls
        for (Iterator childIter = childControls.iterator(); childIter.hasNext();) {
            IFormControl next = (IFormControl) childIter.next();
            next.resolveHotkey(hotkeys);
        }
    }

    public boolean canExpandVertically() {
        // The container can grow vertically if at least one child can.
        return ControlUtil.hasExpandable(childControls);
    }
    
    public void createControl(Composite parent) {
        // All children are laid out inside one new composite, so the parent receives exactly one
        // child, as ControlUtil.createControl requires.
        Composite theControl = new Composite(parent, SWT.NONE);
        
        AutoLayout.layout(getChildren(), theControl);
    }
    
    /**
     * Enables or disables all child controls.
     */
    public void setEnabled(boolean enabled) {
        // The enabled state is not stored on the container; it is pushed down to each child.
        for (Iterator childIter = childControls.iterator(); childIter.hasNext();) {
            IFormControl next = (IFormControl) childIter.next();
            next.setEnabled(enabled);
        }
    }
}
