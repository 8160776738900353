package com.ibm.ive.eccomm.bde.client;

/**
 * <code>ClientConsoleListener</code> is registered with a client for its console output
 * (see IClient#getConsoleOutput).
 */
public interface ClientConsoleListener {
}
