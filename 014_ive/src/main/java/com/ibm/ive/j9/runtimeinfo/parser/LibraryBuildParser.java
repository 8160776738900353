/*
 * Reads a librarybuild XML element into a LibraryBuild and hands it to the collector as an old
 * build. supportsFormat accepts only an XmlParseContext whose element name is librarybuild.
 * loadFile then takes the DOM element, the NLS properties and the file path from that context and
 * runs parseLibImpl. parseLibImpl requires exactly one user-info element and at least one jxelib
 * element, and turns each jxelib into a library element whose paths are resolved with the IVE
 * directory. It then reads the optional single platform element and stamps the result with the
 * boot flag and with the VM given at construction.
 */
package com.ibm.ive.j9.runtimeinfo.parser;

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

/**
 * This class reads a library build file and returns 
 * a LibraryBuild.  The library build is similar to a realization,
 * except that it doesn't have any dependencies on other libraries.
 *
 */
public class LibraryBuildParser implements ILibReader {

	private static final String JX_ELT             = "jxelib"; 
	private static final String JX_JAVA_FILE_ATTR  = "name";
	private static final String JX_JAVA_SRC_ATTR   = "javasrc";
	private static final String JX_NATIVELIB_ATTR  = "nativelib";
	private static final String JX_CLASSPATH_TYPE  = "classpathtype"; 
	private static final String LIB_NAME_ATTR      = "name";
	private static final String LIB_IMPL_ID_ATTR   = "implid";
	private static final String LIB_BUILD_ELT      = "librarybuild";
	private static final String USER_ELT           = "user-info";
	private static final String USER_DESC_ATTR     = "description";
	private static final String BOOT_CLASSPATH_TYPE = "bp";
	
	/**
	 * Base directory used both for resolving jxelib paths and for locating the runtimes directory
	 * passed to PlatformElementParser.
	 */
	private IPath iveDir;
	/**
	 * Set as the required VM on every LibraryBuild this parser produces.
	 */
	private IVMInstall fRequiredVm;
    public static final String LIBBUILD_TAG               = "librarybuild";

	
	public LibraryBuildParser(IPath iveDir, IVMInstall requiredVm) {
		this.iveDir = iveDir;
		fRequiredVm = requiredVm;
	}
	
	
	/**
	 * A context that is not an XmlParseContext is ignored. A ParseError from any step is logged to
	 * the listener instead of being thrown, and in that case nothing is added to the collector.
	 */
	public void loadFile(IXmlNode context, UnlinkedLibraryData collector, IParseErrorListener listener) {
		try {
			if (context instanceof XmlParseContext) {
				XmlParseContext ctxt = (XmlParseContext)context;
				LibraryBuild newBuild = parseLibImpl(ctxt.getElement(),ctxt.getNlsStrings(),context.getPath(), listener);
				collector.addOldBuild(newBuild);
			}
		} catch (ParseError e) {
			listener.log(e);
		}
	}

	public boolean supportsFormat(IXmlNode theDoc) {
		if (theDoc instanceof XmlParseContext &&  
		        LIB_BUILD_ELT.equals(theDoc.getName())) {
		    return true;
		}
		return false;
	}
	
	private LibraryBuild parseLibImpl(Element elt, Properties props, IPath xmlFile, IParseErrorListener listener) throws ParseError {
		Properties fXmlProperties = props;
		Element fLibImpl = elt;
		
		// The name and implid attributes are read with the NLS properties passed in from the
		// context.
		String libName = XmlParseUtil.getAttribute(fLibImpl, LIB_NAME_ATTR, fXmlProperties);
		String libImplId = XmlParseUtil.getAttribute(fLibImpl, LIB_IMPL_ID_ATTR, fXmlProperties);
		boolean isBootpath = false;
		
		// One "No {0} element found" format serves both the user-info check and the jxelib check,
		// filled with the name of the missing tag.
		String msgformat = Messages.getString("No_{0}_element_found_2"); //$NON-NLS-1$
		NodeList userElts = fLibImpl.getElementsByTagName(USER_ELT);
		// getElementsByTagName searches all descendants, so a nested user-info also counts. Zero
		// matches and two or more matches both fail.
		if (userElts.getLength() != 1) {
			String[] msgargs = new String[] {USER_ELT};
			String msg = MessageFormat.format(msgformat, msgargs);
			throw new ParseError(msg, xmlFile);
		}
		String userDesc = parseUserElt((Element) userElts.item(0), fXmlProperties);
		
		NodeList javaLibs = fLibImpl.getElementsByTagName(JX_ELT);
		if (javaLibs.getLength() == 0) {
			String[] msgargs = new String[] {JX_ELT};
			String msg = MessageFormat.format(msgformat, msgargs);
			throw new ParseError(msg, xmlFile);
		}
		List libElements = new ArrayList(javaLibs.getLength());
		for (int i = 0; i < javaLibs.getLength(); i++) {
			Element lib = (Element) javaLibs.item(i);
			LibraryElement libElt = parseLibElement(lib, fXmlProperties, xmlFile);
			libElements.add(libElt);
			// classpathtype is read straight from the DOM element without the properties. A
			// missing attribute gives an empty string, which does not match bp.
			String classpathType = lib.getAttribute(JX_CLASSPATH_TYPE);
			// One bp element is enough. With three jxelib elements where only the second is bp,
			// the whole build is flagged as boot.
			if (BOOT_CLASSPATH_TYPE.equals(classpathType)) {
				isBootpath = true;
			}
			
		}
		
		Element platformElement = null;
		NodeList platformElts = fLibImpl.getElementsByTagName("platform"); //$NON-NLS-1$
		// A second platform element is an error. No platform element is accepted, and
		// platformElement then stays null when it is handed to PlatformElementParser.
		if (platformElts.getLength() > 1) {
			String msgFormat = Messages.getString("Multiple_{0}_elements_found_3"); //$NON-NLS-1$
			String[] msgArgs = new String[] {"platform"}; //$NON-NLS-1$
			throw new ParseError(MessageFormat.format(msgFormat, msgArgs), xmlFile);
		}
		if (platformElts.getLength() == 1) {
			platformElement = (Element) platformElts.item(0);
		}
		
		PlatformElementParser platformInfo = null;
		platformInfo = new PlatformElementParser(
										xmlFile, 
										iveDir.append("runtimes").toString(), //$NON-NLS-1$
										 platformElement,
										 fXmlProperties,
										 listener);
		
		// The OS and processor names come from the platform parser and become the platform filter
		// of the build.
		LibraryBuild result = new LibraryBuild(platformInfo.getOsName(), 
											platformInfo.getProcName(), 
											libName, 
											libImplId, 
											userDesc, 
											libElements, 
											xmlFile);
		result.setFlaggedAsBoot(isBootpath);
		result.setRequiredVM(fRequiredVm);
		return result;
	}
	
	private String parseUserElt(Element userElement, Properties fXmlProperties) {
		return XmlParseUtil.getAttribute(userElement, USER_DESC_ATTR, fXmlProperties);
	}
	
	private LibraryElement parseLibElement(Element libElement, Properties fXmlProperties, IPath xmlFile) {
		
		String javaFile = XmlParseUtil.getAttribute(libElement, JX_JAVA_FILE_ATTR,fXmlProperties);
		String javaSrc = XmlParseUtil.getAttribute(libElement, JX_JAVA_SRC_ATTR, fXmlProperties);
		XmlParseUtil.parseCommaSepList(XmlParseUtil.getAttribute(libElement, JX_NATIVELIB_ATTR, 
		        fXmlProperties));
		
		IPath javaPath = getIveRelativePath(javaFile,xmlFile);
		IPath javaSrcPath = getIveRelativePath(javaSrc,xmlFile);
		
		// Builds carry no map zip and no map file, so those slots get an empty path and an empty
		// string.
		return new VmSpecificLibraryElement(getLibraryElementPath(javaPath),
				getLibraryElementPath(javaSrcPath),
				new Path(""), //$NON-NLS-1$
				""); //$NON-NLS-1$
	}

	/**
	 * Null or empty resolved paths are replaced by an empty Path, so this method never returns
	 * null.
	 */
	private static IPath getLibraryElementPath(IPath iveRelativePath) {
	    if (iveRelativePath == null || iveRelativePath.isEmpty()) {
	        return new Path(""); //$NON-NLS-1$
	    }
	    return iveRelativePath;
	}
	

	/**
	 * Wraps the raw attribute text in a Path and resolves it through XmlParseUtil with the IVE
	 * directory and the XML file path.
	 */
	private IPath getIveRelativePath(String pathExtension, IPath xmlFile) {
		IPath relPath = new Path(pathExtension);
        return XmlParseUtil.getIveRelativePath(iveDir,xmlFile,relPath);
	}
	

}
