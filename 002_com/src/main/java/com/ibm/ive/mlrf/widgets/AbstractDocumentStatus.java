/*
 * Carries the state that changes while a document from one file is turned into renderers: current
 * font, base URI, colors, image-download mode, reload flag and a table of user data keyed by
 * arbitrary objects. The copy constructor starts a new status from a snapshot of another, with its
 * own copy of the user-data table, so puts on the copy don't reach the original table. It also
 * reports attribute and localisation errors through the system manager's error handler and loads
 * localized strings for the current file on first use.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.pgl.internal.PGLMsg;
import com.ibm.ive.util.uri.URI;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;

//  AbstractDocumentStatus is used to record the status of a document
//  associated to a file during renderer creation.

public abstract class AbstractDocumentStatus implements IUserData {
  private IFontMetrics currentFont;
  /**
   * Never holds null values; putUserData removes the key instead.
   */
  private Hashtable userData;
  private URI currentBase;
  /**
   * File being rendered; it is the source named in error events and the base for locating
   * localized strings.
   */
  private URI currentFile;
  private boolean synchronousImageDownload;
  private SystemManager system;
  private Color bgColor;
  private Color fgColor;
  private boolean reload;
  /**
   * Loaded by getExternalizedStrings on first use or replaced by setNls.
   */
  private PGLMsg externalizedStrings;

  /**
   * Starting value of synchronousImageDownload for each status made by the first constructor;
   * changing it affects only statuses created afterwards.
   */
  static public boolean DefaultSynchronousImageDownload = false;

  //  Constructor  ********************************************************
  
  public AbstractDocumentStatus (SystemManager system, boolean reload, 
                                 URI currentFile) {
    this.currentFont = null;
    this.userData = new Hashtable();
    this.currentBase = null;
    this.currentFile = currentFile;
    this.synchronousImageDownload = DefaultSynchronousImageDownload;
    this.system = system;
    this.bgColor = null;
    this.fgColor = null;
    this.reload = reload;
    this.externalizedStrings = null;
  }

  public AbstractDocumentStatus (AbstractDocumentStatus other) {
    // Colors, URIs and system manager are shared with other, while the user-data table is copied
    // entry by entry so keys and values are shared but the tables are separate;
    // externalizedStrings is left unset, so the copy loads its strings again on first use.
    setCurrentFont(other.currentFont);
    this.currentBase = other.currentBase;
    this.currentFile = other.currentFile;
    this.synchronousImageDownload = other.synchronousImageDownload;
    this.system = other.system;
    this.userData = new Hashtable();
    Enumeration enumeration = other.userData.keys();
    while (enumeration.hasMoreElements()) {
      Object key = enumeration.nextElement();
      this.userData.put(key, other.userData.get(key));
    }
    this.bgColor = other.bgColor;
    this.fgColor = other.fgColor;
    this.reload = other.reload;      
  }

  //  Public Methods  *****************************************************

  public URI getBase () {
    return currentBase;
  }

  public IFontMetrics getCurrentFont () {
    return currentFont;
  }

  //  The user data is associated to identifiers.

  public Object getUserData (Object key) {
    return userData.get(key);
  }

  public Hashtable getUserData () {
    // Returns the live table, not a copy.
    return userData;
  }

  public void setUserData (Hashtable userData) {
    // Replaces the table reference itself, so the caller's table becomes shared with this status.
    this.userData = userData;
  }
      
  public void putUserData (Object key, Object value) {
    // A null value removes the key, since a Hashtable cannot hold null values.
    if (value != null){
      userData.put(key, value);
    } else {
      userData.remove(key);
    }
  }

  public void setBase (URI base) {
    currentBase = base;
  }
    
  public void setCurrentFont (IFontMetrics currentFont) {
    if (currentFont == null)
      System.out.println();

    this.currentFont = currentFont;
  }

  public SystemManager getSystemManager () {
    return system;
  }
  
  public void setSynchronousImageDownload (boolean b) {
    this.synchronousImageDownload = b;
  }
  
  public boolean getSynchronousImageDownload () {
    return synchronousImageDownload;
  }

  public void setBGColor (Color bgColor) {
    this.bgColor = bgColor;
  }

  public Color getBGColor() {
    return bgColor;
  }

  public void setFGColor (Color fgColor) {
    this.fgColor = fgColor;
  }

  public Color getFGColor() {
    return fgColor;
  }

  public boolean getReloadMode () {
    return reload;
  }
  
  public ErrorHandlerManager getErrorHandlerManager () {
    return getSystemManager().getErrorHandlerManager();
  }
  
  public URI getCurrentFile () {
    return currentFile;
  }
  
  public void parsingAttributeError (Element tag, String attName, String attValue) {
    // Packs the tag, current file, tag name, attribute name and value into an error event with
    // code 7 for the error handler.
    getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent (tag, 7,
                getCurrentFile(), tag.getTagName(), attName, attValue));
  }
  
  public void parsingNlsError (Element tag, String attName, String attValue) {
    // Unlike parsingAttributeError, only the attribute value and file go into the event, not the
    // tag or attribute names.
    getErrorHandlerManager().fireErrorEvent(new RuntimeErrorEvent (tag, 19,
                getCurrentFile(), attValue));
  }
  
  public String getNlsString(String key) {
    return getExternalizedStrings().getString(key);
  }
  
  protected PGLMsg getExternalizedStrings() {
    // Cached after the first call, so later calls reuse the same table.
    if (externalizedStrings != null)
      return externalizedStrings;
    URI cFileUri = getCurrentFile();
    String resourceName = cFileUri.getResourceName();
    int index = resourceName.lastIndexOf('.');
    // Strips the last extension to form the prefix: "page.xml" gives "page", and a name with no
    // dot is used whole.
    String prefix = (index != -1)?resourceName.substring(0,index):resourceName;
    externalizedStrings = new PGLMsg(cFileUri,prefix);
    return externalizedStrings;
  }

  public void setNls(String filename) {
    // Resolves filename against the current file, then builds the table the same way as
    // getExternalizedStrings, replacing any table already loaded.
    URI uri = getCurrentFile().newWith(filename);
    String resourceName = uri.getResourceName();
    int index = resourceName.lastIndexOf('.');
    String prefix = (index != -1) ? resourceName.substring(0, index) : resourceName;
    externalizedStrings = new PGLMsg(uri,prefix);
  }
}
