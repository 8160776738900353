package com.ibm.ive.jxe.buildfile;

import com.ibm.ive.jxe.options.OptionAccess;

import java.util.List;

import org.eclipse.core.resources.IResource;

/**
 * Library-specific hooks used while creating a build target; besides creating targets, it controls
 * which jxelink options are offered.
 */
public interface ILibrarySpecificExtension extends ITargetCreator {
    
    /**
     * Get the resource that can be launched on the target platform.
     * <br>
     * NOTE: this method should not assume that the jxe/o files have been created.
     *  
     * @param mainType	The type containing a main(..) method.
     * @return	The resource that can be launched on the target platform, or null if no such resource could be found.
     */
    public IResource getLaunchableResource(IResource mainType);

    /**
     * Get the name of the "main" target.  This target should execute the
     * primary outputs of the build.
     * 
     * @param clsName The fully qualified name of the "main" class.
     */
    public String getMainTargetName(String clsName);

    /**
     * Returns the list of jxelink options that should be included in the build.
     * 
     * @return A list of jxelink options to provide.
     */
    public List optionsToInclude(OptionAccess options);

    /**
     * Returns a list of options that should be excluded from the list of options that are
     * relevant to the current platform.
     * 
     * @return A list of options to exclude from the set of relevant jxelink options.
     */
    public List optionsToExclude();

    /**
     * Whether this extension is a CLDC extension.
     */
    public boolean isCldc();
}
