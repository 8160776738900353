package com.ibm.ive.j9.runtimeinfo;

/**
 * Thrown when a library description is invalid.
 */
public class IllegalLibException extends Exception {

    /**
     * Package-private: only the parsers in this package create it. The message is shown to the
     * user as given.
     */
    IllegalLibException(String msg) {
        super(msg);
    }

}
