/*
 * Specializes the shared target editor for build targets. The constructor hands the base editor a
 * project packager that ProjectPackagerFactory builds from the project and the composite's shell.
 * The add button gets a build-specific label, and a push button calls performPressed when
 * selected. updateButtons keeps that perform button enabled only while fTargets holds at least one
 * target.
 */
package com.ibm.ive.jxe.buildfile;

import com.ibm.ive.j9.J9Plugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorSite;

public class BuildTargetEditor extends TargetEditor {
    
    private Button fPerformButton;

    public BuildTargetEditor(BuildFileEditor editor, IEditorSite site, IProject prj, Composite composite, BuildFile buildFile) {
        super(editor, site, prj, composite, buildFile, ProjectPackagerFactory.getProjectPackager(prj, composite.getShell()));
    }    
    
    public Button createAddButton(Composite buttonComp) {
        Button button = super.createAddButton(buttonComp);
        button.setText(J9Plugin.getString("Jxe.&Add_Build_1")); //$NON-NLS-1$
        return button;
    }
    protected void createPerformButtons(Composite buttonComp) {
        // The perform button is created here, so createPerformButtons must run before
        // updateButtons.
        fPerformButton = new Button(buttonComp, SWT.PUSH);
        fPerformButton.setText(J9Plugin.getString("Jxe.&Perform_Build_2")); //$NON-NLS-1$
        
        fPerformButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                performPressed();
            }
        });
    }
    
    protected void updateButtons() {
        super.updateButtons();
        // For example, with zero targets the perform button is disabled.
        fPerformButton.setEnabled(fTargets.size() != 0);
    }
    
}
