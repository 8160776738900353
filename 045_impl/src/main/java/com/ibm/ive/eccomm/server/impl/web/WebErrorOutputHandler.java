package com.ibm.ive.eccomm.server.impl.web;

import com.ibm.ive.eccomm.server.framework.common.Tools;

import java.io.PrintWriter;

/**
 * The PageBuilder callback of an error page: fills $$ERROR_MESSAGE$$ with the
 * message; other marked lines of the template are left out.
 */
public class WebErrorOutputHandler {
	private String message = null;

	public WebErrorOutputHandler(String message) {
		this.message = message;
	}

	public void errorOutputCallback(PrintWriter out, String pageContents) throws Exception {
		// PageBuilder hands every "$$" line here, so lines with other markers print nothing.
		if (pageContents.indexOf("$$ERROR_MESSAGE$$") >= 0) {
			// A null message shows as nothing.
			out.print(Tools.changeAll("$$ERROR_MESSAGE$$", (message == null) ? "" : message, pageContents));
			out.flush();
		}
	}
}
