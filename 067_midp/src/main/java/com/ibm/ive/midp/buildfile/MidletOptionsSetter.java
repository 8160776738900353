/*
 * Adds the MIDlet-specific jxelink options: the options file derived from the JAD is used as the
 * include file, its folder becomes the source directory, and the file itself is excluded from the
 * packaged resources.
 */
package com.ibm.ive.midp.buildfile;

import com.ibm.ive.jxe.buildfile.PackageOptionsSetter;
import com.ibm.ive.jxe.options.OptionAccess;
import com.ibm.ive.jxe.options.OptionException;
import com.ibm.ive.midp.wizard.UpdateMidletsInfoAction;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

public class MidletOptionsSetter extends PackageOptionsSetter {
	
	public MidletOptionsSetter(MidletPackageInfo info, OptionAccess optionAccess) {
		super(info, optionAccess);
	}
	
	private MidletPackageInfo midletPackageInfo() {
		return (MidletPackageInfo)getProjectPackageInfo();
	}
	
	public void addMidletInfoOptions() throws OptionException {
		// The options file is derived from the JAD by UpdateMidletsInfoAction, the same action the
		// includemidlets task runs before linking.
		IFile optionsFile= UpdateMidletsInfoAction.getOptionsFile(midletPackageInfo().getJadFile());
		setIncludeFile(optionsFile);

		IContainer srcDir= optionsFile.getParent();
		setSrcDir(srcDir);
		
		// Drops the first segment of the project-relative path, so src/app.opt becomes app.opt.
		IPath optResourcePath= optionsFile.getProjectRelativePath().removeFirstSegments(1);
		addExcludeResource(optResourcePath);
	}
	
}
