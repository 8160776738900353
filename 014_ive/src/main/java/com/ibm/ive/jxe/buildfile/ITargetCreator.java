package com.ibm.ive.jxe.buildfile;

import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

/**
 * Produces the buildfile target and the deferred actions for one library implementation.
 */
public interface ITargetCreator {
    
    /**
     * Create a target for the given build file.
     * <br>
     * The returned actions are meant to inform the resulting target what has to be run, but the changes have not
     * yet been performed.
     * 
     * @param buildFile The buildfile for which the target should be created.
     * @param project The destination project.
     * @param shell
     * @return the tasks to be performed for this library implementation.
     */
    public RunnableAction[] createTarget(BuildFile buildFile, IProject project, Shell shell);
    
}
