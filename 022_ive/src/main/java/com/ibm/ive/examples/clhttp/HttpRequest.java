/*
 * Models an HTTP request. The verb, URI and version are built into the first line on write and
 * parsed from it on read, while the inherited read and write handle the headers. readContent then
 * takes the body, bounded by Content-Length.
 */
package com.ibm.ive.examples.clhttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

// HTTP Request
public class HttpRequest extends HttpMessage {
    public String verb;
    public String uri;

    public HttpRequest() {
	super();
	verb = "GET";
	uri = "/";
    }

    /**
     * With the constructor defaults this yields "GET / HTTP/1.1", the request
     * ClassLoadingHttpServer sends to itself to stop.
     */
    String buildFirstLine() { 
	return verb + " " + uri + " " + version;
    }

    /**
     * Tokens are split on whitespace. If the line has fewer than three, the fields already set
     * keep their new values and the rest keep their old ones, so "GET /cp/a.class" leaves version
     * as "HTTP/1.1".
     */
    void parseFirstLine(String line) {
	StringTokenizer sTok = new StringTokenizer(line);
	try {
            verb = (String) sTok.nextElement();
            uri = (String) sTok.nextElement();
            version = (String) sTok.nextElement();
	} catch (NoSuchElementException e) {	
	}
    }

    /**
     * Reads at most Content-Length bytes, in chunks of up to 4096, so a following request on the
     * same stream is left unread. A length of 5000 takes one read of up to 4096 and then up to
     * 904; end of stream stops early with fewer bytes.
     */
    void readContent(InputStream iStream) throws IOException {
        int contentLength = getContentLengthHeaderValue();
        if (contentLength == 0) {
            content = new byte[0];
            return;
        }
        int total = 0;
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
        while (total < contentLength) {
            int read = iStream.read(buffer, 0, Math.min(buffer.length, contentLength - total));
            if (-1 == read)
                break;
            total += read;
            baoStream.write(buffer, 0, read);
        }
        content = baoStream.toByteArray();
    }
}
