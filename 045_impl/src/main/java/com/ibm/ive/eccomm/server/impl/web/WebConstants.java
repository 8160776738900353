package com.ibm.ive.eccomm.server.impl.web;

/**
 * Constants of the web administration and bundle registration classes.
 */
public interface WebConstants {
}
