package com.ibm.ive.palmos.tooling.launchconfig;

/**
 * Constants needed to run PalmOS applications in WDE.
 */
public interface IPalmLaunchConfigurationConstants {

}
