/*
 * Finds and instantiates a factory class for a factory id. The sources are tried in order: a
 * system property, a class cached by an earlier lookup, a jaxp.properties file under java.home, a
 * META-INF/services resource, then the caller's default. Each class that loads is cached in Found
 * under its id, so later lookups for that id instantiate the cached class without searching again.
 * loadProperties and readNextLine are small parsers for the properties file and the services
 * resource. A class that fails to load or instantiate becomes a FactoryConfigurationError.
 */
package javax.xml.parsers;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

class FactoryFinder {

    // states
    private static final int  NONE = 0;
    private static final int  SLASH = 1;
    private static final int  UNICODE = 2;
    private static final int  CONTINUE = 3;
    private static final int  DONE = 4;
    private static final int IGNORE = 5;
    
    /**
     * Maps each factory id to the class last loaded for it; the shown code only adds or replaces
     * entries.
     */
    private static Hashtable Found = new Hashtable<String, Class<?>>(2);
    
    /**
     * The class is cached before it is instantiated, so a class that loads but cannot be
     * instantiated is still remembered. Each of the three reflection failures becomes a
     * FactoryConfigurationError with no message.
     */
    private static Object newInstance(String factoryId, String className)
        throws FactoryConfigurationError {
        try {
        	Class clazz = Class.forName(className);
       		Found.put(factoryId, clazz);        		
            return clazz.newInstance();
        } catch (ClassNotFoundException e) {
            throw new FactoryConfigurationError();
        } catch (IllegalAccessException e) {
            throw new FactoryConfigurationError();
        } catch (InstantiationException e) {
            throw new FactoryConfigurationError();
        }
    } // newInstance(String,String): Object
    
    /**
     * Holds the class of java.lang.Object after its first lookup; it is used only to load the
     * services resource.
     */
    static Class objectClass;
    
    static Object find(String factoryId, String defaultFactoryClassName)
        throws FactoryConfigurationError {
        	
        // Check system properties
        Class clazz = (Class) Found.get(factoryId);
        String factoryClassName = System.getProperty(factoryId);
        if (factoryClassName != null) {
            // With nothing cached yet, the class named by the property is loaded, cached and
            // instantiated. With a class already cached, that cached class is what gets
            // instantiated, either in this branch or by the check below.
            if (clazz == null) {
            	return newInstance(factoryId, factoryClassName);
            } else {
            	if (clazz.getName().equals(factoryClassName)) {
            		try {
						return clazz.newInstance();
					} catch (IllegalAccessException e) {
						throw new FactoryConfigurationError();
					} catch (InstantiationException e) {
						throw new FactoryConfigurationError();
					}
            	}        
            }
       	}
        
        // A cached class short-circuits the file and resource searches.
        if (clazz != null) {
            try {
				return clazz.newInstance();
			} catch (IllegalAccessException e) {
				throw new FactoryConfigurationError();
			} catch (InstantiationException e) {
				throw new FactoryConfigurationError();
			}
        }

        // Check jaxp.properties in java.home
        try {
	        String temp = System.getProperty("file.separator");
    	    // A backslash is assumed if file.separator is unset. The separator is then turned into
    	    // '/', so that C:\jre gives C:/jre/lib/jaxp.properties.
    	    char separatorChar = (temp == null) ? '\\' : temp.charAt(0);


			String javah = System.getProperty("java.home");
			javah = javah.replace(separatorChar,'/');
			String configFile = javah + '/' + "lib" + '/' + "jaxp.properties";
			// A missing file throws FileNotFoundException, an IOException, which sends control to
			// the services search below.
			InputStream in = new FileInputStream(configFile);
			Hashtable properties = loadProperties(in);
			in.close();
            // A properties file that lacks the id falls through to the services search below.
            factoryClassName = (String) properties.get(factoryId);
            if (factoryClassName == null) {
                throw new IOException();
            }
            return newInstance(factoryId, factoryClassName);
        } catch (IOException e) {
        	// For an id a.B, the resource looked up is META-INF/services/a.B.
        	String serviceId = "META-INF/services/" + factoryId;
        	 // try to find services in CLASSPATH
            try {
            	Class c = objectClass;
            	if (c == null) {
					try {
						c = Class.forName("java.lang.Object");
					} catch (ClassNotFoundException e1) {
						throw new NoClassDefFoundError(e1.getMessage());
					}
            		objectClass = c;
            	}
				// A null stream means there is no such resource, and control falls through to the
				// default.
				InputStream is = c.getResourceAsStream(serviceId);
                if (is != null) {
                    Reader reader = new InputStreamReader(is, "UTF-8");
                    // Only the first line is read, decoded as UTF-8; an empty resource or an empty
                    // first line counts as no resource.
                    factoryClassName = readNextLine(reader);
                    reader.close();
                    if ((factoryClassName != null) && !"".equals(factoryClassName)) {
                        return newInstance(factoryId, factoryClassName);
                    }
                }
            }
            catch (UnsupportedEncodingException ex) {
                // ignore
            }
            catch (IOException ex) {
                // ignore
            }
            
        }
        
        // No source named a class and there is no default, so the lookup fails.
        if (defaultFactoryClassName == null) {
            throw new FactoryConfigurationError();
        }
        
        return newInstance(factoryId, defaultFactoryClassName);
    } // find(String,String): Object

    /**
     * Parses properties syntax into a Hashtable of String keys and values, taking each byte as one
     * character. Tracing "a = 1\n": 'a' is buffered, and the space sets DONE. '=' then fixes
     * keyLength at 1, and the next space is skipped. '1' is stored as the value, and the line
     * break stores the key "a" with the value "1".
     */
    static Hashtable loadProperties(InputStream in) throws IOException {
    	Hashtable properties = new Hashtable();
        int mode = 0, unicode = 0, count = 0;
        char[] buf = new char[40];
        int offset = 0, keyLength = -1;
        boolean firstChar = true;

        while (true) {
            int nextChar = in.read();
            if (nextChar == -1) {
                break;
            }

            // The buffer doubles when full, for example from 40 to 80 characters. This check comes
            // before any append, so buf[offset++] always has room.
            if (offset == buf.length) {
                char[] newBuf = new char[buf.length * 2];
                System.arraycopy(buf, 0, newBuf, 0, offset);
                buf = newBuf;
            }
            if (mode == UNICODE) {
                int digit = Character.digit((char) nextChar, 16);
                if (digit >= 0) {
                    unicode = (unicode << 4) + digit;
                    if (++count < 4) {
                        continue;
                    }
                }
                mode = NONE;
                buf[offset++] = (char) unicode;
                if (nextChar != '\n') {
                    continue;
                }
            }
            // Handles the character after a backslash. b, f, n, r and t become control characters,
            // u starts a Unicode escape, and a line break continues the entry. Any other character
            // is kept literally, so \= puts '=' into a key.
            if (mode == SLASH) {
                mode = NONE;
                switch (nextChar) {
                case '\r':
                    mode = CONTINUE; // Look for a following \n
                    continue;
                case '\n':
                    mode = IGNORE; // Ignore whitespace on the next line
                    continue;
                case 'b':
                    nextChar = '\b';
                    break;
                case 'f':
                    nextChar = '\f';
                    break;
                case 'n':
                    nextChar = '\n';
                    break;
                case 'r':
                    nextChar = '\r';
                    break;
                case 't':
                    nextChar = '\t';
                    break;
                case 'u':
                    mode = UNICODE;
                    unicode = count = 0;
                    continue;
                }
            } else {
                switch (nextChar) {
                    // A # or ! is a comment only as the first non-blank character of a line. The
                    // rest of that line, including its break, is consumed and adds nothing.
                    case '#':
                    case '!':
                        if (firstChar) {
                            while (true) {
                                nextChar = in.read();
                                if (nextChar == -1 || nextChar == '\r' || nextChar == '\n') {
                                    break;
                                }
                            }
                            continue;
                        }
                        break;
                    case '\n':
                        if (mode == CONTINUE) { // Part of a \r\n sequence
                            mode = IGNORE; // Ignore whitespace on the next line
                            continue;
                        }
                        // fall into the next case
                    case '\r':
                        // A line break ends the entry. If keyLength has been fixed, the buffer is
                        // split there into key and value. In every case the buffer and key state
                        // are reset for the next line.
                        mode = NONE;
                        firstChar = true;
                        if (keyLength >= 0) { // not on a continued line
                        	String temp = new String(buf, 0, offset);
                            properties.put(temp.substring(0, keyLength), temp.substring(keyLength));
                        }
                        keyLength = -1;
                        offset = 0;
                        continue;
                    case '\\':
                        mode = SLASH;
                        continue;
                    // Only a ':' or '=' met while the key is still open ends the key. Later ones
                    // stay in the value, so a=b=c gives key a and value b=c.
                    case ':':
                    case '=':
                        if (keyLength == -1) { // if parsing the key
                            keyLength = offset;
                            continue;
                        }
                        break;
                }
                // Whitespace is dropped at the start of a line, right after the key or separator,
                // and at the start of a continued line. Inside a key it ends the key through DONE,
                // and inside a value it is kept.
                if (isWhitespace((char) nextChar)) {
                    if (mode == CONTINUE) {
                        mode = IGNORE;
                    }
                    // if key length == 0 or value length == 0
                    if (offset == 0 || offset == keyLength || mode == IGNORE) {
                        continue;
                    }
                    if (keyLength == -1) { // if there is no key yet
                        mode = DONE;
                        continue;
                    }
                }
                if (mode == IGNORE || mode == CONTINUE) {
                    mode = NONE;
                }
            }
            firstChar = false;
            // Whitespace ended the key, so the key length becomes the current offset before this
            // first value character is stored.
            if (mode == DONE) {
                keyLength = offset;
                mode = NONE;
            }
            buf[offset++] = (char) nextChar;
        }
        // Stores a last entry that has no line break after it.
        if (keyLength >= 0) {
        	String temp = new String(buf, 0, offset);
        	properties.put(temp.substring(0, keyLength), temp.substring(keyLength));
        }
        return properties;
    } // loadProperties

    // Whether the given character is a whitespace in the sense of
    // java.util.Properties
    static boolean isWhitespace(char c) {
        // Tab through carriage return (0x09 to 0x0D) and 0x1C through the space (0x20) count as
        // whitespace.
        if ( (c >= 0x1C && c <= 0x20) ||
            (c >= '\t' && c <= '\r') ) {
            return true;
        }
        return false;
    } // isWhitespace(char): boolean

    // read one line from the input stream
    static String readNextLine(Reader reader)
        throws IOException {
        // Reads chunks of up to 80 characters into result until a line break, treating \r, \n or
        // \r\n as one terminator. Characters read past the line are lost, and the caller reads
        // only the first line before closing the reader.
        char eol = '\0'; // used to update eol variable outside of inner loop.
        StringBuffer result = new StringBuffer(80);
        char[] buffer = new char[80];
        int pos = 0;
        int count = reader.read(buffer);
        while (true) {
            if (pos >= count) {
                // If the chunk ended right after \n, the line is complete. After \r, the next
                // chunk is read to see whether an \n follows.
                if (eol == '\n') {
                    return result.toString();
                }
                count = reader.read(buffer);
                // At end of input, a partial line, or a lone terminator that gives an empty line,
                // is returned; if nothing was read at all, the result is null.
                if (count == -1) {
                    if (result.length() > 0 || eol != '\0') {
                        return result.toString();
                    }
                    else {
                        return null;
                    }
                }
                pos = 0;
            }
            for (int i = pos; i < count; ++i) {
                // if line terminator, return string
                if (eol == '\0' && (buffer[i] == '\n' || buffer[i] == '\r')) {
                    // The first \r or \n is remembered in eol. The next character then decides: an
                    // \n after \r is consumed with it, and anything else ends the line just before
                    // it.
                    eol = buffer[i];
                } else if (eol == '\r' && buffer[i] == '\n') {
                    if (i > pos) result.append(buffer, pos, i - pos - 1);
                    pos = i + 1;
                    return result.toString();
                } else if (eol != '\0') {
                    if (i > pos) result.append(buffer, pos, i - pos - 1);
                    pos = i;
                    return result.toString();
                }
            }
            if (eol != '\0') {
                result.append(buffer, pos, count - pos - 1);
            } else {
                result.append(buffer, pos, count - pos);
            }
            pos = count;
        }
    } // readNextLine(Reader):String

}
