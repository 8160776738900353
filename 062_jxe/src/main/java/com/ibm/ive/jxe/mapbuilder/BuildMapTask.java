/*
 * Regenerates an automatic map file from an Ant build. The map directory is resolved against the
 * Ant base directory, and the workspace project is found by that directory's name. The project's
 * VM install location, or the default IVE directory when it has none, seeds a smartlinker path
 * resolver. AutoMapFile uses it with the given classpath and prerequisite name, and the workspace
 * folder at the map location is refreshed afterwards.
 */
package com.ibm.ive.jxe.mapbuilder;

import com.ibm.ive.j9.WorkspaceUtil;
import com.ibm.ive.j9.util.paths.IPathResolver;
import com.ibm.ive.j9.util.paths.PathResolvers;
import com.ibm.ive.wsdd.util.StringUtil;

import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.internal.launching.j9.J9VMContentProvider;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.j9.J9Launching;

public class BuildMapTask extends Task{

    private String prereq = "tempMap";
    private String[] classPath;
    
    /**
     * Stays empty unless setMapDir is called.
     */
    private IPath mapPath = new Path("");
    
    public void setMapDir(String mapDir) {
        IPath basePath = new Path(getProject().getBaseDir().getAbsolutePath());
        IPath relPath = new Path(mapDir);
        // With base dir /ws/proj, "maps" becomes /ws/proj/maps, while "/tmp/maps" is used
        // unchanged.
        if (relPath.isAbsolute()){
            mapPath = relPath;
        }
        else mapPath = basePath.append(relPath);
    }
    
    public void setPrereqName(String prereqName) {
        prereq = prereqName;
    }
    
    public void setClasspath(String pathString) {
        // Comma-separated, so "a.jar,b.jar" gives {"a.jar", "b.jar"}; without this setter
        // classPath stays null.
        List classPathList = StringUtil.explode(pathString, ",");
        classPath = (String[])classPathList.toArray(new String[classPathList.size()]);
    }
    public void execute() throws BuildException{
        super.execute();

        String localProjectName = new String();
        // The base directory's folder name must match the workspace project name for the VM
        // install lookup to find the project.
        localProjectName = getProject().getBaseDir().getName();
        IProject iProject = ResourcesPlugin.getWorkspace().getRoot().getProject(localProjectName);
        IVMInstall vmInstall = J9VMContentProvider.getVMInstallFromResource(iProject);


        // fall back to the default IVE directory when the project has no VM install
        IPath vmPath = null;
        if (vmInstall != null)
            vmPath = new Path(vmInstall.getInstallLocation().getAbsolutePath());
        else 
            vmPath = J9Launching.getDefaultIveDir();

        IPathResolver context = PathResolvers.getSmartlinkerPathResolver(vmPath);
        final AutoMapFile mapFile = new AutoMapFile(mapPath, prereq, context, vmInstall);
        mapFile.setInputClasspath(classPath);
        mapFile.update();
        // Maps the file-system map path back to a workspace container so the files just written
        // become visible in the workspace.
        WorkspaceUtil.refreshOutputFolder(ResourcesPlugin.getWorkspace().getRoot().getContainerForLocation(mapPath));
    }
    
}
