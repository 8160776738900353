package com.ibm.ive.j9.runtimeinfo.parser;

import org.eclipse.core.runtime.IPath;

/**
 * An exception type indicating that no reader is capable of reading the
 * provide xml document.
 *
 */
public class UnknownFormatError extends ParseError
{

  public UnknownFormatError(String detailMessage, IPath filename)
  {
    // Line 0 marks the error as applying to the whole file.
    super(detailMessage, filename, 0);
  }

  public UnknownFormatError(IPath filename)
  {
    super("", filename, 0);
  }
  
}
