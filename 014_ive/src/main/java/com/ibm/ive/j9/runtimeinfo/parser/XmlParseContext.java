package com.ibm.ive.j9.runtimeinfo.parser;

import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is a context object which houses the nls properties information and 
 * current element being parsed.
 * 
 */
public class XmlParseContext implements IXmlNode
{  
  /**
   * Holds the element, NLS strings and file path; nested contexts share the same path and strings.
   */
  private Element element;  
  private Properties strings;
  private IPath path;
  
  public XmlParseContext(IPath filePath, Element elem, Properties nlsStrings)
  {
    path = filePath;
    element = elem;
    strings = nlsStrings;
  }
  
  public IPath getPath() { return path;}
  
  public Element getElement() { return element;}
  
  public Properties getNlsStrings() { return strings;}
  
  public XmlParseContext createNestedContext(Element elem)
  {
    return new XmlParseContext(path, elem, strings);
  }
  
  /**
   * Returns an element which should be unique among the descendants of the
   * current element, or null if no elements exist.
   * 
   * @param elementId ID of element to search for.  This is a unique identifier.
   * @return Element without nls processing, or <code>null</code> if no elements were found.
   * @throws ParseError if more than one matching element was found.
   */
  public Element getOptionalUnaryElement(String elementId) throws ParseError
  {  
    // getElementsByTagName searches all descendants, not just direct children, so a deep match
    // also counts toward the duplicate check.
    NodeList nodes = element.getElementsByTagName(elementId);
    if (nodes.getLength() == 0)
    {
      return null;
    }
 
    if (nodes.getLength() > 1)
    {
      throw new ParseError(MessageFormat.format(Messages.getString("Multiple_{0}_elements_found_in_{1}_2"), //$NON-NLS-1$
                                                new String[] {elementId, element.getTagName()}),
                                                                            path);
    }
  
    return (Element)nodes.item(0);    
  }  

  /**
   * Returns an attribute out of the current element.
   * 
   * @param attribId Name of attribute.
   * @return Attribute value.
   * @throws ParseError if no non-empty attribute named attribId was found in the element.
   */
  public String getAttribute(String attribId) throws ParseError
  {    
    String result = XmlParseUtil.getAttribute(element, attribId, strings);
    
    // An empty attribute counts as missing, because DOM getAttribute returns "" when the attribute
    // is absent.
    if (result == null || result.length() == 0)
    {
      throw new ParseError(MessageFormat.format(Messages.getString("No_{0}_attribute_found_in_{1}_3"),//$NON-NLS-1$
                                                new String[] {attribId, element.getTagName()}),
                                                                             path);      
    }
    
    return result;
  }

  /**
   * Returns an attribute out of the current element.
   * 
   * @param attribId Name of attribute.
   * @param defaultValue Value returned if the attribute is missing or empty.
   * @return Attribute value, or defaultValue.
   */
  public String getOptionalAttribute(String attribId, String defaultValue)
  {    
    String result = XmlParseUtil.getAttribute(element, attribId, strings);
    
    if (result == null || result.length() == 0)
      return defaultValue;
    
    return result;
  }
  
  /**
   * Only direct child elements with the exact tag count. max of -1 means unbounded; for example
   * min 1, max 2 with three matches throws.
   */
  public IXmlNode[] getElements(String elementName, int min, int max) throws ParseError
  {    
    NodeList elements = element.getChildNodes();
    List result = new LinkedList();
    int len = elements.getLength();
    for (int idx = 0; idx < len; idx++)
    {
      Node n = elements.item(idx);
      if (n instanceof Element)
      {
        Element el = (Element) n;
        if (el.getTagName().equals(elementName))
          result.add(createNestedContext(el));
      }
    }
    
    int sz = result.size(); 
    if (sz < min) 
    {
      throw new ParseError( 
        MessageFormat.format(Messages.getString("XmlParseContext.Expecting_at_least_{0}_elements_of_type_{1}_1"), //$NON-NLS-1$
                             new String[] { min+"", elementName }), //$NON-NLS-1$
        getPath());  
    }
    if(max != -1 && sz > max)
    {
      throw new ParseError( 
        MessageFormat.format(Messages.getString("XmlParseContext.Found_{0}_elements_of_type_{1}_(a_maximum_of_{2}_is_allowed)_3"), //$NON-NLS-1$
                             new String[] { sz+"", max+"", elementName }), //$NON-NLS-1$
        getPath());  
    }     
    return (IXmlNode[])result.toArray(new IXmlNode[sz]);
  }

  public String getName()
  {
    return element.getTagName();
  }

  /**
   * Array length is the count of all child nodes, text and comments included, so slots for
   * non-element nodes stay null.
   */
  public IXmlNode[] getElements() {
    NodeList elements = element.getChildNodes();
    IXmlNode[] result = new IXmlNode[elements.getLength()];
    for (int idx = 0; idx < result.length; idx++)
    {
      Node n = elements.item(idx);
      if (n instanceof Element)
        result[idx] = createNestedContext((Element) n);
    }
    return result;
  }
}
