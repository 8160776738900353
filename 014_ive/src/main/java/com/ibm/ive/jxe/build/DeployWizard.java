/*
 * A wizard with one deploy selection page for a given build script reference. Forcing the Previous
 * and Next buttons lets the user go from that single page to the node the page selects.
 */
package com.ibm.ive.jxe.build;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.J9PluginImages;

import org.eclipse.jface.wizard.Wizard;

public class DeployWizard extends Wizard {
    private BuildScriptReference _ref;
    public DeployWizard(BuildScriptReference ref) {
        super();
        // JFace shows Previous and Next for a single-page wizard only when forced, and the node
        // chosen on the only page is reached through Next.
        setForcePreviousAndNextButtons(true);
        _ref = ref;
        setWindowTitle(J9Plugin.getString("DeployWizard.Deploy_build_1")); //$NON-NLS-1$
        setDefaultPageImageDescriptor(J9PluginImages.DESC_WIZBAN_BUILD_TARGET);
        
    }
    /*
     * @see Wizard#performFinish()
     */
    public boolean performFinish() {
        return false;
    }
    /*
     * @see Wizard#addPages()
     */
    public void addPages() {
        DeploySelectionPage page = new DeploySelectionPage(_ref);
        addPage(page);
    }
}
