/*
 * Lets the user pick a build template for a project, and sets the wizard's next node from that
 * pick. createControl builds the template list under a busy cursor, registers this page as a
 * listener on its tree, and lays it out. modifyEvent then stores the chosen build's id in one
 * shared script reference and asks that build's manager to create a wizard node for it. The same
 * BuildScriptReference is reused for every selection, and only its id changes.
 */
package com.ibm.ive.jxe.build;

import com.ibm.ive.buildtool.instance.IBuildManager;
import com.ibm.ive.buildtool.internal.Build;
import com.ibm.ive.buildtool.internal.Element;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.wsdd.forms.builder.AutoLayout;
import com.ibm.ive.wsdd.forms.core.IFormModifyListener;
import com.ibm.ive.wsdd.forms.core.IValueProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.WorkbenchHelp;

public class BuildTemplateWizardPage extends WizardSelectionPage implements IFormModifyListener {
    private BuildTemplateListControl fListControl;
    private BuildListScript fListScript;
    private BuildScriptReference fScriptRef;
    /**
     * Constructor for BuildTemplateWizardPage
     */
    public BuildTemplateWizardPage(BuildListScript listScript) {
        super(J9Plugin.getString("BuildTemplateWizardPage.Build_List_1")); //$NON-NLS-1$
        fListScript = listScript;
        
        // The reference is created once with fixed name and folder keys, and modifyEvent writes
        // the selected build's id into it later.
        fScriptRef = new BuildScriptReference(fListScript, "name", "folder"); //$NON-NLS-1$ //$NON-NLS-2$
        setTitle(getName());
        setDescription(J9Plugin.getString("BuildTemplateWizardPage.Select_the_type_of_build_you_wish_to_create_4")); //$NON-NLS-1$
    }

    /*
     * @see WizardPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
        // show a busy cursor while the build list is loaded
        Runnable r = new Runnable() {
            public void run() {

                // create the build template list
                fListControl = new BuildTemplateListControl(new BuildTemplateList(fListScript.getProject()));
                // The page itself is the listener, which is why modifyEvent checks which control
                // sent the event.
                fListControl.getBuildListControl().addModifyListener(BuildTemplateWizardPage.this);
            }
        };
        // showWhile runs the runnable on this thread before it returns, so fListControl is already
        // set when the lines below use it.
        BusyIndicator.showWhile(parent.getDisplay(), r);
        // create self
        Composite c = new Composite(parent, SWT.NONE);
        // A help context id is attached to the page's composite.
        WorkbenchHelp.setHelp(c, "com.ibm.ive.j9.add_new_build"); //$NON-NLS-1$
        List controlList = new ArrayList(1);
        controlList.add(fListControl);
        // AutoLayout receives a one-element list that holds only the template list control.
        AutoLayout.layout(controlList, c);
        setControl(c);
    }
    /*
     * @see IFormModifyListener#modifyEvent(IValueProvider, boolean)
     */
    public void modifyEvent(IValueProvider control, boolean gainedFocus) {
        // Events from any other control are ignored, and the check uses object identity.
        if (control == fListControl.getBuildListControl()) {
            // update the manager reference
            Build build = (Build) control.getValue();
            // An empty selection leaves the previously selected wizard node unchanged.
            if (build != null) {
                IBuildManager manager = build.getManager();
                
                // The id is set before createWizardNode so that the node is built from the
                // reference naming the newly chosen build.
                fScriptRef.setId(build.getId());
                setSelectedNode(manager.createWizardNode(fScriptRef));
            }
        }

    }


}
