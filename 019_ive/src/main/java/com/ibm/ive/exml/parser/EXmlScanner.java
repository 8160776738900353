package com.ibm.ive.exml.parser;

import com.ibm.ive.exml.io.XmlInputStreamReader;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import org.xml.sax.InputSource;
import org.xml.sax.Locator;

/**
 * Reads characters one at a time, tracking line and column for the Locator, and gathers scanned
 * text into a reusable write buffer.
 */
public class EXmlScanner implements Locator {

    private InputSource source;
    private Reader reader;
    private AbstractSAXParserImpl parser;

    private int nextRChar;
    private char[] wBuffer;

    /**
     * While null, characters come straight from the reader one at a time; activateBuffer switches
     * to block reads.
     */
    private char[] rBuffer; // There may be no rBuffer
    private int rBufferIndex;
    private int charAvailable;

    private CharDecoder charDecoder;

    private int lineNumber;
    private int columnNumber;
    private int charNumber;

    /**
     * Characters fetched from the reader per refill once buffering is active.
     */
    private static int ReadBufferSize = 2048;
    /**
     * Starting size of the write buffer; it doubles whenever a scanned token is longer.
     */
    private static int WriteBufferSize = 1024;

    // Marks the end of the stream
    private static final char EOF_CHARACTER = 0xFFFF;

    // For a new EXmlScanner.
    // Note: The obj wont work as is and must be reinitialised
    //       with a call to the resetWith(..) method.
    EXmlScanner(AbstractSAXParserImpl parser) {
        this.parser = parser;

        // Start of the line and the col both start at one.
        lineNumber = 1;
        columnNumber = 1;
        charNumber = 0;

        // The buffers are better allocated here
        // and not in the resetWith(...) method
        wBuffer = new char[WriteBufferSize];
        rBuffer = null;
    }

    // Change the source of this parser.
    void resetWith(InputSource is) throws XmlException, IOException {
        reader = null;
        source = is;
        rBuffer = null;

        // A character stream is used directly; otherwise the byte stream
        // is wrapped in a reader using the source's encoding, which may
        // still be unknown at this point.
        if (is.getCharacterStream() != null) {
            reader = is.getCharacterStream();
        } else if (is.getByteStream() != null) {
            // Wrapping a byte stream allows setEncoding to change the decoding after the XML
            // declaration has been read.
            reader = new XmlInputStreamReader(is.getByteStream(), is.getEncoding());
        }

        if (reader == null) {
            // A source with neither a character nor a byte stream cannot be scanned.
            throw new IllegalArgumentException(EXmlMsg.getDefault().getString(52));
        }

        // Read the first char
        readNextChar();
    }

    // Tell the scanner to use this encoding
    void setEncoding(String ianaEncoding) throws UnsupportedEncodingException {
        if (ianaEncoding == null) {
            return;
        }

        // Only a reader built on a byte stream can switch its encoding
        if (reader instanceof XmlInputStreamReader) {
            ((XmlInputStreamReader) reader).setEncoding(ianaEncoding);
        }
    }

    // Switches from reading char by char to reading through a buffer;
    // does nothing if the buffer is already active.
    void activateBuffer() throws IOException {
        if (rBuffer != null) {
            return;
        }

        rBuffer = new char[ReadBufferSize];
        fillCharBuffer();
    }

    // Refills the read buffer from the reader and rewinds its index
    void fillCharBuffer() throws IOException {
        // Returns -1 at end of stream, which readNextChar treats as the end marker.
        charAvailable = reader.read(rBuffer, 0, ReadBufferSize);
        rBufferIndex = 0;
    }

    void readNextChar() throws IOException {
        int c;
        if (rBuffer != null) {
            if (rBufferIndex < charAvailable) {
                c = rBuffer[rBufferIndex++];
            } else {
                fillCharBuffer();
                if (charAvailable == -1) {
                    // The first end of input yields the EOF marker; reading again after that
                    // throws, so loops that stop only on a specific char end by exception on
                    // truncated input.
                    if (nextRChar == EOF_CHARACTER) {
                        throw new EOFException();
                    } else {
                        nextRChar = EOF_CHARACTER;
                        return;
                    }

                } else {
                    c = rBuffer[rBufferIndex++];
                }

            }
        } else {
            c = reader.read();
            if (c == -1) {
                if (nextRChar == EOF_CHARACTER) {
                    throw new EOFException();
                } else {
                    nextRChar = EOF_CHARACTER;
                    return;
                }
            }
        }

        charNumber++;
        // The column counts before the char is consumed, so it is one past the char just read.
        if (c != '\n') {
            columnNumber++;
        } else { // new line
            lineNumber++;
            columnNumber = 1;
        }
        nextRChar = c;
    }

    // A temporary reader can be used (an inputstream for instance can be put aside)
    void setReader(Reader reader) {
        this.reader = reader;
    }

    // Returns this
    public Locator getLocator() {
        return this;
    }

    // Tell the scanner to skip the next spaces
    void skipNextSpaces() throws IOException {
        while (isWhiteSpace(nextRChar)) {
            readNextChar();
        }
    }

    //   SPACE = (#x20 | #x9 | #xD | #xA)+
    final boolean isWhiteSpace(int c) {
        if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
            return true;
        } else {
            return false;
        }
    }

    final boolean isNotWhiteSpace(int c) {
        if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
            return false;
        } else {
            return true;
        }
    }

    // Tells if the scanner has skipped the given char
    boolean skippedChar(char chr) throws IOException {
        if (nextRChar == chr) {
            readNextChar();
            return true;
        } else {
            return false;
        }
    }

    // Tells if the scanner has skipped the given string
    // If false many chars maybe have been read
    boolean skippedString(String string) throws IOException {
        char[] chars = string.toCharArray();
        int pos = 0;
        int len = chars.length;
        while (pos < len) {
            // Chars matched before a mismatch are already consumed and cannot be pushed back.
            if (nextRChar != chars[pos++]) {
                return false;
            }
            readNextChar();
        }
        return true;
    }

    int scanUpTo(char chr) throws IOException {
        int wCharIndex = 0;
        // Has no end-of-input check: if chr never appears, the second read past the end throws
        // EOFException.
        while (nextRChar != chr) {
            wCharIndex = writeNextRCharToBuffer(wCharIndex);
            readNextChar();
        }
        return wCharIndex;
    }

    // Returns the raw write buffer; the chars scanned last start at index 0
    char[] getWriteBuffer() {
        return wBuffer;
    }

    String scanQualifiedElementName() throws IOException {
        int wCharIndex = 0;

        while (nextRChar != '>'
                && nextRChar != ' '
                && nextRChar != '/'
                && nextRChar != '\t'
                && nextRChar != '\r'
                && nextRChar != '\n'
                && nextRChar != '?') {
            wCharIndex = writeNextRCharToBuffer(wCharIndex);
            readNextChar();
        }
        // Returns null when the current char already ends the name, so callers can tell an empty
        // name apart.
        if (wCharIndex == 0) {
            return null;
        } else {
            return new String(wBuffer, 0, wCharIndex);
        }

    }

    String scanElementName() throws IOException {
        int wCharIndex = 0;

        while (nextRChar != ' '
                && nextRChar != '\t'
                && nextRChar != '\r'
                && nextRChar != '\n'
                && nextRChar != '/'
                && nextRChar != '>'
                && nextRChar != ':'
                && nextRChar != '?') {
            wCharIndex = writeNextRCharToBuffer(wCharIndex);
            readNextChar();
        }
        if (wCharIndex == 0) {
            return null;
        } else {
            return new String(wBuffer, 0, wCharIndex);
        }
    }

    String scanQualifiedAttributeName() throws IOException {
        int wCharIndex = 0;
        while (nextRChar != '='
                && nextRChar != ' '
                && nextRChar != '\t'
                && nextRChar != '\r'
                && nextRChar != '\n'
                && nextRChar != '/'
                && nextRChar != '>'
                && nextRChar != '?') {
            wCharIndex = writeNextRCharToBuffer(wCharIndex);
            readNextChar();
        }
        if (wCharIndex == 0) {
            return null;
        } else {
            return new String(wBuffer, 0, wCharIndex);
        }
    }

    String scanAttributeName() throws IOException {
        int wCharIndex = 0;
        while (nextRChar != '='
                && nextRChar != ' '
                && nextRChar != '\t'
                && nextRChar != '\r'
                && nextRChar != '\n'
                && nextRChar != '/'
                && nextRChar != '>'
                && nextRChar != ':'
                && nextRChar != '?') {
            wCharIndex = writeNextRCharToBuffer(wCharIndex);
            readNextChar();
        }
        if (wCharIndex == 0) {
            return null;
        } else {
            return new String(wBuffer, 0, wCharIndex);
        }
    }

    int scanAttributeValue() throws IOException {
        int wCharIndex = 0;
        // Collects an unquoted value up to whitespace, '<', '>' or '/'.
        while (isNotWhiteSpace(nextRChar) && nextRChar != '<' && nextRChar != '>' && nextRChar != '/') {
            wCharIndex = writeNextRCharToBuffer(wCharIndex);
            readNextChar();
        }
        return wCharIndex;
    }

    boolean skippedSpace() throws IOException {
        if (isWhiteSpace(nextRChar)) {
            readNextChar();
            return true;
        } else {
            return false;
        }
    }

    // The tested char is not written
    String scanIncludingIllegalsUpTo(char chr) throws IOException {
        int wCharIndex = 0;
        // Stops at the end marker as well, so unterminated input returns the text read so far.
        while (nextRChar != chr && nextRChar != EOF_CHARACTER) {
            wCharIndex = writeNextRCharToBuffer(wCharIndex);
            readNextChar();
        }
        return new String(wBuffer, 0, wCharIndex);
    }

    void skipDataUpTo(char chr) throws IOException {
        // Nested brackets are counted so that chr closes the section only at depth zero, e.g. a
        // '>' inside an inner '<...>' does not end it.
        int openSquareBrackets = 0;
        int openAngleBrackets = 0;
        while (true) {
            if (nextRChar == chr) {
                if (openSquareBrackets == 0 && openAngleBrackets == 0) {
                    break;
                } else if (nextRChar == '>') {
                    openAngleBrackets--;
                } else if (nextRChar == ']') {
                    openSquareBrackets--;
                }
            } else if (nextRChar == '[') {
                openSquareBrackets++;
            } else if (nextRChar == '<') {
                openAngleBrackets++;
            } else if (nextRChar == ']') {
                openSquareBrackets--;
            } else if (nextRChar == '>') {
                openAngleBrackets--;
            }
            readNextChar();
        }
        // Skip past the closing chr token
        readNextChar();
    }

    // Returns the index of the next char to write
    int writeNextRCharToBuffer(int wCharIndex) throws IOException {
        try {
            // Grows the buffer on demand rather than checking the length before every write.
            wBuffer[wCharIndex] = (char)nextRChar;
            wCharIndex++;
        } catch (ArrayIndexOutOfBoundsException e) {
            // The buffer is not big enough, so create a new buffer twice as big as the old
            int max = wBuffer.length << 1;

            char[] newWBuffer = new char[max];
            System.arraycopy(wBuffer, 0, newWBuffer, 0, wBuffer.length);
            wBuffer = newWBuffer;
            wBuffer[wCharIndex] = (char)nextRChar;
            wCharIndex++;
        }
        return wCharIndex;
    }

    int decodeWriteBuffer(int length) throws XmlException {

        // wBuffer content is decoded in place
        // The read index is never smaller than the write index
        int wPos = 0;
        // Decoding only shrinks the text, so writing at wPos never overwrites a char not yet read
        // at rPos.
        for (int rPos = 0; rPos < length; rPos++) {
            char c = wBuffer[rPos];
            if (c != '&') {
                wBuffer[wPos++] = wBuffer[rPos];
            } else {
                int i;
                for (i = rPos + 1; i < length; i++) {
                    if (wBuffer[i] == ';') {
                        break;
                    }
                }
                // An '&' with no later ';' is copied as is.
                if (i < length) {
                    String charName = new String(wBuffer, rPos + 1, i - (rPos + 1));
                    String charValue = charDecoder.getCharValue(charName);
                    // An unknown entity is warned about and its '&' kept, and the rest of the name
                    // is then copied as plain text.
                    if (charValue == null) {
                        parser.warning(EXmlMsg.getDefault().getString(24), "&" /*$NON-NLS-1$*/
                        +charName + ";"/*$NON-NLS-1$*/
                        );
                        wBuffer[wPos++] = wBuffer[rPos];
                    } else {
                        // Only the first char of the decoded value is kept.
                        wBuffer[wPos++] = charValue.charAt(0);
                        rPos = i;
                    }
                } else {
                    wBuffer[wPos++] = wBuffer[rPos];
                }
            }
        }

        return wPos;
    }

    void setCharDecoder(CharDecoder charDecoder) {
        this.charDecoder = charDecoder;
    }

    static boolean isNameChar(int ch) {
        // The int is narrowed to char, so the EOF marker is tested as the char 0xFFFF.
        char c = (char)ch;
        if (Character.isLowerCase(c)
                || Character.isUpperCase(c)
                || Character.isDigit(c)
                || c == '.'
                || c == '-'
                || c == '_') {
            return true;
        } else {
            return false;
        }
    }

    static boolean isQNameChar(int ch) {
        char c = (char)ch;
        if (Character.isLowerCase(c)
                || Character.isUpperCase(c)
                || Character.isDigit(c)
                || c == '.'
                || c == '-'
                || c == '_'
                || c == ':') {
            return true;
        } else {
            return false;
        }
    }

    // Methods of the Locator interface

    public int getColumnNumber() {
        return columnNumber;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public String getPublicId() {
        return source.getPublicId();
    }

    public String getSystemId() {
        return source.getSystemId();
    }

}
