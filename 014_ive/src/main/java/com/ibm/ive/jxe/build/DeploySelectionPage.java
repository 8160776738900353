/*
 * A wizard selection page that offers the deploy actions for one build script reference. When the
 * user chooses an action, that action's manager creates the next wizard node from the same
 * reference. The list control is built in the constructor and this page is registered as its
 * listener there, so createControl only places it on the page.
 */
package com.ibm.ive.jxe.build;

import com.ibm.ive.buildtool.instance.IDeployManager;
import com.ibm.ive.buildtool.internal.Deploy;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.wsdd.forms.builder.RowInfo;
import com.ibm.ive.wsdd.forms.builder.SimpleGridLayout;
import com.ibm.ive.wsdd.forms.core.IFormModifyListener;
import com.ibm.ive.wsdd.forms.core.IValueProvider;

import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class DeploySelectionPage extends WizardSelectionPage implements IFormModifyListener {
    private DeployActionListControl fListControl;
    private BuildScriptReference fScriptRef;
    
    public DeploySelectionPage(BuildScriptReference ref) {
        super(J9Plugin.getString("DeploySelectionPage.Deployment_Actions_1")); //$NON-NLS-1$
        fScriptRef = ref;
        fListControl = new DeployActionListControl(new DeployActionList(ref));
        fListControl.getBuildListControl().addModifyListener(this);
        setTitle(getName());
        setDescription(J9Plugin.getString("DeploySelectionPage.Select_the_deployment_method_2")); //$NON-NLS-1$
    }

    /*
     * @see WizardPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
        // create self
        Composite c = new Composite(parent, SWT.NONE);
        SimpleGridLayout layout = new SimpleGridLayout(1);
        
        // make first row growable
        layout.setRow(0, RowInfo.createGrowing(1));
        // Only row 0 is set growing, and it holds the list control.
        c.setLayout(layout);

        
        // create controls
        fListControl.createControl(c);
        
        // done
        setControl(c);
    }

    /*
     * @see IFormModifyListener#modifyEvent(IValueProvider, boolean)
     */
    public void modifyEvent(IValueProvider control, boolean gainedFocus) {
        // Only events from the deploy tree are handled, and the check uses object identity.
        if (control == fListControl.getBuildListControl()) {
            // update the manager reference
            Deploy build = (Deploy) control.getValue();
            // With no selection, the previously selected node stays in place.
            if (build != null) {
                IDeployManager manager = build.getManager();
                
                // The reference is passed on unchanged, and nothing from the chosen deploy is
                // written into it.
                setSelectedNode(manager.createWizardNode(fScriptRef));
            }
        }
    }
}
