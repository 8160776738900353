package com.ibm.ive.sax.parser;

import com.ibm.ive.exml.parser.CharDecoder;
import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.xml.sax.InputSource;

/**
 * Framework for parsing a micro XML stream
 *
 */
public class MicroXmlScanner {
	// The stream to decode
	private InputStream stream;
	// a reader on the stream to decode
	private Reader reader; 
	// the parser
	private MicroXmlParser parser;
	// the current encoding
	private String encoding; 
	
	// indicate that the encoding has changed since the reader was created
	private boolean encodingHadChanged;
	// chars read from the reader when reading through the buffer
	private char[] rBuffer;
	private int nextRCharIndex;
	// to indicate how much chars has been read for the current rBuffer
	private int rCapacity;
	// the current char
	private char nextRChar;
	// to save the current decoded sequence
	private char[] wBuffer;
	// provide locator facilities to give informations on the position in the source stream
	private MicroXmlLocator locator;

	// Class used to read chars
	private CharReader charReader;
	// whether chars are read through the rBuffer
	private boolean readingThroughBuffer; 
	private CharDecoder charDecoder;

	private static int ReadBufferSize = 8192;
	private static int WriteBufferSize = 1024;
	private final static char EOF_CHARACTER = (char)-1;

	abstract class CharReader {
		/**
		 * Read next char by side effect.
		 *
		 * @throws IOException if error while reading from stream or the end of stream
		 * has already been passed
		 */
		abstract void readNextChar() throws IOException;
	}
	
	final class BufferCharReader extends CharReader {
		/**
		 * Read next char by side effect.
		 *
		 * @throws IOException if error while reading from stream or the end of stream
		 * has already been passed
		 */
		void readNextChar() throws IOException {
			// the most frequent case, so optimisation (no extra method call)
			if (++nextRCharIndex < rCapacity) {
				nextRChar = rBuffer[nextRCharIndex];
			// limit the reading to the strictly necessary
			} else {
				fillBuffer(false);				
			}
		}
	}
	
	final class NoBufferCharReader extends CharReader {
		/**
		 * Read next char by side effect.
		 *
		 * @throws IOException if error while reading from stream or the end of stream
		 * has already been passed
		 */
		void readNextChar() throws IOException {
			int res = reader.read(); 
			if (res != -1) {
				nextRChar = (char)res;
			} else {
				// The first end of stream is reported as EOF_CHARACTER so scanners can stop on it;
				// a second read past the end throws EOFException instead.
				if (nextRChar == EOF_CHARACTER) {
					throw new EOFException();
				} else {
					nextRChar = EOF_CHARACTER;
				}
			}
		}
	}
	
	public MicroXmlScanner (MicroXmlParser parser) {
		this.parser = parser;
	}

	protected void resetWith (InputSource is) throws XmlException, IOException {
		reader = null;
		stream = null;
		rCapacity = 0;
		encodingHadChanged = false;
		if (is.getCharacterStream() != null) {
			reader = is.getCharacterStream(); 
				
		} else if (is.getByteStream() != null) {
			if (!is.getByteStream().markSupported()) {
				stream = new BufferedInputStream(is.getByteStream(), ReadBufferSize);
			} else {
				stream = is.getByteStream();
			}
			// The mark lets createReader() rewind to the start when a declared encoding turns out
			// to differ; reset only works while no more than ReadBufferSize bytes have been
			// consumed since the mark.
			stream.mark(ReadBufferSize);
			encoding = is.getEncoding();
			createReader();
		} 
		if (reader == null) {
			throw new IOException (MicroXmlParser.NLS.getString("CharacterStream_or_ByteStream_should_be_set_1"));
		}
		
		// Read directly from the stream
		charReader = new NoBufferCharReader();
		rBuffer = null;
		nextRCharIndex = -1;
		// Primes nextRChar with the first char; an empty source simply leaves EOF_CHARACTER there,
		// so the exception is ignored.
		try{
			charReader.readNextChar();
		} catch (java.io.IOException e) {
		}
		// read directly from the stream
		readingThroughBuffer = false;
		wBuffer = new char[WriteBufferSize];
		locator = new MicroXmlLocator(is.getPublicId(), is.getSystemId());
	}

	void createReader() throws XmlException, IOException {
		// the stream should not be null
		if (reader != null) {
			// A reader already exists, so bytes have been consumed; rewind to the mark so the new
			// decoder starts from the first byte again.
			stream.reset();
		}
		
		InputStreamReader newReader;
		
		// if no encoding has been specified, use the default encoding
		if (encoding == null) {
			newReader = new InputStreamReader(stream);
			
		} else {
			// the encoding name is not null, so we try to use it
			try {
				newReader = new InputStreamReader(stream, encoding);
			}
			// if the encoding is not supported, warn and fall back to the default encoding
			catch (UnsupportedEncodingException e) {
				parser.warning (MicroXmlParser.NLS.getString("WARNING_UNSUPPORTED_ENCODING"), encoding);
				newReader = new InputStreamReader(stream);
			}
		}
		reader = newReader;
	}
	
	/**
	 * To use the rBuffer as the main reading source.
	 *
	 */
	void startReadingFromBuffer() throws XmlException, IOException {
		if (readingThroughBuffer) {
			return;
		}
		
		// the decoder is no more suitable, so it should be created again
		boolean rewound = encodingHadChanged;
		if (encodingHadChanged) {
			createReader();
			encodingHadChanged = false;
		}

		// switch to getting new chars from the rBuffer
		charReader = new BufferCharReader();
		// rBuffer has the same size as the wBuffer
		rBuffer = new char[wBuffer.length];
		
		try {
			// keepNextRChar is true so the char already in nextRChar is not overwritten; the index
			// is left at -1 and the next readNextChar() returns rBuffer[0]. A new reader starts
			// again at the first char, which then replaces nextRChar.
			fillBuffer(!rewound);
		} catch (java.io.IOException e) {
		}
		readingThroughBuffer = true;
	}
	
	protected void fillBuffer (boolean keepNextRChar) throws IOException {
		// finished reading the stream
		if (rCapacity == -1) {
			throw new EOFException();
		}

		int fillResult;
		fillResult = reader.read(rBuffer);
		if (fillResult == -1) {
			// handle case of end of stream
			rCapacity = -1; 
			nextRChar = EOF_CHARACTER;

		} else {
			rCapacity = fillResult;
			// The buffer is shrunk to the count actually read so that rCapacity and rBuffer.length
			// stay equal, e.g. a read of 300 chars into 1024 gives a 300-char buffer, and later
			// fills are limited to that size.
			if (rBuffer.length != rCapacity) {
				char[] newRBuffer = new char[rCapacity];
				System.arraycopy (rBuffer, 0, newRBuffer, 0, rCapacity);
				rBuffer = newRBuffer;
			}
			
			if (keepNextRChar) {
				nextRCharIndex = -1;
				
			} else {
				nextRCharIndex = 0;
				nextRChar = rBuffer[nextRCharIndex];
			}
		}
	}

	/** 
	 * Copies an unquoted attribute value in the wBuffer, up to a space,
	 * '<', '>' or '/'.
	 * @return  Index of the end of the scanned part
	 * @throws IOException
	 */
	public int scanAttributeValue () throws IOException {
		int wCharIndex = 0;
		boolean stop = false;
		while (!stop) {
			// The stop char is left in nextRChar, unconsumed, for the caller to inspect.
			if (nextRChar == ' ' || nextRChar == '\t' ||
				nextRChar == '\r' || nextRChar == '\n' ||
			    nextRChar == '<' || nextRChar == '>' ||
				nextRChar == '/'
				) {
				
				stop = true;
			} else {
				locator.incrColomn();
			
				wCharIndex = writeNextRCharToBuffer(wCharIndex);
				charReader.readNextChar();
			}
		}
		return wCharIndex;
	}

	public int scanIncludingIllegalsUpTo (char chr) throws IOException {
		return scanIncludingIllegalsUpTo(chr, 0);
	}
	
	/**
	 * Copies data in the wBuffer. Like the scanUpTo() but without
	 * restraining the characters. Stops at the end of the stream.
	 * Use only in purpose of skipping something.
	 * @return  Index of the end of the scanned part. Copied from wCharIndex
	 * @throws IOException when an error occurs with the stream
	 */
	public int scanIncludingIllegalsUpTo (char chr, int wCharIndex) throws IOException {
		boolean stop = false;
		while (!stop) {
			// stop on the searched char or at the end of the stream
			if (nextRChar == chr || nextRChar == EOF_CHARACTER) {
				stop = true;

			} else {
				if (nextRChar == '\n') {
					locator.incrLine();
				} else {
					locator.incrColomn();
				}

				wCharIndex = writeNextRCharToBuffer(wCharIndex);
				charReader.readNextChar();
			}
		}
		return wCharIndex;
	}

	/** 
	 * Scans a name made of letters, digits, '.', '-', '_' and ':'.
	 * @return the name, or null if no name char was found
	 * @throws IOException
	 */
	public String scanName() throws IOException {
		int wCharIndex = 0;
		while ( isNameChar(nextRChar) ) {
			wCharIndex = writeNextRCharToBuffer(wCharIndex);
			locator.incrColomn();

			charReader.readNextChar();
		}
		// The name is copied out because wBuffer is reused by the next scan.
		return wCharIndex == 0 ? null : new String (wBuffer, 0, wCharIndex);
	}

	/**
	 * Copies data in the wBuffer up to the chr parameter, '<' or '>'.
	 * @return  Index of the end of the scanned part
	 * @throws IOException when the stream is interrupted or ends
	 *        before a character is found
	 */
	public int scanUpTo (char chr) throws IOException {
		int wCharIndex = 0;
		boolean stop = false;
		while (!stop) {
			// Without EOF_CHARACTER in the test, reaching the end makes readNextChar throw
			// EOFException, as documented.
			if (nextRChar == chr || nextRChar == '<' || nextRChar == '>') {
				stop = true;

			} else {
				if (nextRChar != '\n') {
					locator.incrColomn();
				} else {
					locator.incrLine();
				}

				wCharIndex = writeNextRCharToBuffer(wCharIndex);
				charReader.readNextChar();
			}
		}
		return wCharIndex;
	}

	protected char[] getWriteBuffer () {
		return wBuffer;
	}

	protected void setReader (Reader reader) {
		this.reader = reader;
	}

	/**
	 * Skip chars up to the chr parameter, ignoring occurrences of it
	 * inside open square or angle brackets.
	 * 
	 * @exception IOException error occurs with the stream
	 */
	public void skipDataUpTo (char chr) throws IOException {
		int openSquareBrackets = 0;
		int openAngleBrackets = 0;		
		boolean stop = false;
		while (!stop) {
			// The target char also counts as a bracket when it is '>' or ']', so a nested
			// occurrence closes its bracket instead of ending the skip.
			if (nextRChar == chr) {
				locator.incrColomn();

				// the chr is encountered, so actually leave the ignorable part
				stop = openSquareBrackets == 0 && openAngleBrackets == 0;
				if (!stop) {
					if (nextRChar == '>') {
						openAngleBrackets--;
					} else if (nextRChar == ']') {
						openSquareBrackets--;
					}
				}
			} else if (nextRChar == '\n') {
				locator.incrLine();

			} else if (nextRChar == '[') {
				locator.incrColomn();				
				openSquareBrackets++;

			} else if (nextRChar == '<') {
				locator.incrColomn();				
				openAngleBrackets++;
				
			} else if (nextRChar == ']') {
				locator.incrColomn();				
				openSquareBrackets--;

			} else if (nextRChar == '>') {
				locator.incrColomn();				
				openAngleBrackets--;
				
			} else {
				locator.incrColomn();
			}
			// The stop char is consumed too, unlike the scan methods.
			charReader.readNextChar();
		}
	}

	public void skipNextChar () throws IOException {
		locator.incrColomn();
		charReader.readNextChar();
	}
	
	/**
	 * Skip chars while they are spaces.
	 * 
	 * @exception IOException error occurs with the stream
	 */
	public void skipNextSpaces () throws IOException {
		while (true) {
			switch (nextRChar) {
				case ' ':
				case '\t':
				// Carriage returns only advance the column; the line count relies on the following
				// '\n'.
				case '\r':
					locator.incrColomn();				
					charReader.readNextChar();
					break;
				case '\n':
					locator.incrLine();				
					charReader.readNextChar();
					break;
				default:
					return;
			}
		}
	}

	/**
	 * Try to skip the next character if it equals to the one present in parameter, 
	 * else do nothing.
	 */
	public boolean skippedChar (char chr) throws IOException {
		if (nextRChar == chr) {
			locator.incrColomn();				
			charReader.readNextChar();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Try to skip the next character if it is a space, a tab or a line feed,
	 * else do nothing.
	 */
	public boolean skippedSpace () throws IOException {
		switch (nextRChar) {
			case ' ':
			case '\t':
				locator.incrColomn();				
				charReader.readNextChar();
				return true;
			case '\n':
				locator.incrLine();				
				charReader.readNextChar();
				return true;
			default:
				return false;
		}
	}

	protected MicroXmlLocator getLocator () {
		return locator;
	}

	protected void setEncoding (String encoding) throws UnsupportedEncodingException {
		// the getCharacterStream has been set, so encoding is not necessary
		if (stream == null) {
			return;
		}
		
		// the encoding has really changed, e.g. if encoding had not been previously set, or 
		// acquired.
		encodingHadChanged = (this.encoding == null && encoding != null) || 
		    (this.encoding != null && !this.encoding.equals(encoding));
		this.encoding = encoding;
	}

	// replaces character references like "&name;" in the wBuffer by their value
	protected int decodeWriteBuffer (int length) throws XmlException {
		int rPos = 0, wPos = 0;
		char c;
		String charName, charValue;
		int semiColomnPos;
		while (rPos < length) {
			c = wBuffer[rPos];
			if (c == '&') {
				
				// search for a semi colomn			
				semiColomnPos = rPos + 1;
				// Stops at the first ';' or at length, so an '&' without a later ';' is copied
				// literally.
				while (semiColomnPos < length && wBuffer[semiColomnPos] != ';' ) {
					semiColomnPos++;
				}
				
				if (semiColomnPos < length) {

					charName = new String (wBuffer, rPos + 1, semiColomnPos - (rPos + 1));
					
					charValue = charDecoder.getCharValue (charName);
					if (charValue == null) {
						parser.warning(
							MicroXmlParser.NLS.getString("WARNING_UNKNOWN_CHARACTER_DEF"),
							new StringBuffer ("&").append(charName).append(";").toString());
						// An unknown reference keeps its '&' and the name and ';' are copied as
						// plain chars on the next iterations.
						wBuffer[wPos++] = wBuffer[rPos];
					} else {
						// Only the first char of the decoded value is kept.
						wBuffer[wPos++] = charValue.charAt(0);
						// continue after the semicolon
						rPos = semiColomnPos;
					}
				} else {
					wBuffer[wPos++] = wBuffer[rPos];
				}
			} else {
				// copy the char
				wBuffer[wPos++] = wBuffer[rPos];
			}
			
			rPos++;
		}
		
		return wPos;
	}
	
	protected void setCharDecoder(CharDecoder charDecoder) {
		this.charDecoder = charDecoder;
	}
	
	/**
	 * The int is narrowed to char, so EOF_CHARACTER is tested as a char and is not a letter, digit
	 * or listed symbol.
	 */
	static boolean isNameChar (int ch) {
		char c = (char)ch;
		return Character.isLowerCase (c) ||
		       Character.isUpperCase (c) ||
		       Character.isDigit (c) ||
		       c == '.' || 
		       c == '-' ||
		       c == '_' ||
		       c == ':';
	}
	
	final int writeNextRCharToBuffer (int wCharIndex) throws IOException {
		return writeToBuffer (wCharIndex, nextRChar);
	}

	/**
	 * Grows by doubling on overflow, e.g. 1024 to 2048, so callers must always use the returned
	 * index and reread wBuffer via getWriteBuffer().
	 */
	final int writeToBuffer (int wCharIndex, char c) throws IOException {
		try {
			wBuffer[wCharIndex] = c;
			wCharIndex++;
		} catch (ArrayIndexOutOfBoundsException e) {
			int max = wBuffer.length << 1;
			char[] newWBuffer = new char[max];
			System.arraycopy (wBuffer, 0, newWBuffer, 0, wBuffer.length);
			wBuffer = newWBuffer;		
			wBuffer[wCharIndex] = c;
			wCharIndex++;
		}
		return wCharIndex;
	}
}
