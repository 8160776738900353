/*
 * Reads the attributes of one platform element and uses PlatformElementParser to settle the
 * operating system and processor names. It then checks the endian and wordsize strings and gives a
 * missing version a default. Anything that cannot be read throws a ParseError tied to the spec
 * file f. A missing nativesdir attribute is not fatal: it is logged to the plugin log and parsing
 * goes on.
 */
package com.ibm.ive.j9.runtimeinfo.parser;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;

import java.text.MessageFormat;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;

/*
 * Parses a platform element and builds a PlatformSpecification from it.
 */
public class PlatformSpecParser  {
    private static final String NAME_ATTRIBUTE = "name"; //$NON-NLS-1$
    private static final String SHORTNAME_ATTRIBUTE = "shortname"; //$NON-NLS-1$
    private static final String PRECOMPILER_ATTRIBUTE = "precompiler"; //$NON-NLS-1$
    private static final String ENDIAN_ATTRIBUTE = "endian"; //$NON-NLS-1$
    private static final String WORDSIZE_ATTRIBUTE = "wordsize"; //$NON-NLS-1$
    private static final String LIBPREFIX_ATTRIBUTE = "libprefix"; //$NON-NLS-1$
    private static final String LIBEXTENSION_ATTRIBUTE = "libextension"; //$NON-NLS-1$
	private static final String LIBLOCATION_ATTRIBUTE = "nativesdir"; //$NON-NLS-1$
    private static final String	VERSION_ATTRIBUTE="version"; //$NON-NLS-1$
    
    private static final String LE_STRING = "le"; //$NON-NLS-1$
    private static final String BE_STRING = "be"; //$NON-NLS-1$
    private static final String BITS32 = "32"; //$NON-NLS-1$
    private static final String BITS64 = "64"; //$NON-NLS-1$
    private static final IPath SHARED_NATIVES_PATH_POSTFIX = new Path("ive/bin"); //$NON-NLS-1$
    private static final IPath STATIC_NATIVES_PATH_POSTFIX = new Path("ive/bin/lib"); //$NON-NLS-1$
    public static final String STATIC_EXTENSION = "a"; //$NON-NLS-1$
    
    /**
     * This template is resolved once, when the class loads; {0} is the platform name and {1} is
     * the missing attribute name.
     */
    private static final String missingAttrMsg = J9Plugin.getString("PlatformSpecParser.Platform_{0}_has_no_{1}_element_1"); //$NON-NLS-1$

    public static PlatformSpecification readElement(IPath f, IPath runtimeDirectory, Element elt, Properties props, IParseErrorListener listener) throws ParseError {
        String name = XmlParseUtil.getAttribute(elt, NAME_ATTRIBUTE, props);
        String shortName = XmlParseUtil.getAttribute(elt, SHORTNAME_ATTRIBUTE, props);
        String precompiler = XmlParseUtil.getAttribute(elt, PRECOMPILER_ATTRIBUTE, props);
        String endian = XmlParseUtil.getAttribute(elt, ENDIAN_ATTRIBUTE, props);
        String wordSize = XmlParseUtil.getAttribute(elt, WORDSIZE_ATTRIBUTE, props);
        String libPrefix = XmlParseUtil.getAttribute(elt, LIBPREFIX_ATTRIBUTE, props);
        String libExtension = XmlParseUtil.getAttribute(elt, LIBEXTENSION_ATTRIBUTE, props);
        String  version =XmlParseUtil.getAttribute(elt, VERSION_ATTRIBUTE, props);
		// The runtime directory is the base path for working out os and processor from the file
		// path. It can throw before any endian or wordsize check runs.
		PlatformElementParser p = new PlatformElementParser(f, runtimeDirectory.toString(), elt, props, listener);
		String nativeDir = XmlParseUtil.getAttribute(elt, LIBLOCATION_ATTRIBUTE, props);
		IPath libPath;
		if (nativeDir.length() == 0) { //we must be backward compatible, we assume a shared object on path <platform><processor>/ive/bin
			boolean isStaticJ9 = STATIC_EXTENSION.equals(libExtension);
			libPath = new Path(p.getOsName()).append(p.getProcName());
			if (! isStaticJ9)
				libPath = libPath.append(SHARED_NATIVES_PATH_POSTFIX);
			else
				libPath = libPath.append(STATIC_NATIVES_PATH_POSTFIX);
				
			// The error status names the platform and the nativesdir attribute. It is only logged,
			// so the platform is still returned.
			String[] missingAttr = {name, LIBLOCATION_ATTRIBUTE};
			String msg = MessageFormat.format(missingAttrMsg,missingAttr);
			IStatus ex = new Status(IStatus.ERROR, "com.ibm.ive.j9", IStatus.OK, msg, null); //$NON-NLS-1$
			J9Plugin.log(ex);
		} else {
			libPath = XmlParseUtil.getIveRelativePath(runtimeDirectory, f, new Path(nativeDir));
		}
		// The match is exact and case-sensitive: "be" means big-endian and "le" little-endian.
		// Anything else, such as "BE" or an empty value, throws with the short name and the raw
		// string.
		boolean isBigEndian;
		if (BE_STRING.equals(endian))
			isBigEndian= true;
		else if (LE_STRING.equals(endian))
			isBigEndian = false;
		else
			throw new ParseError(
				MessageFormat.format(J9Plugin.getString("PlatformSpecParser.Platform_{0}_has_invalid_endianess_string_{1}_2"), //$NON-NLS-1$
					new String[] {shortName, endian }), f);
		// The same exact match applies here: only "64" and "32" are accepted, so "64bit" throws.
		boolean is64bit;
		if (BITS64.equals(wordSize))
			is64bit = true;
		else if (BITS32.equals(wordSize))
			is64bit = false;
		else
			throw new ParseError(
				MessageFormat.format(J9Plugin.getString("PlatformSpecParser.Platform_{0}_has_invalid_wordsize_string_{1}_3"), //$NON-NLS-1$
					new String[]  {shortName, wordSize}), f);
    	// An empty version attribute becomes "0.0.0", so the specification always gets a version
    	// string.
    	if((version.compareTo("") == 0)) //$NON-NLS-1$
    		version="0.0.0"; //$NON-NLS-1$
    	return new PlatformSpecification (name, shortName, precompiler, isBigEndian, is64bit, p.getOsName(), p.getProcName(), version);
    }
}
