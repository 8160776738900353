package com.ibm.ive.j9.launchconfig;

import com.ibm.ive.j9.J9Plugin;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;

/**
 * Global accessor for getting the application finders, and searching for
 * applications to launch based on different app types
 *
 */
public class GlobalApplicationFinder {
	/**
	 * Id of the extension point in the plugin's own descriptor from which finders are read.
	 */
	private static final String EXTENSION_POINT_ID= "applicationFinder";//$NON-NLS-1$

	private static final String CLASS_ATTRIBUTE_EXTENSION= "class";//$NON-NLS-1$
	private static final String TYPE_ATTRIBUTE_EXTENSION= "type";//$NON-NLS-1$
	private static Map fIdsToFinders;
	private static Map fApptypeToFinders;
	private static Set fAntTaskNames;
	
	private IStatus fParseStatus;

	/**
	 * Builds both maps from the extension registry. A CoreException is logged and stops loading,
	 * so only the finders read before it are kept.
	 */
	private static synchronized void initFinders() {
		fIdsToFinders= new HashMap();
		fApptypeToFinders= new HashMap();
		
		// Read glob of finders from extension point, initialize with id, and save off.
		try {
			IExtensionPoint ep = J9Plugin.getPlugin().getDescriptor().getExtensionPoint(EXTENSION_POINT_ID);
			IExtension [] extensions = ep.getExtensions();
			
			for (int i = 0; i < extensions.length; i++) {
				IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
				for (int j = 0; j < configElements.length; j++) {
					// Finders are keyed by their extension id; a second element in the same
					// extension replaces the first in this map.
					String id = configElements[j].getDeclaringExtension().getUniqueIdentifier();
					String appType = configElements[j].getAttribute(TYPE_ATTRIBUTE_EXTENSION);
					ILaunchableFinder finder = (ILaunchableFinder)configElements[j].createExecutableExtension(CLASS_ATTRIBUTE_EXTENSION);
					finder.init(id, appType);
					
					// Save off the finders
					fIdsToFinders.put(id, finder);
					// Finders of one application type are kept in declaration order; a null type
					// is a valid key.
					List findersForType = (List)fApptypeToFinders.get(appType);
					if (findersForType == null) {
						findersForType = new ArrayList();
					}
					findersForType.add(finder);
					fApptypeToFinders.put(appType, findersForType);
				}
			}
		} catch (CoreException e) {
			J9Plugin.log(e);
		}
	}
	
	public static Collection getFinders() {
		return getIdsToFinders().values();
	}
	
	public static ILaunchableFinder getFinder(Class finderType) {
		Iterator iter = getFinders().iterator();
		while (iter.hasNext()) {
			ILaunchableFinder finder = (ILaunchableFinder)iter.next();
			if (finder.getClass().equals(finderType)) 
				return finder;
		}
		return null;
	}

	/**
	 * Lazy and not synchronized itself; initFinders is synchronized, but two first callers may
	 * each build the maps.
	 */
	private static Map getIdsToFinders() {
		if (fIdsToFinders == null) {
			 initFinders();
		}
		return fIdsToFinders;
	}
	
	private static Map getApptypeToFinders() {
		if (fApptypeToFinders == null) {
			 initFinders();
		}
		return fApptypeToFinders;
	}

	/**
	 * Computed once; finders registered after the first call are not seen.
	 */
	public static synchronized Set getAntTaskNames() {
		if (fAntTaskNames == null) {
			fAntTaskNames = new HashSet();
			Iterator valueIter = getApptypeToFinders().values().iterator();
			while (valueIter.hasNext()) {
				List finders = (List)valueIter.next();
				Iterator finderIter = finders.iterator();
				while (finderIter.hasNext()) {
					ILaunchableFinder finder = (ILaunchableFinder)finderIter.next();
					if (finder instanceof IBuildableFinder) 
						fAntTaskNames.add(((IBuildableFinder)finder).getAntTaskName());
				}
			}
		}
		return fAntTaskNames;
	}
	
	/**
	 * Convenience method to encapsulate collecting launchables of several types.
	 * 
	 * @param appType the application type to search for, or null for all types
	 * @param project the project to search
	 * @param searchExternalJars whether to also search for external jars
	 * @param mon a progress monitor
	 * @return ALL launchables that can be contained in this project.
	 */
	public ILaunchable[] getApplications(String appType, IProject project, boolean searchExternalJars, IProgressMonitor mon) {
		
		Collection finders;
		if (appType == null) {
			finders = getFinders();
		} else {
			// An unknown type gives null here, which leads to an empty result.
			finders = (List)getApptypeToFinders().get(appType);
		}
		
		if (finders != null && !finders.isEmpty()) {
			List launchables = new ArrayList();
			String msg= J9Plugin.getString("Launch.Problems_while_searching_4"); //$NON-NLS-1$
			MultiStatus warningStatus= new MultiStatus("com.ibm.ive.j9", 0, msg, null); //$NON-NLS-1$

			Iterator iter = finders.iterator();
			while (iter.hasNext()) {
				ILaunchableFinder finder = (ILaunchableFinder)iter.next();
				ILaunchable[] found = finder.findLaunchables(project, searchExternalJars, warningStatus, mon);
				launchables.addAll(Arrays.asList(found));
			}
			
			// The status is kept only when a finder added warnings, so getLastStatus returns null
			// after a clean search.
			if (warningStatus.getChildren().length > 0) {
				fParseStatus= warningStatus;
			} else {
				fParseStatus = null;
			}
			return (ILaunchable[])launchables.toArray(new ILaunchable[launchables.size()]);
		}
		return new ILaunchable[0];
	}
	
	public IStatus getLastStatus() {
		return fParseStatus;
	}

	/**
	 * Finds a launchable by its element string, using the finder registered
	 * under the given id.
	 * 
	 * @param project the project currently in context
	 * @param finderId the id of the finder to use
	 * @param elementString the identifier for the launchable we are looking for
	 * @return the actual launchable we want to return to the user
	 */
	public ILaunchable getLaunchable(IProject project, String finderId, String elementString) throws CoreException {
		// A null element string passes this check and goes on to the finder.
		if (project == null || "".equals(elementString)) { //$NON-NLS-1$
			return null;
		}
		ILaunchableFinder finder = (ILaunchableFinder)getIdsToFinders().get(finderId);
		if (finder == null) {
			String msgformat = J9Plugin.getString("Launch.Unknown_launchable_finder,_id_{0}_6"); //$NON-NLS-1$
			String[] msgargs = { finderId };
			String msg = MessageFormat.format(msgformat, msgargs);
			// abort is expected to throw, so the finder below is not null.
			J9Plugin.abort(msg, null, 0);
		}
		
		return finder.findLaunchable(project, elementString);		
	}

}
