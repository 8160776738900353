/*
 * Stand-in for the device framework's platform object (framework internal: the host's storage and
 * native services). Here the host is the running OSGi framework; nothing more is needed of it.
 */
package com.ibm.osg.smf.platform;

public class Platform {
}
