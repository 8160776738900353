/*
 * Holds per-document parsing state: the displayable file being built, current font, base URI,
 * colors, user data, reload mode and the externalized string bundle. The source file and system
 * manager are taken from the displayable file at construction. The string bundle is built lazily
 * from the current file or replaced by setNls. Errors are reported through the default
 * ErrorHandlerManager.
 */
package com.ibm.ive.mlrf.analyzer;

import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.event.ErrorEvent;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.pgl.internal.PGLMsg;
import com.ibm.ive.util.uri.URI;

import java.util.Hashtable;

/**
 * The default class to hold document status
 */
public abstract class DocumentStatus
	implements IStatus, IUserData
{
	private DisplayableFile dFile;
	private IFontMetrics currentFont;
	private Hashtable userData;
	private URI currentBase;
	private URI currentFile;
	private boolean synchronousImageDownload;
	private SystemManager system;
	private Color bgColor;
	private Color fgColor;
	private boolean reload;
	private PGLMsg externalizedStrings;

	/**
	 * Copied into each instance by the constructor, so a change affects only documents created
	 * afterwards.
	 */
	static public boolean DefaultSynchronousImageDownload = false;

	/**
	 * Constructor for DocumentStatus.
	 */
	public DocumentStatus(DisplayableFile dFile, boolean reload) {
		super();
		this.dFile = dFile;
		this.reload = reload;
		// dFile must be non-null; the current file and system manager are fixed here and have no
		// setters.
		currentFile = dFile.getSourceFile();
		system = dFile.getSystemManager();
		currentFont = null;
		userData = new Hashtable();
		currentBase = null;
		synchronousImageDownload = DefaultSynchronousImageDownload;
		bgColor = null;
		fgColor = null;
		externalizedStrings = null;
	}

	/**
	 * Returns the currentBase.
	 * @return URI
	 */
	public URI getBase() {
		return currentBase;
	}

	/**
	 * Returns the currentFont.
	 * @return IFontMetrics
	 */
	public IFontMetrics getCurrentFont() {
		return currentFont;
	}

	/**
	 * @see com.ibm.ive.mlrf.apis.IUserData#getUserData(Object)
	 */
	public Object getUserData(Object key) {
		return userData.get(key);
	}
	
	/**
	 * @see com.ibm.ive.mlrf.apis.IUserData#getUserData()
	 */
	public Hashtable getUserData() {
		return userData;
	}
	
	/**
	 * @see com.ibm.ive.mlrf.apis.IUserData#setUserData(Hashtable)
	 */
	public void setUserData(Hashtable userData) {
		this.userData = userData;
	}
	
	/**
	 * @see com.ibm.ive.mlrf.apis.IUserData#putUserData(Object, Object)
	 */
	public void putUserData(Object key, Object value) {
		// A null value removes the key instead, since Hashtable does not accept null values.
		if (value != null)
			userData.put(key, value);
		else
			userData.remove(key);
	}

	/**
	 * Sets the currentBase.
	 * @param currentBase The currentBase to set
	 */
	public void setBase(URI currentBase) {
		this.currentBase = currentBase;
	}

	/**
	 * Sets the currentFont.
	 * @param currentFont The currentFont to set
	 */
	public void setCurrentFont(IFontMetrics currentFont) {
		this.currentFont = currentFont;
	}

	public SystemManager getSystemManager() {
		return system;
	}

	public void setSynchronousImageDownload(boolean b){
		synchronousImageDownload = b;
	}

	public boolean getSynchronousImageDownload(){
		return synchronousImageDownload;
	}
	
	public void setBGColor(Color bgColor) {
		this.bgColor = bgColor;
	}
	
	public Color getBGColor() {
		return bgColor;
	}
	
	public void setFGColor(Color fgColor) {
		this.fgColor = fgColor;
	}
	
	public Color getFGColor() {
		return fgColor;
	}
	
	public boolean getReloadMode() {
		return reload;
	}
	
	public URI getCurrentFile() {
		return currentFile;
	}

	public void parsingAttributeError(String tagName, String attName, String attValue) {
				// Reports an attribute error against the current file, carrying the tag, attribute
				// name and value.
				ErrorHandlerManager.getDefault().fireErrorEvent(
					new RuntimeErrorEvent(
						tagName,
						ErrorEvent.ParsingAttributeErr,
						getCurrentFile(),
						tagName, attName, attValue));
	}
	
	public void parsingNlsError(String tagName, String attName, String attValue) {
		// Unlike parsingAttributeError, only the attribute value is passed with the event; attName
		// is not used.
		ErrorHandlerManager.getDefault().fireErrorEvent(
			new RuntimeErrorEvent(
				tagName,
				ErrorEvent.ParsingNlsErr,
				getCurrentFile(),
				attValue));
	}
	
	public String getNlsString(String key) {
		// Looked up in the bundle from getExternalizedStrings, which is created on first use
		// unless setNls already installed one.
		return getExternalizedStrings().getString(key);
	}
	protected PGLMsg getExternalizedStrings() {
		// Cached after first creation; a later setNls call overwrites the cache.
		if(externalizedStrings != null) return externalizedStrings;
		String prefix;
		URI cFileUri = getCurrentFile();
		String resourceName = cFileUri.getResourceName();
		// The prefix is the resource name without its last extension: "page.xml" gives "page", and
		// a name without a dot is used whole.
		int index = resourceName.lastIndexOf('.');
		if(index != -1)
			prefix = resourceName.substring(0, index);
		else
			prefix = resourceName;
		externalizedStrings = new PGLMsg(cFileUri, prefix);
		return externalizedStrings;
	}
	
	/**
	 * Set the NLS Strings. Parameter is an relative path to resolve against current file
	 * @param filename e.g "foo.properties"
	 * 
	 */
	public void setNls(String filename) {
		String resourceName;
		String prefix;
		// The filename is resolved with newWith against the current file, then the prefix is
		// derived as in getExternalizedStrings: "foo.properties" gives "foo".
		URI uri = getCurrentFile().newWith(filename);
		resourceName = uri.getResourceName();
		int index = resourceName.lastIndexOf('.');
		if(index != -1)
			prefix = resourceName.substring(0, index);
		else
			prefix = resourceName;	
		// Replaces any cached bundle, so later getNlsString calls use this one.
		externalizedStrings = new PGLMsg(uri,prefix);
		
	}
	
	public DisplayableFile getFile() {
		return dFile;
	}

}
