package com.ibm.ive.j9.launchconfig;

import com.ibm.ive.buildtool.instance.BuildScript;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.build.BuildListScript;
import com.ibm.ive.jxe.build.BuildScriptReference;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.w3c.dom.Element;

/**
 * Abstract superclass for classes that can find ILaunchable instances.
 */
public abstract class AbstractBuildableFinder extends AbstractLaunchableFinder implements IBuildableFinder {
    /**
     * Abort, reporting the named attribute is missing.
     */
    public static void abortMissingAttribute(String attr, String task, String target) throws CoreException {
        // The format takes attribute, task and target in that order as {0}, {1} and {2}.
        String msgformat = J9Plugin.getString("Launch.Should_provide_{0}_attribute_to_{1}_task_(target_{2})_1"); //$NON-NLS-1$
        String[] msgargs = { attr, task, target };
        String msg = MessageFormat.format(msgformat, msgargs);
        J9Plugin.abort(msg, null, 0);
    }
    
	
	/**
	 * Attempts to find a launchable with the given name in the given 
	 * project. If more than one can be found, the first is returned.
	 * If no launchable can be found, <code>null</code> is returned.
	 * 
	 * @param project the project to search for the given item
	 * @param elementName the element name
	 * 
	 * @return a launchable instance representing the name, or <code>null</code> if it cannot be found
	 */
	public ILaunchable findLaunchable(IProject project, String elementName) throws CoreException {
		// Warnings gathered during the search go into this throwaway status and are not reported
		// to the caller.
		String statusTitle = ""; //$NON-NLS-1$
		IProgressMonitor pm = new NullProgressMonitor();
		MultiStatus warningStatus = new MultiStatus("com.ibm.ive.j9", 0, statusTitle, (Throwable) null); //$NON-NLS-1$
		ILaunchable[] launchables = findLaunchables(project, true, warningStatus, pm);
		// Returns the first launchable whose element name matches exactly; later duplicates are
		// ignored.
		for (int i = 0; i < launchables.length; i++) {
			if (launchables[i].getElementName().equals(elementName)) {
				return launchables[i];
			}
		}
		return null;		
	}
	

	/**
	 * Adds ILaunchable instances to the given result set.
	 */
	protected void addLaunchablesForProject(Set result, IProject project, MultiStatus status, IProgressMonitor monitor) {		
		// Buildables rejected by the application-type check are passed on so a subclass can still
		// offer them from addUnbuildableLaunchables, which must run second.
		Set unusedBuildables = new HashSet();
		addBuildableLaunchables(result, unusedBuildables, project, status, monitor);
		addUnbuildableLaunchables(result, unusedBuildables, project, status, monitor);
	}

  
	/** 
	 * Calls into subclass methods to collect buildable instances for the given project.
	 * Buildables whose task apptype matches the application type go to result,
	 * the others go to unusedBuildables.
	 */
	protected void addBuildableLaunchables(Set result, Set unusedBuildables, IProject project, MultiStatus status, IProgressMonitor monitor) {
	    try {
				BuildListScript buildList = BuildListScript.getForProject(project);
				Iterator i = buildList.asList().iterator();

				while(i.hasNext()) {
					BuildScriptReference ref = (BuildScriptReference)i.next();
				    BuildScript build = ref.getScript();

					List buildTargetElements = build.getBuildTargets(getAntTaskName());
          Iterator j = buildTargetElements.iterator();
					while(j.hasNext()) {
					    // A failure on one target is recorded in status and the loop moves on, so
					    // one bad target does not hide the rest.
					    try {
        	        Element target = (Element)j.next();
			
						  		IBuildable buildable = getBuildableLaunchable(target, build);
						  		if (buildable != null) {
						      		// check what type of task we are dealing with
						      		Element task = BuildScript.getNamedChild(getAntTaskName(), target);
						      		// An absent apptype attribute gives an empty string, which
						      		// then fails the match unless getApplicationType returns an
						      		// empty string.
						      		String appType = task.getAttribute("apptype");

						      		// getApplicationType is called first, so a null application
						      		// type would fail here, while a null appType simply counts as
						      		// a mismatch.
						      		if (!getApplicationType().equals(appType)) {
						  			  unusedBuildables.add(buildable);
				    			}
						      		else {
						  			  result.add(buildable);
						  		}
			      				}
					    } catch (CoreException e) {
					        status.add(e.getStatus());    		            
					    }
			  		}
			  	}
	    } catch (CoreException e) {
	        status.add(e.getStatus());
	    }
	}
	
	  /**
	   * Returns the BuildableLaunchable for the given build script task
	   * information. Returns null if the task doesn't specify enough 
	   * information to create a buildable.
	   */
	  protected abstract IBuildable getBuildableLaunchable(Element target, BuildScript script) throws CoreException;
  

	protected static String getTargetName(Element target) {
		return target.getAttribute("name");
	}

	protected static String getTargetDescription(Element target) {
		return target.getAttribute("description");
	}

	protected static String getPlatform(Element task) {
		return task.getAttribute("platform");
	}

	/**
	 * Adds launchables for the given project that cannot be built.
	 * Does nothing by default.
	 */
	protected void addUnbuildableLaunchables(Set result, Set unusedBuildables, IProject project, MultiStatus status, IProgressMonitor monitor) {
	}
  
  /**
   * Returns the name of the build task to search.
   */
	public abstract String getAntTaskName();
}
