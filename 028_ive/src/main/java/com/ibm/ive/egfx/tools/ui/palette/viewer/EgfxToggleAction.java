/*
 * Base for checkable menu actions: it keeps the viewer the action works on, attaches a help id,
 * and starts checked or unchecked from the given value.
 */
package com.ibm.ive.egfx.tools.ui.palette.viewer;

import com.ibm.ive.egfx.tools.ui.EgfxViewer;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.help.WorkbenchHelp;

public abstract class EgfxToggleAction extends Action {
    protected EgfxViewer view;

    public EgfxToggleAction(EgfxViewer viewPart, boolean initialValue, String actionLabel, String helpid) {
        super(actionLabel);
        WorkbenchHelp.setHelp(this, helpid);

        view = viewPart;
        setChecked(initialValue);
    }
}
