package com.ibm.ive.examples.clhttp;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

// base for HTTP messages
public abstract class HttpMessage {
    public String version;
    /**
     * Header order is kept, and duplicate keys are allowed; lookups return the first match.
     */
    public Vector headers; // of HttpHeader
    public byte[] content;

    public HttpMessage() {
	super();
	// Defaults used when writing a message that was not read; parseFirstLine overwrites them.
	version = "HTTP/1.1";
	headers = new Vector();
	content = new byte[0];
    }

    public void addHeader(HttpHeader header) {
	headers.addElement(header);
    }

    public void addHeader(String key, String value) {
	headers.addElement(new HttpHeader(key, value));
    }

    abstract String buildFirstLine();

    // return the value of the Content-Length header, or 0 if there isn't one
    int getContentLengthHeaderValue() {
	String contentLengthString = headerValue("Content-Length");
	if (contentLengthString == null) {
	    return 0;
        }
	int contentLength = 0;
	try {
	    // A non-numeric or negative value is treated as no content rather than an error.
	    contentLength = Integer.parseInt(contentLengthString);
	} catch (NumberFormatException e) {
	}
	if (contentLength < 0)
            contentLength = 0;
        return contentLength;
    }

    public HttpHeader header(int index) {
	// Negative indexes are not checked and reach elementAt.
	if (index >= headers.size())
	    return null;
	return (HttpHeader) headers.elementAt(index);
    }

    // Return the value of the first header with the specified key.
    public String headerValue(String key) {
	for (int i = 0; i < headers.size(); i++) {
	    HttpHeader header = (HttpHeader) headers.elementAt(i);
	    if (key.equalsIgnoreCase(header.key))
		return header.value;
	}
	return null;
    }

    abstract void parseFirstLine(String line);

    /* read reads the entire message from the specified input stream */
    public void read(InputStream iStream) throws IOException {
	BufferedInputStream biStream = new BufferedInputStream(iStream);

	// read and parse the first line
	String line = readLine(biStream);
	// A connection closed before any request line ends with EOFException, which SocketHandler
	// treats as a normal close.
	if (line == null)
	    throw new EOFException();
	parseFirstLine(line);
	// put all the headers into this object
	while (true) {
	    // The blank line ending the headers stops the loop; a request line that is itself empty
	    // skips header reading.
	    if (line.length() == 0)
		break;
	    line = readLine(biStream);
	    if (line == null)
		return;
	    if (line.length() != 0) {
		headers.addElement(new HttpHeader(line));
	    }
	}
	readContent(biStream);
    }

   /* readLine reads and returns the next line from the connection.  
     * The string is returned without its delimiting CR-LF
     *
     */
    protected String readLine(InputStream iStream) throws IOException  {
	StringBuffer sb = new StringBuffer(80);
    	int c;

	while (-1 != (c = iStream.read())) {
           // Lines end at LF; every CR is dropped, so bare-LF and CR-LF input both parse.
           if ('\n' == c)
		return sb.toString();
	    if ('\r' != c)
		sb.append((char) c);
       }
	String result = sb.toString();
	// A partial last line without LF is still returned; only an empty remainder means end of
	// stream.
	if (result.length() == 0)
	    return null;
	return result;
    }

    abstract void readContent(InputStream iStream) throws IOException;

    public void write(OutputStream oStream) throws IOException {
	writeLine(oStream, buildFirstLine());
	for (int i = 0; i < headers.size(); i++) {
	    HttpHeader header = (HttpHeader) headers.elementAt(i);
	    writeLine(oStream, header.key + ": " + header.value);
	}
	writeLine(oStream);
	if (content != null && content.length != 0) {
	    oStream.write(content);
	}
	oStream.flush();
    }
	
    private void writeLine(OutputStream oStream) throws IOException  {
	writeString(oStream, "\r\n");
    }

    private void writeLine(OutputStream oStream, String string) throws IOException {
	writeString(oStream, string);
	writeLine(oStream);
    }

    private void writeString(OutputStream oStream, String string) throws IOException {
	// Uses the platform default charset, so only ASCII headers and URIs are written predictably.
	oStream.write(string.getBytes());
    }
}
