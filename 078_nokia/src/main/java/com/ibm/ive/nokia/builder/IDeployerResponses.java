/*
 * Codes the deployer process sends back as the first field of each comma-separated line, which
 * DeployRunner.handleResponse switches on. Deploy event codes from 100 and abort error codes from
 * 200 travel as the second field. They also form message keys: "Nokia.deployer.status" plus the
 * event code, and "Nokia.deployer.error" plus the error code.
 */
package com.ibm.ive.nokia.builder;

public interface IDeployerResponses {
    
    //  Responses (<key><separator><param>)?
    //
    // abort:                   [ABORT,  ERROR_CODE]
    // log:                     [LOG, MESSAGE]
    // terminal list refresh:   [TERMINAL_LIST, TERMINAL_NAME]*
    // 
    // Deploy Event Parameters
    // ========================
    // deploy event:    [DEPLOY_EVENT, DEPLOY_CODE] 
    // deploy event:    [DEPLOY_EVENT, DEPLOY_CODE, INFO] 
    
    
    public final static String SEPARATOR = ","; //$NON-NLS-1$
    
    /**
     * An ABORT line carries one error code from the 200 range; DeployRunner reports it as a status
     * message.
     */
    public final static int ABORT =                 0;
    public final static int LOG =                   1;
    /**
     * Followed by any number of device names, possibly none.
     */
    public final static int TERMINAL_LIST =         2;
    /**
     * Followed by a code from the 100 range; extra fields after it are not read by DeployRunner.
     */
    public final static int DEPLOY_EVENT =          3;
    
    
    // deployment events
    public final static int DEPLOY_EVENTS = 100;
    // enum
    public final static int DEPLOYMENT_NOT_SUPPORTED_ON_THIS_OPERATING_SYSTEM = DEPLOY_EVENTS;
    public final static int FAILED_TO_OPEN_NDSJ2METOOBEX_DLL =     DEPLOY_EVENTS + 1;
    public final static int FAILED_TO_OPEN_SERVICE_LAYER =         DEPLOY_EVENTS + 2;
    public final static int SERVICE_LAYER_OPENED =                 DEPLOY_EVENTS + 3;
    public final static int FAILED_TO_CLOSE_SERVICE_LAYER =        DEPLOY_EVENTS + 4;
    public final static int FAILED_TO_FIND_DESTINATION_DEVICE =    DEPLOY_EVENTS + 7;
    public final static int OPENING_CONNECTION =                   DEPLOY_EVENTS + 8;
    public final static int CONNECTION_OPENED =                    DEPLOY_EVENTS + 9;
    public final static int DEPLOYING_FILE =                       DEPLOY_EVENTS + 10;
    /**
     * 111, which DeployRunner turns into evDeploySucceeded after reporting the status text.
     */
    public final static int DEPLOYMENT_SUCCESSFUL =                DEPLOY_EVENTS + 11;
    /**
     * 112, which DeployRunner turns into evDeployFailed after reporting the status text.
     */
    public final static int DEPLOYMENT_FAILED =                    DEPLOY_EVENTS + 12;
    public final static int FAILED_TO_DEPLOY_FILE =                DEPLOY_EVENTS + 13;
    public final static int FAILED_TO_CREATE_FOLDER =              DEPLOY_EVENTS + 14;
    public final static int FAILED_TO_CHANGE_FOLDER =              DEPLOY_EVENTS + 15;
    public final static int FAILED_TO_OPEN_CONNECTION =            DEPLOY_EVENTS + 16;
    public final static int CONNECTION_CLOSED =                    DEPLOY_EVENTS + 17;
    public final static int CARRYING_OUT_REQUEST =                 DEPLOY_EVENTS + 18;
    
    // abort errors
    public final static int ABORT_ERRORS = 200;
    // enum
    public final static int BADVM =              ABORT_ERRORS;
    /**
     * 201; 200, BADVM, shares its message key with the error getJavaExec raises when no runnable
     * java is found.
     */
    public final static int DEPLOYERROR =        ABORT_ERRORS + 1;
}
