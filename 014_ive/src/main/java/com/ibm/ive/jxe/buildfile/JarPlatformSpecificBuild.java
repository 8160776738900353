package com.ibm.ive.jxe.buildfile;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.options.OptionException;

import java.util.Arrays;
import java.util.List;

/**
 * Platform-specific build information for a platform in which only 
 * the Smartlinker (not <code>jxelink</code>) is being used.  
 */
public class JarPlatformSpecificBuild extends PlatformSpecificBuild {
    
    /**
     * Forces outputType to 1 after the default target options are set, so this build never emits
     * the jxe output type (0). Option failures are logged and not rethrown.
     */
    protected void addTargetInfoToOptions() {
        try {
            super.addTargetInfoToOptions();
            getOptionAccess().getOptionSetter("outputType").setOption(new Integer(1)); //$NON-NLS-1$
        } catch (OptionException e) {
            J9Plugin.log(e);
        }
    }
    
    protected String getLaunchableExtension() {
        return "jar"; //$NON-NLS-1$
    }
    
    /**
     * @see IPlatformSpecificBuild#getRelevantJxelinkOptions()
     */
    public List getRelevantJxelinkOptions() {
        // All jxelink options except the last one
        String [] relOptions = new String[PlatformSpecificBuild.JXELINK_OPTIONS.length - 1];
        // Copies every entry except the last into a shorter array; for example, 5 options give 4.
        // The final option in JXELINK_OPTIONS is never offered for jar builds.
        System.arraycopy(PlatformSpecificBuild.JXELINK_OPTIONS, 0, 
                relOptions, 0, relOptions.length);
            
        // The returned list is fixed-size, so callers must copy it before adding or removing
        // entries.
        return Arrays.asList(relOptions);
    }

}
