package com.ibm.osg.vmadmin;

import java.io.IOException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.http.HttpContext;

/**
 * HttpContext of this bundle's servlet and resources: resources are found beside this class,
 * every request is let through.
 */
class MyHttpContext implements HttpContext {

	public boolean handleSecurity(HttpServletRequest request, HttpServletResponse response) throws IOException {
		return true;
	}

	public URL getResource(String name) {
		// Without a leading '/', Class.getResource looks in this class's package rather than at
		// the class path root.
		while (name.startsWith("/"))
			name = name.substring(1);
		return getClass().getResource(name);
	}

	public String getMimeType(String name) {
		if (name.endsWith(".dtd") || name.endsWith(".xml"))
			return "text/xml";
		if (name.endsWith(".xsl"))
			return "text/xsl";
		// Null leaves the MIME type to the HTTP service.
		return null;
	}
}
