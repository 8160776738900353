/*
 * Shared helpers for the admin servlet. They write the common page head and foot, run bundle
 * install and lifecycle actions with their results turned into localized messages, and set
 * no-cache headers. They also choose a locale from an Accept-Language header and cache a
 * MessageFormat in the session. The remaining helpers check whether a bundle provides an HTTP
 * service, build absolute URLs back to the server, and re-decode request strings as UTF-8.
 */
package com.ibm.osg.smfadmin;

import com.ibm.pvc.msg.MessageFormat;

import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public final class Utils {
    /**
     * Same numbers as the action codes in SMFAdmin, which passes its codes straight to
     * bundleAction.
     */
    public final static int START = 1;
    public final static int STOP = 2;
    public final static int UPDATE = 3;
    public final static int UNINSTALL = 4;
    public final static int INSTALL = 5;
    public final static int INSTALLSTART = 6;
    public final static int INITSL = 7;
	public final static int ACTIVESL = 8;
	public final static int BUNDLESL = 9;

    /**
     * Writes everything up to an open paragraph. The extra markup goes between the H2 header and
     * the H3 meta line, and only when it is not blank. Pair with closePage.
     */
    public static void writeTitle(PrintWriter writer, String extra,
	    String title, String meta, String header, MessageFormat resource) {
		writer.print("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0//EN\">");
		writer.print("<HTML lang=\"" + resource.getLocale().getLanguage() + "\"><HEAD><TITLE>" + title + "</TITLE></HEAD>");
		writer.print("<BODY BGCOLOR=\"WHITE\" TEXT=\"BLACK\" LINK=\"BLUE\" VLINK=\"BLUE\">");
		writer.print("<img src=\"/staticcontent/" + "ibmbanner.gif" + "\" ALT=\"\">");
		writer.print("<H1>" + resource.getString("SMF") + "</H1>");
		writer.print("<H2>" + header + "</H2>");
		if (!isEmptyString(extra)) 
		    writer.print(extra);	
		writer.print("<H3>" + meta + "</H3><P>");
    }

    public static void closePage(PrintWriter writer, MessageFormat resource) {
		writer.print("<HR>" + resource.getString("UTIL_COPYRIGHT"));
		writer.print("</BODY></HTML>");
		// Closes the writer, so nothing can be written to the response after this call.
		writer.close();
    }

    /**
     * Never throws. Any failure is reported only as text appended to msg, and the return value is
     * then null.
     */
    public static Bundle installBundle(BundleContext bc, String url,
	    StringBuffer msg, MessageFormat resource) {
		Bundle bundle = null;
		Object oa[] = new Object[] { url };
	
		try {
	    	// Install the bundle.
	    	bundle = bc.installBundle(url);
			msg.append(MessageFormat.format(resource.getString("UTIL_INSTALLED"), oa));
		}
		catch (Throwable e) {
	    	// OSGi install exception.
	    	msg.append(MessageFormat.format(resource.getString("UTIL_INSTALL_FAILED"), oa));
		}
	
		return bundle;
    }

    /**
     * Returns a localized result message instead of throwing. A null bundle or an action outside 1
     * to 4 gives the invalid-bundle text, and any Throwable from the bundle becomes the exception
     * message with its toString.
     */
    public static String bundleAction(Bundle mybundle, int action,MessageFormat resource) {
		if (mybundle == null)
		    return resource.getString("UTIL_INVALID_BUNDLE");
	
		try {
	    	Object oa[] = new Object[] { mybundle.getLocation()};
	    	switch (action) {
				case START:
				    mybundle.start();
				    return MessageFormat.format(resource.getString("UTIL_STARTED"),oa);
				case STOP:
				    mybundle.stop();
				    return MessageFormat.format(resource.getString("UTIL_STOPPED"),oa);
				case UPDATE:
				    mybundle.update();
				    return MessageFormat.format(resource.getString("UTIL_UPDATED"),oa);
				case UNINSTALL:
				    mybundle.uninstall();
				    return MessageFormat.format(resource.getString("UTIL_UNINSTALLED"),oa); 
				default:
				    return resource.getString("UTIL_INVALID_BUNDLE");
	    	}
		}
		catch (Throwable e) {
	    	return MessageFormat.format(resource.getString("UTIL_EXCEPTION"),new Object[] { e.toString()});
		}	
    }

    public static void setHeader(HttpServletResponse response) {
		response.setContentType("text/html");
		response.setHeader("cache-control", "no-cache");
		response.setHeader("cache-control", "no-store");
		response.setHeader("Pragma", "no-cache");
		response.setHeader("Expires", "0");
    }

    /**
     * Whitespace-only counts as empty, as does null.
     */
    public static boolean isEmptyString(String str) {
	if (str == null || str.trim().length() == 0)
		return true;
	  return false;
    }

    //Get the best locale available or the default.
    public static Locale getLocale( String acpt ) {   
	if( isEmptyString(acpt) )
	    return Locale.getDefault();
	
	Locale bestLocale = null;
	double rank = 0;

	for( StringTokenizer strToken = new StringTokenizer( acpt, "," ) ; strToken.hasMoreTokens() ; ) {
		String nextStr = strToken.nextToken().trim(); 
		String ln, cy, vr, quality;
		double qlty = 0;
		ln = cy = vr = quality = "";

		int indexOfSemicolon = nextStr.indexOf(';') ;
		String lc;
		if(indexOfSemicolon != -1) {
		    lc = nextStr.substring( 0, indexOfSemicolon );
		    // Skips the three characters ";q=", so ";q=0.8" yields "0.8". A quality that does not
		    // parse counts as 1.0.
		    quality = nextStr.substring( indexOfSemicolon + 3, nextStr.length());
		    try {
		    	qlty = new Double(quality).doubleValue();
			}
		    catch(Throwable t) {
				qlty = 1.0;
			}  
		}
		else {
		    lc = nextStr;
			qlty = 1.0;
		}

		int indexOfDash = lc.indexOf('-') ;
		if(indexOfDash != -1) {
		    ln = lc.substring( 0, indexOfDash );
	    	// The part after the first dash is the country, and anything after a second dash is
	    	// the variant; for example, "de-CH-x" gives de, CH, x.
	    	cy = lc.substring( indexOfDash + 1 );
	    	int indexOfDash2 = cy.indexOf('-');
	    	if(indexOfDash2 != -1) {
				vr = cy.substring( indexOfDash2 + 1);
				cy = cy.substring( 0, indexOfDash2);
	    	}
		}
		else
		    ln = lc;

		// The wildcard and empty language tags are never chosen.
		if((isEmptyString(ln) ) || ln.equals("*")) 
		    continue;
	
		if(qlty > rank) {
		    bestLocale = new Locale(ln, cy, vr);
	    	rank = qlty;
		}
		
		// Quality 1.0 cannot be beaten, so the scan stops at the first such entry.
		if (qlty == 1.0) 
		    break;
		}
	
		return bestLocale == null ? Locale.getDefault() : bestLocale;
    }

    // checks against httpBundle - assume httpSevice is passed to us as non-null
    public static boolean isHTTPBundle(Bundle bundle) {
		// Compares by identity against the bundle that registered each HTTP service reference held
		// in SMFAdminBundle.httpRef.
		int sz = SMFAdminBundle.httpRef.size();
		for (int i =0 ; i < sz; i++) {
			if (bundle == ((ServiceReference)SMFAdminBundle.httpRef.get(i)).getBundle() )
		    	return true;
		}
	return false;
    }

    public static MessageFormat getMessageFormat(HttpServletRequest req, Object obj) {
		HttpSession session = req.getSession();
		MessageFormat resource = (MessageFormat) session.getValue("resource");
	
		if(resource == null) {
	    	// Strings come from the ExternalMessages bundle, loaded relative to the class of obj.
	    	resource = new MessageFormat("com.ibm.osg.smfadmin.ExternalMessages",getLocale(req.getHeader("Accept-Language")),obj.getClass());
	    	session.putValue("resource",resource);
		}
	return resource;
    }

    public static String constructURI(HttpServletRequest req, String queries[]) {
		return constructURI(req, null, queries); 
    }

    // a null url implies we refer original page
    // if we have a valid url then we use that url to redirect
    public static String constructURI(HttpServletRequest req, String url, String queries[]) { 
		StringBuffer urlStr = new StringBuffer();
		urlStr.append(req.getScheme()+"://");
		urlStr.append(req.getServerName()+":");
		urlStr.append(req.getServerPort());
		if(url == null)
		    urlStr.append(req.getRequestURI()); //don't care about query here
		else // non-empty url to redirect on
		    urlStr.append(url);
	
		if(queries != null) {
	        // A trailing slash is dropped before the query string, so "/admin/" plus queries
	        // becomes "/admin?...".
	        if(urlStr.charAt(urlStr.length()-1) == '/')
	        urlStr.deleteCharAt(urlStr.length()-1);
			urlStr.append("?");
			for(int i=0; i<queries.length; i++) {
		    	if(i!=0)
					urlStr.append("&");
				urlStr.append(queries[i]);
			}
		}
		else if(urlStr.charAt(urlStr.length()-1) != '/')
		    urlStr.append("/");
		// Change space to --- %20 notation
		for(int i=0; i<urlStr.length(); i++)
		    if(urlStr.charAt(i) == ' ') {
				// The replacement is longer than the space, but the loop re-reads the length on
				// each pass, so later characters are still checked.
				urlStr.replace(i, i+1,"%20");
			}
		return urlStr.toString();
    }
	
    protected static String i18nConvert(String s, String enc) {
		// The name "null", the wildcard "*" and a missing encoding are all treated as ISO-8859-1.
		if (enc == null || enc.equals("null")||enc.equals("*")) 
	    	enc = "ISO-8859-1";
	
		try {
	    	if(s!=null)
				s = new String(s.getBytes(enc), "UTF-8");
			}
		catch (UnsupportedEncodingException e) {
	    	// On an unknown encoding name, retries with ISO-8859-1, which every Java platform
	    	// supports, so the recursion ends there.
	    	s = i18nConvert(s, "ISO-8859-1");
		}
	
		return s;
    }
	
    protected static String[] i18nConvert(String s[], String enc) {
		// The array itself must be non-null, while null elements come back as null.
		String ret[] = new String[s.length];
	
		for(int i=0; i<s.length; i++)
		    ret[i] = i18nConvert(s[i], enc);
	
		return ret;
    }
}
