package com.ibm.osg.fileadmin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet handles file manager operations.
 */
public class FileAdmin extends HttpServlet {

	/**
	 * One row of the directory table. A single instance is reused for every row, so each setFile
	 * fully replaces the previous state.
	 */
	private class TableEntry {
		File file;
		String name;
		String alias;

		TableEntry() {}

		void setFile(File f) {
			setFile(f, f.getName());

		}

		void setFile(File f, String a) {
			file = f;
			alias = a;
			// Backslashes become '/' so that the path can be appended to the servlet path as a
			// URL. A GET on that link maps back to the same file.
			name = f.getPath().replace('\\', '/');
		}

		void toResponse(HttpServletRequest req, PrintWriter out) {
			out.print("<td><A href=\"");
			out.print(req.getServletPath());
			out.print(escapeHtml(name));
			out.print("\">");
			out.print(escapeHtml(alias));
			if (file.isDirectory())
				out.print("/");
			out.print("</a></td>");

			if (file.isDirectory())
				out.print("<td>Dir</td>");
			else
				out.print("<td>File</td>");
			out.print("<td>");
			out.print(file.length());
			out.print("</td>");


			// The delete form posts to the current URI, so the refresh after deletion returns to
			// this directory.
			out.print("<td><form method=POST action=\"");
			out.print(req.getRequestURI());
			out.print("\"><input type=\"submit\" name=\"action\" value=\"Delete\">");
			out.print("<input type=\"hidden\" name=\"filename\" value=\"");
			out.print(escapeHtml(name));
			out.println("\"></form></td><tr>");
		}
	}

	// Go to a different URL after message has passed through system.
	// This puts the browser in a perfect state for a subsequent
	// reload (F5) that behaves reasonably.
	private void doCreateDirectory(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {


		String id = req.getParameter("identity");
		if (id != null) {
			StringBuffer sb = new StringBuffer();

			String pinfo = req.getPathInfo();
			if (pinfo != null)
				sb.append(pinfo);
			sb.append("/").append(id);

			// mkdir creates only the last level, and it fails if that entry exists or its parent
			// is missing.
			File d = new File(sb.toString().replace('/', File.separatorChar));
			if (!d.mkdir())
				doRefresh(req, resp, "FAILURE: unsuccessful mkdir of " + id);
			else
				doRefresh(req, resp, "Successful mkdir:  " + sb.toString());
		}
	}

	// Go to a different URL after message has passed through system.
	// This puts the browser in a perfect state for a subsequent
	// reload (F5) that behaves reasonably.
	private void doDeleteFile(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String name = req.getParameter("filename");
		if (name != null) {
			File f = new File(name.replace('/', File.separatorChar));
			if (f.exists()) {
				if (f.delete())
					doRefresh(req, resp, "Successful deletion of " + name);
				else
					doRefresh(req, resp, "FAILURE: deletion of " + name + " unsuccessful");
			} else {
				doRefresh(req, resp, "WARNING: " + name + " is not found");
			}
		}
	}
	// Process a GET command
	protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {

		try {
			// File access runs under this servlet's own permissions rather than those of its
			// callers on the stack.
			AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					String pname = req.getPathInfo();
					// A missing path info maps to the filesystem root.
					if (pname == null) pname = "/";
					pname = pname.replace('/', File.separatorChar);
					File f = new File(pname);
					if (!f.exists()) {
						resp.sendError(HttpServletResponse.SC_NOT_FOUND, "File Not Found!");
						return null;
					}
					try {
						if (f.isDirectory())
							handleDir(req, resp, f);
						else
							handleFile(req, resp, f);
					} catch (Throwable e) {
						PrintWriter pw = resp.getWriter();
						pw.print("<p><b>Exception while processing request.</b><p><pre>");
						e.printStackTrace(pw);
						pw.print("</pre>");
					}
					return null;
				}
			});
		} catch (PrivilegedActionException pae) {
			// Checked exceptions from run() come back wrapped. I/O and servlet exceptions are
			// rethrown with their own types, and others are only printed.
			Throwable t = pae.getException();

			if (t instanceof IOException)
				throw (IOException) t;
			else if (t instanceof ServletException)
				throw (ServletException) t;
			else t.printStackTrace();
		} catch (RuntimeException re) {
			re.printStackTrace();
		}

	}

	// Process a POST command: file upload, directory creation or deletion
	protected void doPost(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {

		try {
			AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws Exception {
					String contentType = req.getContentType();
					if ((contentType != null) && (contentType.toLowerCase().startsWith("multipart/form-data"))) {
						// Process file upload
						doUpload(req, resp);

					} else {

						String action = req.getParameter("action");

						// Both tests run, but at most one can match. Any other action produces no
						// response body.
						if ("Create Directory".equals(action))
							doCreateDirectory(req, resp);

						if ("Delete".equals(action))
							doDeleteFile(req, resp);
					}
					return null;
				}
			});
		} catch (PrivilegedActionException pae) {
			Throwable t = pae.getException();

			if (t instanceof IOException)
				throw (IOException) t;
			else if (t instanceof ServletException)
				throw (ServletException) t;
			else t.printStackTrace();
		} catch (RuntimeException re) {
			re.printStackTrace();
		}

	}

	// Set up to use a meta-refresh and return to the same page
	private void doRefresh(HttpServletRequest req, HttpServletResponse resp, String msg) throws ServletException, IOException {
		resp.setContentType("text/html");

		// For example, this builds "0; URL=http:/fileadmin/dir?status=Successful+mkdir..." once
		// the prefix is inserted below.
		StringBuffer refresh = new StringBuffer(req.getScheme()).append(":");
		// The single-argument encode uses the platform default charset, and it turns spaces into
		// '+'.
		String s = URLEncoder.encode(msg);

		refresh.append(req.getRequestURI()).append("?status=").append(s);
		System.out.println("b port=" + req.getServerPort());

		refresh.insert(0, "0; URL=");
		resp.setHeader("Refresh", refresh.toString());

		PrintWriter pw = resp.getWriter();
		// An empty body is written and flushed so that the response is committed with the Refresh
		// header.
		pw.println("");
		pw.flush();
		System.out.println("a port=" + req.getServerPort());
		System.out.println("refresh = " + refresh.toString());

	}

	private void doUpload(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {


		// Make sure the user sent us some data
		if (req.getContentLength() == 0) {
			// Only an explicit length of zero stops here. An unknown length (-1) still goes on to
			// parse.
			return;
		}
		//
		// Let's look at the boundary string that separates the parts.
		//
		ServletInputStream in = null;
		OutputStream out = null;
		String filename = null;
		String message = null;

		// Get the 'boundary' string that separates parts of the request body
		String boundary = req.getContentType();
		// Be lenient with type that might be sent
		if ((boundary != null) && boundary.startsWith("multipart/form-data")) {
			// Body delimiters are the boundary parameter with two hyphens in front. For example,
			// "multipart/form-data; boundary=XyZ" becomes "--XyZ".
			boundary = boundary.substring(boundary.indexOf("boundary=") + "boundary=".length());
			boundary = "--" + boundary;
		}
		if (boundary == null) {
			System.out.println("No boundary string found!");
			return;
		}
		//
		// Find the sequence immediately preceding the first file's contents
		//
		byte line[] = new byte[1024];
		int nread = 0;
		in = req.getInputStream();
		// Let's acquire the initial part of the first section of the form,
		// and figure out its file name.
		if (readBoundary(in, line, boundary)) {
			// The file name is parsed only when the first line read is the opening boundary.
			filename = parseUploadFileName(in, line);
		}

		//
		// Now we read until we reach the end of this part. We don't
		// decode anything; we just look for the terminating boundary,
		// since the end of the file must lie immediately before it.
		//
		if ((filename != null) && !"".equals(filename)) {
			String pinfo = req.getPathInfo();
			if (pinfo != null) {
				StringBuffer sb = new StringBuffer();
				sb.append(pinfo).append('/').append(filename);
				filename = sb.toString();
			} else
				filename = new StringBuffer().append('/').append(filename).toString();

			try {
				out = new FileOutputStream(filename);
				boolean onCr = false;
				while (true) {
					nread = in.readLine(line, 0, line.length);
					// A read of zero or less ends the loop at end of stream. The two '-' checks
					// are cheap tests that avoid building a String from every line of file data.
					if ((nread <= 0) ||
					        ((nread > 2) && (line[0] == '-') && (line[1] == '-') && (new String(line).startsWith(boundary))))
						break;

					try {
						if (onCr) {
							// previous line ended in CRLF; since this line is
							// not the boundary, that CRLF belongs to the file
							// and must be written back
							onCr = false;
							out.write('\r');
							out.write('\n');
						}
						// A line ending in CRLF is written without it, and onCr holds the pair
						// back. If the next line is the boundary, that CRLF belonged to the
						// delimiter and is dropped. For example, "abc\r\n" followed by "--XyZ"
						// stores just "abc".
						if (nread >= 2 && line[nread-2] == '\r' && line[nread-1] == '\n') {
							nread -= 2;
							onCr = true;
						}
						out.write(line, 0, nread);
					} catch (IOException ex) {
						// On a write failure the partly written file is removed and no refresh
						// response is sent.
						out.close();
						in.close();
						new File(filename).delete();
						System.out.println("Failed to upload file: " + filename);
						return;
					}
				}

				// Clean up.
				out.flush();
				out.close();
				message = "Upload successful for file: " + filename;
				// Go to a different URL after message has passed through system.
				// This puts the browser in a perfect state for a subsequent
				// reload (F5) that behaves reasonably.
				doRefresh(req, resp, message);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("No filename found!");
			message = "No filename found!";
			doRefresh(req, resp, message);

		}

	}

	// Escapes characters that are special in HTML text
	private static String escapeHtml(String s) {
		// This covers the characters that end text or a double-quoted attribute value. A null
		// argument throws.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	// Returns an HTML page listing the contents of a directory
	private void handleDir(HttpServletRequest req, HttpServletResponse resp, File d)
	throws IOException {
		resp.setContentType("text/html");
		PrintWriter pw = resp.getWriter();
		pw.println("<html><head><title>IBM SMF File Administration</title></head>");
		pw.println("<body BGCOLOR=\"WHITE\" TEXT=\"BLACK\" LINK=\"GREEN\" VLINK=\"BLACK\">");
		pw.println("<img src=\"/fileadmin_/images/banner.gif\" width=612 height=50>");
		pw.println("<h1>IBM SMF File Administration Service</h1>");

		// The status comes from the query string that doRefresh builds, and it is escaped before
		// output.
		String status = req.getParameter("status");
		if (status != null)
			pw.print("<p>Status: " + escapeHtml(status));

		pw.print("<h3>Directory " + escapeHtml(d.toString().replace('\\', '/')) + "</h3>");
		pw.println("<p> <table border=1><th>Name</th><th>Type</th><th>Size</th><th>Actions</th><tr>");
		TableEntry te = new TableEntry();

		StringBuffer path = new StringBuffer(d.getPath());

		// The ".." row and the trailing separator are added only below the root. At the root,
		// d.getPath() already ends in a separator.
		if (req.getPathInfo() != null && d.getParent() != null) {
			te.setFile(new File(d.getParent()), " ..");
			te.toResponse(req, pw);
			path.append(File.separatorChar);
		}

		// The prefix length is remembered so that each entry name can be cut off again after its
		// row is printed.
		int len = path.length();
		String[] dirList = d.list(); // show all files

		for (int i = 0; i < dirList.length; i++) {
			path.append(dirList[i]);
			te.setFile(new File(path.toString()));
			te.toResponse(req, pw);
			path.setLength(len);
		}
		pw.println("</table>");

		pw.print("<form METHOD=POST ACTION=\"" + req.getServletPath());
		if (req.getPathInfo() != null)
			pw.print(req.getPathInfo());
		pw.println("\" ENCTYPE=\"multipart/form-data\">");
		pw.println("<input type=\"submit\" value=\"Upload\"> <input TYPE=\"file\" name=\"file\"></FORM>");

		pw.print("<form method=POST action=\"");
		pw.print(req.getRequestURI());
		pw.print("\"><input type=\"submit\" name=\"action\" value=\"Create Directory\"> <input name=\"identity\" type=\"text\" size=\"50\"></form>");
		pw.print("<P><A href=\"/fileadmin/\">Main Page</a><HR>(C) 1999, IBM</body></html>");
	}

	// Returns the contents of a file
	private void handleFile(HttpServletRequest req, HttpServletResponse resp, File f)
	throws IOException {
		FileInputStream in = null;
		OutputStream out;
		// A type is guessed from the file name, and raw bytes are the fallback.
		String mimeType = getServletContext().getMimeType(f.toString());
		if (mimeType == null)
			mimeType = "application/octet-stream";
		resp.setContentType(mimeType);

		try {
			out = resp.getOutputStream();
			in = new FileInputStream(f);
			byte[] buffer = new byte[4096];
			int bytes_read;
			while ((bytes_read = in.read(buffer)) != -1)
				out.write(buffer, 0, bytes_read);
			return;
		} catch (Exception e) {
		} finally {
			if (in != null)
				in.close();
		}
		return;

	}

	// Returns the name of the file the user is uploading as
	//   part of the multipart POST request.
	private String parseUploadFileName(ServletInputStream in, byte[] line) {
		String name = null;
		try {
			if (in.readLine(line, 0, line.length) > 0) {
				String parts = new String(line);
				if (parts.toUpperCase().startsWith("CONTENT-DISPOSITION:")) {
					int fpos = parts.indexOf("filename=");
					// "filename=" can never sit at index 0 on a line that starts with
					// Content-Disposition, so > 0 is enough.
					if (fpos > 0) {
						parts = parts.substring(fpos + "filename=".length());
						int quote1 = parts.indexOf('"');
						if (quote1 > -1) {
							quote1++;
							int quote2 = parts.indexOf('"', quote1);
							if (quote2 > -1) {
								// This strips any directory part that a client sends with the
								// name, searching only up to the closing quote. For example,
								// filename="C:\dir\a.txt" yields "a.txt". Forward slashes are
								// checked before backslashes.
								int slashPos = parts.lastIndexOf('/', quote2);
								if (slashPos == -1) {
									slashPos = parts.lastIndexOf('\\', quote2);
								}
								if (slashPos != -1) {
									quote1 = slashPos + 1;
								}
								name = parts.substring(quote1, quote2);
								// Read in empty line and the Content-type definition
								// line... this line might not always be there.
								in.readLine(line, 0, line.length);
								if (new String(line).toUpperCase().startsWith("CONTENT-TYPE")) {
									in.readLine(line, 0, line.length);
								}
								return name;
							}
						}
					}
				}
				// Shouldn't reach this point... that means we're confused
				// about what we got from the client, so we log what we got
				// rather than failing silently.
				if (name == null) {
					System.out.println("Bad filename: " + parts);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	private boolean readBoundary(ServletInputStream in, byte line[], String boundaryString) {
		boolean isBoundaryString = false;
		try {
			if (in.readLine(line, 0, line.length) > 0) {
				String currentLine = new String(line);
				isBoundaryString = currentLine.startsWith(boundaryString);
			}
			return isBoundaryString;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

}
