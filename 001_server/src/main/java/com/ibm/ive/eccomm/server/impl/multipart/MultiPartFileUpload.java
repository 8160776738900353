package com.ibm.ive.eccomm.server.impl.multipart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * The MultipartFileUpload class implements the server side of multi-part
 * upload mechanism. RFC1867 describes the submission of forms that accommodate
 * the client wishing to upload a file.
 * 
 */
public class MultiPartFileUpload {

	private HttpServletRequest req = null;
	private int contentLength = 0;
	private String boundary = null;

	private byte[] data = null;
	private String fileName = null;

	/**
	 * The whole body is parsed here, so any format error comes out of the constructor as an
	 * IOException.
	 */
	public MultiPartFileUpload(HttpServletRequest request) throws IOException {
		req = request;
		upload();
	}

	/**
	 * Returns the lowercased text after the first space, or null for an empty line, which means no
	 * Content-Type header was given.
	 */
	private String extractContentType(String lastRead) throws IOException {
		String contentType = null;
	
		String origline = lastRead;
		// Convert line to lowercase
		String line = origline.toLowerCase();
	
		if (line.startsWith("content-type")) {
			int start = line.indexOf(" ");
			if (start == -1) {
				throw new IOException("Content type corrupt: " + origline);
			}
			contentType = line.substring(start + 1);
		} else if (line.length() != 0) { // no content type, so should be empty
			throw new IOException("Malformed line after disposition: " + origline);
		}
	
		return contentType;
	}

	private String[] extractDispositionInfo(String lastRead) throws IOException {
		// Return the line's data as an array: disposition, name, filename
		String[] retval = new String[3];

		// Convert the line to a lowercase string.
		// Keep the original line for error messages and for variable names.
		String origline = lastRead;
		String line = origline.toLowerCase();
	
		// Get the content disposition, should be "form-data"
		int start = line.indexOf("content-disposition: ");
		int end = line.indexOf(";");
		if (start == -1 || end == -1) {
			throw new IOException("Content disposition corrupt: " + origline);
		}
		// 21 is the length of "content-disposition: ". end is the first ';' anywhere on the line.
		String disposition = line.substring(start + 21, end);
	
		if (!disposition.equals("form-data")) {
			throw new IOException("Invalid content disposition: " + disposition);
		}
	
		// Get the field name
		start = line.indexOf("name=\"", end); // start at last semicolon
		end = line.indexOf("\"", start + 6); // skip name=\"
		if (start == -1 || end == -1) {
			throw new IOException("Content disposition corrupt: " + origline);
		}
		// Positions found in the lowercased line are used to cut the original line, so the field
		// name keeps its case.
		String name = origline.substring(start + 6, end);
	
		// Get the filename, if given
		String filename = null;
		
		// The search starts past the closing quote of the name. The filename counts only when both
		// its opening and closing quotes are found.
		start = line.indexOf("filename=\"", end + 2); // start after name
		end = line.indexOf("\"", start + 10); // skip filename=\"
		if (start != -1 && end != -1) {
			// For example, "C:\docs\a.txt" becomes "a.txt", and a value ending in a slash becomes
			// "unknown".
			filename = origline.substring(start + 10, end);
			// The filename may contain a full path.  Cut to just the filename.
			int slash =
				Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
		  	if (slash > -1) {
				filename = filename.substring(slash + 1); // past last slash
		  	}
		  	if (filename.equals(""))
				filename = "unknown"; // sanity check
		}
	
		// Return a String array: disposition, name, filename
		retval[0] = disposition;
		retval[1] = name;
		retval[2] = filename;
	
		return retval;
	}

	private String getBoundary(String contentType) {
		int index = contentType.indexOf("boundary=");
		if (index == -1) {
			return null;
		}
		// Everything after "boundary=" is taken. For example, "multipart/form-data; boundary=xyz"
		// gives "--xyz".
		String boundary = contentType.substring(index + 9); // 9 for "boundary="
		// The real boundary is always preceeded by an extra "--"
		boundary = "--" + boundary;
		return boundary;
	}

	public byte[] getData() {
		return data;
	}

	public String getFileName() {
		return fileName;
	}

	// method just reads the header next that should follow. Return
	// value indicates whether the end of the input has been reached.
	private boolean readNextPart(MultipartInputStream mpis) throws IOException {
		// Read the content disposition line
		String lineDispos = mpis.readLine();
		// Null means the content length has been consumed, which ends the loop in upload.
		if (lineDispos == null) {
			return true;
		}

		String[] dispInfo = extractDispositionInfo(lineDispos);
		String disposition = dispInfo[0];
		String name = dispInfo[1];
		String filename = dispInfo[2];
		String contentType = null;
		String lineType;

		// Get the Content-Type, if present
		lineType = mpis.readLine();
		if (lineType == null) {
			return true;
		}
		contentType = extractContentType(lineType);
		// A Content-Type line must be followed by an empty line. Without one, the line just read
		// was already that empty separator.
		if (contentType != null) {
			// The next line should be empty
			int len = 0;

			lineType = mpis.readLine();
			if (lineType != null) {
				len = lineType.length();
			}
			if (lineType == null || len > 0) {
				throw new IOException("Malformed line after content type: " + lineType);
			}
		} else {
			// no content type given, default to binary
			contentType = "application/octet-stream";
		}
		// Each file part replaces fileName and data, so only the last file part is kept.
		if (filename != null) {
			// This is a file
			this.fileName = filename;
			readUploadData(mpis);
		} else {
			// This is a parameter
			readParameter(mpis, boundary);
		}

		return false;
	}

	// method to read the content due to an uploaded parameter.

	private String readParameter(MultipartInputStream mpis, String boundary) throws IOException {
		StringBuffer paramBuf = new StringBuffer();
		String line = null;
		while ((line = mpis.readLine()) != null) {
			// The boundary line is consumed here, so the next part starts at its header. After the
			// closing boundary, the next read returns null.
			if (line.startsWith(boundary)) {
			  break;
			} else {
			  paramBuf.append(line + "\r\n");
			}
		}
		if (paramBuf.length() == 0) {
			return null;
		}
		// Drops the CRLF appended after the last line, since that CRLF belongs to the boundary.
		paramBuf.setLength(paramBuf.length() - 2);
		return paramBuf.toString();
	}

	// method to read the uploaded data.
	// stream should be positioned just at the start of the data.
	// which is just after the file name and an empty line.

	private void readUploadData(MultipartInputStream mpis) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		// Read the data in 256K blocks, writing out each
		byte[] buf = new byte[262144];
		int len;
		byte cr = (byte) '\r';
		byte lf = (byte) '\n';
		boolean previousLine = false;
		byte[] crlf = {'\r', '\n'};

		// A line longer than buf arrives in pieces, and a piece without a trailing CRLF is written
		// unchanged.
		while ((len = mpis.readLine(buf, 0, buf.length)) != -1) {
			byte[] myLineAsBytes = buf;

			// Stop at the boundary line; the CRLF before it belongs to the
			// boundary and is left off.
			if (len > 2 && myLineAsBytes[0] == '-' && myLineAsBytes[1] == '-') {
				// ISO-8859-1 maps each byte to one char, so the boundary comparison is byte-exact.
				String line = new String(myLineAsBytes, 0, len,"ISO-8859-1");
				if (line.startsWith(boundary)) {
					break;
				}
			}
			// If we have to write out the previous line then do so by adding
			// back the stripped CRLF.
			if (previousLine) {
				out.write(crlf, 0, 2);
				previousLine = false;
			}

			// Test whether or not this line ended in \r\n.
			if (len >= 2 && buf[len - 2] == cr && buf[len - 1] == lf) {
				previousLine = true;
				out.write(buf, 0, len - 2);
			} else {
				previousLine = false;
				out.write(buf, 0, len);
			}
		}
		data = out.toByteArray();
		out.close();
	}

	private void upload() throws IOException {

		// Check that we have a file upload request
		String contentType = req.getContentType();
		if ((contentType == null) || !(contentType.toLowerCase().startsWith("multipart/form-data"))) {
			throw new IOException("Not multipart/form-data");
		}

		// Setup for raw reading
		contentLength = req.getContentLength();

		// Get the boundary string, it's like "--rASDFWE"
		boundary = getBoundary(contentType);
		if (boundary == null) {
			throw new IOException("Boundary not found");
		}

		// Create a special InputStream, this is a filter on top
		MultipartInputStream mpis =
			new MultipartInputStream(req.getInputStream(), boundary, contentLength);
		boolean done = false;
		String line = mpis.readLine();

		if (line == null) {
			// No data
			throw new IOException("Corrupt form data: premature ending");
		}

		// Read the first line, should be boundary
		if (!line.startsWith(boundary)) {
			throw new IOException("Corrupt form data: no leading boundary");
		}

		while (!done) {
			done = readNextPart(mpis);
		}

		return;
	}
}
