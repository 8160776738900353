/*
 * A finder that also names an Ant task; GlobalApplicationFinder gathers these names into one set.
 */
package com.ibm.ive.j9.launchconfig;

public interface IBuildableFinder extends ILaunchableFinder {

	public String getAntTaskName();
}
