package com.ibm.esc.micro.plugin;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * A utility class for working with Eclipse Java classpath variables.
 */
public class ClasspathVariableUtility {
    /**
     * The plugin descriptor of the plugin from which this utility is invoked.
     */
    private IPluginDescriptor descriptor;

    /**
     * Constructs a <code>ClasspathVariableUtility</code> instance.
     * 
     * @param pluginDescriptor
     *            The descriptor of the plugin that will host this utility.
     */
    ClasspathVariableUtility(IPluginDescriptor pluginDescriptor) {
        descriptor = pluginDescriptor;
    }

    /**
     * Creates a classpath variable with the supplied name and path, relative to an Eclipse root.
     * 
     * @param variableName
     *            The name of the classpath variable.
     * @param pathUnderEclipse
     *            The path under the eclipse root that the variable will point to.
     * @return <code>true</code> if the variable already exists or was created, <code>false</code> otherwise.
     */
    boolean createVariableInEclipseRoot(String variableName, String pathUnderEclipse) {
        // An existing variable is left untouched and counts as success, so calling this again
        // never overwrites a path set by the user.
        if (!variableExists(variableName)) {
            IPath eclipsePath = locateEclipseDir(getDescriptor());
            if (eclipsePath != null) {
                // The variable's root is two segments above the directory returned for the Eclipse
                // install. A path given through the debug property is trimmed the same way, so it
                // must name an Eclipse directory, not the root itself.
                IPath deviceDeveloperRootPath = eclipsePath.removeLastSegments(2);
                return createVariable(variableName, deviceDeveloperRootPath.append(pathUnderEclipse));
            }
            // With no debug property and a null descriptor, no path can be found. Nothing is
            // created and false is returned.
            return false;
        }

        return true;
    }

    /**
     * Creates a classpath variable with the supplied name and path.
     * 
     * @param variableName
     *            The name of the classpath variable to create.
     * @param variablePath
     *            The path that the variable will point to.
     * @return <code>true</code> if the variable was created, <code>false</code> otherwise.
     */
    boolean createVariable(String variableName, IPath variablePath) {
        try {
            // No progress monitor is passed. Any JavaModelException from setting the variable
            // becomes false instead of being thrown.
            JavaCore.setClasspathVariable(variableName, variablePath, null);
            return true;
        }
        catch (JavaModelException jme) {
            return false;
        }
    }

    /**
     * Determines whether or not a classpath variable with the supplied name exists.
     * 
     * @param variableName
     *            The name of the classpath variable to check.
     * @return <code>true</code> if the variable exists, <code>false</code> otherwise.
     */
    boolean variableExists(String variableName) {
        // A variable counts as existing only when it has a path bound to it.
        if (JavaCore.getClasspathVariable(variableName) != null) {
            return true;
        }

        return false;
    }

    /**
     * Locates the Eclipse installation directory for the supplied plugin descriptor.
     * 
     * @param descriptor
     *            The plugin descriptor for which to obtain the Eclipse location.
     * @return The path to the Eclipse installation directory. If an error occurs <code>null</code>
     *         is returned.
     */
    public static IPath locateEclipseDir(IPluginDescriptor descriptor) {
        try {
            // When this system property is set, it always takes precedence over the descriptor's
            // install location.
            String debugPath = System.getProperty("eclipse.home.ejet.debug");
            if (debugPath != null) {
                return new Path(debugPath);
            }
            else if (descriptor != null) {
                // The install URL is resolved to a local URL first, so its path part names a
                // directory on disk.
                String pluginLocation = Platform.resolve(descriptor.getInstallURL()).getPath();
                IPath pluginPath = new Path(pluginLocation);
                // two directories above the plugin's install location
                return pluginPath.append(new StringBuffer("..").append(File.separatorChar).append("..").toString());
            }
        }
        catch (IOException ioe) {
        }
        // A failed resolve is swallowed and ends here, so callers must treat null as "not found".
        return null;
    }

    /**
     * Returns the plugin descriptor for the plugin that hosts this utility.
     * 
     * @return The plugin descriptor for the plugin that hosts this utility.
     */
    IPluginDescriptor getDescriptor() {
        return descriptor;
    }
}
