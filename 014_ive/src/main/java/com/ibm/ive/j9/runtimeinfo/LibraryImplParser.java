/*
 * Reads one library implementation element of a runtime XML file into a LibraryImplementation. The
 * constructor stores the IVE home, the file, the element and a property bundle that XmlParseUtil
 * uses to resolve attribute values. parseLibImpl reads the name and implementation id and requires
 * exactly one user-info element and at least one javalib element. Each javalib becomes a
 * VmSpecificLibraryElement with IVE-relative paths. PlatformElementParser resolves the os and
 * processor from an optional single platform element, and each requiredlib element adds one list
 * of library names.
 */
package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.J9Plugin;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LibraryImplParser {
    // Element with list of all java libraries and their source, native libraries and map files
    private final static String JL_ELT                  = "javalib"; //$NON-NLS-1$
    private final static String JL_JAVA_FILE_ATTR       = "name"; //$NON-NLS-1$
    private final static String JL_JAVA_SRC_ATTR        = "javasrc"; //$NON-NLS-1$
    private final static String JL_NATIVELIB_ATTR       = "nativelib"; //$NON-NLS-1$
    /**
     * Resolved to an IVE-relative path and stored as the map files path, while mapfile below is
     * passed on as a plain string.
     */
    private final static String JL_MAP_ZIP_ATTR         = "mapzip"; //$NON-NLS-1$
    private final static String JL_MAP_FILE_ATTR        = "mapfile"; //$NON-NLS-1$
    private final static String JL_CLASSPATH_TYPE       = "classpathtype"; //$NON-NLS-1$
    
    // Library name and implementation id attribues 
    private final static String LIB_NAME_ATTR	= "name"; //$NON-NLS-1$
    private final static String LIB_IMPL_ID_ATTR 	= "implid"; //$NON-NLS-1$
    
    // Element with user info (natural language descriptions)
    private final static String USER_ELT        = "user-info"; //$NON-NLS-1$
    private final static String USER_DESC_ATTR  = "description"; //$NON-NLS-1$
    
    // Element with required libraries
    private final static String REQUIRED_LIB_ELT  = "requiredlib"; //$NON-NLS-1$
    /**
     * Holds the list of library names that XmlParseUtil.parseCommaSepList splits into one entry of
     * the required libraries.
     */
    private final static String REQUIRED_LIB_LIST_ATTR  = "name"; //$NON-NLS-1$

    private File fXmlFile;
    /**
     * Derived once from the IVE home and only passed to PlatformElementParser; fIveDir is still
     * kept for resolving library paths.
     */
    private String fRuntimeDir;
    private String fIveDir;
    private Element fLibImpl;
    private ResourceBundle fXmlProperties;
    
    
    /**
     * Construct a libimpl parser for the specified lib impl element.
     * 
     * @param iveDir the IVE home directory.
     * @param xmlFile the xml file containing the element.
     * @param elt lib impl element.
     * @param props properties used to resolve attribute values.
     */
    public LibraryImplParser(File iveDir, File xmlFile, Element elt, ResourceBundle props) {
        // Built with File.separator, so an IVE home of ive gives ive/runtimes where the separator
        // is a slash.
        fRuntimeDir = iveDir.getPath() + File.separator + "runtimes"; //$NON-NLS-1$
        fIveDir = iveDir.getPath();
        fXmlFile = xmlFile;
        fLibImpl = elt;
        fXmlProperties = props;
    }

    /**
     * Parse the lib implementation element and returns the lib implementation description containing
     * lib , java lib and native lib information.
     * 
     * @return the library implementation.
     * @throws IllegalLibException
     */
    public LibraryImplementation parseLibImpl() throws IllegalLibException {
        String libName = XmlParseUtil.getAttribute(fLibImpl, LIB_NAME_ATTR, fXmlProperties);
        String libImplId = XmlParseUtil.getAttribute(fLibImpl, LIB_IMPL_ID_ATTR, fXmlProperties);
        
        // One message format serves both the missing user-info case and the missing javalib case;
        // the arguments are the element name and the file.
        String msgformat = J9Plugin.getString("RuntimeInfo.No_{0}_element_in_{1}_1"); //$NON-NLS-1$
        // getElementsByTagName searches all descendants, not only direct children, so nested
        // elements with these names are counted too.
        NodeList userElts = fLibImpl.getElementsByTagName(USER_ELT);
        // Exactly one user-info is required: both zero and two or more raise the same exception
        // with the "No ... element" message.
        if (userElts.getLength() != 1) {
            String[] msgargs = {USER_ELT, fXmlFile.toString()};
            String msg = MessageFormat.format(msgformat, msgargs);
            throw new IllegalLibException(msg);            
        }
        String userDesc = parseUserElt( (Element) userElts.item(0) );                

        NodeList javaLibs = fLibImpl.getElementsByTagName(JL_ELT);
        if (javaLibs.getLength() == 0) {
            String[] msgargs = {JL_ELT, fXmlFile.toString()};
            String msg = MessageFormat.format(msgformat, msgargs);
            throw new IllegalLibException(msg);
        }
        
        // Presized to the javalib count; the list keeps the order in which the elements appear in
        // the file.
        List libElements = new ArrayList(javaLibs.getLength());
        
        for(int i=0; i<javaLibs.getLength(); i++) {
            Element lib = (Element)javaLibs.item(i);
            LibraryElement libElt = parseLibElement(lib);
            libElements.add(libElt);
        }
        
        // The platform element is optional
        NodeList platformList = fLibImpl.getElementsByTagName("platform"); //$NON-NLS-1$
        Element platformNode = null;
        // Two or more platform elements are rejected, while none leaves platformNode null and it
        // is passed to PlatformElementParser as is.
        if (platformList.getLength()>1) {
            String msgFormat = J9Plugin.getString("RuntimeInfo.Multiple_{0}_elements_in_{1}_2"); //$NON-NLS-1$
            String [] msgArgs = new String[] {"platform", fXmlFile.toString()}; //$NON-NLS-1$
            throw new IllegalLibException(MessageFormat.format(msgFormat, msgArgs));
        }
        else if (platformList.getLength()==1) {
            platformNode = (Element)platformList.item(0);
        }
        
        PlatformElementParser platformParser = null;
        try {
            platformParser = 
                new PlatformElementParser(fXmlFile.getPath(), fRuntimeDir, platformNode, fXmlProperties);
        } catch (IllegalPlatformException e) {
         	// Platform errors are rethrown with only their message, so callers of parseLibImpl
         	// handle a single exception type.
         	throw new IllegalLibException(e.getMessage());
        }
        
        // Each requiredlib element adds one inner list, so the result is a list of lists of names;
        // with no requiredlib elements it stays empty.
        NodeList reqLibElts = fLibImpl.getElementsByTagName(REQUIRED_LIB_ELT);
        List requiredLibs = new ArrayList();
        for(int i=0; i < reqLibElts.getLength(); i++) {
            requiredLibs.add(parseRequiredLibElt((Element)reqLibElts.item( i )));
        }
        
        // The os and processor come from the platform parser, not from attributes of the libimpl
        // element itself.
        return new LibraryImplementation(platformParser.getOsName(), platformParser.getProcName(), 
                libName, libImplId, userDesc, libElements, requiredLibs);
    }

    private List parseRequiredLibElt(Element requiredLibElt) {
        String commaList = XmlParseUtil.getAttribute(requiredLibElt, REQUIRED_LIB_LIST_ATTR, fXmlProperties);
        return XmlParseUtil.parseCommaSepList(commaList);
    }

    private String parseUserElt(Element userElement) {
        return XmlParseUtil.getAttribute(userElement, USER_DESC_ATTR, fXmlProperties);
    }
        
    /**
     * name, javasrc and mapzip are resolved to IVE-relative paths through getIveRelativePath, and
     * mapfile is stored unchanged in the resulting element.
     */
    private LibraryElement parseLibElement(Element libElement) {
        String javaFile     = XmlParseUtil.getAttribute(libElement, JL_JAVA_FILE_ATTR, fXmlProperties);
        String javaSrc      = XmlParseUtil.getAttribute(libElement, JL_JAVA_SRC_ATTR, fXmlProperties);
        List nativeLibs     = XmlParseUtil.parseCommaSepList(XmlParseUtil.getAttribute(libElement, JL_NATIVELIB_ATTR, fXmlProperties));
        String mapZip       = XmlParseUtil.getAttribute(libElement, JL_MAP_ZIP_ATTR, fXmlProperties);
        String mapFile      = XmlParseUtil.getAttribute(libElement, JL_MAP_FILE_ATTR, fXmlProperties);
        String classpathType = XmlParseUtil.getAttribute(libElement, JL_CLASSPATH_TYPE, fXmlProperties);
        
        IPath javaPath = getIveRelativePath(javaFile);
        IPath javaSrcPath = getIveRelativePath(javaSrc);
        IPath mapFilesPath = getIveRelativePath(mapZip);
        return new VmSpecificLibraryElement(javaPath, javaSrcPath, mapFilesPath, mapFile);
    }    

    /**
     * Resolution is left to XmlParseUtil, which receives both the IVE home and the XML file, so
     * the result may depend on either.
     */
    private IPath getIveRelativePath(String pathExtension) {
        return XmlParseUtil.getIveRelativePath(fIveDir, fXmlFile, pathExtension);
    }
       
}
