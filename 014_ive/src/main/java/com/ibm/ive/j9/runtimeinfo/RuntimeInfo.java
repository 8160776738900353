package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.J9Plugin;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.boot.BootLoader;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * The RuntimeInfo class collects the platforms and libraries known to the runtimes.
 * <p>
 * RuntimeInfo cannot be instantiated by clients.
 */

public class RuntimeInfo {
	private String osPropName = System.getProperty("os.name");

	private String osPropArch = System.getProperty("os.arch");

	private HashMap fSpecs;

	static final String IVENAME = "ive";

	// Directory names used for the runtimes
	public static final String RUNTIME_SUB_DIR = "runtimes";
	static final String NATIVE_LIB_DIR = "lib";
	public static final String COMMON_SUB_DIR = "common";

	public static final String GENERIC_JAR_PLATFORM_LONGNAME = "Generic Jar";
	public static final String GENERIC_JAR_PLATFORM_SHORTNAME = "generic";
	public static final String COMMON_VERSION = "0.0.0";
	/**
	 * The generic platform is never stored in fPlatforms; getPlatforms and
	 * getPlatformSpecification add it separately.
	 */
	private static final PlatformSpecification commonPlatform
		= new PlatformSpecification(GENERIC_JAR_PLATFORM_LONGNAME, GENERIC_JAR_PLATFORM_SHORTNAME, "", false, false, COMMON_SUB_DIR, COMMON_SUB_DIR, COMMON_VERSION);

	private Map fPlatforms;
	private PlatformSpecification fLocalPlatform;
	
	/** The category id indicating the j2me specific part of the lib registry.
	 */
	public static final String J2ME_CATEGORY_ID = "j2me";

	/** The category id indicating the wince specific part of the lib registry.
	 */
	public static final String WCE_CATEGORY_ID = "wce";
	/** The category id indicating the wtl specific part of the lib registry.
	 */
	public static final String WTL_CATEGORY_ID = "wtl";

	private LibRegistry libraries;

	//plugin id -> plugin location
	private Map fPluginLocations= new HashMap();
	
	/**
	 * Package-private so that instances are created only inside this package; the j2me, wce and
	 * wtl categories always exist.
	 */
	RuntimeInfo() {
		fPlatforms = new HashMap();
		fSpecs = new HashMap();
		libraries= new LibRegistry();
		
		libraries.createCategory(new Path(J2ME_CATEGORY_ID)).
				setName(J9Plugin.getString("J2ME.Description"));
		libraries.createCategory(new Path(WCE_CATEGORY_ID)).
				setName(J9Plugin.getString("WCE.Description"));
		libraries.createCategory(new Path(WTL_CATEGORY_ID)).
				setName(J9Plugin.getString("WTL.Description"));
	}
	
	/** Saves the location of a plugin in which some library information is located.
	 *  @param pluginId The plugin in which the library information is located
	 *  @param pluginLoc The path, relative to the J9 plugin directory for pluginId
	 */
	public void setPluginLocation(String pluginId, IPath pluginLoc) {
		fPluginLocations.put(pluginId, pluginLoc);
	}


	/** Gets the location of a plugin that should be read to get information on libraries.
	 *  @param pluginId The plugin for which library information should be read
	 *  @return The path, relative to the J9 plugin directory for pluginId
	 */
	public IPath getPluginLocation(String pluginId) {
		return (IPath)fPluginLocations.get(pluginId);
	}

	/** Returns a collection of plugin ids for which a mapping exists
	 */
	public Collection getContributingPluginIds() {
		// Returns the live key set, so later setPluginLocation calls show through it.
		return fPluginLocations.keySet();
	}

	// the VM install whose metadata this info holds (RuntimeInfoFactory.getRuntimeInfo(IVMInstall, ...))
	private IPath fHostLocation;

	void setHostLocation(IPath location) {
		fHostLocation= location;
	}

	/**
	 * The file system path of a path relative to the VM install, such as a platform's natives
	 * path; without a VM install the path is returned as it is.
	 */
	public String getHostPath(IPath installRelativePath) {
		if (fHostLocation == null) {
			return installRelativePath.toOSString();
		}
		return fHostLocation.append(installRelativePath).toOSString();
	}
	
	
	/** Add a platform that is defined in the library description, keyed by its short name.
	 * A platform with the same short name replaces the earlier one.
	 */
	public void addPlatform(PlatformSpecification newPlatform) {
		fPlatforms.put(newPlatform.getShortName(), newPlatform);
	}

	/**
	 * Add a library category to the libraries defined in this runtime.
	 * @param cat The library category to add to the set of libraries
	 *
	 */
	public void addCategory(ILibraryCategory cat) {
		if(cat == null)
			return ;
		
		// createCategory returns any category already at this path, so a repeated declaration is
		// merged into it rather than replacing it.
		ILibraryCategory existing= libraries.createCategory(cat.getLibPath());
		existing.resolveDuplicateDeclaration(cat);
	}
	
	/**
	 * Returns the platform with the given short name, including the generic platform.
	 */
	public PlatformSpecification getPlatformSpecification(String name) {
		PlatformSpecification result = (PlatformSpecification) fPlatforms.get(name);
		if (result == null)
		{
			// A platform stored under the generic short name takes precedence over commonPlatform.
			if(commonPlatform.getShortName().equals(name))
			{
				
				result = commonPlatform;
			}
		}
		return result;
	}

	// convert eclipse to wsdd names of the operating systems
	private String wsddOsName()
	{
		return osEclipseToWsdd(BootLoader.getOS());
	}
	// convert eclipse to wsdd names of the processor
	private String wsddArchName()
	{
		return archEclipseToWsdd(BootLoader.getOSArch());
	}
	private boolean isHostPlatform(PlatformSpecification spec)
	{
		// Compares against the host OS and architecture after converting their names to the wsdd
		// form, such as "aix" to "AIX".
		if (spec.getOsName().equals(wsddOsName()) && 
			spec.getProcessor().equals(wsddArchName()))
		{
			return true;
		}
		return false;
	}
	public PlatformSpecification getHostPlatform() {
		// The first result is cached, including a null result, which is not cached, so lookup
		// repeats until a platform is found.
		if (fLocalPlatform != null) {
			return fLocalPlatform;
		}
		Iterator platformIter = getPlatforms().iterator();
		PlatformSpecification result = null;
		// Stops at the first match in collection order; commonPlatform's "common" OS and arch
		// would match only if the host reported those names.
		while (platformIter.hasNext() && result == null) {
			PlatformSpecification element = (PlatformSpecification) platformIter.next();
			if (isHostPlatform(element))
			{
				result = element;
			}
		}
		if (result == null)
		{
			// Falls back to the platform stored under the backup local name and logs that it did
			// so; this can still be null.
			result = (PlatformSpecification) fPlatforms.get(RuntimeInfoFactory.getLocalPlatformName_backup());
			String msg = J9Plugin.getString("RuntimeInfo.No_platform_specification_with_os_{0}_processor_{1}_for_vm_in_{2}._Defaulting_to_platform_{3}_10");
			String[] msgargs = new String[] { wsddOsName(), wsddArchName(), "", RuntimeInfoFactory.getLocalPlatformName_backup()};

			J9Plugin.logErrorMessage(MessageFormat.format(msg, msgargs));
		}

		if (result == null) {			{
				String msg = J9Plugin.getString("RuntimeInfo.No_platform_specification_with_os_{0}_processor_{1}_for_vm_in_{2}._No_default_11");
				String[] msgargs = new String[] { wsddOsName(), wsddArchName(), ""};
				J9Plugin.logErrorMessage(MessageFormat.format(msg, msgargs));
			}
		}
		fLocalPlatform = result;

		return result;
	}

	/**
	 * Mark the library category defined by a full path as a specification, keyed by its second segment.
	 */
	public void flagAsSpecification(IPath libPath) {
		// Keyed by the second path segment, so for a path such as "j2me/foo/bar" the key is "foo";
		// a later path with the same second segment replaces the earlier one.
		fSpecs.put(libPath.segment(1), libPath);
	}

	/**
	 * Returns a library category instance that is reportable as a specification.
	 */
	public ILibraryCategory findSpecification(String specId) {
		IPath fullPath= (IPath)fSpecs.get(specId);
		ILibraryCategory spec = null;
		if(fullPath != null) // Note that we store only the second elem. of the path
		{
			spec = getLibraries().lookupPath(fullPath);
		}
		
		try {
			if(spec == null)
			{
				IPath subPath= new Path(specId);
				ILibraryCategory[] categories= libraries.getRoot().getChildren();
				for (int idx= 0; idx < categories.length; idx++) {
					ILibraryCategory subCategory= categories[idx].lookupPath(subPath);
					if (subCategory != null)
						return subCategory;
					// try categories one level further down
					ILibraryCategory[] subCategoryChildren= categories[idx].getChildren();
					for (int count= 0; count < subCategoryChildren.length; count++) {
						subCategory= subCategoryChildren[count].lookupPath(subPath);
						if (subCategory != null)
							return subCategory;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return spec;
	}


	/**
	 * @return A list of implementations in the given category
	 */
	public List getImplementations(String name) {
		ILibraryCategory spec= findSpecification(name);
		// Returns an empty list rather than null for an unknown name.
		if (spec == null)
			return new ArrayList(0);
		else
			return Arrays.asList(spec.getChildren());
	}

	
	/**
	 * Return the top of the LibRegistry tree that contains information about all
	 * of the pieces that the runtime knows about.
	 *
	 */
	public LibRegistry getLibraries() {
		return libraries;
	}
	
	/** Return a list of the possible operating systems that exist
	 */
	public String[] getKnownOsIds() {
		// Used as a set to drop duplicate names; the order of the resulting array is not defined.
		Map collected= new Hashtable();
		Iterator iter = getPlatforms().iterator();
		while (iter.hasNext()) {
			PlatformSpecification spec = (PlatformSpecification) iter.next();
			collected.put(spec.getOsName(), spec.getOsName());
		}
		Collection values= collected.values();
		return (String[])values.toArray(new String[values.size()]);
	}

	/** Return a list of the possible processors that exist
	 */
	public String[] getKnownProcessorIds() {
		Map collected= new Hashtable();
			Iterator iter = getPlatforms().iterator();
			while (iter.hasNext()) {
			PlatformSpecification spec = (PlatformSpecification) iter.next();
				collected.put(spec.getProcessor(), spec.getProcessor());
			}
		Collection values= collected.values();
		return (String[])values.toArray(new String[values.size()]);
	}

	/** Get a list of the defined platforms accepted by the filter.
	 */

	public Collection getPlatforms(IPlatformFilter filter) {
		Collection platforms= getPlatforms();
		List result= new ArrayList(platforms.size());
		Iterator platformIter= platforms.iterator();
		while(platformIter.hasNext()) {
			PlatformSpecification platform= (PlatformSpecification)platformIter.next();
			if(filter.accept(platform, null))
				result.add(platform);
		}
		return result;
	}
	
	
	public Collection getPlatformList()
	{
		// Unlike getPlatforms, this excludes the generic platform and is a live view of the map.
		return fPlatforms.values();
	}

	public Collection getPlatforms() {
		// Returns a new copy each time, with the generic platform always last.
		Collection result = new ArrayList();
		result.addAll(fPlatforms.values());
		result.add(commonPlatform);
		return result;
	}

	/** Convert eclipse operating system names to wsdd names.
	 */
	private static final String osEclipseToWsdd(String eclipseOs) {
		String result = null;
		if (eclipseOs.equals("aix"))
			result = "AIX";
		else
			result = eclipseOs;
		return result;
	}

	/** Convert eclipse processor names to wsdd names.
	 */
	private static final String archEclipseToWsdd(String eclipseArch) {
		String result = null;
		if (eclipseArch.equals("sparc")) {
			result = "Sparc";
		} else
			result = eclipseArch;
		return result;
	}

	public void addRealization(ILibraryRealization real) {
		//Find the category given the realizations path
		//Or create it if need be
		ILibraryCategory cat= libraries.createCategory(real.getLibPath());
		// Add the realization to the category
		cat.addRealization(real);
	}


}
