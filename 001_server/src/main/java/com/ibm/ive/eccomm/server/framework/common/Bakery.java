/*
 * Builds and reads cookies that carry a token together with its creation time, expiry time and
 * lifespan in seconds. makeCookieFromToken hex-encodes the token and joins it to the times with
 * "~", "!" and "^". It then passes the result through Tools.reverse, hex encoding and
 * Tools.reverse again. getTokenFromCookie applies those steps in the opposite order, checks that
 * the fields agree, and rejects the cookie once the expiry time has passed. While the debug option
 * is on, one fixed ticket maps to and from one fixed token.
 */
package com.ibm.ive.eccomm.server.framework.common;

import com.ibm.ive.eccomm.server.framework.FrameworkConstants;
import com.ibm.ive.eccomm.server.framework.interfaces.ServerException;
import com.ibm.ive.eccomm.server.framework.services.Config;

import java.util.Date;
import java.util.StringTokenizer;

/**
 *	Title: Cookie Factory
 */
public class Bakery implements FrameworkConstants
{
	private static final String DEBUG_TICKET = "000000";
	private static final String DEBUG_TOKEN = "dbg000000";

	/**
	 *	getTokenFromCookie - decodes a cookie back into its token, checking its expiry
	 */
public static String getTokenFromCookie(String cookie) throws ServerException
{
	
	// A null cookie is reported as invalid, not as a NullPointerException.
	if(cookie==null)throw new ServerException(COOKIE_INVALID,"Cookie Invalid");
	
	/* Provide for debugging using a fixed debug ticket */


	if(DEBUG_TICKET != null &&  DEBUG_TOKEN != null &&  Config.getDebugOption() > 0)
	{
		// In debug mode this ticket skips all decoding and expiry checks.
		if(cookie.equals(DEBUG_TICKET))return(DEBUG_TICKET+"/"+DEBUG_TOKEN);
	}

	String contextInfo="";
	long creationTime=0;
	long now=0;
	long duration=0;
	
	try
	{
		
		byte[] raw = Conversion.byteArrayFromHexString(Tools.reverse(cookie));
		String rawReversed = new String(raw);
		rawReversed = Tools.reverse(rawReversed);
		
		// parse out embedded timestamp
		
		StringTokenizer st = new StringTokenizer(rawReversed,"~");
		if(!st.hasMoreTokens())throw new Exception("error");
    	creationTime = Long.parseLong(st.nextToken());
		
		// parse out context info
		
		if(!st.hasMoreTokens())throw new Exception("error");
		String rest = st.nextToken();
		
		st = new StringTokenizer(rest,"!");
		
		if(!st.hasMoreTokens())throw new Exception("error");
		String contextHex = st.nextToken();
		
		if(!st.hasMoreTokens())throw new Exception("error");
		rest = st.nextToken();
		st = new StringTokenizer(rest,"^");
		
		if(!st.hasMoreTokens())throw new Exception("error");
    	now = Long.parseLong(st.nextToken());

		if(!st.hasMoreTokens())throw new Exception("error");
    	duration = Long.parseLong(st.nextToken());
		
		// This guards against altered fields. For example, creation 1000 with lifespan 3600 must
		// carry an expiry of 4600, or the cookie is rejected.
		if(creationTime+duration != now)throw new Exception("error");
				
		contextInfo = new String(Conversion.byteArrayFromHexString(contextHex));
		
	}
	
	catch (Exception we)
	{
		// Missing fields, non-numeric times, bad hex and a failed consistency check all become the
		// same COOKIE_INVALID error.
		throw new ServerException(COOKIE_INVALID,"Cookie Invalid");
	}

	// A lifespan of 0 means the cookie never expires.
	if(duration>0)
	{
		Date nowNow = new Date();		
		if((nowNow.getTime()/1000)>now)
		{
			ServerException e = new ServerException(COOKIE_EXPIRED,"Cookie Has Expired");			
			// The decoded token is attached to the expiry error, so callers can still tell which
			// session has expired.
			e.setExceptionData(contextInfo);						
			throw e;
		}
	}
	
	return(contextInfo);
}


/**
 *	makeCookieFromToken - encodes a token with its creation time and lifespan into a cookie
 */
public static String makeCookieFromToken(String token, int lifeSpan)
{

	// leave the debug token unchanged
	if(DEBUG_TICKET != null &&  DEBUG_TOKEN != null &&  Config.getDebugOption() > 0)
	{
		if(token.startsWith(DEBUG_TICKET+"/")&&token.endsWith("/"+DEBUG_TOKEN))return(DEBUG_TICKET);
	}
	
	String cookieValue = "";
	
	// A negative lifespan is clamped to 0, which gives a cookie that does not expire.
	if(lifeSpan<0)lifeSpan=0;
	
	long duration = lifeSpan;
    
    Date now = new Date();
    
    long creationTime = now.getTime()/1000;         
	long expirationTime = creationTime + duration;
	String cT = "" + creationTime;
	String eT = "" + expirationTime;
	String lS = "" + duration;	
	
	try
	{	
		cookieValue = Conversion.toHexString(token.getBytes());
		// The layout is creation~tokenhex!expiry^lifespan. For example, "1000~4142!4600^3600" for
		// token "AB" with a lifespan of 3600.
		cookieValue = cT + "~" + cookieValue + "!" + eT + "^" + lS;
		cookieValue = Tools.reverse(cookieValue);
		cookieValue = Conversion.toHexString(cookieValue.getBytes());
		cookieValue = Tools.reverse(cookieValue);
	}
	catch (Exception e)
	{
		if(Config.getDebugOption() > 1)e.printStackTrace();
		// A failure gives null instead of an exception, so callers must check for null.
		return(null);
	} 
	
	return(cookieValue);

}

}
