package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Process all HTTP GET requests to the EchoImage servlet.
 * 
 * The display logic used by this servlet is designated by the HTML page refered
 * to via the <em>image</em> code in the request to the EchoImage servlet. The &lt;image&gt;
 * parameter value is used to find the image file, present the graphic, 
 * and return this page. Every invocation of a graphic web page that is to display
 * to the user via this servlet passess through this piece of code.
 * <br><br>
 * An example invocation from the root page of the ECCOMM:
 * <pre>
 *	&lt;img src="images/p512_line_smartedge.gif"&gt;  
 ***</pre>
 *
 * located in maf/server/html/images
 *	<br><br>
 * When this page is displayed by the browser, this servlet is invoked via the server's 
 * http class located in:
 *	<pre>
 *		impl/web/ServicesServletRunner.java
 * </pre>
 * with the parameter value <em>image=p512_line_smartedge.gif</em>. 
 * This parameter value then
 * is used to find the proper filename which is sent back and displayed by the web browser.
 *
 * @see Echo 
 * @see ServicesServletRunner
 */
public class EchoImage extends HttpServlet implements ServerConstants
{
	/**
	 * Process all HTTP GET requests to the EchoImage servlet.
	 * 
	 * The display logic used by this servlet is designated by the HTML page refered
	 * to via the <em>image</em> code in the request to the EchoImage servlet. The &lt;image&gt;
	 * parameter value is used to find the image file, present the graphic, 
	 * and return this page. Every invocation of a graphic web page that is to display
	 * to the user via this servlet passess through this piece of code.
	 */
	public void doGet(
		HttpServletRequest req,
		HttpServletResponse response)
		throws ServletException, IOException
	{
		String image = req.getParameter("image");
		// With no image parameter the request returns without setting a content type or writing a
		// body.
		if (image == null)
			return;

		String HtmlPath = "html";
		String ImageDir = null;
		String FileName = null;

		// The debug HTML path is used only when the jsdk flag is set and a debug path is
		// configured; otherwise images come from html/images under the resource path.
		if (Config.jsdk && Config.DebugHtmlPath != null)
		{
			ImageDir = Config.DebugHtmlPath + "/images/";
		}
		else
		{  // use runtime config directory path
			ImageDir = Config.getResourcePath() + HtmlPath + "/images/";
		}
		FileName = ImageDir + image;

		// The image name is appended to the directory as given, so it may contain path segments;
		// the file is served only when its canonical path still lies under the image directory.
		if (!isInsideDirectory(ImageDir, FileName))
		{
			return; // web servlet error
		}
		
		// Only names ending in gif, jpg or jpeg, compared case-insensitively, are served; any
		// other suffix returns with nothing written.
		FileInputStream is = null;

		// set content type based on filename info in URL
		if (FileName.toLowerCase().endsWith("gif"))
		{
			response.setContentType("image/gif");
		}
		else if (
			FileName.toLowerCase().endsWith("jpg")
				|| FileName.toLowerCase().endsWith("jpeg"))
		{
			response.setContentType("image/jpeg");
		}
		else
		{
			return; // web servlet error
		}

		OutputStream outStream = response.getOutputStream();

		try
		{
			is = new FileInputStream(FileName);

			// The file is copied in 4096-byte chunks, and only the count returned by each read is
			// written, so a short final chunk is not padded.
			byte[] buffer = new byte[4096];
			int byteRead;

			while ((byteRead = is.read(buffer)) != -1)
			{
				outStream.write(buffer, 0, byteRead);
			}
		}
		finally
		{
			// The input file is closed even when the copy fails part way; the output stream is
			// left to the container.
			if (is != null)
			{
				is.close();
			}
		}

	}

	private static boolean isInsideDirectory(String dir, String fileName)
		throws IOException
	{
		// Both paths are canonicalised first, which resolves . and .. segments and symbolic links
		// before the prefix test.
		String base = new File(dir).getCanonicalPath();
		String target = new File(fileName).getCanonicalPath();
		// A trailing separator is added so a sibling such as images2 does not pass a prefix test
		// against images; the directory itself then does not count as inside.
		if (!base.endsWith(File.separator))
		{
			base += File.separator;
		}
		return target.startsWith(base);
	}
}
