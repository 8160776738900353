/*
 * Declares an interface that has no constants or methods of its own.
 */
package com.ibm.ive.prc.launchconfig;

public interface IPalmLaunchConfigurationConstants {
}
