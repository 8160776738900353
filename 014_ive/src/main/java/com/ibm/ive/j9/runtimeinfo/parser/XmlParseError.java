package com.ibm.ive.j9.runtimeinfo.parser;

import org.w3c.dom.Element;

/**
 * Carries the DOM element where the error arose instead of a file path.
 */
public class XmlParseError extends ParseError
{
  /** The element where the error occurred */
  public Element context;
    
  public XmlParseError(String message, Element element)
  {
    super(message);
    context = element;
  }  
}
