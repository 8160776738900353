package com.ibm.ive.jxe.buildfile;

import com.ibm.ive.j9.ChainedWizard;
import com.ibm.ive.jxe.options.OptionAccess;

import java.util.List;

import org.eclipse.core.resources.IResource;
import org.w3c.dom.Element;

/**
 * This interface provides hooks for extending the build target creation 
 * for a specific platform.
 */
public interface IPlatformSpecificBuild {
    
    /**
     * Get the wizard to be added to the wizard chain, or <code>null</code> if no
     * additional wizard is required.
     */
    public ChainedWizard getPlatformWizard();
    
    /**
     * Initialize the platform specific build, using the given options, buildfile, and
     * pgk info.
     */
    public void init(OptionAccess options, BuildFile buildFile, ProjectPackageInfo pkgInfo);
    
    /**
     * Get the target Elements for this build.
     */
    public Element[] getTargets(ILibrarySpecificExtension libSpecific);
    
    /**
     * Get the tasks(actions) for this build, taking into account the options or ProjectPackagerInfo.
     */
    public RunnableAction[] getActions();
    
    /**
     * Get the prerequisite options for the elements returned by {@link #getTargets(ILibrarySpecificExtension)},
     * given the end target options.
     * 
     * @param endTargetOptions the list of options for the end target.
     */
    public abstract List getPrereqElements(List endTargetOptions);
    
    /**
     * Get the list of relevant JxeLink options for the platform.  This list
     * is used to determine whether a particular option should be presented while
     * setting up the <code>jxelink</code> settings for a build.
     * 
     * @return A list of <code>String</code>s containing the names of the valid jxelink
     * options (options that can be set using jxelink names).
     */
    public List getRelevantJxelinkOptions();
    
    /**
     * From the given main type, get the resource that can be launched.
     * <br>
     * NOTE: this method should not assume that the jxe/o files have been created.
     *  
     * @param libSpecific object providing library specific methods.
     * @return the resource that can be launched on the target platform.
     */
    public IResource getLaunchableResource(ILibrarySpecificExtension libSpecific);
    
    /**
     * Get the name of the "main" target.  This target should execute the
     * primary outputs of the build.
     * 
     * @param libSpecific object providing library specific methods.
     */
    public String getMainTargetName(ILibrarySpecificExtension libSpecific);
    
    /**
     * Get the {@link OptionAccess} that this build will be added to.
     */
    public OptionAccess getOptionAccess();
    
    /**
     * Get the ProjectPkgInfo that this build was initialized with.
     */
    public ProjectPackageInfo getProjectPackageInfo();
    
    
    /**
     * Stores the application type string that the build was created for, such as "javamain" from
     * the Java application wizard.
     */
    public abstract void setApplicationType(String applicationType);
    
    /**
     * Returns the value most recently passed to setApplicationType.
     */
    public abstract String getApplicationType();

}
