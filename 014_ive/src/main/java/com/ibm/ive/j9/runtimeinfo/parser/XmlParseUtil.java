package com.ibm.ive.j9.runtimeinfo.parser;

import com.ibm.ive.wsdd.util.StringUtil;

import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.w3c.dom.Element;

/**
 * Utility methods for use in the parsing of runtime information.
 */
public class XmlParseUtil
{
    /**
     * Given a String representation of a comma separated list, this method breaks the string into its component elements,
     * and returns the list.
     * 
     * @param commaList a single string with a comma-separated list
     * @return the newly created list
     */
    public static List parseCommaSepList(String commaList)
    {
        // Splitting and joining use a bare comma; any spaces around items are left to StringUtil.
        return StringUtil.explode(commaList, ","); //$NON-NLS-1$
    }

    /**
     * Given a list of strings, this method creates a comma-separated list of all of the strings.
     * 
     * @param strings list of strings to put in a comma-separated list
     * @return the newly created string
     */
    public static String createCommaSepList(List strings)
    {
        return StringUtil.implode(strings, ","); //$NON-NLS-1$
    }

    /**
     * If root is a prefix of toMakeRelative, removes root's segments from the front of toMakeRelative. Otherwise,
     * just returns toMakeRelative
     * 
     * @param root root of the path to be made relative
     * @param toMakeRelative path to make relative
     * @return the new relative path
     */
    public static IPath getRelativePath(IPath root, IPath toMakeRelative)
    {

        // Remove the prefix from the toMakeRelative path
        if (root.isPrefixOf(toMakeRelative))
            return toMakeRelative.removeFirstSegments(root.segmentCount()).makeRelative();
        else
            return toMakeRelative;
    }

    /**
     * Given an xmlFile path (this should never be relative to an IVE runtime directory), the IVE directory
     * (iveDir), and a pathExtension, calculates the path relative to iveDir.
     * 
     * An empty pathExtension is returned unchanged. pathExtension is relative to xmlFile if it is not absolute.
     * Otherwise pathExtension is taken to be relative to iveDir/runtimes.
     * 
     */
    public static IPath getIveRelativePath(IPath iveDir, IPath filePath, IPath pathExtension)
    {
        // An absolute extension is stored under runtimes, a relative one under the XML file's
        // directory made relative to iveDir. For example iveDir /ive, file /ive/lib/a.xml and
        // extension x.jar give lib/x.jar; extension /x.jar gives runtimes/x.jar.
        if (pathExtension.isEmpty())
            return pathExtension;

        if (pathExtension.isAbsolute())
            return new Path("runtimes").append(pathExtension.makeRelative()); //$NON-NLS-1$
        else
        {
            return getRelativePath(iveDir, filePath.removeLastSegments(1)).append(pathExtension);
        }
    }

    /**
     * Given an xmlFile path (this should never be relative to a runtime IVE dir), the current runtime IVE install path
     * (iveDir), and a path relative to an IVE directory (iveRelativePath), this function reconstructs the original
     * path that corresponds to the given inputs.
     */
    public static IPath reconstructOriginalPath(IPath iveDir, IPath filePath, IPath iveRelativePath)
    {
        // This reverses getIveRelativePath. runtimes/x.jar gives /x.jar, and lib/x.jar with file
        // /ive/lib/a.xml gives x.jar.
        IPath runtimesDir = new Path("runtimes"); //$NON-NLS-1$

        // If the supplied iveRelative path is really IVE relative
        if (runtimesDir.isPrefixOf(iveRelativePath))
            return iveRelativePath.removeFirstSegments(runtimesDir.segmentCount()).makeAbsolute();

        // relative to xml file path
        IPath relXmlFilePath = getRelativePath(iveDir, filePath.removeLastSegments(1));
        return getRelativePath(relXmlFilePath, iveRelativePath);
    }

    /**
     * Returns an attribute out of an element, resolving any nls properties found as values
     * 
     * @param el XML element we're using
     * @param attrName Name of attribute.
     * @param props Properties to look in for the corresponding nls value
     * @return Attribute value.
     */
    public static String getAttribute(Element el, String attrName, Properties props)
    {
        String result = el.getAttribute(attrName);

        // A value starting with % is an NLS key. For example %name looks up "name" and keeps
        // "%name" itself if the key is absent.
        if (result.length() > 0 && result.charAt(0) == '%' && props != null)
        {
            result = props.getProperty(result.substring(1), result);
        }

        return result;
    }
}
