/*
 * Adds a JAD file field with a browse button to the common project package widgets, and can keep
 * the build name field in step with it. Each edit of the JAD text resolves the name against the
 * project; an existing JAD file is stored in the shared MidletPackageInfo and clears the field's
 * error, anything else sets an error on the field. jadBrowser must run before autoUpdateBuildName,
 * which adds its listener to the same text field.
 */
package com.ibm.ive.midp.buildfile;

import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.buildfile.ProjectPackageWidgetFactory;
import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.launchconfig.TemplateJadFinder;
import com.ibm.ive.midp.launchconfig.TemplateJadLaunchable;

import org.eclipse.core.resources.IFile;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 *
 * Handles control creation for build wizard pages that allow to choose a jad file
 * in addition to the common project package settings.
 */
public class MidletPackageWidgetFactory extends ProjectPackageWidgetFactory {

	/**
	 * Set by jadBrowser and used afterwards by autoUpdateBuildName.
	 */
	private Text fJadFileName;

	public MidletPackageWidgetFactory(IJavaProject javaProject, MidletPackageInfo info, WizardPageErrorHandler errorHandler) {
		super(javaProject, info, errorHandler);
	}

	public Text jadBrowser(Composite parent) {

		fJadFileName= new Text(parent, SWT.SINGLE | SWT.BORDER);
		fJadFileName.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fJadFileName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				IFile file= null;
				String fileName= fJadFileName.getText();
				if (fileName.length() > 0) {
					// The name is resolved relative to the project, e.g. "res/game.jad" names
					// res/game.jad in it.
					file= fJavaProject.getProject().getFile(fileName);
				}
				if (file != null && file.exists()) {
					// An existing file that is not a JAD gets an error, and the package info keeps
					// its previous JAD.
					if (!TemplateJadLaunchable.isJadFile(file)) {
						fErrorHandler.setError(fJadFileName, MidpPlugin.getString("MidletPackageWidgetFactory.File_is_not_a_jad_file_2")); //$NON-NLS-1$
					} else {
						((MidletPackageInfo) fPackageInfo).setJadFile(file);											
						// A null message clears the field's error.
						fErrorHandler.setError(fJadFileName, null);
					}
				} else {
					// An empty field or a name with no existing file takes this branch.
					fErrorHandler.setError(fJadFileName, ""); //$NON-NLS-1$
				}
			}
		});
		
		Button button= createBrowseButton(parent);
		String helpContext= "helpContext"; //$NON-NLS-1$
		// Wires the browse button to a chooser for the text field, using TemplateJadFinder to
		// offer JAD files.
		createBrowser(button, fJadFileName, MidpPlugin.getString("Midp.MIDlet_suite_2"), new TemplateJadFinder(), helpContext, parent.getShell()); //$NON-NLS-1$
		return fJadFileName;
	
	}
	
	public void autoUpdateBuildName() {
		// Registered after jadBrowser's listener, which updates the package info that getBuildName
		// reads.
		fJadFileName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				fBuildField.setText(getBuildName());
			}
		});
		// Set once now, so the field reflects a JAD already held in the package info.
		fBuildField.setText(getBuildName());
	}

	private String getBuildName() {
		IFile jadFile= ((MidletPackageInfo)fPackageInfo).getJadFile();
		// With no JAD chosen the build name is empty.
		if (jadFile == null)
			return ""; //$NON-NLS-1$
		else {
			return TemplateJadLaunchable.jadFileNameWithoutExtension(jadFile);
		}
	}

}
