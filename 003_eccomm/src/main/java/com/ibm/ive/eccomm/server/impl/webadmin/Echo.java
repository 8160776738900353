package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.web.PageBuilder;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** 
 * Process all HTTP GET requests to the Echo servlet.
 * 
 * This servlet provides a mechanism for displaying all of the user interface
 * files located in the runtimes html directory (typically maf/server/html).
 * EVERY GET ISSUED TO THE WEB SERVER IS HANDLED BY THIS SERVLET, EXCEPTED BY
 * A FEW SPECIALY CASES (ie EchoImage servlet).
 * 
 * The display logic used by this servlet is designated by the HTML page refered
 * to via the <em>file</em> code in the request to the Echo servlet. The &lt;file&gt;
 * parameter value is used to find a page handler, present the web page, 
 * and return this page. Every invocation of the web page that is to display
 * to the user via this servlet passess through this piece of code.
 * <br><br>
 * An example invocation from the root page of the ECCOMM:
 * <pre>
 *	&lt;input name="submit" type=submit value="Web Service Administration"&gt;
 *</pre>
 * Which is located in root.html located in the maf/server/html directory.
 * <br><br>
 * When this page is submitted, this servlet is invoked via the server's 
 * http class located in:
 *<pre>
 *		impl/web/ServicesServletRunner.java 
 ***</pre>
 *
 * with the parameter value <em>file=root.html</em>. This parameter value then
 * is used to invoke the PageBuilder code listed below, which invokes the appropriate
 * handler, provides state and variable display info for the page, and returns the 
 * contents of the page to be displayed by the servlet.
 * 
 * @see PageBuilder 
 * @see ServicesServletRunner
 * @see EchoImage
 */
public class Echo extends HttpServlet implements ServerConstants
{
	/**
	 * Process all HTTP GET requests to the Echo servlet.
	 *
	 * This servlet provides a mechanism for displaying all of the user interface
	 * files located in the runtimes html directory (typically maf/server/html).
	 */
	public void doGet(HttpServletRequest req,HttpServletResponse response)
		throws ServletException, IOException
	{
		// The page name comes only from the file request parameter; a missing or empty value fails
		// the request with a ServletException before any page is built.
		String file = req.getParameter("file");
		if (file == null || file.length() == 0) throw new ServletException("Echo: File argument Required");
		// Pages may be named with or without the suffix: file=root and file=root.html both resolve
		// to root.html.
		if (!file.endsWith(".html")) file += ".html";
		
		try
		{
			// special processing only for html pages within web server admin space
			PageBuilder PgBldr = new PageBuilder(false,req,response,null,null);
			
			// construct the response
			PgBldr.generateResponse(file,response);
		}
		catch (Exception e) {
			// Any failure from PageBuilder reaches the container as a ServletException carrying
			// only the original message; the stack trace is not chained.
			throw new ServletException("PageBuilder - Exception: " + e.getMessage());
		}
	}
}
