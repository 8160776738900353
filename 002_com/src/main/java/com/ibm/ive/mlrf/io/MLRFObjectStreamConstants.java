package com.ibm.ive.mlrf.io;

/**
 * Type tags and header values shared by both object streams, which must agree on them.
 */
interface MLRFObjectStreamConstants {
	
	/**
	 * The header is this tag followed by the version.
	 */
	final static String STREAM_TYPE = "MLRF";
	final static int STREAM_VERSION = 100;
	
	final static short NULL = 0;			// not followed by anything
	final static short POINTER = 1;			// followed by an already registered handle
	final static short CLASS = 2;			// followed by a new class handle and the class name
	final static short EXISTING_OBJECT = 3;	// followed by the handle of an object created by the caller
	final static short NEW_OBJECT = 3;		// followed by the class entry and a new object handle
	
	final static boolean DEBUG = false;
	
}
