/*
 * Runs the smartlinker build from Ant for an Eclipse project. It loads the options file and builds
 * every existing project that file references, using the chosen build kind. It then attaches a
 * build listener to the Ant project and passes it, this task, the progress monitor, the target
 * name, the IVE directory and the parsed options to the jxe builder on the task's project. Last,
 * it touches that project.
 */
package com.ibm.ive.jxe.builder;

import com.ibm.ive.j9.AntTask;
import com.ibm.ive.j9.J9Plugin;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class JxeLinkTask extends AntTask {


    private IFile fOptionsFile;
    private SmartlinkerOptionsFile fSmartlinkerOptions;
    /**
     * Build kind used both for the referenced projects and for the jxe builder run; setKind
     * overrides the incremental default.
     */
    private int fKind = IncrementalProjectBuilder.INCREMENTAL_BUILD;
    
    public void execute() {
        try {
            if (fOptionsFile == null || !fOptionsFile.exists()) {
                buildException(J9Plugin.getString("Jxe.No_valid_options_file_specified_in_jxelink_Ant_task_7")); //$NON-NLS-1$
            }
            // Must be parsed before buildAllRelevantProjects, which reads the referenced project
            // list from it, and before the args map, which hands it to the builder through
            // getSmartlinkerOptions.
            fSmartlinkerOptions = new SmartlinkerOptionsFile(fOptionsFile);

            buildAllRelevantProjects();
            
            SmartlinkerBuildListener buildListener = new SmartlinkerBuildListener();
            getProject().addBuildListener(buildListener);
            
            // Read from the Ant project's references under this key; if nothing is registered,
            // null is passed to the builder and to touch.
            IProgressMonitor progressMonitor = (IProgressMonitor) getProject().getReferences().get("eclipse.progress.monitor");
            Map args = new HashMap();
            args.put("buildlistener", buildListener); //$NON-NLS-1$
            args.put("buildlogger", this); //$NON-NLS-1$
            args.put("progressmonitor", progressMonitor); //$NON-NLS-1$
            args.put("anttargetname", getOwningTarget().getName()); //$NON-NLS-1$
            args.put("ivedir", getIveDir()); //$NON-NLS-1$
            args.put("smartlinkeroptions", getSmartlinkerOptions()); //$NON-NLS-1$

            getIProject().build(fKind, "com.ibm.ive.j9.jxebuilder", args, null);
            getIProject().touch(progressMonitor);
            
        } catch (CoreException e) {
            // Wrapped so Ant reports workspace build failures as a failed task.
            throw new BuildException(e);
        }
    }

    public SmartlinkerOptionsFile getSmartlinkerOptions() {
        return fSmartlinkerOptions;
    }

    public void setOptionsFile(String path) {
        fOptionsFile = getFile(path);
    }
    
    public void setKind(String value) {
        // Calling equalsIgnoreCase on the literal keeps a null value safe: "FULL" or "full"
        // selects a full build, while null or any other text selects incremental.
        if ("full".equalsIgnoreCase(value)) { //$NON-NLS-1$
            fKind = IncrementalProjectBuilder.FULL_BUILD; 
        } else {  // use incremental build as default
            fKind = IncrementalProjectBuilder.INCREMENTAL_BUILD;
        }
    }
    
    private void buildAllRelevantProjects() throws CoreException {
        Collection projects = fSmartlinkerOptions.getReferencedProjects();
        Iterator iter = projects.iterator();
        while (iter.hasNext()) {
            IProject project = (IProject) iter.next();
            // Referenced projects missing from the workspace are skipped.
            if (project.exists()) {
                project.build(fKind, null);
            }
        }
    }

}
