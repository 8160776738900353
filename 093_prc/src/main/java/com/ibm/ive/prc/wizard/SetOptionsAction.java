/*
 * Writes the packaging options for a Palm platform build when run, usually under a progress
 * dialog. The run method takes the project package info from the build and makes a
 * PackageOptionsSetter over it and the build's option access. It adds a fixed series of flag
 * options, then sets the classpath and prerequisites from a LibrarySelectionState. That state is
 * built from the project, the build, the runtime info and the platform info. Option failures and
 * Java model failures are rethrown as InvocationTargetException.
 */
package com.ibm.ive.prc.wizard;

import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;
import com.ibm.ive.j9.runtimeinfo.ui.LibrarySelectionState;
import com.ibm.ive.jxe.buildfile.PackageOptionsSetter;
import com.ibm.ive.jxe.buildfile.PlatformSpecificBuild;
import com.ibm.ive.jxe.buildfile.ProjectPackageInfo;
import com.ibm.ive.jxe.options.OptionException;
import com.ibm.ive.prc.buildfile.PalmPlatformSpecificBuild;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class SetOptionsAction implements IRunnableWithProgress {
	private PalmPlatformSpecificBuild fPalmPlatformSpecificBuild;
	private RuntimeInfo fRuntimeInfo;
	private String fClassName;
	private Shell fShell;
		
	public SetOptionsAction(PalmPlatformSpecificBuild fPalmPlatformSpecificBuild, RuntimeInfo fRuntimeInfo, String fClassName, Shell fShell) {
		super();
		this.fPalmPlatformSpecificBuild= fPalmPlatformSpecificBuild;
		this.fRuntimeInfo= fRuntimeInfo;
		this.fClassName= fClassName;
		this.fShell= fShell;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void run(IProgressMonitor pm) throws InvocationTargetException, InterruptedException {
		ProjectPackageInfo packInfo= fPalmPlatformSpecificBuild.getProjectPackageInfo();
		IJavaProject javaProject= packInfo.getJavaProject();
		
		// The setter pairs the package info with this build's option access, so every option added
		// below goes to the build that was passed in.
		PackageOptionsSetter optionSetter= new PackageOptionsSetter(packInfo, fPalmPlatformSpecificBuild.getOptionAccess());
		try {
			optionSetter.addNoLogoOption();
			optionSetter.addNoDotsOption();
			optionSetter.addRemoveUnusedOption();
			optionSetter.addOutputNameOption();
			optionSetter.addMainClassOption();

			// The classpath and the prerequisite names are both read from this one state, which
			// keeps them consistent with each other.
			LibrarySelectionState libState= new LibrarySelectionState(javaProject, fPalmPlatformSpecificBuild, fRuntimeInfo, packInfo.getPlatformInfo());

			optionSetter.setClassPath(libState);			
			optionSetter.setPrereqs(libState.getPrereqNames());
		} catch (OptionException e) {
			// This wraps the failure to meet the IRunnableWithProgress contract, so a caller such
			// as a progress dialog can unwrap it.
			throw new InvocationTargetException(e);
		} catch (JavaModelException e) {
			throw new InvocationTargetException(e);
		}
		
	}

}
