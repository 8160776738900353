package com.ibm.ive.examples.clhttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

// HTTP response
public class HttpResponse extends HttpMessage {
    public String returnCode;
    public String reason;

    public HttpResponse() {
	super();
	returnCode = "200";
	reason = "OK";
    }

    String buildFirstLine() {
	return version + " " + returnCode + " " + reason;
    }

    void parseFirstLine(String line) {
	StringTokenizer sTok = new StringTokenizer(line);
	try {
	    version = (String) sTok.nextElement();
	    returnCode = (String) sTok.nextElement();
	    reason = (String) sTok.nextElement();
	} catch (NoSuchElementException e) {
	}
    }

    // read the content of this response either until either the content length is satisfed or there is an EOF
   void readContent(InputStream iStream) throws IOException {
        // get the number of bytes we should read
        int contentLength = getContentLengthHeaderValue();
	// if there is no content length header, we set it to the maximum
        if (headerValue("Content-Length") == null)
            contentLength = Integer.MAX_VALUE;
	int total = 0;
	byte[] buffer = new byte[4096];
        ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
        while (total < contentLength) {
            // As in HttpRequest, reads never go past Content-Length.
            int read = iStream.read(buffer, 0, Math.min(buffer.length, contentLength - total));
            if (-1 == read)
                break;
            total += read;
            baoStream.write(buffer, 0, read);
	}
	// return the completed content as an array of bytes
	content = baoStream.toByteArray();
    }
}
