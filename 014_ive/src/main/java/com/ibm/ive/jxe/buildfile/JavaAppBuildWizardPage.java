/*
 * Builds the wizard page that asks for a main class, a platform and a build name, laid out in a
 * three-column grid. The widgets come from a ProjectPackageWidgetFactory that shares
 * fProjectPackageInfo with this page. That factory reports input problems through a
 * WizardPageErrorHandler bound to this page. The platform combo is given the owning wizard cast to
 * NewBuildTargetWizard, so this page can only be hosted by that wizard type; any other wizard
 * makes createControl throw ClassCastException.
 */
package com.ibm.ive.jxe.buildfile;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.newwizards.ContextComputerFactory;

import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Generic java build options.
 */
public class JavaAppBuildWizardPage extends WizardPage {
    
    private ProjectPackageWidgetFactory fWidgetFactory;
    private ProjectPackageInfo fProjectPackageInfo;

    public JavaAppBuildWizardPage(IJavaProject javaProject, ProjectPackageInfo projectPackageInfo) {
        super("com.ibm.ive.buildFile.ui.JxeWizardPage");  //$NON-NLS-1$
        // The handler is tied to this page, so messages raised by the factory's widgets appear on
        // this page.
        WizardPageErrorHandler wpeh = new WizardPageErrorHandler(this, J9Plugin.getString("JavaAppBuildWizardPage.Set_up_build_for_a_platform_2")); //$NON-NLS-1$
        setTitle(J9Plugin.getString("JavaAppBuildWizardPage.Set_up_build_3")); //$NON-NLS-1$
        fProjectPackageInfo = projectPackageInfo;
        fWidgetFactory = new ProjectPackageWidgetFactory(javaProject, projectPackageInfo, wpeh);
    }
    
    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
        
        // The wait cursor goes on the active workbench shell, not on the parent's shell.
        Shell shell = AbstractWSDDPlugin.getActiveWorkbenchShell();
        
        // Show a wait cursor while the widgets are created.
        Cursor cur = new Cursor(shell.getDisplay(), SWT.CURSOR_WAIT);
        try {        
            shell.setCursor(cur);
            Composite container = new Composite(parent, SWT.NULL);
            GridLayout layout = new GridLayout();
            // Each row is a label in the first column followed by widgets filling the other two.
            layout.numColumns = 3;
            container.setLayout(layout);
            
            Label main = new Label(container, SWT.NONE);
            main.setText(J9Plugin.getString("JavaAppBuildWizardPage.Main_class__4")); //$NON-NLS-1$
            
            Text mainclass = fWidgetFactory.mainClassBrowser(container);
            // Focus starts in the main class field, the first input.
            mainclass.setFocus();
            
            Label cdcLabel = new Label(container, SWT.NONE);
            cdcLabel.setText(J9Plugin.getString("JavaAppBuildWizardPage.Platform__5")); //$NON-NLS-1$
             
            // The J2ME flag is passed so the factory can tailor the platform choices to the
            // project kind.
            Combo cdcCombo = fWidgetFactory.createPlatformWidget(container, (NewBuildTargetWizard) getWizard(), fProjectPackageInfo.isJ2MEProject());
            GridData coData = new GridData(GridData.FILL_HORIZONTAL);
            // A span of two fills the row after the label.
            coData.horizontalSpan = 2;
            cdcCombo.setLayoutData(coData);
            
            Label filenameLabel = new Label(container, SWT.NONE);
            filenameLabel.setText(J9Plugin.getString("JavaAppBuildWizardPage.Buildname__6")); //$NON-NLS-1$
            
            Text fileName = fWidgetFactory.buildName(container);
            fWidgetFactory.autoUpdateBuildName();
            GridData fnData = new GridData(GridData.FILL_HORIZONTAL);
            // Like the platform combo, the build name field spans the two columns after its label.
            fnData.horizontalSpan = 2;
            fileName.setLayoutData(fnData);
            
            // The page's control must be set inside createControl so the wizard can show the page.
            setControl(container);
        
            String helpId = "com.ibm.ive.j9.build_java_application_page_context"; //$NON-NLS-1$
            WorkbenchHelp.setHelp(container, ContextComputerFactory.getContextComputer(this, container, helpId));
        
        } finally {
            // The cursor is reset and disposed in the finally block, so a failure while building
            // widgets never leaves the wait cursor showing.
            shell.setCursor(null);
            cur.dispose();
        }
    }
}
