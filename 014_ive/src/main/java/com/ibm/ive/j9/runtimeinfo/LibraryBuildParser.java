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

/**
 * LibraryBuildParser
 * 
 *  Parses a library element of a build xml file.
 * 
 */
public class LibraryBuildParser {
    // Element with list of all java libraries and their source and native libraries
    private final static String JX_ELT                  = "jxelib";  //$NON-NLS-1$
    /**
     * The attributes of a jxelib element; the name and source paths are resolved relative to the
     * IVE home directory.
     */
    private final static String JX_JAVA_FILE_ATTR       = "name";    //$NON-NLS-1$
    private final static String JX_JAVA_SRC_ATTR        = "javasrc"; //$NON-NLS-1$
    private final static String JX_NATIVELIB_ATTR       = "nativelib"; //$NON-NLS-1$
    private final static String JX_CLASSPATH_TYPE       = "classpathtype"; //$NON-NLS-1$
    
    // Library name and implementation id attribues 
    private final static String LIB_NAME_ATTR		= "name"; //$NON-NLS-1$
    /**
     * Both attributes are read from the library element itself, not from a child.
     */
    private final static String LIB_IMPL_ID_ATTR 	= "implid"; //$NON-NLS-1$
    
    // Element with user info (natural language descriptions)
    private final static String USER_ELT        = "user-info"; //$NON-NLS-1$
    /**
     * Read from the single user-info child.
     */
    private final static String USER_DESC_ATTR  = "description"; //$NON-NLS-1$

    /**
     * Used in error messages and to resolve relative paths.
     */
    private File fXmlFile;
    private String fIveDir;
    private Element fLibImpl;
    private ResourceBundle fXmlProperties;
    
    
    /**
     * Construct a parser for the specified library element.
     * 
     * @param iveDir the IVE home directory.
     * @param xmlFile the xml file containing the element.
     * @param elt the library element.
     * @param props properties used to resolve attribute values.
     */
    public LibraryBuildParser(File iveDir, File xmlFile, Element elt, ResourceBundle props) {
        // Only the path string is kept; the runtimes directory passed to the platform parser is
        // built from it.
        fIveDir  = iveDir.getPath();
        fXmlFile = xmlFile;
        fLibImpl = elt;
        fXmlProperties = props;
    }

    /**
     * Parse the library element and returns the library build description containing
     * lib , java lib and native lib information.
     * 
     * @return the library build.
     * @throws IllegalLibException
     */
    public LibraryBuild parseLibImpl() throws IllegalLibException {
        // Attribute values are resolved through the properties bundle, so a value can refer to a
        // property.
        String libName = XmlParseUtil.getAttribute(fLibImpl, LIB_NAME_ATTR, fXmlProperties);
        String libImplId = XmlParseUtil.getAttribute(fLibImpl, LIB_IMPL_ID_ATTR, fXmlProperties);
        
        // One message format is shared by both the user-info check and the jxelib check below.
        String msgformat = J9Plugin.getString("RuntimeInfo.No_{0}_element_in_{1}_1"); //$NON-NLS-1$
        NodeList userElts = fLibImpl.getElementsByTagName(USER_ELT);
        // Exactly one user-info element is required; zero or several both fail.
        // getElementsByTagName searches all descendants, not only direct children.
        if (userElts.getLength() != 1) {
            String[] msgargs = {USER_ELT, fXmlFile.toString()};
            String msg = MessageFormat.format(msgformat, msgargs);
            throw new IllegalLibException(msg);            
        }
        String userDesc = parseUserElt( (Element) userElts.item(0) );                

        // At least one jxelib element is required; each becomes one LibraryElement, in document
        // order.
        NodeList javaLibs = fLibImpl.getElementsByTagName(JX_ELT);
        if (javaLibs.getLength() == 0) {
            String[] msgargs = {JX_ELT, fXmlFile.toString()};
            String msg = MessageFormat.format(msgformat, msgargs);
            throw new IllegalLibException(msg);
        }
        
        List libElements = new ArrayList(javaLibs.getLength());
        
        for(int i=0; i<javaLibs.getLength(); i++) {
            Element lib = (Element)javaLibs.item(i);
            LibraryElement libElt = parseLibElement(lib);
            libElements.add(libElt);
        }
        
        // The platform element is optional
        Element platformElement = null;
        NodeList platformElts = fLibImpl.getElementsByTagName("platform"); //$NON-NLS-1$
        // More than one platform element is an error; with none, platformElement stays null and is
        // still passed to the parser.
        if (platformElts.getLength()>1) {
            String msgFormat = J9Plugin.getString("RuntimeInfo.Multiple_{0}_elements_in_file_{1}_2"); //$NON-NLS-1$
            String [] msgArgs = new String[] {"platform", fXmlFile.getPath()}; //$NON-NLS-1$
            throw new IllegalLibException(MessageFormat.format(msgFormat, msgArgs));
        }
        else if (platformElts.getLength()==1) {
            platformElement = (Element)platformElts.item(0);
        }
        
        PlatformElementParser platformInfo = null;
        try {
            // The platform parser resolves OS and processor names against the runtimes directory
            // under the IVE home directory.
            platformInfo = new PlatformElementParser(fXmlFile.getPath(), 
                    fIveDir + File.separator + "runtimes", //$NON-NLS-1$
                    platformElement, fXmlProperties);
        } catch (IllegalPlatformException e) {
         	// Only the message is kept, so every failure of this method is a single exception
         	// type.
         	throw new IllegalLibException(e.getMessage());
        }
        return new LibraryBuild(platformInfo.getOsName(), platformInfo.getProcName(), 
                libName, libImplId, userDesc, libElements);
    }

    private String parseUserElt(Element userElement) {
        return XmlParseUtil.getAttribute(userElement, USER_DESC_ATTR, fXmlProperties);
    }
        
    private LibraryElement parseLibElement(Element libElement) {
        // The native library attribute is a comma-separated list, for example "a,b" becomes two
        // entries.
        String javaFile = XmlParseUtil.getAttribute(libElement, JX_JAVA_FILE_ATTR, fXmlProperties);
        String javaSrc = XmlParseUtil.getAttribute(libElement, JX_JAVA_SRC_ATTR, fXmlProperties);
        List nativeLibs = XmlParseUtil.parseCommaSepList(XmlParseUtil.getAttribute(libElement, JX_NATIVELIB_ATTR, fXmlProperties));
        // The classpath type is read raw, without property resolution, unlike the other attributes
        // here.
        String classpathType = libElement.getAttribute(JX_CLASSPATH_TYPE);
        
        IPath javaPath = getIveRelativePath(javaFile);
        IPath javaSrcPath = getIveRelativePath(javaSrc);
        
        // Build library elements have no map files
        return new VmSpecificLibraryElement(javaPath, javaSrcPath, null, null);
    }    

    /**
     * Resolves a path found in the xml file against the IVE home directory.
     */
    private IPath getIveRelativePath(String pathExtension) {
        return XmlParseUtil.getIveRelativePath(fIveDir, fXmlFile, pathExtension);
    }
       
}
