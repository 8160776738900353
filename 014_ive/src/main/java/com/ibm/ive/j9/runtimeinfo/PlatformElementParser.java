/*
 * Settles a platform's operating system and processor. They come from the os and processor
 * attributes of an XML element or, failing that, from the first directories of the spec file's
 * path below a base directory. All the work happens in the constructor, which may throw
 * IllegalPlatformException; the getters only return its result.
 */
package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.J9Plugin;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Element;

public class PlatformElementParser {
    private static final String OSNAME_ATTR = "os"; //$NON-NLS-1$
    private static final String PROCNAME_ATTR = "processor"; //$NON-NLS-1$
    public static final String PLATFORM_EL_NAME = "platform"; //$NON-NLS-1$

    private String fOsName;
    private String fProcName;
    
    public PlatformElementParser(String specPath, String basePath, Element elementToParse, ResourceBundle props) throws IllegalPlatformException {
        if (elementToParse != null) {
            fOsName = XmlParseUtil.getAttribute(elementToParse, OSNAME_ATTR, props);
            fProcName = XmlParseUtil.getAttribute(elementToParse, PROCNAME_ATTR, props);
        }
        // Both values must be non-empty to be taken from the element. A null element leaves both
        // null, so it also falls through to inference from the path.
        if ((fOsName == null || fOsName.length() == 0) || (fProcName == null || fProcName.length() == 0)) {
            /* No (complete) platform given: try to infer it from the
             * <os>/<proc>/... directory layout of the file, logging
             * a message. */
            IPath relPath = new Path(specPath.substring(basePath.length()));
            // specPath must begin with basePath, since the prefix is cut off by length alone.
            // Example: base "/ive/runtimes" and spec "/ive/runtimes/linux/x86/p.xml" give segments
            // linux, x86 and p.xml, so os is linux and processor is x86. A first directory named
            // common wins over any deeper layout.
            if (relPath.segmentCount() >= 1 && "common".equals(relPath.segment(0))) { //$NON-NLS-1$
                 fOsName = "common"; //$NON-NLS-1$
                 fProcName = "common"; //$NON-NLS-1$
            } else if (relPath.segmentCount() > 1) {
                fOsName = relPath.segment(0);
                fProcName = relPath.segment(1);
            } else {
                // Fewer than two segments, such as a file lying directly in basePath, leaves
                // nothing to infer.
                String msgFormat = J9Plugin.getString("RuntimeInfo.Platform_not_specified,_cannot_be_determined_from_directory_for__4"); //$NON-NLS-1$
                String[] msgArgs = new String[] {specPath};
                throw new IllegalPlatformException(MessageFormat.format(msgFormat, msgArgs));
            }
            // This is reached only after a successful inference, so the file is still accepted but
            // an error is logged.
            String msgFormat = J9Plugin.getString("RuntimeInfo.meta_data_file_{0}_requires_platform_element/attributes,_but_does_not_(fully)_contain_it_5"); //$NON-NLS-1$
            String[] msgArgs = new String[] {specPath};
            J9Plugin.logErrorMessage(MessageFormat.format(msgFormat, msgArgs));
        }
    }
    
    public String getOsName() {
        return fOsName;
    }
    
    public String getProcName() {
        return fProcName;
    }
}
