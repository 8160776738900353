package com.ibm.ive.jxe.buildfile;

import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;

import org.eclipse.jdt.core.IType;

/**
 * Information on a build target, to be used on a NewBuildTargetWizard.
 */
public class BuildTargetInfo {
    
    /**
     * The name of the build target (i.e. the name that will
     * be the build target name in the buildfile)
     */
    public String buildName;
    
    /**
     * The type that contains the main(..) method.
     */    
    public IType mainClass;
    
    /**
     * Information on the target platform.
     */
    public PlatformSpecification platformInfo;
}
