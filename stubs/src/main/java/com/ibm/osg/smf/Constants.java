/*
 * Stand-in for the device framework's constants interface (framework internal, not served).
 * It carries the standard OSGi framework constants.
 */
package com.ibm.osg.smf;

public interface Constants extends org.osgi.framework.Constants {
}
