/*
 * Limits project choice to existing Java projects that pass the nature filter and an optional JCL
 * filter. One constructor flag decides whether the JCL names act as inclusions or exclusions, and
 * isValidJcl checks them against the project's class path.
 */
package com.ibm.ive.j9.forms.wsdd;

import com.ibm.ive.j9.forms.eclipse.ProjectControl;
import com.ibm.ive.jxe.buildfile.ProjectPackagerFactory;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 *	Project control that only accepts existing Java projects, optionally
 *  filtered by the JCLs on their class path.
 */
public class JavaProjectControl extends ProjectControl {
	
	private String[] _jclInclusions;
	private String[] _jclExclusions;

	public JavaProjectControl(long flag) {
		super(flag);
	}
	
	public JavaProjectControl(long flag, String[] inclusions) {
		super(flag, inclusions);
	}
	
	public JavaProjectControl(long flag, String[] natureInclusions, String[] jclInclusions, boolean isInclusion) {
		super(flag, natureInclusions);
		// Only one of the two JCL fields is filled; the other stays null.
		if (isInclusion)
			_jclInclusions = jclInclusions;
		else
			_jclExclusions = jclInclusions;
	}
	

	protected boolean isValidProject(IProject aProject) {
		// A project that is not an existing Java project fails at once; JCLs are checked only
		// after the nature test passes.
		IJavaProject jProject = JavaCore.create(aProject);
		boolean isValid = true;
		
		if (jProject != null && jProject.exists()) {
			isValid = isValidNature(aProject);
			if (isValid)
				 isValid = isValidJcl(jProject);
		} else 	
			isValid = false;
		
		return isValid;
	}
	
	private boolean isValidJcl(IJavaProject aJavaProject) {
		// With exclusions, any listed JCL on the class path rejects the project; with inclusions,
		// at least one listed JCL must be present. When both fields are null every project is
		// accepted.
		boolean isValid = true;
		
		if (_jclExclusions != null) {
			for (int i = 0; i < _jclExclusions.length; i++) {
				if (ProjectPackagerFactory.jclOnClassPath(aJavaProject, _jclExclusions[i])) {
					isValid = false;
					break;
				}				
			}
		}
		
		if (_jclInclusions != null) {
			isValid = false;
			for (int i = 0; i < _jclInclusions.length; i++) {
				if (ProjectPackagerFactory.jclOnClassPath(aJavaProject, _jclInclusions[i])) {
					isValid = true;
					break;
				}				
			}		
		}
				
		return isValid;		
	}
	

}
