/*
 * Turns a platform XML element into a PlatformSpecification. Every attribute is read through
 * XmlParseUtil.getAttribute, which replaces a value starting with '%' by the bundle entry under
 * the rest of the value. PlatformElementParser supplies the os and processor. The endian and
 * wordsize strings are then checked and converted to booleans, and an unknown value raises
 * IllegalPlatformException. RuntimeInfoFinder calls readElement once per platform file, logs any
 * exception, and keys the result by its short name.
 */
package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.J9Plugin;

import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;

class PlatformSpecParser {
    private static final String NAME_ATTRIBUTE = "name"; //$NON-NLS-1$
    private static final String SHORTNAME_ATTRIBUTE = "shortname"; //$NON-NLS-1$
    private static final String PRECOMPILER_ATTRIBUTE = "precompiler"; //$NON-NLS-1$
    private static final String ENDIAN_ATTRIBUTE = "endian"; //$NON-NLS-1$
    private static final String WORDSIZE_ATTRIBUTE = "wordsize"; //$NON-NLS-1$
    private static final String LIBPREFIX_ATTRIBUTE = "libprefix"; //$NON-NLS-1$
    private static final String LIBEXTENSION_ATTRIBUTE = "libextension"; //$NON-NLS-1$
    private static final String LIBLOCATION_ATTRIBUTE = "nativesdir"; //$NON-NLS-1$

    private static final String LE_STRING = "le"; //$NON-NLS-1$
    private static final String BE_STRING = "be"; //$NON-NLS-1$
    private static final String BITS32 = "32"; //$NON-NLS-1$
    private static final String BITS64 = "64"; //$NON-NLS-1$
    
    /**
     * Appended after runtimes/<os>/<processor> for shared natives. The static variant adds one
     * more lib directory.
     */
    private static final IPath SHARED_NATIVES_PATH_POSTFIX = new Path("ive/bin"); //$NON-NLS-1$
    private static final IPath STATIC_NATIVES_PATH_POSTFIX = new Path("ive/bin/lib"); //$NON-NLS-1$

    protected static final String STATIC_EXTENSION = "a"; //$NON-NLS-1$

    /**
     * Loaded once, when the class is initialized. Its four placeholders receive the platform name,
     * the spec file path, the missing attribute name and the default path chosen.
     */
    private static final String missingAttrMsg =
        J9Plugin.getString("RuntimeInfo.Platform_{0}_defined_in_{1}_has_no_{2}_attribute_,_defaulting_to_{3}_13"); //$NON-NLS-1$

    public static PlatformSpecification readElement(File file,
            String runtimeDirectory,
            Element element,
            ResourceBundle props)
    throws IllegalPlatformException {
        String name = XmlParseUtil.getAttribute(element, NAME_ATTRIBUTE, props);
        String shortName = XmlParseUtil.getAttribute(element, SHORTNAME_ATTRIBUTE, props);
        
        String precompiler = XmlParseUtil.getAttribute(element, PRECOMPILER_ATTRIBUTE, props);
        
        String endian = XmlParseUtil.getAttribute(element, ENDIAN_ATTRIBUTE, props);
        
        String wordSize = XmlParseUtil.getAttribute(element, WORDSIZE_ATTRIBUTE, props);
        String libPrefix = XmlParseUtil.getAttribute(element, LIBPREFIX_ATTRIBUTE, props);
        String libExtension = XmlParseUtil.getAttribute(element, LIBEXTENSION_ATTRIBUTE, props);
        
        // This is built before endian and wordsize are checked. An unplaceable platform therefore
        // throws, and an inferred one logs, before those attributes are looked at.
        PlatformElementParser elementParser = new PlatformElementParser(file.getPath(), runtimeDirectory, element, props);

        // Only an exact libextension of "a" selects the static layout.
        boolean isStaticJ9 = STATIC_EXTENSION.equals(libExtension);
        
        /* 
         * Without a nativesdir attribute, the natives location is derived
         * from the platform's os and processor.
         */
        String nativeDir = XmlParseUtil.getAttribute(element, LIBLOCATION_ATTRIBUTE, props);
        IPath nativePath = null;
        // Example: os win32, processor x86 and a shared extension give runtimes/win32/x86/ive/bin.
        // With extension "a" the result is runtimes/win32/x86/ive/bin/lib.
        if (nativeDir.length() == 0) {
        	if (!isStaticJ9) {
        		nativePath = new Path(elementParser.getOsName()).append(elementParser.getProcName()).append(SHARED_NATIVES_PATH_POSTFIX);
                
            } else {
				nativePath = new Path(elementParser.getOsName()).append(elementParser.getProcName()).append(STATIC_NATIVES_PATH_POSTFIX);
			}
        	// Both branches are prefixed with runtimes here, after the os and processor path is
        	// built.
        	nativePath = new Path("runtimes").append(nativePath); //$NON-NLS-1$
        	
        	/* log an error about the missing attribute */
        	String[] missingAttr = new String[] {name, file.getPath(), LIBLOCATION_ATTRIBUTE, nativePath.toString()};
        	String msg = MessageFormat.format(missingAttrMsg, missingAttr);
        	// The severity is ERROR even though parsing goes on with the default path.
        	IStatus status = new Status(IStatus.ERROR, "com.ibm.ive.j9", 0, msg, null); //$NON-NLS-1$
        	J9Plugin.log(status);
        } else {
        	// A nativesdir starting with '/' is taken relative to runtimes. Otherwise it is
        	// appended to the spec file's directory, taken relative to runtimeDirectory.
        	nativePath = XmlParseUtil.getIveRelativePath(runtimeDirectory, file, nativeDir);
        }
        
        boolean isBigEndian;
        // The match is exact and case-sensitive, so "BE", an empty value or a missing attribute
        // all throw. The message names the short name, the bad value and the file.
        if (BE_STRING.equals(endian))
            isBigEndian = true;
        else if (LE_STRING.equals(endian))
            isBigEndian = false;
        else {
            String msgString =
                J9Plugin.getString("RuntimeInfo.Platform_{0}has_invalid_endianess_string____{1}___(in_{2})_14"); //$NON-NLS-1$
            throw new IllegalPlatformException(MessageFormat.format(msgString,
                    new String[]{shortName, endian, file.toString()}));
        }
        
        boolean is64Bit;
        // Same rule as for endian: only exactly "64" or "32" is accepted.
        if (BITS64.equals(wordSize))
            is64Bit = true;
        else if (BITS32.equals(wordSize))
            is64Bit = false;
        else {
            String msgString =
                J9Plugin.getString("RuntimeInfo.Platform_{0}_has_invalid_wordsize_string__{1}_(in_{2})_15"); //$NON-NLS-1$
            throw new IllegalPlatformException(MessageFormat.format(msgString,
                    new String[]{shortName, wordSize, file.toString()}));
        }
        
        // The os and processor may be values inferred from the directory layout rather than
        // attributes. The version is always RuntimeInfo.COMMON_VERSION.
        return new PlatformSpecification(name, shortName, precompiler,
                isBigEndian, is64Bit,
                elementParser.getOsName(), elementParser.getProcName(), RuntimeInfo.COMMON_VERSION);
    }
}
