package com.ibm.ive.j9.runtimeinfo.parser;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;

/** 
 * IXmlNode view of a plug-in configuration element.
 */
public class PluginParseContext implements IXmlNode {
    /**
     * Backed by an Eclipse extension configuration element rather than a DOM element; every child
     * shares the same path for error reports.
     */
    private IConfigurationElement elem;
    private IPath path;
        
    public PluginParseContext(IConfigurationElement element, IPath path) {
        this.elem = element;
        this.path = path;
    }
        
    /**
     * @return The name of this element. This is the actual
     * tag, for example.
     */
    public String getName() {
        return elem.getName();
    }
    
    /**
     * Retrieves an attribute from this element.
     * @param attrName The attribute to be looked-up.
     * @return The value of the attribute in the current element.
     * @throws ParseError if the attribute is missing.
     */
    public String getAttribute(String attrName) throws ParseError {
        String result = elem.getAttribute(attrName);
        // A null from the configuration element means the attribute is absent; an empty string is
        // returned as it is.
        if (result == null) {
            throw new ParseError(MessageFormat.format(Messages.getString("No_{0}_attribute_found_in_{1}_3"), //$NON-NLS-1$
                    new String[] {attrName, elem.getName()}), 
                    this.path);
        } else {
            return result;
        }
    }
    
    /**
     * Retrieves an optional attribute from this element.
     * @param attrName The attribute to be looked-up.
     * @return The value of the attribute in the current element, or a default value if none can be found.
     */
    public String getOptionalAttribute(String attrName, String defaultValue) {
        String result = elem.getAttribute(attrName);
        if (result == null) {
            return defaultValue;
        } else {
            return result;
        }
    }
    
    /**
     * Fetches all the elements immediately underneath this
     * element, wrapping them in IXmlNode instances
     * and putting them into an array.
     * @return An array of the elements contained
     * immediately underneath this parse context.
     */
    public IXmlNode[] getElements() {
        IConfigurationElement[] elements = this.elem.getChildren();
        IXmlNode[] result = new IXmlNode[elements.length];
        
        for (int idx = 0; idx < elements.length; idx++) {
            result[idx] = new PluginParseContext(elements[idx], this.path);
        }
        
        return result;
    }
    
    /**
     * Fetches an array of child elements with the given name.
     * @param elementName The name of the elements to
     * retrieve.
     * @param min The minimum number of elements expected;
     * if fewer than this number are found, the parser
     * will throw a ParseError.
     * @param max The maximum number of elements allowed,
     * or -1 for no limit; if more are found, the parser
     * will throw a ParseError.
     * @return An IXmlNode array of elements, each wrapped
     * in an IXmlNode.
     */
    public IXmlNode[] getElements(String elementName, int min, int max) throws ParseError {
        // The ParseError is raised only after all children are wrapped; min and max are checked
        // against the number of children with this name alone.
        IConfigurationElement[] elements = elem.getChildren(elementName);
        IXmlNode[] result = new IXmlNode[elements.length];
        for (int idx = 0; idx < elements.length; idx++) {
            result[idx] = new PluginParseContext(elements[idx], this.path);
        }
        
        int sz = result.length;
        if (sz < min) {
        	throw new ParseError(
        			MessageFormat.format(Messages.getString("XmlParseContext.Expecting_at_least_{0}_elements_of_type_{1}_1"),  //$NON-NLS-1$
        				new String[] {"" + min, elementName}), //$NON-NLS-1$ 
                    getPath());
        }
        
        // A max of -1 turns off the upper bound; min has no such sentinel, so 0 is the way to
        // allow none.
        if ((max != -1) && (sz > max)) {
        	throw new ParseError(
        			MessageFormat.format(Messages.getString("XmlParseContext.Found_{0}_elements_of_type_{1}_(a_maximum_of_{2}_is_allowed)_3"),  //$NON-NLS-1$
        				new String[] {"" + sz, "" + max, elementName}), //$NON-NLS-1$ //$NON-NLS-2$
        			getPath());
        }
        
        return result;
    }
    
    /**
     * @return The path to the source of this XML element. 
     */
    public IPath getPath() {
        return path;
    }
}
