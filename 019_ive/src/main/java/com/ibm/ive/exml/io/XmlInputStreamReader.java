package com.ibm.ive.exml.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * Reader that picks a decoder from a byte order mark or the start of an XML declaration, and can
 * switch when the declaration names an encoding.
 */
public class XmlInputStreamReader extends Reader {
	SimpleBufferedInputStream in;
	Reader decoder;
 
/**
 *  Create an XmlInputStreamReader for the given InputStream.  The
 *  Reader will detect the encoding from the first bytes.
 */
public XmlInputStreamReader(InputStream in) throws IOException {
	this(in, null);
}

/**
 *  Create an XmlInputStreamReader for the given InputStream using the given encoding
 */
public XmlInputStreamReader(InputStream in, String ianaEncoding) throws IOException {
	this.in = new SimpleBufferedInputStream(in);
	decoder = createFirstDecoder(ianaEncoding);
}

Reader createFirstDecoder(String ianaEncoding) throws UnsupportedEncodingException {
	if (ianaEncoding == null) {
		// detect the actual encoding
		byte[] buf = new byte[4];
		int read = -1;
		try {
			// A read failure is treated like an empty stream, falling back to UTF-8.
			read = in.read(buf, 0, 4);
		} catch (IOException ioe) {
		}
		if (read == -1) {
			ianaEncoding = StreamDecoder.UTF8_Encoding;
		} else if (read < 4) {
			// Fewer than four bytes cannot be sniffed; they are pushed back and ianaEncoding stays
			// null, so createDecoder uses UTF-8.
			in.unread(buf, read);
		} else {
			// look for a byte order mark or the start of an XML declaration
			int b0 = buf[0] & 0xFF;
			int b1 = buf[1] & 0xFF;
			int b2 = buf[2] & 0xFF;
			int b3 = buf[3] & 0xFF;
			// The peeked bytes are pushed back first so the decoder starts at the first byte; a
			// byte order mark is then skipped.
			in.unread(buf, 4);
			if ((b0 == 0xFE) && (b1 == 0xFF)) {
				// UCS-2, big-endian
				ianaEncoding = StreamDecoder.UTF16BE_Encoding;
				try {
					in.skip(2L);
				} catch (IOException ioe) {}
			} else if ((b0 == 0xFF) && (b1 == 0xFE)) {
				// UCS-2, little-endian
				ianaEncoding = StreamDecoder.UTF16LE_Encoding;
				try {
					in.skip(2L);
				} catch (IOException ioe) {}
			} else if ((b0 == 0xEF) && (b1 == 0xBB) && (b2 == 0xBF)) {
				// UTF-8
				ianaEncoding = StreamDecoder.UTF8_Encoding;
				// skip the byte order mark
				try {
					// The two-byte UTF-16 marks are skipped the same way above.
					in.skip(3L);
				} catch (IOException ioe) {}
			} else if ((b0 == 0x00) && (b1 == 0x3C) && (b2 == 0x00) && (b3 == 0x3F)) {
				// UCS-2, big-endian
				ianaEncoding = StreamDecoder.UTF16BE_Encoding;
			} else if ((b0 == 0x3C) && (b1 == 0x00) && (b2 == 0x3F) && (b3 == 0x00)) {
				// UCS-2, little-endian
				ianaEncoding = StreamDecoder.UTF16LE_Encoding;
			} else {
				ianaEncoding = StreamDecoder.UTF8_Encoding;
			}
		 }
	 }
	
	return createDecoder(ianaEncoding);
}

Reader createDecoder(String ianaEncoding) throws UnsupportedEncodingException {
	if (ianaEncoding == null) {
		ianaEncoding = StreamDecoder.UTF8_Encoding;
	} else {
		// Names are compared in upper case, so "utf-8" matches.
		ianaEncoding = ianaEncoding.toUpperCase();
	}
	if (ianaEncoding.equals(StreamDecoder.UTF8_Encoding)) {
		return new StreamDecoder_UTF8(in);
	} else if (ianaEncoding.equals(StreamDecoder.ASCII_Encoding)) {
		return new StreamDecoder_ASCII(in);
	} else if (ianaEncoding.equals(StreamDecoder.ISO8859_1_Encoding)) {
		return new StreamDecoder_ISO8859_1(in);
		
	} else if (ianaEncoding.equals(StreamDecoder.UTF16BE_Encoding)) {
		return new StreamDecoder_UTF16BE(in);
	}
	if (ianaEncoding.equals(StreamDecoder.UTF16LE_Encoding)) {
		return new StreamDecoder_UTF16LE(in);
	} else {
		if (ianaEncoding == null) {
			return new InputStreamReader(in);
		} else {
			// Other names go through the IANA-to-Java mapping, which throws for unknown names.
			return new InputStreamReader(in, IanaJavaMap.getIana2Java(ianaEncoding));		
		}
	}
}

public void setEncoding(String ianaEncoding) throws UnsupportedEncodingException {
	// Only the built-in decoders can be switched; a platform InputStreamReader has already
	// buffered bytes.
	if (decoder != null && decoder instanceof StreamDecoder) {
		StreamDecoder sDecoder = (StreamDecoder)decoder;
		if (! sDecoder.getEncoding().equals(ianaEncoding) && sDecoder.supportNewEncoding()) {
			// Held bytes are returned to the stream before the new decoder takes over.
			sDecoder.restore();
			decoder = createDecoder(ianaEncoding);		
		}
	}
}

public final int read() throws IOException {
	return decoder.read();
}

public final int read(char[] cbuf, int off, int len) throws IOException {
	return decoder.read(cbuf, off, len);
}

public void close() throws IOException {
	if (decoder != null)
		decoder.close();
	else
		in.close();
}

InputStream getInputStream() {
	return in;
}
}
