/*
 * Works out the operating system and processor names for a platform. It first reads the os and
 * processor attributes of the element. If the element is null, or either value is missing or
 * empty, both names are taken from the spec file's path relative to the base path instead. The
 * fallback replaces both names even if one attribute was present.
 */
package com.ibm.ive.j9.runtimeinfo.parser;

import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Element;

public class PlatformElementParser {

    public final static String OSNAME_ATTR = "os"; //$NON-NLS-1$
    public final static String PROCNAME_ATTR = "processor"; //$NON-NLS-1$

    public final static String PLATFORM_EL_NAME = "platform"; //$NON-NLS-1$
    private String fOsName;
    private String fProcName;

    public PlatformElementParser(IPath specPath, String basePath, Element elementToParse, Properties props, IParseErrorListener listener) throws ParseError {
        if (elementToParse != null) {
        	fOsName = XmlParseUtil.getAttribute(elementToParse, OSNAME_ATTR, props);
            fProcName = XmlParseUtil.getAttribute(elementToParse, PROCNAME_ATTR, props);
        }

        //if we could not find the attribute try to deduce it from the path
        if (fOsName == null || fOsName.length() == 0 || fProcName == null || fProcName.length() == 0) {
            //try to parse it from the path
            IPath relPath = specPath.removeFirstSegments((new Path(basePath)).segmentCount());
	        // Removing as many segments as the base path has gives, for base "/rt" and spec
	        // "/rt/linux/x86/p.xml", the relative path "linux/x86/p.xml". A leading "common" sets
	        // both names to common.
	        if ((relPath.segmentCount() >= 1) && "common".equals(relPath.segment(0))) { //$NON-NLS-1$
	            fOsName = "common"; //$NON-NLS-1$
	            fProcName = "common"; //$NON-NLS-1$
	        } else {
	            // At least two relative segments are needed: "linux/x86/p.xml" gives os linux and
	            // processor x86, while "p.xml" alone throws.
	            if(relPath.segmentCount() > 1) {
	                fOsName = relPath.segment(0);
	                fProcName = relPath.segment(1);
	            } else {
	                throw new ParseError(
	                        Messages.getString("PlatformElementParser.Platform_element_not_specified_and_cannot_be_determined_from_pathname_1"), //$NON-NLS-1$
	                        specPath);
	            }
	        }    
            // Even when the fallback succeeds, a non-fatal ParseError is sent to the listener,
            // because the platform element was incomplete.
            listener.log(
                    new ParseError(
                            Messages.getString("PlatformElementParser.A_platform_element_is_required_is_required,_but_has_not_been_(fully)_specified_2"), //$NON-NLS-1$
                            specPath));
        }
    }
    
    public String getOsName() {
        return fOsName;
    }

    public String getProcName() {
        return fProcName;
    }
}
