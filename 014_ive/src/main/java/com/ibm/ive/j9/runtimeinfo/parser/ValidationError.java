package com.ibm.ive.j9.runtimeinfo.parser;

import org.eclipse.core.runtime.IPath;

/**
 * A parse error which could be caused by invalid data.
 *
 */
public class ValidationError extends ParseError
{

  /* (non-Javadoc)
   * @see com.ibm.ive.j9.runtimeinfo.parser.ParseError#ParseError()
   */
  public ValidationError()
  {
    super();
  }

  /* (non-Javadoc)
   * @see com.ibm.ive.j9.runtimeinfo.parser.ParseError#ParseError(java.lang.String)
   */
  public ValidationError(String detailMessage)
  {
    super(detailMessage);
  }

  /* (non-Javadoc)
   * @see com.ibm.ive.j9.runtimeinfo.parser.ParseError#ParseError(java.lang.String, org.eclipse.core.runtime.IPath, long)
   */
  public ValidationError(String detailMessage, IPath filename, long line)
  {
    super(detailMessage, filename, line);
  }

  public ValidationError(String detailMessage, IPath filename)
  {
    // Line -1 means no line information is available.
    super(detailMessage, filename, -1L);
  }
}
