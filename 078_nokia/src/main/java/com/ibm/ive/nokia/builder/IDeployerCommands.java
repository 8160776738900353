/*
 * Command codes DeployRunner writes as the first comma-separated field of each line sent to the
 * deployer process.
 */
package com.ibm.ive.nokia.builder;

public interface IDeployerCommands {
    //  commands
    //
    // [DEPLOY, DEVICE_NAME]
    // [SHUTDOWN]
    
    
    public static final String SEPARATOR = ","; //$NON-NLS-1$
    
    public static final int DEPLOY = 0;
    public static final int SHUTDOWN = 1;
}
