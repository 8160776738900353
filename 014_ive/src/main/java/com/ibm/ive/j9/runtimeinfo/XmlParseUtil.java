package com.ibm.ive.j9.runtimeinfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Element;

/**
 * Static helpers for reading attributes and paths from the runtimes XML files.
 */
class XmlParseUtil {
    public static List parseCommaSepList(String commaList) {
        List result = new ArrayList();
        // Empty entries are dropped by the tokenizer, e.g. "a, ,b" gives ["a", "", "b"] only after
        // trim, while "a,,b" gives ["a", "b"].
        StringTokenizer tokenizer = new StringTokenizer(commaList, ","); //$NON-NLS-1$
        while (tokenizer.hasMoreTokens()) {
            String tok = tokenizer.nextToken();
            result.add(tok.trim());
        }
        return result;
    }
    
    /**
     * Returns the path of the directory of 'base' relative to 'iveDir',
     * or null if it does not lie below 'iveDir'.
     */
    private static final IPath getIveRelativePath(String iveDir, File base) {
        String fileDir = base.getParent();
        // A plain string prefix test, so iveDir must be spelled exactly as in the file path.
        if (!fileDir.startsWith(iveDir)) {
            return null;
        }
        String relPathString = fileDir.substring(iveDir.length(), fileDir.length());
        return new Path(relPathString);
    }
    
    /**
     * Retrieves the platform specific path from an IVE-absolute
     * lookup directory pathExtension.
     * Path extensions that begin with a '/' are taken relative to the 
     * 'runtimes' subdirectory of the IVE ... otherwise, they're taken
     * relative to where 'base' lives in the IVE.
     */
    public static IPath getIveRelativePath(String runtimeDir, File base, String pathExtension) {
        // An empty extension yields null, so callers must check before using the result.
        if ("".equals(pathExtension)) { //$NON-NLS-1$
            return null;
        }
        
        if (pathExtension.startsWith("/")) { //$NON-NLS-1$
            return new Path("runtimes").append(pathExtension); //$NON-NLS-1$
        } else {
        	// If base is not below runtimeDir the private overload returns null and this line
        	// throws NullPointerException.
        	return getIveRelativePath(runtimeDir, base).append(pathExtension);
        }
    }
    
    /**
     * Retrieves an element attribute, loading a value from a properties file as necessary.
     * @param el Element whose attribute is to be read
     * @param attrName Attribute name to be read
     * @param props Properties object to lookup property values.  If null, properties are
     *        not used.
     * @return The attribute value, possibly retrieved from a properties file.  The returned
     *        value is never null.
     */
    public static String getAttribute(Element el, String attrName, Properties props) {
    	String result = el.getAttribute(attrName);
    	// A value starting with '%' is a key into props; if the key is absent the literal "%key"
    	// value is kept.
    	if (result.length() > 0 && result.charAt(0) == '%' && props != null)
    		result = props.getProperty(result.substring(1), result);
    	return result;
    }

    /**
     * Retrieves an element attribute, loading a value from a properties file as necessary.
     * @param el Element whose attribute is to be read
     * @param attrName Attribute name to be read
     * @param props ResourceBundle object to lookup property values.  If null, properties are
     *        not used.
     * @return The attribute value, possibly retrieved from a properties file.  The returned
     *        value is never null.
     */
    public static String getAttribute(Element el, String attrName, ResourceBundle props) {
    	String result = el.getAttribute(attrName);
    	// Unlike the Properties overload, a missing key throws MissingResourceException here
    	// instead of falling back.
    	if (result.length() > 0 && result.charAt(0) == '%' && props != null)
    		result = props.getString(result.substring(1));
    	return result;
    }
}
