package com.ibm.ive.j9.runtimeinfo.parser;

import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the older "library" file format, which holds exactly one library specification with one
 * category and one user-info child.
 */
public class LibrarySpecParser implements ILibReader {

    public static final String LIB_NAME = "library";
    public static final String LIB_NAME_ATTR = "name";

    public static final String CAT_ELT = "category";
    public static final String CAT_NAME_ATTR = "name";
    public static final String CAT_TYPE_ATTR = "type";

    public static final String USERINFO_ELT = "user-info";
    public static final String USERINFO_NAME_ATTR = "name";
    public static final String USERINFO_DESCR_ATTR = "description";

    public static final String CATEGORY_NAME_J2ME = "J2ME";
    public static final String CATEGORY_TYPE_JCL = "jcl";
    public static final String LIBDESCRIPTION_TAG = "library";
    
    /**
     * Parses a library specification and adds it to the collector.
     * 
     * @param context
     *            The node to parse; only XmlParseContext nodes are handled.
     * @param collector
     *            The UnlinkedLibraryData receiving the parsed specification.
     * @param listener
     *            A listener for any errors which happen.
     */
    public void loadFile(IXmlNode context, UnlinkedLibraryData collector, IParseErrorListener listener) {
    	try {
    		// Other IXmlNode kinds are skipped without logging anything, so nothing reaches the
    		// collector for them.
    		if (context instanceof XmlParseContext) {
    			XmlParseContext ctxt = (XmlParseContext) context;
    			LibrarySpecification newimpl = parseLibSpecification(ctxt.getElement(),ctxt.getNlsStrings(),context.getPath());
    			collector.addSpecification(newimpl);
    		}
    	} catch (ParseError e) {
    		// Parse errors are reported to the listener and not rethrown, so a bad file adds no
    		// specification and loading goes on.
    		listener.log(e);
    	}
    }
        

    public boolean supportsFormat(IXmlNode theDoc) {
    	// Only the element name is checked; a document whose root is "library" is claimed even if
    	// its children are wrong.
    	return LIB_NAME.equals(theDoc.getName());
    }
    public LibrarySpecification parseLibSpecification(Element elt, Properties props, IPath xmlFile) throws ParseError {
        // First, get the category
        Element category = getSingularElement(elt, CAT_ELT, xmlFile);
        String categoryName = XmlParseUtil.getAttribute(category, CAT_NAME_ATTR, props);
        String categoryType = XmlParseUtil.getAttribute(category, CAT_TYPE_ATTR, props);
        String libName = XmlParseUtil.getAttribute(elt, LIB_NAME_ATTR, props);

        // Then, get the user info
        Element userInfo = getSingularElement(elt, USERINFO_ELT, xmlFile);
        String userName = XmlParseUtil.getAttribute(userInfo, USERINFO_NAME_ATTR, props);
        String userDesc = XmlParseUtil.getAttribute(userInfo, USERINFO_DESCR_ATTR, props);

        // compute the category
        String categoryId = "wtl";
        if (CATEGORY_TYPE_JCL.equals(categoryType)) {
        	if (CATEGORY_NAME_J2ME.equals(categoryName))
        		categoryId = "j2me";
        	else
        		categoryId = "wce";
        }
        
        return new LibrarySpecification(libName, userName, userDesc, categoryId);
    }
    
    /**
     * @param parent the element which is to be searched for elements
     * @param eltName the name of elements to find
     * @param xmlFile the file being parsed, used for error reporting
     * @return the Node representing the element found
     * @throws ParseError if the number of elements of the indicated type found is not equal to 1
     */
    private Element getSingularElement(Element parent, String eltName, IPath xmlFile) throws ParseError {
        NodeList list = parent.getElementsByTagName(eltName);
        if (list.getLength() != 1) {
            // Thrown for zero matches as well as for several, although the message key speaks only
            // of multiple elements.
            throw new ParseError(Messages.getString("LibrarySpecParser.Multiple_{0}_elements_found_3"), xmlFile); //$NON-NLS-1$
        }
        return (Element) list.item(0);
    }

}
