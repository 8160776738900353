package com.ibm.ive.eccomm.server.impl.web;

import com.ibm.ive.eccomm.server.framework.services.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Builds an HTML page from a template of resources/html (or of the html-debug
 * folder when the server runs in the JSDK web server). The template is read a
 * line at a time: a line holding a $$...$$ marker is handed to the callback
 * method (PrintWriter, String) of the callback object, which prints it with the
 * markers filled in (a line starting with $$LOOP$$ is a row the callback repeats);
 * every other line is printed as it is, without the markers of a page that has no callback.
 */
public class PageBuilder implements WebConstants {

	private Object callbackObject = null;
	private Method callback = null;

	/**
	 * @param reset true to drop what was already written to the response (a page
	 *            built again after a failure)
	 * @param request the request being answered
	 * @param response the response the page goes to
	 * @param callbackObject the object filling in the markers, or null
	 * @param callbackName the name of its method (PrintWriter, String)
	 */
	public PageBuilder(boolean reset, HttpServletRequest request, HttpServletResponse response, Object callbackObject,
			String callbackName) throws Exception {
		// resetBuffer would throw IllegalStateException once the response is committed, so a
		// committed response is left as it is.
		if (reset && !response.isCommitted())
			response.resetBuffer();
		if (callbackObject != null && callbackName != null) {
			this.callbackObject = callbackObject;
			// getMethod finds only public methods; a missing one throws NoSuchMethodException
			// here, before any output.
			callback = callbackObject.getClass().getMethod(callbackName, new Class[] {PrintWriter.class, String.class});
			// Lets a public method of a non-public callback class be invoked.
			callback.setAccessible(true);
		}
	}

	/**
	 * Writes the page of the template file to the response.
	 */
	public void generateResponse(String htmlFile, HttpServletResponse response) throws Exception {
		String dir = (Config.jsdk && Config.DebugHtmlPath != null) ? Config.DebugHtmlPath : Config.getResourcePath() + "html";
		File file = new File(dir, htmlFile);
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));
		} catch (Exception e) {
			// Any failure to open the template is reported as not found.
			throw new Exception("Page Not Found: " + htmlFile);
		}
		try {
			response.setContentType("text/html");
			PrintWriter out = response.getWriter();
			String line;
			while ((line = in.readLine()) != null) {
				// readLine drops the line end, so CRLF is put back before the line is printed or
				// handed on.
				line = line + "\r\n";
				// With a callback, every line holding "$$" goes to it, and a line it does not
				// print is left out of the page.
				if (callback != null && line.indexOf("$$") >= 0) {
					try {
						callback.invoke(callbackObject, new Object[] {out, line});
					} catch (InvocationTargetException e) {
						// The callback's own exception is thrown; an Error becomes an Exception
						// with its text.
						Throwable t = e.getTargetException();
						throw (t instanceof Exception) ? (Exception) t : new Exception(t.toString());
					}
				} else {
					// "<p>$$USER-NAME$$</p>" prints as "<p></p>"; "$$" pairs around spaces are not
					// markers and stay.
					out.print(line.replaceAll("\\$\\$[\\w-]+\\$\\$", "")); // a marker nothing fills shows as nothing
				}
			}
			out.flush();
		} finally {
			in.close();
		}
	}
}
