/*
 * Wizard page that lays out three rows on a three-column grid: the JAD label, text and browse
 * button; the platform label and combo; and the build name label and text, the last two fields
 * spanning two columns. Every field comes from a MidletPackageWidgetFactory, which writes the
 * user's choices into the package info passed in and reports field errors through a
 * WizardPageErrorHandler on this page. The workbench shell shows a wait cursor while the controls
 * are built, and the help context is attached once the page is set as the control.
 */
package com.ibm.ive.midp.buildfile;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.buildfile.NewBuildTargetWizard;
import com.ibm.ive.jxe.newwizards.ContextComputerFactory;
import com.ibm.ive.midp.IMidpPluginHelpIds;
import com.ibm.ive.midp.MidpPlugin;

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
 *
 * Build wizard page for building a midlet into a MIDP jxe file.
 */
public class MidletBuildWizardPage extends WizardPage {
	
	/**
	 * Builds the fields and holds the package info they update.
	 */
	private MidletPackageWidgetFactory fWidgetFactory;
	
	public MidletBuildWizardPage(IJavaProject javaProject, MidletPackageInfo info) {
		super("com.ibm.ive.midp.buildfile.MidletWizardPage"); //$NON-NLS-1$
		
		WizardPageErrorHandler handler= new WizardPageErrorHandler(this, MidpPlugin.getString("MidletBuildWizardPage.Set_up_a_MIDP_build_configuration_2")); //$NON-NLS-1$
		setTitle(MidpPlugin.getString("MidletBuildWizardPage.MIDP_build_3")); //$NON-NLS-1$
		fWidgetFactory= new MidletPackageWidgetFactory(javaProject, info, handler);
	}

	public void createControl(Composite parent) {
		Shell wbShell= AbstractWSDDPlugin.getActiveWorkbenchShell();
		// The cursor is an SWT resource created on the shell's display, so it has to be disposed;
		// the finally block does that.
		Cursor waitCursor= new Cursor(wbShell.getDisplay(), SWT.CURSOR_WAIT);
		try {
			wbShell.setCursor(waitCursor);
			Composite page= new Composite(parent, SWT.NONE);
			GridLayout pageLayout= new GridLayout();
			// Three columns fit the JAD row's label, text and browse button; the other rows make
			// their field span two columns to match.
			pageLayout.numColumns= 3;
			page.setLayout(pageLayout);
			
			// jad
			Label jadLabel= new Label(page, SWT.NONE);
			jadLabel.setText(MidpPlugin.getString("MidletBuildWizardPage.Jad_file__4")); //$NON-NLS-1$
			
			Text jad= fWidgetFactory.jadBrowser(page);
			jad.setFocus();
			
			Label platformLabel= new Label(page, SWT.NONE);
			platformLabel.setText(MidpPlugin.getString("MidletBuildWizardPage.Platform__5")); //$NON-NLS-1$
			
			Combo platformCombo= fWidgetFactory.createPlatformWidget(page, (NewBuildTargetWizard) getWizard(), true);
			GridData pcData= new GridData(GridData.FILL_HORIZONTAL);
			pcData.horizontalSpan= 2;
			platformCombo.setLayoutData(pcData);
			
			Label buildNameLabel= new Label(page, SWT.NONE);
			buildNameLabel.setText(MidpPlugin.getString("MidletBuildWizardPage.Buildname__6")); //$NON-NLS-1$
			Text buildNameText= fWidgetFactory.buildName(page);
			// Has to come after jadBrowser, because it adds a listener to the JAD text field that
			// jadBrowser creates.
			fWidgetFactory.autoUpdateBuildName();
			GridData bnData= new GridData(GridData.FILL_HORIZONTAL);
			bnData.horizontalSpan= 2;
			buildNameText.setLayoutData(bnData);
			
			setControl(page);
			
			String helpId= IMidpPluginHelpIds.BUILD_MIDP_APPLICATION_PAGE;
			WorkbenchHelp.setHelp(page, ContextComputerFactory.getContextComputer(this, page, helpId));
		} finally {
			// Setting null restores the default cursor, even when building the page threw.
			wbShell.setCursor(null);
			waitCursor.dispose();
		}
	}

}
