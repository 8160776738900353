package com.ibm.ive.eccomm.bde.http;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.util.Vector;

public class HttpClient {

	// socket timeout
	private static final int SOCKET_TIMEOUT = 15000;
	// boundary used to divide the multipart sections
	private static final String boundary = "-----------------------------7d05434cb02";

	public HttpClient() {
		super();
	}

	public HttpClientResponse uploadFile(
		InputStream stream,
		String fileName,
		String host,
		int port,
		String request)
	throws Exception {

		String linein = "";
		String token = "";
		String responseContent = "";
		Vector responseVector = null;
		boolean firstPart = false;
		int httpStatus = 0;
		int clientStatus = 0;
		int contentLength = 0;
		String reason = "";
		String contentType = "";
		HttpClientResponse clientResponse = new HttpClientResponse();

		responseVector = sendStream(stream, fileName, host, port, request);

		// Lines before the first blank line are headers; all later lines are body. A status line
		// "HTTP/1.0 200 OK" yields 200. It must have text after the code, or the second substring
		// call throws.
		int lastLine = responseVector.size();
		int firstLine = 0;

		firstPart = true;
		responseContent = "";
		for (int iCount = firstLine; iCount < lastLine; iCount++) {
			linein = (String) responseVector.elementAt(iCount);

			if (firstPart) {
				if (linein.trim().length() == 0) {
					firstPart = false;
				} else {
					token = "HTTP/";
					if (linein.regionMatches(true, 0, token, 0, token.length())) {
						String temp = linein.substring(linein.indexOf(' ') + 1);
						temp = temp.substring(0, temp.indexOf(' '));
						httpStatus = Integer.parseInt(temp);
						clientResponse.httpStatus = httpStatus;
					} else {
						// Header names match case-insensitively but need exactly one space after
						// the colon.
						token = "Content-type: ";
						if (linein
							.regionMatches(true, 0, token, 0, token.length())) {
							contentType = linein.substring(token.length());
							clientResponse.contentType = contentType;
						} else {
							token = "Content-length: ";
							if (linein.regionMatches(
								true,
								0,
								token,
								0,
								token.length())) {
								contentLength =
									Integer.parseInt(
										linein.substring(token.length()));
								clientResponse.contentLength = contentLength;
							}
						}
					}
				}
			} else {
				int pos = linein.indexOf("=");
				// Body lines of the form KEY=VALUE, where the key has at least two characters, set
				// STATUS or REASON. The key is case-insensitive. Every body line is kept, joined
				// with CRLF.
				if (pos > 1) {
					String tempKey = linein.substring(0, pos).toUpperCase();
					String tempValue = linein.substring(pos + 1);

					if (tempKey.equals("STATUS")) {
						clientStatus = Integer.parseInt(tempValue);
						clientResponse.clientStatus = clientStatus;
					} else if (tempKey.equals("REASON")) {
						reason = tempValue;
						clientResponse.reason = reason;
					}
				}
				responseContent = responseContent + linein + "\r\n";
			}
		}

		clientResponse.content = responseContent;

		// The response is fully parsed first, but anything other than 200 is thrown away as an
		// exception.
		if (httpStatus != HttpURLConnection.HTTP_OK) {
			throw new Exception(CDSBundleCoreMessages.getFormattedString("HttpClient.Connection_Failed_HTTP_Status", Integer.toString(httpStatus))); //$NON-NLS-1$
		}

		return clientResponse;

	}

	/*
	 * This method is used to send the stream to the server using HTTP post.
	 *  It constructs the boundaries and content for the different HTTP fields.
	 *
	 * @param stream the inputStream to send.
	 * @param fileName the file name reported for the uploaded data
	 * @param host the target host
	 * @param port the target port number
	 * @param request the uri on the host to send to
	 *
	 * Returns a Vector containing the lines of the server's response.
	 *
	 * An exception is thrown if a socket cannot be created, or an error occurs
	 *  writing or closing the socket.
	 */
	private Vector sendStream(
		InputStream stream,
		String fileName,
		String host,
		int port,
		String request)
		throws Exception {

		Socket socket = null;
		String lvHeader;
		String lvFooter;
		String eol = "\r\n";
		BufferedReader inputStream = null;
		DataOutputStream outputStream = null;
		String linein = null;
		Vector returnVector = new Vector();
		int lvTotalSize = 0;

		byte[] lvData = loadStream(stream);

		// Build the multipart sections around the file data
		lvHeader = "";
		lvFooter = "";

		// Part lines use the full constant. The header declares it without its first two dashes,
		// because multipart lines are "--" plus the declared boundary. The closing line adds a
		// trailing "--".
		lvHeader = lvHeader + boundary + eol;
		lvHeader = lvHeader + "Content-Disposition: form-data; name=\"FUNCTION\"" + eol + eol;
		lvHeader = lvHeader + "RegisterBundle" + eol;

		lvHeader = lvHeader + boundary + eol;
		lvHeader = lvHeader + "Content-Disposition: form-data; name=\"BUNDLE_FILE\" filename=\"" + fileName + "\"" + eol;
		lvHeader = lvHeader + "Content-Type: text/plain" + eol + eol;

		lvFooter = lvFooter + eol + boundary + eol;
		lvFooter = lvFooter + "Content-Disposition: form-data; name=\"UPLOAD\"" + eol + eol;
		lvFooter = lvFooter + "Upload" + eol;

		lvFooter = lvFooter + boundary + "--" + eol;

		// String lengths are counted as bytes. This holds because writeBytes sends one byte per
		// char.
		int contentLength = lvHeader.length() + lvData.length + lvFooter.length();

		// The header information
		String[] headers = {
			"POST " + request + " HTTP/1.0",
			"Host: " + host,
			"Content-Type: multipart/form-data; boundary=" + boundary.substring(2),
			"Content-Length: " + contentLength };

		try {
			// Establish the socket
			try {
				socket = new Socket(host, port);
			} catch (Exception e) {
				throw new Exception(CDSBundleCoreMessages.getString("HttpClient.Connection_Failed")); //$NON-NLS-1$
			}

			// The reply is decoded with the platform default charset.
			inputStream = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			outputStream = new DataOutputStream(socket.getOutputStream());

			// Send header
			lvTotalSize = headers.length;
			if (contentLength == 0)
				lvTotalSize -= 1;
			for (int i = 0; i < lvTotalSize; i++)
				outputStream.writeBytes(headers[i] + eol);

			outputStream.writeBytes(eol);

			// Send the first set of boundaries
			outputStream.writeBytes(lvHeader);

			// Send the stream data
			outputStream.write(lvData, 0, lvData.length);
			outputStream.flush();

			// Send the last set of boundaries
			outputStream.writeBytes(lvFooter);
			outputStream.flush();

			// get the response.
			while ((linein = inputStream.readLine()) != null) {
				returnVector.addElement(linein);
			}

			socket.close();
			// Nulling the socket stops the finally block from closing it a second time.
			socket = null;

		} finally {
			if (socket != null)
				try {
					socket.close();
				} catch (Exception e) {
				}
		}
		return returnVector;
	}

	/**
	 * Buffers the whole stream in memory, because its length is needed for Content-Length. It also
	 * closes the caller's stream.
	 */
	private byte[] loadStream(InputStream stream)
		throws IOException {
		int BUFFER_SIZE = 8 * 1024;
		byte[] fBuffer = new byte[BUFFER_SIZE];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int bytesRead;

		while (true) {
			bytesRead = stream.read(fBuffer);
			if (bytesRead < 0) {
				break;
			}
			out.write(fBuffer, 0, bytesRead);
		}
		out.close();
		stream.close();

		return out.toByteArray();
	}
}
