package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.parser.CategoryParser;
import com.ibm.ive.j9.runtimeinfo.parser.IParseErrorListener;
import com.ibm.ive.j9.runtimeinfo.parser.ParseError;
import com.ibm.ive.j9.runtimeinfo.parser.PluginParseContext;
import com.ibm.ive.j9.runtimeinfo.parser.RuntimeInfoFinder;
import com.ibm.ive.j9.runtimeinfo.parser.UnlinkedLibraryData;
import com.ibm.ive.j9.runtimeinfo.parser.XmlParseContext;
import com.ibm.ive.j9.util.xml.PluginModelUtil;
import com.ibm.ive.j9.util.xml.PropertyMapConverter;
import com.ibm.ive.wsdd.util.PropertyMap;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.xerces.dom.DocumentImpl;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.model.ExtensionModel;
import org.eclipse.core.runtime.model.PluginDescriptorModel;
import org.eclipse.core.runtime.model.PluginModel;
import org.eclipse.core.runtime.model.PluginRegistryModel;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.j9.J9Launching;
import org.eclipse.swt.custom.BusyIndicator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class serves as the main entry point for obtaining the metadata. The caller does not see that actually the
 * metadata from three different sources has to be combined: The "runtimes" metadata of the installed
 * VMs, plus added or changed libraries from Eclipse extensions, plus new platforms from platform extensions.
 */
public class RuntimeInfoFactory {
	public static final String METADATA_EXTENSION_ID = "metadataLocation";
	public static final String METADATA_LOCATION_ATTR = "location";
	public static final String METADATA_VARNAME_ATTR = "varName";

	public static final String LIBRARY_EXTENSION_ID = "libraries";

	/**
	 * Never read or written by the code in this file.
	 */
	private static Map nameLocation = new HashMap();

	private static RuntimeInfo info;

	/**
	 * Obtain runtime info. The project and the monitor are not used; the shared cached info is returned.
	 */
	public static RuntimeInfo getRuntimeInfo(IJavaProject p, final IProgressMonitor monitor) {
		return getRuntimeInfo();
	}

	/**
	 * The runtime info of one VM install: the platforms and libraries of its own metadata, with
	 * paths relative to the install resolved by <code>RuntimeInfo.getHostPath</code>. Not cached;
	 * null without a VM install.
	 */
	public static RuntimeInfo getRuntimeInfo(IVMInstall vm, IProgressMonitor monitor) {
		if (vm == null) {
			return null;
		}
		IParseErrorListener l = new IParseErrorListener() {
			public void log(ParseError e) {
				J9Plugin.logErrorMessage(e.getMessage());
			}
		};
		UnlinkedLibraryData unlinked = new UnlinkedLibraryData();
		collectFromVm(unlinked, vm, l);
		RuntimeInfo ri = new RuntimeInfo();
		ri.setHostLocation(new Path(vm.getInstallLocation().getAbsolutePath()));
		unlinked.link(ri, l);
		return ri;
	}
	
	/**
	 * This function does the same as <code>getRuntimeInfo</code>, but parses the library extensions from the
	 * supplied registry model instead of the eclipse registry. The result is not cached.
	 * 
	 * @param registry The registry model to extract the plugin information from.
	 * @return Returns all metadata.
	 */
	public static RuntimeInfo getRuntimeInfo(final PluginRegistryModel registry) {
		final IParseErrorListener l = new IParseErrorListener() {
			public void log(ParseError e) {
				J9Plugin.logErrorMessage(e.getMessage());
			}
		};
		
		// A fresh instance on every call; the static cached info is neither read nor replaced
		// here.
		final RuntimeInfo ri = new RuntimeInfo();
		
		BusyIndicator.showWhile(null, new Runnable() {
			public void run() {
				UnlinkedLibraryData unlinked = new UnlinkedLibraryData();
				// VM metadata is gathered first and extension data second, so libraries from
				// plugins are merged over those from the VMs.
				collectFromVmInstalls(unlinked, l);
				collectFromRegistryModel(unlinked, registry, l, ri);
				unlinked.link(ri, l);
			}
		});
				
		return ri;
	}

	/**
	 * Reads library information and plugin locations from the supplied registry model 
	 * (instead of the Eclipse runtime).
	 *  
	 * @param unlinked
	 * @param registry
	 * @param l
	 * @param onlyForRecordingPlugins
	 */
	private static void collectFromRegistryModel(UnlinkedLibraryData unlinked, PluginRegistryModel registry, IParseErrorListener l, RuntimeInfo onlyForRecordingPlugins) {
		/* Iterate to the defined plugins in this model and all found extension of the desired extension point (as
		 * done for the registry from Eclipse).
		 */
		PluginDescriptorModel[] plugins = registry.getPlugins();

		for (int idx = 0; idx < plugins.length; idx++) {
			PluginDescriptorModel plugin = plugins[idx];
			ExtensionModel[] extensions = plugin.getDeclaredExtensions();
			if (extensions != null) {
				for (int extIdx = 0; extIdx < extensions.length; extIdx++) {
					ExtensionModel extension = extensions[extIdx];
					// Only extensions of this plugin's "libraries" point are parsed; extensions of
					// every other point are skipped.
					if (extension.getExtensionPoint().equals(J9Plugin.getPlugin().getDescriptor().getExtensionPoint(LIBRARY_EXTENSION_ID).getUniqueIdentifier())) {
						/* If we have found an extension we need an XML element to work on.
						 * We use the Apache DocumentImpl to create an xml document for the CategoryParser.
						 */
						Document factory = new DocumentImpl();
						/* Write a generic XML out of the given extension meta-data so that the rest of the
						 * parsing can go on as normal.
						 */
						Element pluginXml = PluginModelUtil.generateXml(factory, extension);
						collectFromLibraryPlugin(unlinked, pluginXml, l, plugin);
						// Records the parent of the plugin location, one segment up, as the
						// plugin's directory.
						onlyForRecordingPlugins.setPluginLocation(plugin.getPluginId(), new Path(plugin.getLocation()).removeLastSegments(1));
					}
				}
			}
		}
	}

	/**
	 * Given an XML element (the extension) we need to add the library. Each child element is parsed as a category
	 * relative to the directory of the plugin.
	 * 
	 * @param unlinked This data structure is filled with data. Libraries specified are merged into the existing data.
	 * @param pluginXml The current plugin xml which holds all metadata for this plugin.  
	 * @param l Error listener
	 * @param plugin The plugin descriptor model which defines this plugin. Needed only to get the path and the plugin Id.
	 */
	private static void collectFromLibraryPlugin(UnlinkedLibraryData unlinked, Element pluginXml, IParseErrorListener l, PluginDescriptorModel plugin) {
		IPath pluginPath = new Path(plugin.getLocation());
		NodeList children = pluginXml.getChildNodes();
		// Iterate over all children node of the XML doc
		for (int idx = 0; idx < children.getLength(); idx++) {
			Node next = children.item(idx);
			if (next instanceof Element) {
				Element elem = (Element) next;
				// The parser base is the plugin location minus its last segment; the parse context
				// still gets the full location.
				CategoryParser parser = new CategoryParser(plugin.getPluginId(), pluginPath.removeLastSegments(1));
				parser.parseCategory(new XmlParseContext(pluginPath, elem, new Properties()), unlinked, l);
			}
		}
	}
	
	public static synchronized RuntimeInfo getRuntimeInfo() {
		final IParseErrorListener l = new IParseErrorListener() {
			public void log(ParseError e) {
				J9Plugin.logErrorMessage(e.getMessage());
			}
		};

		// Once built, the same instance is returned until resetRuntimeInfo clears it; the method
		// is synchronized so concurrent first calls build it only once.
		if (info != null) {
			return info;
		}
		
		BusyIndicator.showWhile(null, new Runnable() {
			public void run() {
				UnlinkedLibraryData unlinked = new UnlinkedLibraryData();
				collectFromVmInstalls(unlinked, l);
				// info is assigned before the collectors run, so during this Runnable it is
				// visible but only partly filled.
				info = new RuntimeInfo();
				collectFromLibraryExtensions(unlinked, l, info);
				collectFromPlatformExtensions(info, l);
				// Linking runs last, after every source has added its unlinked data, so libraries
				// from VM installs and extensions can refer to each other.
				unlinked.link(info, l);
			}
		});
		
		return info;
	}

	/**
	 * Collect all data from all installed VM installs.
	 */
	private static void collectFromVmInstalls(UnlinkedLibraryData unlinked, IParseErrorListener l) {
		IVMInstall[] vms = J9Launching.getJ9VMInstalls();
		for (int idx = 0; idx < vms.length; idx++)  {
			collectFromVm(unlinked, vms[idx], l);
		}		
	}

	/**
	 * Read platform specifications from all extensions of the "platforms" extension point.
	 *  
	 * @param info A single resulting RuntimeInfo structure will be filled.
	 * @param l A listener where log strings are to be sent.
	 */
	private static void collectFromPlatformExtensions(RuntimeInfo info, IParseErrorListener l) {
		IExtensionPoint ep = J9Plugin.getPlugin().getDescriptor().getExtensionPoint("platforms");
		IExtension[] extensions = ep.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			IExtension ext = extensions[i];
			URL extensionUrl = null;
			try {
				// If the install URL cannot be resolved the error is logged and extensionUrl stays
				// null, so the whole extension is skipped.
				extensionUrl = Platform.resolve(Platform.getPluginRegistry().getPluginDescriptor(ext.getNamespace()).getInstallURL());
			} catch (IOException e) {
				J9Plugin.log(e);
			}
			// Only plugins installed on the local file system contribute platforms; other
			// protocols are ignored.
			if(extensionUrl != null && extensionUrl .getProtocol().equals("file")) {
				IConfigurationElement[] ece = ext.getConfigurationElements();
				for (int elemIdx = 0; elemIdx < ece.length; elemIdx++) {
					IConfigurationElement categoryElem = ece[elemIdx];
					Document xmlDoc = new DocumentImpl();
					Element platformElement = PluginModelUtil.generateXml(xmlDoc, categoryElem);
					PlatformSpecification spec = new PlatformSpecification();
					PropertyMap properties = new PropertyMap();
					try {
						PropertyMapConverter.getProperties(properties, platformElement);
						spec.setProperties(properties);
						info.addPlatform(spec);
					} catch (ParseError e) {
						l.log(e);
					}
				}
			}
		}
	}

	/**
	 * Read the metadata from a single VM and let the information be merged into <code>output</code>.
	 */
	private static void collectFromVm(UnlinkedLibraryData output, IVMInstall vm, IParseErrorListener l) {
		// the finder does its work in the constructor
		new RuntimeInfoFinder("runtimes", output, vm, l);
	}

	public static LibRegistry getLibraries() {
		return getRuntimeInfo().getLibraries();
	}

	public static ILibraryCategory getLibrary(IPath libPath) {
		return getLibraries().lookupPath(libPath);
	}

	/**
	 * @return The short name of the platform for which sources are to be built, such as "mpc565ads".
	 */
	public static String getLocalPlatformName() {
		PlatformSpecification spec = null;
        spec = getLocalPlatform();

        String result = null;
        if (spec != null)
        {
            result = spec.getShortName();
        }

        // Also reached when the host platform exists but has no short name.
        if (result == null) {
            // the metadata provides no name, so fall back to a guess based on the host
            result = getLocalPlatformName_backup();
        }
		return result;
	}

	/** 
	 * This backup solution guesses the platform when the metadata does not provide it.
	 * We use "lnxx86" when the file separator is '/'; use "winx86" otherwise, which is a big guess!
	 * The guess is logged as an error.
	 * 
	 * @return Returns the backup short name of the platform for which sources are to be built, such as "winx86".
	 */
	static String getLocalPlatformName_backup() {
		String shortName;
		char sep = File.separatorChar;

		// guess the OS
		if ( sep == '/') {
			shortName = "lnxx86";	
		}
		else {
			shortName = "winx86";
		}
		String msg = J9Plugin.getString("RuntimeInfo.It_seems_that_the_meta_data_for_this_platform_does_not_contain_the_right_meta_data,_using_{0}_1");
		String[] msgArgs = new String[] { shortName };
		// The guess is logged as an error every time this is called, with the chosen name filled
		// into {0}.
		J9Plugin.logErrorMessage(MessageFormat.format(msg, msgArgs));
		return shortName;
	}

	private static void collectFromLibraryExtensions(UnlinkedLibraryData output, IParseErrorListener l, RuntimeInfo onlyForCollectingPlugins) {
		IExtensionPoint ep = J9Plugin.getPlugin().getDescriptor().getExtensionPoint(LIBRARY_EXTENSION_ID);
		IExtension[] extensions = ep.getExtensions();
		for (int i = 0; i < extensions.length; i++) {
			IExtension ext = extensions[i];
			URL extensionUrl = null;
			try {
				extensionUrl = Platform.resolve(Platform.getPluginRegistry().getPluginDescriptor(ext.getNamespace()).getInstallURL());
			} catch (IOException e) {
				J9Plugin.log(e);
			}
			IPath basePath;
			// As with platforms, only extensions installed as plain files are parsed, because
			// basePath is built from the URL's file part.
			if(extensionUrl != null && extensionUrl .getProtocol().equals("file")) {
				basePath = new Path(extensionUrl.getFile());
				IConfigurationElement[] ece = ext.getConfigurationElements();
				for (int elemIdx = 0; elemIdx < ece.length; elemIdx++) {
					IConfigurationElement categoryElem = ece[elemIdx];
					String pluginId = Platform.getPluginRegistry().getPluginDescriptor(ext.getNamespace()).getUniqueIdentifier();
					CategoryParser parser = new CategoryParser(pluginId, basePath);
					parser.parseCategory(new PluginParseContext(categoryElem, basePath.append("plugin.xml")), output, l);
					// Set once per configuration element; the same plugin id and path are simply
					// written again.
					onlyForCollectingPlugins.setPluginLocation(pluginId, basePath);
				}
			}
		}
	}

	/**
	 * This function sets the "info" field to null, so that the runtime info is
	 * computed again on the next access.
	 */
	public static void resetRuntimeInfo(){
		// Not synchronized with getRuntimeInfo; a caller may still hold and use the previous
		// instance.
		info = null;
	}
	/**
	 * Get PlatformSpecification for the current host platform.
	 *
	 * @return PlatformSpecification for current platform.
	 */
	public static PlatformSpecification getLocalPlatform() {
		// Builds and caches the runtime info on first use, which may show a busy cursor.
		RuntimeInfo runtimeInfo = RuntimeInfoFactory.getRuntimeInfo();
		return runtimeInfo.getHostPlatform();
	}
}
