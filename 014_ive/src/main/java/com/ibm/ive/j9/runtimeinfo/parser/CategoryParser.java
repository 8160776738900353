/*
 * Reads library metadata XML into an UnlinkedLibraryData collector. loadFile hands each child of
 * the root to parseCategory, which routes specification, implementation and substitution elements
 * to their own parsers. Implementations also yield one LibRealization per classpath child, built
 * from platform filters, a dependency tree and classpath entries. Parse errors are caught per
 * element and sent to the listener, so one bad element is dropped while its siblings still load.
 * The plugin id given to the constructor is stamped on every "lib" kind classpath entry.
 */
package com.ibm.ive.j9.runtimeinfo.parser;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.ConjunctionDependency;
import com.ibm.ive.j9.runtimeinfo.DisjunctionDependency;
import com.ibm.ive.j9.runtimeinfo.ILibraryDependencyContainer;
import com.ibm.ive.j9.runtimeinfo.LibRealization;
import com.ibm.ive.j9.runtimeinfo.LibraryCategory;
import com.ibm.ive.j9.runtimeinfo.LibraryElement;
import com.ibm.ive.j9.runtimeinfo.PlatformFilter;
import com.ibm.ive.j9.runtimeinfo.PluginLibraryElement;
import com.ibm.ive.j9.runtimeinfo.RequiredVMFilter;
import com.ibm.ive.j9.runtimeinfo.SimpleDependency;
import com.ibm.ive.j9.runtimeinfo.VariableLibraryElement;
import com.ibm.ive.j9.runtimeinfo.VmSpecificLibraryElement;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;

/**
 * Stateless apart from the two constructor fields, so one instance can read several documents in
 * turn.
 */
public class CategoryParser implements ILibReader {
	// /////////////////////////////////////////////
	// XML parsing constants
	// /////////////////////////////////////////////

	// tag names
	public static final String SUBSTITUTION_TAG = "substitution"; //$NON-NLS-1$
	/**
	 * Name of the root element; supportsFormat accepts a document only when its root has this
	 * name.
	 */
	public static final String LIBINFO_TAG = "libinfo"; //$NON-NLS-1$
	public static final String LIBPATH_TAG = "libpath"; //$NON-NLS-1$
	public static final String NAME_TAG = "name"; //$NON-NLS-1$
	public static final String DESCRIPTION_TAG = "description"; //$NON-NLS-1$
	public static final String SPECIFICATION_TAG = "specification"; //$NON-NLS-1$
	public static final String HELP_CONTEXT_ID_TAG = "helpContextId"; //$NON-NLS-1$
	public static final String VENDOR_TAG = "vendor"; //$NON-NLS-1$
	public static final String IMPLEMENTATION_TAG = "implementation"; //$NON-NLS-1$
	public static final String VERSION_TAG = "version"; //$NON-NLS-1$

		/**
		 * Each element with this name inside an implementation becomes one realization, or one per
		 * installed VM when a vm attribute is present.
		 */
		public static final String REALIZATION_TAG = "classpath"; //$NON-NLS-1$
	public static final String REAL_LIBPATH_TAG = "libpath"; //$NON-NLS-1$
	public static final String REAL_PATHENTRY_TAG = "classpathentry"; //$NON-NLS-1$
	public static final String REAL_PLATFORM_TAG = "platform"; //$NON-NLS-1$
	public static final String REAL_DEPENDENCIES_TAG = "dependencies"; //$NON-NLS-1$

	public static final String REAL_PATH_TAG = "path"; //$NON-NLS-1$
		public static final String REAL_SOURCE_TAG = "sourcepath"; //$NON-NLS-1$
		public static final String REAL_MAPZIP_TAG = "mapzip"; //$NON-NLS-1$
		static final String REAL_MAPFILE_TAG = "mapfile"; //$NON-NLS-1$
		public static final String REAL_CLASSPATHTYPE_TAG = "classpathtype"; //$NON-NLS-1$

	/**
	 * Platform attributes; any that is omitted is read as "common".
	 */
	public static final String PLATFORM_OS_TAG = "os"; //$NON-NLS-1$
	public static final String PLATFORM_ARCH_TAG = "arch"; //$NON-NLS-1$
	public static final String PLATFORM_WS_TAG = "ws"; //$NON-NLS-1$
	public static final String PLATFORM_ENDIAN_TAG = "endian"; //$NON-NLS-1$
	public static final String PLATFORM_VM_TAG = "vm"; //$NON-NLS-1$

	/**
	 * Dependency elements: "or" and "and" nest, and "requirelib" is a leaf naming one category.
	 */
	public static final String DEP_REQUIRELIB_TAG = "requirelib";//$NON-NLS-1$
	public static final String DEP_CHOICE_TAG = "or";//$NON-NLS-1$
	public static final String DEP_REQUIREALL_TAG = "and";//$NON-NLS-1$

	// attribute names
	public static final String DEP_NAME_TAG = "name"; //$NON-NLS-1$

	// /////////////////////////////////////////////
	// Member fields
	// /////////////////////////////////////////////

	private String pluginId;
	private IPath basePath;

	// /////////////////////////////////////////////
	// Member functions
	// /////////////////////////////////////////////

	public CategoryParser(String pluginId, IPath path) {
		// The plugin id is later passed to every PluginLibraryElement that parsePathEntry builds.
		this.pluginId = pluginId;
		this.basePath = path;
	}

	/**
	 * Only direct children of the root are visited; parseCategory ignores children with
	 * unrecognised names without reporting them.
	 */
	public void loadFile(IXmlNode theDoc, UnlinkedLibraryData collector, IParseErrorListener listener) {

		IXmlNode[] categories = theDoc.getElements();
		for (int idx = 0; idx < categories.length; idx++) {
			parseCategory(categories[idx], collector, listener);
		}
	}

	public void parseCategory(IXmlNode node, UnlinkedLibraryData collector, IParseErrorListener listener) {

		if (node.getName().equals(SPECIFICATION_TAG)) {
			parseSpecification(node, collector, listener);
		} else if (node.getName().equals(IMPLEMENTATION_TAG)) {
			parseImplementation(node, collector, listener);
		} else if (node.getName().equals(SUBSTITUTION_TAG)) {
			parseSubstitution(node, collector, listener);
		}
	}

	/**
	 * Records that the subset category can stand in for the superset one, keyed by the node's path
	 * for error reporting.
	 */
	private void parseSubstitution(IXmlNode node, UnlinkedLibraryData collector, IParseErrorListener listener) {
		try {
			String subset = node.getAttribute("subset"); //$NON-NLS-1$
			String superset = node.getAttribute("superset"); //$NON-NLS-1$
			collector.addSubstitution(subset, superset, node.getPath());
		} catch (ParseError e) {
			listener.log(e);
		}
	}

	/**
	 * Specifications carry no realizations; only the category itself is added.
	 */
	private void parseSpecification(IXmlNode theDoc, UnlinkedLibraryData collector,
			IParseErrorListener listener) {
		try {
			String libPathString = theDoc.getAttribute(LIBPATH_TAG);
			String name = theDoc.getAttribute(NAME_TAG);
			String description = theDoc.getOptionalAttribute(DESCRIPTION_TAG, ""); //$NON-NLS-1$
			String helpContextId = theDoc.getOptionalAttribute(HELP_CONTEXT_ID_TAG, ""); //$NON-NLS-1$
			String versionId = theDoc.getOptionalAttribute(VERSION_TAG, "0.0.0"); //$NON-NLS-1$
			
			// The version is inserted after the first segment: with libpath "a/b" and version
			// "1.0", indexOf gives 1, so "a/" + "1.0" + "/b" yields "a/1.0/b". A libpath with no
			// slash is left unchanged.
			int firstSegment = libPathString.indexOf("/"); //$NON-NLS-1$
			if(firstSegment != -1) {
				libPathString = libPathString.substring(0, firstSegment + 1) + versionId + libPathString.substring(firstSegment);
			}
			
			IPath libPath = new Path(libPathString);
			
			LibraryCategory cat = new LibraryCategory(libPath, name, description);
			cat.setSpecification(true);
			cat.setHelpContextId(helpContextId);
			cat.setVersionId(versionId);
			collector.addCategory(cat, theDoc.getPath());
		} catch (ParseError e) {
			listener.log(e);
		}
	}

	/**
	 * Same version insertion as for specifications, but the category keeps an empty description
	 * and records the vendor instead.
	 */
	private void parseImplementation(IXmlNode theDoc, UnlinkedLibraryData collector,
			IParseErrorListener listener) {
		try {
		String libPathString = theDoc.getAttribute(LIBPATH_TAG);
		String name = theDoc.getAttribute(NAME_TAG);
		String vendor = theDoc.getOptionalAttribute(VENDOR_TAG, ""); //$NON-NLS-1$
		String versionId = theDoc.getOptionalAttribute(VERSION_TAG, "0.0.0"); //$NON-NLS-1$
		
		int firstSegment = libPathString.indexOf("/"); //$NON-NLS-1$
		if(firstSegment != -1) {
			libPathString = libPathString.substring(0, firstSegment + 1) + versionId + libPathString.substring(firstSegment);
		}
		IPath libPath = new Path(libPathString);
		
		LibraryCategory cat = new LibraryCategory(libPath, name, ""); //$NON-NLS-1$
		cat.setVendor(vendor);
		cat.setVersionId(versionId);
		collector.addCategory(cat, theDoc.getPath());
		// The category is added before its realizations are parsed, and the realizations are tied
		// to it through the versioned libPath.
		parseRealizationList(theDoc, collector, listener, libPath);
		} catch(ParseError e) {
			listener.log(e);
		}
		
	}
	
	private void parseRealizationList(IXmlNode xmlParseContext, UnlinkedLibraryData collector, IParseErrorListener listener, IPath libPath) {
		try {

		IXmlNode[] children = xmlParseContext.getElements(REALIZATION_TAG, 0, -1);
		for (int idx = 0; idx < children.length; idx++) {
			IXmlNode child = children[idx];
			parseRealization(child, collector, listener, libPath);
		}
		} catch (ParseError e) {
			// the realizations are skipped silently
		}
	}
	
	/**
	 * A non-empty vm attribute names a VM install type; an unknown type is logged and the whole
	 * realization skipped.
	 */
	private void parseRealization(IXmlNode xmlParseContext, UnlinkedLibraryData collector, IParseErrorListener listener, IPath parentPath) {
		String requiredVmType = xmlParseContext.getOptionalAttribute(PLATFORM_VM_TAG, "");//$NON-NLS-1$
		
		IVMInstallType type = null;
		if(requiredVmType.length() != 0) {
			type = JavaRuntime.getVMInstallType(requiredVmType);
			if(type == null) {
				listener.log(new ParseError(MessageFormat.format(Messages.getString("CategoryParser.Unknown_VM_install_type___{0}___7"), //$NON-NLS-1$
						new String[]{requiredVmType}), xmlParseContext.getPath()));
				return;
			} else {
				// The same XML node is parsed once for each installed VM of that type, each copy
				// filtered to its VM; a type with no installs adds nothing.
				IVMInstall[] vms = type.getVMInstalls();
				for(int idx = 0; idx < vms.length; idx++) {
					parseRealization(xmlParseContext, collector, listener, parentPath, vms[idx]);
				}
				return;
			}
		}
		
		// Without a vm attribute a single VM-independent realization is built, so any "vm" kind
		// entry in it fails.
		parseRealization(xmlParseContext, collector, listener, parentPath, null);
		
	}
	
	/**
	 * Builds one realization; any ParseError from platforms, dependencies or entries drops the
	 * whole realization after logging it.
	 */
	private void parseRealization(IXmlNode xmlParseContext, UnlinkedLibraryData collector, IParseErrorListener listener,
			IPath parentPath, IVMInstall vmInstall) {

		try {

		xmlParseContext.getOptionalAttribute(LIBPATH_TAG, ""); //$NON-NLS-1$

		String classpathtype = xmlParseContext.getOptionalAttribute(REAL_CLASSPATHTYPE_TAG, ""); //$NON-NLS-1$
		
		LibRealization impl = new LibRealization(parentPath);

		// Each platform element adds one filter to the realization.
		IXmlNode[] platformElement = xmlParseContext.getElements(REAL_PLATFORM_TAG, 0, -1);
		for (int idx = 0; idx < platformElement.length; idx++) {
			PlatformFilter platforms = parsePlatformElement(platformElement[idx]);
			impl.addPlatform(platforms);
		}

		// classpathtype "bp" marks the realization as a system library; any other value, or none,
		// leaves it unmarked.
		impl.setSystemLib(classpathtype.equals("bp")); //$NON-NLS-1$

		if(vmInstall != null) {
			impl.setVmFilter(new RequiredVMFilter(vmInstall));
		}
		
		//Set the required libs
		IXmlNode[] dependencies = xmlParseContext.getElements(REAL_DEPENDENCIES_TAG, 0, 1);

		// Only the first dependencies element is read; its children are added straight into the
		// realization, which acts as the top-level container.
		if(dependencies.length != 0) {
			parseDependencies(dependencies[0], impl);
		}

		// Classpath entries are added in document order.
		IXmlNode[] entries = xmlParseContext.getElements(REAL_PATHENTRY_TAG, 0, -1);
		for (int idx = 0; idx < entries.length; idx++) {
			IXmlNode entry = entries[idx];
			LibraryElement elem = parsePathEntry(entry, vmInstall);
			impl.addJavaElement(elem);
		}

		// Added only after every part parsed, so a failed realization leaves nothing half-built in
		// the collector.
		collector.addRealization(impl,  xmlParseContext.getPath());
		
		} catch(ParseError e) {
			listener.log(e);
		}

	}

	/**
	 * Missing path, sourcepath and mapzip attributes become empty paths and a missing mapfile an
	 * empty string; kind is the one required attribute.
	 */
	private LibraryElement parsePathEntry(IXmlNode xmlParseContext, IVMInstall requiredVm) throws ParseError {

		IPath path = new Path(xmlParseContext.getOptionalAttribute(REAL_PATH_TAG, ""));//$NON-NLS-1$
		IPath sourcePath = new Path(xmlParseContext.getOptionalAttribute(REAL_SOURCE_TAG, ""));//$NON-NLS-1$
		IPath mapZip = new Path(xmlParseContext.getOptionalAttribute(REAL_MAPZIP_TAG, ""));//$NON-NLS-1$
		String mapFile = xmlParseContext.getOptionalAttribute (REAL_MAPFILE_TAG, "");//$NON-NLS-1$

		String kind = xmlParseContext.getAttribute("kind"); //$NON-NLS-1$
		if (kind.equals("lib")) //$NON-NLS-1$
			return new PluginLibraryElement(path, sourcePath, mapZip, mapFile, pluginId);

		if (kind.equals("var")) //$NON-NLS-1$
			return new VariableLibraryElement(path, sourcePath, mapZip, mapFile);
		
		// VM-relative entries need a concrete VM, which exists only when the realization was
		// expanded from a vm attribute.
		if (kind.equals("vm")) { //$NON-NLS-1$
			if(requiredVm == null) {
				throw new ParseError(MessageFormat.format(J9Plugin.getString("CategoryParser.VM-relative_path_{0}_is_not_supported_for_a_VM-independent_library_8"),  //$NON-NLS-1$
						new String[]{path.toString()}));
			}
			return new VmSpecificLibraryElement(path, sourcePath, mapZip, mapFile);
		}
		
		// Any kind other than lib, var or vm is rejected with the entry's path.
		throw new ParseError(MessageFormat.format(J9Plugin.getString("CategoryParser.Unknown_classpathentry_kind__{0}_9"), new String[]{kind}), //$NON-NLS-1$
				xmlParseContext.getPath());
	}

	/**
	 * Walks the children recursively: "and" and "or" build nested containers filled by a recursive
	 * call before being added to cont, so the tree mirrors the XML nesting.
	 */
	private void parseDependencies(IXmlNode xmlParseContext, ILibraryDependencyContainer cont) throws ParseError {
		IXmlNode[] children = xmlParseContext.getElements();
		for(int idx = 0; idx < children.length; idx++) {
			IXmlNode childNode = children[idx];
			String tagName = childNode.getName();
			if(tagName.equals(DEP_REQUIREALL_TAG)) {
				ConjunctionDependency dep = new ConjunctionDependency();
				parseDependencies(childNode, dep);
				cont.addDependency(dep);
			} else if(tagName.equals(DEP_REQUIRELIB_TAG)) {
				String category = childNode.getAttribute(NAME_TAG);
				String versionId = childNode.getOptionalAttribute(VERSION_TAG, "0.0.0"); //$NON-NLS-1$
				
				Path categoryPath = new Path(category);
				// The name is rebuilt with the version between its first two segments: name "a/b"
				// and no version attribute give "a/0.0.0/b", matching the libpath form that
				// specifications and implementations produce.
				String firstSegment = categoryPath.segment(0);
				String secondSegment = categoryPath.segment(1);
				category = firstSegment + "/" + versionId + "/" + secondSegment; //$NON-NLS-1$ //$NON-NLS-2$
				
				cont.addDependency(new SimpleDependency(new Path(category)));
			} else if(tagName.equals(DEP_CHOICE_TAG)) {
				DisjunctionDependency dep = new DisjunctionDependency();
				parseDependencies(childNode, dep);
				cont.addDependency(dep);
			} else {
				// An unknown child aborts the whole dependency tree, and with it the enclosing
				// realization.
				throw new ParseError(MessageFormat.format(Messages.getString("Unknown_element_type___{0}___in___{1}__38"), new String[]{tagName, xmlParseContext.getName()}), xmlParseContext.getPath());  //$NON-NLS-1$ 
			}
		}
	}
	
	/**
	 * os, arch and ws pass through as read, defaulting to "common"; endian is validated
	 * separately.
	 */
	private static PlatformFilter parsePlatformElement(IXmlNode xmlParseContext) throws ParseError {
		String os = xmlParseContext.getOptionalAttribute(PLATFORM_OS_TAG, "common"); //$NON-NLS-1$
		String arch = xmlParseContext.getOptionalAttribute(PLATFORM_ARCH_TAG, "common"); //$NON-NLS-1$
		String ws = xmlParseContext.getOptionalAttribute(PLATFORM_WS_TAG, "common"); //$NON-NLS-1$
		String endian = xmlParseContext.getOptionalAttribute(PLATFORM_ENDIAN_TAG, "common"); //$NON-NLS-1$

		PlatformFilter f = new PlatformFilter(os, arch, ws);
		// "common" leaves the filter's endian setting untouched, "be" means big-endian and "le"
		// little-endian; anything else is a ParseError.
		if (endian.equals("common")) { //$NON-NLS-1$
			//Everything is fine
		} else if (endian.equals("be")) { //$NON-NLS-1$
			f.setEndian(true);
		} else if (endian.equals("le")) { //$NON-NLS-1$
			f.setEndian(false);
		} else {
			throw new ParseError(MessageFormat.format(Messages.getString("Unknown_value___{0}___for_endian_attribute._Expecting___le___or___be___4"), new String[]{endian})); //$NON-NLS-1$
		}

		return f;
	}

	/**
	 * Compares only the root element's name; the document's content is not checked.
	 */
	public boolean supportsFormat(IXmlNode theDoc) {
		return LIBINFO_TAG.equals(theDoc.getName());
	}

}
