/*
 * Reads a libraryimpl XML element into a LibraryImplementation and hands it to the collector as an
 * old realization. The flow matches the build reader: supportsFormat picks XmlParseContext
 * documents named libraryimpl, and loadFile feeds their element, NLS properties and path to
 * parseLibImpl. Beyond a build, each javalib element also gives a map zip and a map file, and each
 * requiredlib element adds one list of library names to the dependencies. parseLibImpl keeps the
 * element being parsed in the fLibImpl field, and it stamps the result with the VM and the boot
 * flag.
 */
package com.ibm.ive.j9.runtimeinfo.parser;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.LibraryElement;
import com.ibm.ive.j9.runtimeinfo.VmSpecificLibraryElement;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.launching.IVMInstall;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LibraryImplParser implements ILibReader {

	private static final String JL_ELT             = "javalib";//$NON-NLS-1$
	private static final String JL_JAVA_FILE_ATTR  = "name";//$NON-NLS-1$
	private static final String JL_JAVA_SRC_ATTR   = "javasrc";//$NON-NLS-1$
	private static final String JL_NATIVELIB_ATTR  = "nativelib";//$NON-NLS-1$
	private static final String JL_MAP_ZIP_ATTR    = "mapzip";//$NON-NLS-1$
	private static final String JL_MAP_FILE_ATTR   = "mapfile";//$NON-NLS-1$
	private static final String JL_CLASSPATH_TYPE  = "classpathtype";//$NON-NLS-1$
	private static final String LIB_NAME_ATTR      = "name";//$NON-NLS-1$
	private static final String LIB_IMPL_ID_ATTR   = "implid";//$NON-NLS-1$
	private static final String LIB_IMPL_ELT       = "libraryimpl";//$NON-NLS-1$
	private static final String USER_ELT           = "user-info";//$NON-NLS-1$
	private static final String USER_DESC_ATTR     = "description";//$NON-NLS-1$
	private static final String REQUIRED_LIB_ELT   = "requiredlib";//$NON-NLS-1$
	private static final String REQUIRED_LIB_LIST_ATTR = "name";//$NON-NLS-1$

	
	/**
	 * Element of the current parseLibImpl call. It is set at the start of each call and replaced
	 * by the next call, so concurrent calls on one instance would share it.
	 */
	private Element fLibImpl;
	private IPath fIveDir;
	/**
	 * Set as the required VM on every LibraryImplementation this parser produces.
	 */
	private IVMInstall vmInstall;
	private static final String BOOT_CLASSPATH_TYPE = "bp";//$NON-NLS-1$

    public static final String LIBIMPLEMENTATION_TAG      = "libraryimpl";
    
	
	public LibraryImplParser(IPath fIveDir, IVMInstall requiredVm) {
		this.fIveDir = fIveDir;
		vmInstall = requiredVm;
	}

	/**
	 * A context that is not an XmlParseContext is skipped. A ParseError is logged to the listener
	 * and nothing is added to the collector.
	 */
	public void loadFile(IXmlNode context, UnlinkedLibraryData collector, IParseErrorListener listener) {
		try {
			if (context instanceof XmlParseContext) {
				XmlParseContext ctxt = (XmlParseContext)context;
				LibraryImplementation newimpl = parseLibImpl(ctxt.getElement(),ctxt.getNlsStrings(),context.getPath(), listener);
				collector.addOldRealization(newimpl);
			}
		} catch (ParseError e) {
			listener.log(e);
		}
	}

	public boolean supportsFormat(IXmlNode theDoc) {
		if (theDoc instanceof XmlParseContext && 
		        LIB_IMPL_ELT.equals(theDoc.getName())) {
		    return true;
		}
		return false;
	}
	
	/**
	 * Public and throwing ParseError directly, so a caller that bypasses loadFile must handle
	 * errors itself.
	 */
	public LibraryImplementation parseLibImpl(Element elt, Properties props, IPath xmlFile, IParseErrorListener listener) throws ParseError {
		this.fLibImpl = elt;
		// The runtimes directory under the IVE directory is passed to PlatformElementParser.
		String runtimeDir = fIveDir.append("runtimes").toString(); //$NON-NLS-1$
		boolean isBootpath = false;
		
		String libName = XmlParseUtil.getAttribute(fLibImpl, LIB_NAME_ATTR, props);
		String libImplId = XmlParseUtil.getAttribute(fLibImpl, LIB_IMPL_ID_ATTR, props);
		
		// The same "No {0} element found" format is used for a missing or duplicated user-info and
		// for a missing javalib.
		String msgformat = J9Plugin.getString("LibraryImplParser.No_{0}_element_found_3"); //$NON-NLS-1$
		NodeList userElts = fLibImpl.getElementsByTagName(USER_ELT);
		// getElementsByTagName also counts nested user-info elements, and any count other than one
		// fails.
		if (userElts.getLength() != 1) {
			String msg = MessageFormat.format(msgformat, new String[] {USER_ELT});
			throw new ParseError(msg, xmlFile);
		}
		String userDesc = parseUserElt((Element) userElts.item(0), props);
		
		NodeList javaLibs = fLibImpl.getElementsByTagName(JL_ELT);
		if (javaLibs.getLength() == 0) {
			String msg = MessageFormat.format(msgformat, new String[]{JL_ELT});
			throw new ParseError(msg, xmlFile);
		}
		List libElements = new ArrayList(javaLibs.getLength());
		for (int i = 0; i < javaLibs.getLength(); i++) {
			Element lib = (Element) javaLibs.item(i);
			LibraryElement libElt = parseLibElement(lib, props, xmlFile);
			libElements.add(libElt);
			// Unlike the build reader, classpathtype here goes through XmlParseUtil with the
			// properties. A single bp element among several javalib elements flags the whole
			// implementation as boot.
			String classpathType = XmlParseUtil.getAttribute(lib, JL_CLASSPATH_TYPE, props);
			if (BOOT_CLASSPATH_TYPE.equals(classpathType)) {
				isBootpath = true;
			}
			
		}
		
		NodeList platformList = fLibImpl.getElementsByTagName("platform"); //$NON-NLS-1$
		Element platformNode = null;

		// At most one platform element is allowed; none is also accepted.
		if (platformList.getLength() > 1) {
			String msgFormat = J9Plugin.getString("LibraryImplParser.Multiple_{0}_elements_found_4");
			throw new ParseError(MessageFormat.format(msgFormat, new String[]{"platform"}),xmlFile); //$NON-NLS-1$
		}
		// With no platform element, platformNode stays null and PlatformElementParser receives
		// null.
		if (platformList.getLength() == 1) {
			platformNode = (Element) platformList.item(0);
		} 
		
		PlatformElementParser platformParser = null;
			platformParser = new PlatformElementParser(xmlFile, 
														runtimeDir,
														 platformNode, 
														 props,
														 listener);
		
		// One entry is added per requiredlib element, each being the list that parseCommaSepList
		// makes from its name attribute. LibraryImplementation.convertRealization turns each entry
		// into a DisjunctionDependency, drops names that have no known specification, and drops
		// the whole entry when no name remains.
		NodeList reqLibElts = fLibImpl.getElementsByTagName(REQUIRED_LIB_ELT);
		List requiredLibs = new ArrayList();
		for (int i = 0; i < reqLibElts.getLength(); i++) {
			requiredLibs.add(parseRequiredLibElt((Element) reqLibElts.item(i), props));
		}
		
		// The OS and processor names come from the platform parser and become the platform filter
		// of the implementation.
		LibraryImplementation result = new LibraryImplementation(platformParser.getOsName(), 
							platformParser.getProcName(), 
							libName, 
							libImplId, 
							userDesc, 
							libElements, 
							requiredLibs,
							xmlFile);
		result.setRequiredVM(vmInstall);
		result.setFlaggedAsBoot(isBootpath);
		return result;
	}
	
	private List parseRequiredLibElt(Element requiredLibElt, Properties xmlProperties) {
		String commaList = XmlParseUtil.getAttribute(requiredLibElt, REQUIRED_LIB_LIST_ATTR, xmlProperties);
		return XmlParseUtil.parseCommaSepList(commaList);
	}
	
	private String parseUserElt(Element userElement, Properties xmlProperties) {
		return XmlParseUtil.getAttribute(userElement, USER_DESC_ATTR, xmlProperties);
	}
	

	private LibraryElement parseLibElement(Element libElement, Properties xmlProperties, IPath xmlFilePath) {
		String javaFile = XmlParseUtil.getAttribute(libElement, JL_JAVA_FILE_ATTR,xmlProperties);
		String javaSrc = XmlParseUtil.getAttribute(libElement, JL_JAVA_SRC_ATTR, xmlProperties);
		XmlParseUtil.parseCommaSepList(XmlParseUtil.getAttribute(libElement, JL_NATIVELIB_ATTR, xmlProperties));
		// The map zip is resolved to a path like the jar and the source. The map file name is
		// passed through unresolved, as read.
		String mapZip = XmlParseUtil.getAttribute(libElement, JL_MAP_ZIP_ATTR, xmlProperties);
		String mapFile = XmlParseUtil.getAttribute(libElement, JL_MAP_FILE_ATTR, xmlProperties);
		
		IPath javaPath = getIveRelativePath(javaFile,xmlFilePath);
		IPath javaSrcPath = getIveRelativePath(javaSrc,xmlFilePath);
		IPath mapFilesPath = getIveRelativePath(mapZip,xmlFilePath);
		
		return new VmSpecificLibraryElement(getLibraryElementPath(javaPath),
				getLibraryElementPath(javaSrcPath),
				getLibraryElementPath(mapFilesPath),
				mapFile);
	}
	
	/**
	 * Null or empty resolved paths become an empty Path, so each VmSpecificLibraryElement gets
	 * non-null paths.
	 */
	private static IPath getLibraryElementPath(IPath iveRelativePath) {
	    if (iveRelativePath == null || iveRelativePath.isEmpty()) {
	        return new Path(""); //$NON-NLS-1$
	    }
	    return iveRelativePath;
	}

	/**
	 * Wraps the attribute text in a Path and resolves it through XmlParseUtil with the IVE
	 * directory and the XML file path.
	 */
	private IPath getIveRelativePath(String xmlPath, IPath xmlfilePath) {
		IPath relPath = new Path(xmlPath);
		return XmlParseUtil.getIveRelativePath(fIveDir,xmlfilePath,relPath);
	}
	
	@SuppressWarnings("unused")
    private String reconstructOriginalPath(IPath iveRelativePath, IPath xmlFilePath) {
		return XmlParseUtil.reconstructOriginalPath(fIveDir,xmlFilePath,iveRelativePath).toString();
	}

}
