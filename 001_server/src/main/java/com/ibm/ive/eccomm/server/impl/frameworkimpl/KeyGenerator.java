package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.framework.common.Conversion;

import java.security.MessageDigest;

/**
 * This is some simple key generation methods to return 
 * new keys used in other framework components					
 */
 
 public class KeyGenerator {
	
	/**
	 * Counter runs 100..998 and then wraps, so at most 899 keys per millisecond can differ. Past
	 * that, keys may repeat within the same millisecond.
	 */
	private static long count = 100; 
	
	private KeyGenerator(){}
	
	
	
	// generate hashcode key
	public static synchronized String generateBundleKey(String juid) throws Exception {
		MessageDigest  md = MessageDigest.getInstance("SHA");
		md.update(juid.getBytes());
		byte[] bb =  md.digest();
		
		return Conversion.toHexString(bb).toUpperCase();
	}

	/**
	 * Generates a new key from a rolling counter and the current time.
	 * @return
	 */
	public static synchronized String generateKey() {

		// A key is the hex counter followed by the hex millisecond time, e.g. count 100 gives a
		// "64..." prefix. Both parts grow in length over time, so the boundary between them is not
		// fixed.
		String currentTime = Long.toHexString(System.currentTimeMillis()).toUpperCase();

		String key = Long.toHexString(count).toUpperCase(); 
		count++;
		if(count >= 999){
			count = 100;
		}
		return key + ""+ currentTime;	
	}


	public static synchronized String generateSnapShotID(String juid, String stationID) throws Exception {

		MessageDigest  md = MessageDigest.getInstance("SHA");
		md.update((juid + "?" + stationID).getBytes());
		byte[] bb =  md.digest();
		
		return Conversion.toHexString(bb).toUpperCase();
	}



}
