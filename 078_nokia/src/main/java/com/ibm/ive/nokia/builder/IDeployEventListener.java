/*
 * Callbacks DeployRunner passes on to registered listeners about builds, deployment status, aborts
 * and the current device list.
 */
package com.ibm.ive.nokia.builder;

import java.util.List;

public interface IDeployEventListener {
    public void evAbort(String errorMsg);
    public void evDeviceRefresh(List deviceList);
    public void evDeploymentStatus(String statusMsg);
    public void evBuildFailed();
    public void evDeployFailed();
    public void evDeploySucceeded();
}
