/*
 * Wizard for a standard Java application build target. addPages adds a single
 * JavaAppBuildWizardPage while a wait cursor is shown. The base wizard's platformChanged calls
 * addInitialJxeLinkOptions, which sets the no-logo, no-dots and remove-unused options.
 * performFinish calls addJxelinkOptions, which sets the output name and main class. Both methods
 * build a PackageOptionsSetter over the option access of the current platform build.
 */
package com.ibm.ive.jxe.buildfile;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.options.OptionException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

/**
 * Common implementation for j2se and j2me build wizards.
 */
public class JavaAppBuildWizard extends NewBuildTargetWizard {
    
    private PackageOptionsSetter optionsSetter;
    
    public JavaAppBuildWizard(ProjectPackageInfo projectPackageInfo, BuildFile buildfile, ILibrarySpecificExtension libSpecific) {
        super(projectPackageInfo, buildfile, libSpecific);
    }
    
    public void addPages() {
        // The wait cursor is a native resource, so it is disposed in the finally block even if
        // page creation throws.
        Cursor cur = new Cursor(getShell().getDisplay(), SWT.CURSOR_WAIT);
        getShell().setCursor(cur);
        try {
            addPage(new JavaAppBuildWizardPage(getJavaProject(), getProjectPackageInfo()));
        } finally {
            // Resetting to null restores the shell's default cursor.
            getShell().setCursor(null);
            cur.dispose();
        }
    }
    
    /**
     * @see NewBuildTargetWizard#addInitialJxeLinkOptions()
     * 
     * Adds the no-logo, no-dots and remove-unused options.
     */
    protected void addInitialJxeLinkOptions() {
        try {
            PackageOptionsSetter optionsSetter = new PackageOptionsSetter(getProjectPackageInfo(), getOptionAccess());
            optionsSetter.addNoLogoOption();
            optionsSetter.addNoDotsOption();
            optionsSetter.addRemoveUnusedOption();
        } catch (OptionException e) {
            J9Plugin.log(e);
        }
    }
    
    /**
     * Add jxelink options that a specific to a standard java application (the output
     * name and main class options).
     */
    protected boolean addJxelinkOptions() {
        try {
            // The false result on an OptionException is ANDed into performFinish's result, so one
            // failed option makes finish report failure.
            PackageOptionsSetter optionsSetter = new PackageOptionsSetter(getProjectPackageInfo(), getOptionAccess());
            optionsSetter.addOutputNameOption();
            optionsSetter.addMainClassOption();
            return true;
        } catch (OptionException e) {
            J9Plugin.log(e);
        }
        return false;
    }
    
    protected String getApplicationType() {
        // The base wizard passes this type to PlatformSpecificBuildFactory when the platform
        // changes and to setBuildEndTarget when targets are added.
        return "javamain"; //$NON-NLS-1$
    }
    
}
