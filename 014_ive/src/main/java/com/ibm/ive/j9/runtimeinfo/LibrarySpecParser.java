/*
 * Turns one library specification element into a LibrarySpecification. It reads the element's
 * name, the name and type of its single category element, and the name and description of its
 * single user-info element. Each value is resolved through XmlParseUtil with the property bundle.
 * The constructor and the parse method are package-private, so only code in this package can
 * create and run the parser.
 */
package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.J9Plugin;

import java.io.File;
import java.util.ResourceBundle;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * LibrarySpecParser
 * 
 */
public class LibrarySpecParser {
    // Library name attributes 
    private final static String LIB_NAME_ATTR	= "name"; //$NON-NLS-1$
    
    private final static String CAT_ELT 		= "category"; //$NON-NLS-1$
    private final static String CAT_NAME_ATTR 	= "name"; //$NON-NLS-1$
    private final static String CAT_TYPE_ATTR   = "type"; //$NON-NLS-1$
    
    private final static String USERINFO_ELT 	= "user-info"; //$NON-NLS-1$
    private final static String USERINFO_NAME_ATTR 	= "name"; //$NON-NLS-1$
    private final static String USERINFO_DESCR_ATTR 	= "description"; //$NON-NLS-1$
    
    private File fIveDir;
    private File fXmlFile;
    private Element fLibElement;
    private ResourceBundle fXmlProperties;
    
    
    /**
     * Construct a parser for the specified library specification element.
     * 
     * @param iveDir the IVE home directory.
     * @param xmlFile the xml file containing the element.
     * @param elt library specification element.
     * @param props properties used to resolve attribute values.
     */
    LibrarySpecParser(File iveDir, File xmlFile, Element elt, ResourceBundle props) {
        fIveDir  = iveDir;
        fXmlFile = xmlFile;
        fLibElement = elt;
        fXmlProperties = props;
    }    
        
    /**
     * Category is checked before user-info, so an element lacking both reports the category
     * element in its exception.
     */
    LibrarySpecification parseLibSpecification() throws IllegalLibException {
        Element category = getSingularElement(CAT_ELT);
        String catName = XmlParseUtil.getAttribute(category, CAT_NAME_ATTR, fXmlProperties);
        String catTypeName = XmlParseUtil.getAttribute(category, CAT_TYPE_ATTR, fXmlProperties);
        String libName = XmlParseUtil.getAttribute(fLibElement, LIB_NAME_ATTR, fXmlProperties); 

        Element userInfo = getSingularElement(USERINFO_ELT);
        String userName = XmlParseUtil.getAttribute(userInfo, USERINFO_NAME_ATTR, fXmlProperties);
        String userDesc = XmlParseUtil.getAttribute(userInfo, USERINFO_DESCR_ATTR, fXmlProperties);
        
        return new LibrarySpecification(libName, userName, userDesc, catName, catTypeName);
    }
    
    /**
     * Needs exactly one matching descendant; zero or several both raise the message built from the
     * "Multiple" plugin strings, the element name and the file.
     */
    private Element getSingularElement(String eltName) throws IllegalLibException {
        // getElementsByTagName also matches nested descendants, so a category inside a deeper
        // element still counts toward the total.
        NodeList list = fLibElement.getElementsByTagName(eltName);
        if (list.getLength() != 1) {
            throw new IllegalLibException(
                    J9Plugin.getString("LibrarySpecParser.Multiple__8") 	 //$NON-NLS-1$
                            + eltName + J9Plugin.getString("LibrarySpecParser._elements_in__9") + fXmlFile); //$NON-NLS-1$
        } else {
            return (Element) list.item(0);
        }        
    }
}
