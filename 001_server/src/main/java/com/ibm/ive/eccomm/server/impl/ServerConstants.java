package com.ibm.ive.eccomm.server.impl;

/**
 * Constants shared by the server implementation classes.
 */
public interface ServerConstants {
}
