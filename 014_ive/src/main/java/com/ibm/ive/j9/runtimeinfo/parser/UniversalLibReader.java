/*
 * Dispatches each XML document to the first registered reader, in the order added, whose
 * supportsFormat accepts it; loadFile logs an UnknownFormatError carrying the document's path when
 * no reader accepts it.
 */
package com.ibm.ive.j9.runtimeinfo.parser;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class UniversalLibReader implements ILibReader
{
  private List readers = new LinkedList();
  
  public void addReader(ILibReader reader)
  {
    readers.add(reader);
  }
  
  /**
   * Returns null when no reader matches; both public methods treat that as an unsupported format.
   */
  private ILibReader supportedReader(IXmlNode theDoc)
  {
    Iterator iter = readers.iterator();
    ILibReader next;
    while(iter.hasNext())
    {
      next = (ILibReader)iter.next();
      if (next.supportsFormat(theDoc))
      {
        return next;
      }
    }
    return null;
  }
  
  public void loadFile(IXmlNode theDoc, UnlinkedLibraryData data, IParseErrorListener listener)
  {
    ILibReader reader = supportedReader(theDoc);
    if (reader == null)
    {
      listener.log((new UnknownFormatError(theDoc.getPath())));
      return;
    }

    reader.loadFile(theDoc, data, listener);
  }

  public boolean supportsFormat(IXmlNode theDoc)
  {
    if (supportedReader(theDoc) != null)
      return true;
    else
      return false;
  }
  
}
