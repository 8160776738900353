package com.ibm.ive.eccomm.bde;

/**
 * This interface contains the status codes used by the plugin.
 */
public interface IBundleStatusConstants {
    
    //Storage, validation and marker error codes
    public static final int STORAGE_PARSING_FAILED = 1101;
    /**
     * Codes are grouped by thousands digit per area. Within the storage group the hundreds digit
     * tells the failure apart.
     */
    public static final int VALIDATE_FAILED        = 1201;
    public static final int MARKER_UPDATE_FAILED   = 1301;
    
    //codes for jxe.linker 
    public static final int JXELINK_ERROR   =  2101;
    /**
     * Linker codes differ only in their last digit, which runs from error to warning to info.
     */
    public static final int JXELINK_WARNING =  2102;
    public static final int JXELINK_INFO    =  2103;
    
    //Internal Errors
    public static final int INTERNAL_ERROR          = 9999;
    
}
