/*
 * Registers a generic JAR build for a MIDlet suite in the project's build list. run turns the JAD
 * file into a launchable, derives the build name from it, and fills settings whose classpath is
 * the project's expanded classpath and whose contents are the project's output folder. The manager
 * then creates the build instance, and the reference is added to the build list only when no entry
 * of that name exists. Java model and core failures are logged, not rethrown, so the runnable ends
 * normally even when nothing was registered.
 */
package com.ibm.ive.midp.wizard;

import com.ibm.ive.j9.runtimeinfo.Classpath;
import com.ibm.ive.j9.util.paths.PathList;
import com.ibm.ive.j9.util.paths.RelPath;
import com.ibm.ive.jxe.build.BuildListScript;
import com.ibm.ive.jxe.build.BuildScriptReference;
import com.ibm.ive.jxe.builder.BuildableSettings;
import com.ibm.ive.jxe.builder.GenericJarBuildManager;
import com.ibm.ive.jxe.builder.GenericJarSettings;
import com.ibm.ive.jxe.builder.J9BuildManager;
import com.ibm.ive.midp.MidpPlugin;
import com.ibm.ive.midp.launchconfig.TemplateJadLaunchable;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class AddDefaultGenericBuildAction implements IRunnableWithProgress {
	private IProject fProject;
	private String fSuiteName;
	private IFile  fJadFile;
	
	public AddDefaultGenericBuildAction(IProject rawProject, String suiteName, IFile jadFile) {
		fSuiteName= suiteName;
		fProject = rawProject;
		fJadFile = jadFile;
	}
		
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		GenericJarBuildManager manager= new GenericJarBuildManager();
	
		BuildListScript masterBuildList= BuildListScript.getForProject(fProject); 

		TemplateJadLaunchable launchable = new TemplateJadLaunchable(fJadFile, null);
		// The build name comes from the launchable, so the same JAD file yields the same name; the
		// duplicate check below looks entries up by this name.
		BuildScriptReference targetScript = new BuildScriptReference(masterBuildList, J9BuildManager.computeBuildName(launchable), "generic");
		targetScript.setId("com.ibm.ive.jxe.builder.GenericJarBuildManager");
		
		
		// The same computed name is given to the settings, so the script reference and its
		// settings agree on the build name.
		GenericJarSettings settings = new GenericJarSettings(true, false, launchable, J9BuildManager.computeBuildName(launchable));
			
		IJavaProject proj = JavaCore.create(fProject);

		try {
			Classpath external = Classpath.compute(proj);		
			// The classpath is replaced by the result of expandContainers, and only that expanded
			// form reaches the settings.
			external = external.expandContainers(proj);
			
			// This empty Classpath serves only to supply a fresh PathList for the build contents.
			Classpath buildEntries = new Classpath();
				
			PathList contentPaths = buildEntries.getJavaPaths();
		
			// contents are the project's output folder
			contentPaths.add(new RelPath(targetScript.getProject(),
									     JavaCore.create(targetScript.getProject()).getOutputLocation().removeFirstSegments(1)));
			
			settings.setClasspath(external.getJavaPaths());
			settings.setContents(contentPaths);
			
			try {
				manager.createNewInstance(targetScript, settings);
				
				// Guards against a second entry: rerunning for the same JAD still creates the
				// instance but leaves the build list unchanged.
				if (masterBuildList.getBuildScriptReference(targetScript.getName()) == null)
					masterBuildList.create(targetScript, monitor);
			} catch (CoreException e) {
				// A failure here is logged; the outer try still completes and run returns
				// normally.
				MidpPlugin.log(e);
			}
		} catch (JavaModelException e) {
			MidpPlugin.log(e);
		}
	}
	

}
