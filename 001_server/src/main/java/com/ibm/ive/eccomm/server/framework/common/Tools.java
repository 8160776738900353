/*
 * Static helpers for server text handling. They replace, strip, pad and align strings, find words
 * and quoted spans, convert to and from URL and XML character-data forms, and produce random
 * strings and bytes. Apart from getInputLine, which reads a line from the file named CON:, the
 * methods work only on their arguments. The one piece of shared state is a single SecureRandom
 * used by every random helper. Many methods build on each other: padding goes through padRight,
 * random strings through getRandomInt, and the bracketed finders through their matching counters,
 * so changing a low-level helper changes its callers here.
 */
package com.ibm.ive.eccomm.server.framework.common;

import com.ibm.ive.eccomm.server.constants.EConstants;

import java.io.FileInputStream;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Vector;

/**
 * Holds no instance state; every member is static.
 */
public class Tools implements EConstants
{

	/**
	 * One generator shared by getRandomInt and getRandomBytes, and through them by every random
	 * string method.
	 */
	static private Random random = new SecureRandom();
	/**
	 * Characters that urlEncode turns into percent escapes. The space listed here is never reached
	 * there, because urlEncode maps spaces to '+' before this check.
	 */
	static private String urlEncodeSet = " <>#%{}|\\^~[]`+&";

	/**
	 * Replaces every occurrence of s1 in s with s2 by replacing the first match and recursing on
	 * the result until a pass changes nothing. Because the whole new string is searched again, a
	 * match formed across a replacement is replaced too: changeAll("ab", "b", "aab") first gives
	 * "ab" and then "b".
	 */
	static public String changeAll(String s1, String s2, String s)
		{
		int i;
		int len1 = s1.length();
		int len2 = s2.length();
		String newS = s;
		if (newS.length()<len1) return newS;
		i = newS.indexOf(s1);
		if (i==-1) return newS;
		int len3 = newS.length();
		String s3 = "";
		if (i>0) s3 = newS.substring(0,i);
		String s4 = "";
		if (i+len1<=len3) s4 = newS.substring(i+len1);
		newS = s3 + s2 + s4;
		// When s2 contains s1, only the text after each replacement is searched again.
		if (len1>0 && s2.indexOf(s1)>=0) return s3 + s2 + Tools.changeAll(s1,s2,s4);
		if (!newS.equals(s)) return Tools.changeAll(s1,s2,newS);
		return newS;
		}

	/**
	 * Replaces each tab with spaces so the next character lands on count 3, 7, 11 and so on.
	 * charsOnLine counts every character appended so far in the whole string. Worked: a tab at
	 * count 0 gives 3 spaces. At count 3, (3+1)%4 is 0, so a full 4 spaces bring the count to 7.
	 * At count 5, 4 - 6%4 gives 2 spaces, again reaching 7.
	 */
	static public String expandTabs(String s)
		{
		StringBuffer newString = new StringBuffer();
		int i;
		char ch;
		int j;
		int numSpaces;
		int stringLen = s.length();
		int charsOnLine = 0;
		for (i=0;i<stringLen;i++)
			{
			ch = s.charAt(i);
			if (ch == '\t')
				{
				if (charsOnLine<=2) numSpaces = 3 - charsOnLine;
				else
					{
					if ((charsOnLine+1)%4==0) numSpaces = 4;
					else
						{
						numSpaces = 4 - (charsOnLine + 1) % 4;
						}
					}
				for (j=0;j<numSpaces;j++)
					{
					newString.append(' ');
					charsOnLine++;
					}
				}
			else
				{
				newString.append(ch);
				charsOnLine++;
				}
			}
		return new String(newString);
		}

/**
 * Returns the text between beginString and endString, or null. Both are searched from the start of
 * s, so the first endString must lie after the end of the first beginString. Worked: for "<b>",
 * "</b>" and "x<b>hi</b>", begin is 1+3=4 and end is 6, giving "hi".
 */
public static String extractString(String beginString, String endString, String s)
	{
	String extractedString = null;
	int begin = 0;
	int end = 0;
	begin = s.indexOf(beginString);
	if (begin == -1) return extractedString;
	end = s.indexOf(endString);
	if (end == -1) return extractedString;
	begin+=beginString.length();
	if (end<=begin) return extractedString;
	extractedString = s.substring(begin,end);
	return extractedString;
	}

/**
 * Builds numChars copies of ch by padding an empty string; zero or a negative count gives "".
 */
public static String fill(char ch, int numChars)
	{
	return Tools.padRight("", ch, numChars);
	}

/**
 * An empty or all-whitespace string makes the index equal its length, so charAt throws
 * StringIndexOutOfBoundsException.
 */
static public char firstNonWhiteSpaceCharacter(String s)
	{
	return s.charAt(indexOfFirstNonWhiteSpaceCharacter(s));
	}

static public String floatLeft(int num, int numCol)
	{
	Integer j = new Integer(num);
	String s = j.toString();
	return floatLeft(s, numCol);
	}

/**
 * Left-aligns s in numCol columns by adding spaces on the right; a string already that long comes
 * back whole, never cut.
 */
static public String floatLeft(String s, int numCol)
	{
	String newString;
	int stringLen = s.length();
	if (stringLen >= numCol) return s;
	newString = s + Tools.fill(' ', numCol - stringLen);
	return newString;
	}

static public String floatRight(int num, int numCol)
	{
	Integer j = new Integer(num);
	return floatRight(j.toString(), numCol);
	}

/**
 * Right-aligns s by adding spaces on the left; longer strings are not cut.
 */
static public String floatRight(String s, int numCol)
	{
	String newString;
	int stringLen = s.length();
	if (stringLen >= numCol) return s;
	newString = Tools.fill(' ', numCol - stringLen) + s;
	return newString;
	}

/**
 * Worked: 42 in 5 columns gives "00042"; a number with at least numCol digits comes back unpadded.
 */
static public String floatRightZeroFill(int num, int numCol)
	{
	Integer j = new Integer(num);
	String s = j.toString();
	String newString;
	int stringLen = s.length();
	if (stringLen >= numCol) return s;
	newString = Tools.fill('0', numCol - stringLen) + s;
	return newString;
	}

/**
 * Undoes form encoding: '+' becomes a space and each %XX becomes one character.
 */
public static String fromUrlString(String s)
	{
	final int HEXDIGITS = 2;
	if (s==null) return "";
	StringBuffer sb = new StringBuffer(s);
	char ch;
	String newString = "";
	int i = 0;
	while (i<sb.length())
		{
		ch = sb.charAt(i);
		if (ch=='%')
			{
			// Each %XX takes two hex digits, giving a character code from 00 to FF. A '%' with
			// fewer than two characters after it throws
			// StringIndexOutOfBoundsException.
			newString += (char)Integer.parseInt(s.substring(i+1,i+1+HEXDIGITS),16);
			// Skips the two hex digits; the i++ below then steps past the last one.
			i += HEXDIGITS;
			}
		else if (ch=='+') newString += " ";
		else newString += ch;
		i++;
		}
	return newString;
	}

/**
 * Returns the positions of the delimiter that form complete pairs, in order, or an empty array
 * when there are fewer than two. Worked: for a'b'c' and the single quote, three are found but only
 * [1, 3] is returned.
 */
static public int[] getBracketedOccurrences(String s, char delimiter)
	{
	int i;
	int position;
	int len;
	int numOccurrences;
	String s1;
	int[] intArray = null;
	numOccurrences = Tools.numBracketedOccurrences(s, delimiter);
	if (numOccurrences<2) return new int[0];
	intArray = new int[numOccurrences];
	s1 = s;
	len = s1.length();
	position = 0;
	for (i=0;i<len;i++)
		{
		if (s1.charAt(i)==delimiter)
			{
			intArray[position] = i;
			position += 1;
			// Stops at the last paired delimiter, so an unpaired final one is left out and the
			// array is never overrun.
			if (position==numOccurrences) break;
			}
		}
	return intArray;
	}

/**
 * Same as the char version but for a substring, matched without overlap: each new search starts
 * after the previous match, and originalLen maps positions back into s1. Worked: "<a><b>" with "<"
 * gives [0, 3].
 */
static public int[] getBracketedOccurrences(String s1, String s2)
	{
	int i;
	int numOccurrences;
	int position;
	int occurrenceLen;
	int originalLen;
	String s;
	int[] intArray = null;
	numOccurrences = Tools.numBracketedOccurrences(s1, s2);
	if (numOccurrences<2) return new int[0];
	originalLen = 0;
	intArray = new int[numOccurrences];
	s = s1;
	occurrenceLen = s2.length();
	position = 0;
	while ((i = s.indexOf(s2))>=0)
		{
		intArray[position] = i + originalLen;
		position += 1;
		if (position==numOccurrences) break;
		// A match that ends the remaining text leaves nothing to search, so the loop stops;
		// numBracketedOccurrences follows the same rule, which keeps the count and the array in
		// step.
		if (i+occurrenceLen<s.length())
			{
			s = s.substring(i+occurrenceLen);
			originalLen += i+occurrenceLen;
			}
		else break;							
		}
	return intArray;
	}

/**
 * Returns the paired double-quote positions followed by the paired single-quote positions. Each
 * group is in position order, but the whole array is not sorted. Worked: double quotes at 2 and 5
 * and single quotes at 0 and 8 give [2, 5, 0, 8], each two entries marking one quoted span.
 */
static public int[] getIgnorableRegions(String s)
	{
	int i;
	int numOccurrences = 0;
	numOccurrences = Tools.numBracketedOccurrences(s, '"') + Tools.numBracketedOccurrences(s, '\'');
	int[] intArray = new int[0];
	if (numOccurrences>0)
		{
		intArray = new int[numOccurrences];
		int total = 0;
		int[] extract;
		extract = Tools.getBracketedOccurrences(s, '"');
		for (i=0;i<extract.length;i++)
			{
			intArray[total] = extract[i];
			total++;
			if (total==numOccurrences) break;
			}
		extract = Tools.getBracketedOccurrences(s, '\'');
		for (i=0;i<extract.length;i++)
			{
			intArray[total] = extract[i];
			total++;
			if (total==numOccurrences) break;
			}		
		}
	return intArray;
	}

/**
 * Reads bytes one at a time, casting each to a char, and returns them up to but not including the
 * first line feed or carriage return. End of stream or any exception returns what was read so far,
 * which may be empty.
 */
static public String getInputLine()
	{
	String s = "";
	try
		{
		char ch;
		FileInputStream is;
		is = new FileInputStream("CON:");
		for (;;)
			{
			int c = is.read();
			if (c==-1) return s;
			ch = (char)c;
			if (ch=='\n' || ch=='\r') return s;
			s += ch;
			}
		}
	catch (Exception e)
		{
		return s;
		}
	}

/**
 * Parses a non-negative decimal, with an optional trailing K or k that multiplies by 1024, so "4K"
 * gives 4096. Null, empty, signed or non-digit text gives 0. A lone "K" leaves "", which passes
 * isNumeric, so parseInt throws NumberFormatException; so do digits beyond the int range.
 */
static public int getIntegerValue(String s)
	{
	boolean multiplyBy1024 = false;
	if (s!=null && s.length()>0)
		{
		if (s.endsWith("K") || s.endsWith("k"))
			{
			s = s.substring(0, s.length()-1);
			multiplyBy1024 = true;
			}
		if (Tools.isNumeric(s))
			{
			int i = Integer.parseInt(s);
			if (multiplyBy1024) i *= 1024;
			return i;
			}
		}
	return 0;
	}

public static String getNonIgnorableString(String s)
	{
	String originalS = s;
	int[] extract = Tools.getIgnorableRegions(originalS);
	while (extract.length>=2)	
		{
		originalS = Tools.removeString(originalS, extract[0], extract[1]);
		extract = Tools.getIgnorableRegions(originalS);
		}
	return originalS;
	}

/**
 * Positions of every occurrence of the delimiter, in order; a single occurrence, like none, gives
 * an empty array.
 */
static public int[] getOccurrences(String s, char delimiter)
	{
	int i;
	int position;
	int len;
	int numOccurrences;
	String s1;
	int[] intArray = null;
	numOccurrences = Tools.numOccurrences(s, delimiter);
	if (numOccurrences<2) return new int[0];
	intArray = new int[numOccurrences];
	s1 = s;
	len = s1.length();
	position = 0;
	for (i=0;i<len;i++)
		{
		if (s1.charAt(i)==delimiter)
			{
			intArray[position] = i;
			position += 1;
			}
		}
	return intArray;
	}

/**
 * Matches without overlap, so "aaaa" with "aa" gives [0, 2], while "aaa" gives an empty array
 * because only one match fits.
 */
static public int[] getOccurrences(String s1, String s2)
	{
	int i;
	int numOccurrences;
	int position;
	int occurrenceLen;
	int originalLen;
	String s;
	int[] intArray = null;
	numOccurrences = Tools.numOccurrences(s1, s2);
	if (numOccurrences<2) return new int[0];
	originalLen = 0;
	intArray = new int[numOccurrences];
	s = s1;
	occurrenceLen = s2.length();
	position = 0;
	while ((i = s.indexOf(s2))>=0)
		{
		intArray[position] = i + originalLen;
		position += 1;
		if (i+occurrenceLen<s.length())
			{
			s = s.substring(i+occurrenceLen);
			originalLen += i+occurrenceLen;
			}
		else break;							
		}
	return intArray;
	}

public static String getRandomAlphaNumericString(int numChars)
	{
	String alphaNumeric = "abcdefghijklmnopqrstuvwxyz0123456789";
	return getRandomString(numChars, alphaNumeric);
	}

/**
 * getRandomInt includes both limits, so every letter from 'a' to 'z' can be drawn.
 */
public static String getRandomAlphaString(int numChars)
	{
	String s = "";
	if (numChars<=0) return s;
	int lowerLimit = 0;
	int higherLimit = 0;
	lowerLimit = 'a';
	higherLimit = 'z';
	int i;
	for (i=0;i<numChars;i++)
		{
		char ch = (char)Tools.getRandomInt(lowerLimit, higherLimit);
		s += ch;
		}
	return s;
	}

public static byte[] getRandomBytes(int numBytes)
	{
	byte[] bytes = new byte[numBytes];
	random.nextBytes(bytes);
	return bytes;
	}

/**
 * An odd length is rounded up, so a request for 5 gives 6 uppercase hex digits.
 */
public static String getRandomHexSequence(int numChars)
	{
	String s = "";
	int i = 0;
	String hexDigits = "0123456789ABCDEF";
	if (numChars%2==1) numChars++;
	for (i=0;i<numChars;i++)
		{
		s += hexDigits.charAt(Tools.getRandomInt(0, hexDigits.length()-1));
		}
	return s;
	}

/**
 * Returns a value from lowerLimit to higherLimit inclusive: nextDouble lies in [0, 1), so scaling
 * by range+1 and truncating gives 0 to range. Worked: for 0 and 15, a draw of 0.99 gives
 * (int)15.84 = 15.
 */
static public int getRandomInt(int lowerLimit, int higherLimit)
	{
	double randomDouble = random.nextDouble();
	int range = higherLimit - lowerLimit;
	int delta = (int)(randomDouble * (double)(range + 1));
	return lowerLimit + delta;
	}

public static String getRandomNumericString(int numChars)
	{
	String numeric = "0123456789";
	return getRandomString(numChars, numeric);
	}

/**
 * Draws each character uniformly by index from characterString, so a repeated character is picked
 * more often. An empty characterString yields index 0, and charAt throws once numChars is
 * positive.
 */
public static String getRandomString(int numChars, String characterString)
	{
	String s = "";
	if (numChars<=0) return s;
	int i;
	int lowerLimit = 0;
	int higherLimit = characterString.length() - 1;
	for (i=0;i<numChars;i++)
		{
		s += characterString.charAt(Tools.getRandomInt(lowerLimit, higherLimit));
		}
	return s;
	}

/**
 * Splits s into runs of class-name characters: letters, digits, '[', ']' and '.'. Worked:
 * "java.lang.String[] x;" loses the trailing ';', gives "java.lang.String[]", skips the space,
 * then gives "x".
 */
static public Vector getWords(String s)
	{
	s = stripLeadingAndTrailingNonClassNameCharacters(s);
	Vector words = new Vector();
	int i;
	int len = s.length();
	String word;
	while (len>0)
		{
		word = "";
		for (i=0;i<len;i++)
			{
			if (Tools.isClassNameCharacter(s.charAt(i))) word += s.charAt(i);
			else break;
			}
		if (word.length()<=0) return words;
		else words.addElement(word);
		s = stripLeadingNonClassNameCharacters(s.substring(i));
		len = s.length();
		}
	return words;
	}

/**
 * Whitespace here means any character at or below ' ', so tabs, line breaks and other control
 * characters count. An all-whitespace string gives its own length.
 */
static public int indexOfFirstNonWhiteSpaceCharacter(String s)
	{
	String newString = stripLeadingWhiteSpace(s);
	return s.length() - newString.length();
	}

public static boolean inUrlEncodeSet(char ch)
	{
	if (urlEncodeSet.indexOf(ch)>=0) return true;
	else return false;
	}

public static boolean isAlpha(char ch)
	{
	if (ch>='a' && ch<='z') return true;
	if (ch>='A' && ch<='Z') return true;
	return false;
	}

/**
 * Accepts ASCII letters only; an empty string gives true.
 */
static public boolean isAlpha(String s)
	{
	int i;
	int len = s.length();
	for (i=0;i<len;i++) if (!isAlpha(s.charAt(i))) return false;
	return true;
	}

public static boolean isAlphaNum(char ch)
	{
	if (Tools.isAlpha(ch) || Tools.isNumeric(ch)) return true;
	else return false;
	}

static public boolean isAlphaNum(String s)
	{
	int i = 0;
	int len = s.length();
	for (i=0;i<len;i++)
		{
		if (!isAlphaNum(s.charAt(i))) return false;
		}
	return true;
	}

/**
 * The same character set that the class-name strip methods keep.
 */
static public boolean isClassNameCharacter(char ch)
	{
	if (Tools.isAlphaNum(ch) || ch=='[' || ch==']' || ch=='.') return true;
	else return false;
	}

static public boolean isClassNameCharacter(String s)
	{
	int i;
	int len = s.length();
	for (i=0;i<len;i++)
		{
		if (isClassNameCharacter(s.charAt(i))==false) return false;
		}
	return true;
	}

static public boolean isNumeric(char ch)
	{
	if (ch>='0' && ch<='9') return true;
	return false;
	}

/**
 * Accepts digits only, so a sign or decimal point fails and "" passes; getIntegerValue and
 * verifyIntegerValue call this before parseInt.
 */
static public boolean isNumeric(String s)
	{
	int i = 0;
	int len = s.length();
	for (i=0;i<len;i++) if (!isNumeric(s.charAt(i))) return false;
	return true;
	}

/**
 * The characters that toUrlString leaves unescaped besides letters and digits.
 */
public static boolean isSpecialChar(char ch)
	{
	if ("@*_-".indexOf(ch)>=0) return true;
	else return false;
	}

/**
 * Rounds the count down to even so only complete pairs count: five matches give 4.
 */
static public int numBracketedOccurrences(String s, char charToLookFor)
	{
	int i;
	int numOccurrences = 0;
	int len = s.length();
	for (i=0;i<len;i++)
		{
		if (s.charAt(i)==charToLookFor)
			{
			numOccurrences += 1;
			}
		}
	numOccurrences = (numOccurrences/2) * 2;
	return numOccurrences;
	}

/**
 * Counts without overlap as numOccurrences does, then rounds down to even.
 */
static public int numBracketedOccurrences(String s1, String s2)
	{
	String s;
	int i;
	int numOccurrences = 0;
	int occurrenceLen = s2.length();
	s = s1;
	while ((i = s.indexOf(s2))>=0)
		{
		numOccurrences++;
		if (i+occurrenceLen<s.length()) s = s.substring(i+occurrenceLen);
		else break;							
		}
	numOccurrences = (numOccurrences/2)*2;
	return numOccurrences;
	}

static public int numOccurrences(String s, char charToLookFor)
	{
	int i;
	int numOccurrences = 0;
	int len = s.length();
	for (i=0;i<len;i++)
		{
		if (s.charAt(i)==charToLookFor)
			{
			numOccurrences += 1;
			}
		}
	return numOccurrences;
	}

static public int numOccurrences(String s1, String s2)
	{
	String s;
	int i;
	int numOccurrences = 0;
	int occurrenceLen = s2.length();
	s = s1;
	while ((i = s.indexOf(s2))>=0)
		{
		numOccurrences++;
		if (i+occurrenceLen<s.length()) s = s.substring(i+occurrenceLen);
		else break;							
		}
	return numOccurrences;
	}

/**
 * Prepends padCharacter until desiredLength is reached; a string already that long or longer is
 * returned unchanged, never truncated.
 */
public static String padLeft(String s, char padCharacter, int desiredLength)
	{
	String newStr = s;
	int numToPad = desiredLength - s.length();
	int i;
	for (i=0;i<numToPad;i++)
		{
		newStr = padCharacter + newStr;
		}
	return newStr;
	}

public static String padRight(String s, char padCharacter, int desiredLength)
	{
	String newStr = s;
	int numToPad = desiredLength - s.length();
	int i;
	for (i=0;i<numToPad;i++)
		{
		newStr += padCharacter;
		}
	return newStr;
	}

/**
 * Decodes the five named entities &amp; &lt; &gt; &quot; &apos;; any other text starting with '&'
 * is copied unchanged, including numeric forms such as &#38;. Worked: "a &b &amp; c" becomes "a &b
 * & c".
 */
public static String pcDataToString(String pcData)
	{
	if (pcData==null || pcData.length()==0) return "";
	String stringToCheck;
	boolean inEntity = false;
	char nextChar;
	StringBuffer entity = new StringBuffer();
	StringBuffer stringBuffer = new StringBuffer();
	int i;
	for (i=0;i<pcData.length();i++)
		{
		nextChar = pcData.charAt(i);
		if (nextChar=='&')
			{
			// A new '&' while text is pending means that text was no entity, so it is copied out
			// first.
			if (inEntity) stringBuffer.append(entity.toString());
			inEntity = true;
			entity = new StringBuffer();
			}
		if (inEntity)
			{
			entity.append(nextChar);
			stringToCheck = entity.toString();
			// The longest known entity, "&quot;" or "&apos;", has 6 characters. Past that the text
			// is copied unchanged and decoding starts again.
			if (stringToCheck.length()>6)
				{
				inEntity = false;
				stringBuffer.append(stringToCheck);
				}
			else if (stringToCheck.equals("&amp;"))
				{
				inEntity = false;
				stringBuffer.append('&');
				}				
			else if (stringToCheck.equals("&lt;"))
				{
				inEntity = false;
				stringBuffer.append('<');
				}				
			else if (stringToCheck.equals("&gt;"))
				{
				inEntity = false;
				stringBuffer.append('>');
				}				
			else if (stringToCheck.equals("&quot;"))
				{
				inEntity = false;
				stringBuffer.append('"');
				}				
			else if (stringToCheck.equals("&apos;"))
				{
				inEntity = false;
				stringBuffer.append('\'');
				}				
			}
		else
			{
			stringBuffer.append(nextChar);
			}
		}
	// An entity still pending at the end is kept as plain text.
	if (inEntity) stringBuffer.append(entity.toString());
	return stringBuffer.toString();
	}

/**
 * A null string gives a pair of quotes with nothing between.
 */
static public String quoted(String s)
	{
	if (s==null) s = "";
	return "\"" + s + "\"";
	}

/**
 * Removes numBytes characters starting at position; a span running past the end returns s
 * unchanged. Worked: "abcdef" at 2 for 2 gives "ab" + "ef" = "abef".
 */
public static String removeBytes(String s, int position, int numBytes)
	{
	int lastCharToRemove = 0;
	lastCharToRemove = position + numBytes - 1;
	if (lastCharToRemove + 1 > s.length()) return s;
	else if (position==0) return s.substring(lastCharToRemove+1);
	else if (lastCharToRemove+1 == s.length()) return s.substring(0, position);
	else
		{
		String s1 = s.substring(0,position);
		String s3 = s.substring(lastCharToRemove+1);
		return s1 + s3;
		}
	}

public static String removeString(String s, int position, int occurrenceLen)
	{
	String newString = "";
	int originalStringLength = s.length();
	if (position>0) newString = s.substring(0, position);
	if (occurrenceLen+1<originalStringLength) newString += s.substring(occurrenceLen+1);
	return newString;
	}

/**
 * Removes only the first occurrence; s is returned unchanged when stringToRemove is absent.
 */
public static String removeString(String stringToRemove, String s)
	{
	int i;
	if ((i = s.indexOf(stringToRemove))>=0)
		{
		return removeString(stringToRemove, s, i);
		}
	else
		{
		return s;
		}
	}

/**
 * Removes s2.length() characters at startingPosition without checking that they equal s2; a span
 * past the end returns s unchanged.
 */
public static String removeString(String s2, String s, int startingPosition)
	{
	int lastCharToRemove = 0;
	lastCharToRemove = startingPosition + s2.length() - 1;
	if (lastCharToRemove + 1 > s.length()) return s;
	else if (startingPosition==0) return s.substring(lastCharToRemove+1);
	else if (lastCharToRemove+1 == s.length()) return s.substring(0, startingPosition);
	else
		{
		String s1 = s.substring(0,startingPosition);
		String s3 = s.substring(lastCharToRemove+1);
		return s1 + s3;
		}
	}

public static String reverse(String s)
	{
	String newString = "";
	int lastCharPos = s.length() - 1;
	// Strings of length 0 or 1 are their own reverse.
	if (lastCharPos<=0) return s;
	int i;
	for (i=lastCharPos;i>=0;i--) newString += s.charAt(i);
	return newString;
	}

/**
 * Escapes the five characters that pcDataToString decodes, so decoding the result gives the
 * non-null input back; "a<b" becomes "a&lt;b". Null or empty input gives "".
 */
public static String stringToPcData(String s)
	{
	if (s==null || s.length()==0) return "";
	StringBuffer newS = new StringBuffer(s.length());
	int i;
	char ch;
	for (i=0;i<s.length();i++)
		{
		ch = s.charAt(i);
		switch (ch)
			{
			case '&':
				newS.append("&amp;");
				break;
			case '<':
				newS.append("&lt;");
				break;
			case '>':
				newS.append("&gt;");
				break;
			case '"':
				newS.append("&quot;");
				break;
			case '\'':
				newS.append("&apos;");
				break;
			default:
				newS.append(ch);
				break;
			}
		}
	return newS.toString();
	}

/**
 * Removes only plain spaces from both ends; stripLeadingAndTrailingWhiteSpace also removes tabs,
 * line breaks and other control characters.
 */
static public String strip(String s)
	{
	return stripLeft(stripRight(s));
	}

static public String strip(String s, char ch)
	{
	return stripLeft(stripRight(s, ch), ch);
	}

static public String strip(String s, int ch)
	{
	// The int is taken as a character code, as in stripAll.
	return stripLeft(stripRight(s, ch), ch);
	}

/**
 * Removes whole copies of characters repeatedly from each end: "ababxab" with "ab" loses the
 * trailing "ab" and then both leading ones, giving "x".
 */
static public String strip(String s, String characters)
	{
	return stripLeft(stripRight(s, characters), characters);
	}

static public String stripAll(String s)
	{
	return stripAll(s, ' ');
	}

/**
 * Drops every occurrence of the character anywhere in s, not only at the ends.
 */
static public String stripAll(String s, char whatToStrip)
	{
	String newString = "";
	char ch;
	int i;
	int len = s.length();
	for (i=0;i<len;i++)
		{
		ch = s.charAt(i);
		if (ch==whatToStrip) continue;
		newString += ch;
		}
	return newString;
	}

static public String stripAll(String s, int whatToStrip)
	{
	String newString = "";
	char ch;
	int i;
	int len = s.length();
	for (i=0;i<len;i++)
		{
		ch = s.charAt(i);
		if (ch==whatToStrip) continue;
		newString += ch;
		}
	return newString;
	}

/**
 * Removes every occurrence and rescans, so text joined by a removal is removed too: "aabb" with
 * "ab" becomes "ab" and then "".
 */
static public String stripAll(String s, String string)
	{
	int i;
	int len1 = string.length();
	String s1 = "";
	String s4 = "";
	String newS = s;
	if (newS.length()<len1) return newS;
	if (s.equals(string)) return "";
	i = newS.indexOf(string);
	if (i==-1) return newS;
	int len3 = newS.length();
	s1 = "";
	if (i>0) s1 = newS.substring(0,i);
	s4 = "";
	if (i+len1<=len3) s4 = newS.substring(i+len1);
	newS = s1 + s4;
	if (!newS.equals(s)) return Tools.stripAll(newS,string);
	return newS;
	}

static public String stripLeadingAndTrailingNonAlphaNum(String s)
	{
	return stripLeadingNonAlphaNum(stripTrailingNonAlphaNum(s));
	}

static public String stripLeadingAndTrailingNonClassNameCharacters(String s)
	{
	return stripLeadingNonClassNameCharacters(stripTrailingNonClassNameCharacters(s));
	}

static public String stripLeadingAndTrailingWhiteSpace(String s)
	{
	return stripLeadingWhiteSpace(stripTrailingWhiteSpace(s));
	}

static public String stripLeadingNonAlphaNum(String s)
	{
	while (true)
		{
		if (s.length()<1) return s;
		if (isAlphaNum(s.charAt(0))) return s;
		else s = s.substring(1);
		}
	}

/**
 * Keeps letters, digits, '[', ']' and '.'; everything before the first such character is dropped.
 */
static public String stripLeadingNonClassNameCharacters(String s)
	{
	while (true)
		{
		if (s.length()<1) return s;
		if (s.charAt(0)=='[' || s.charAt(0)==']' || s.charAt(0)=='.') return s;
		if (Tools.isAlphaNum(s.charAt(0))) return s;
		else s = s.substring(1);
		}
	}

/**
 * Drops leading characters at or below ' '.
 */
static public String stripLeadingWhiteSpace(String s)
	{
	while (true)
		{
		if (s.length()<1) return s;
		if (s.charAt(0)<=' ') s = s.substring(1);
		else break;
		}
	return s;
	}

static public String stripLeft(String s)
	{
	while (true)
		{
		if (s.length()<1) return s;
		if (s.startsWith(" "))
			{
			s = s.substring(1);
			}
		else
			{
			return s;
			}
		}
	}

static public String stripLeft(String s, char ch)
	{
	StringBuffer sb = new StringBuffer();
	sb.append(ch);
	String string = new String(sb);
	while (true)
		{
		if (s.length()<1) return s;
		if (s.startsWith(string)) s = s.substring(1);
		else return s;
		}
	}

static public String stripLeft(String s, int ch)
	{
	StringBuffer sb = new StringBuffer();
	sb.append((char)ch);
	String string = new String(sb);
	while (true)
		{
		if (s.length()<1) return s;
		if (s.startsWith(string)) s = s.substring(1);
		else return s;
		}
	}

/**
 * Removes whole leading copies of string, one after another.
 */
static public String stripLeft(String s, String string)
	{
	int len = string.length();
	while (true)
		{
		if (s.length()<len) return s;
		if (s.startsWith(string))
			{
			s = s.substring(len);
			}
		else
			{
			return s;
			}
		}
	}

static public String stripRight(String s)
	{
	while (true)
		{
		if (s.length()<1) return s;
		if (s.substring(s.length()-1).equals(" "))
			{
			s = s.substring(0,s.length()-1);
			}
		else
			{
			return s;
			}
		}
	}

static public String stripRight(String s, char ch)
	{
	StringBuffer sb = new StringBuffer();
	sb.append(ch);
	String string = new String(sb);
	while (true)
		{
		if (s.length()<1) return s;
		if (s.substring(s.length()-1).equals(string))
			{
			s = s.substring(0,s.length()-1);
			}
		else
			{
			return s;
			}
		}
	}

static public String stripRight(String s, int ch)
	{
	StringBuffer sb = new StringBuffer();
	sb.append((char)ch);
	String string = new String(sb);
	while (true)
		{
		if (s.length()<1) return s;
		if (s.substring(s.length()-1).equals(string))
			{
			s = s.substring(0,s.length()-1);
			}
		else
			{
			return s;
			}
		}
	}

/**
 * Removes whole trailing copies of string, one after another.
 */
static public String stripRight(String s, String string)
	{
	int len = string.length();
	while (true)
		{
		if (s.length()<len) return s;
		if (s.substring(s.length()-len).equals(string))
			{
			s = s.substring(0,s.length()-len);
			}
		else
			{
			return s;
			}
		}
	}

/**
 * Drops trailing characters until an ASCII letter or digit ends s, or s is empty.
 */
static public String stripTrailingNonAlphaNum(String s)
	{
	int len;
	while (true)
		{
		len = s.length();
		if (len<1) return s;
		if (isAlphaNum(s.charAt(len-1))) return s;
		else s = s.substring(0,len-1);
		}
	}

static public String stripTrailingNonClassNameCharacters(String s)
	{
	int len;
	while (true)
		{
		len = s.length();
		if (len<1) return s;
		if (s.charAt(len-1)=='[' || s.charAt(len-1)==']' || s.charAt(len-1)=='.' || Tools.isAlphaNum(s.charAt(len-1))) return s;
		else s = s.substring(0,len-1);
		}
	}

static public String stripTrailingWhiteSpace(String s)
	{
	int len;
	while (true)
		{
		len = s.length();
		if (len<1) return s;
		if (s.charAt(len-1)<=' ') s = s.substring(0,len-1);
		else break;
		}
	return s;
	}

/**
 * Numbers are right-aligned and everything else left-aligned, padded with spaces.
 */
public static String toString(Object o, int numChars)
	{
	return toString(o, numChars, ' ', o instanceof Number);
	}

/**
 * Fits o's text into exactly numChars characters. Longer text is cut: right alignment keeps the
 * last numChars and left alignment the first, so 12345 in 3 right-aligned gives "345". Shorter
 * text is padded: "ab" in 4 with '*' left-aligned gives "ab**".
 */
public static String toString(Object o, int numChars, char filler, boolean alignRight)
	{
	String str = o.toString();
	int numCharsInString = str.length();
	char[] chars = new char[numCharsInString];
	str.getChars(0, numCharsInString, chars, 0);
	if (numCharsInString >= numChars)
		{
		if (alignRight)
			{
			return new String(chars, numCharsInString - numChars, numChars);
			}
		else
			{
			return new String(chars, 0, numChars);
			}
		}
	StringBuffer filledString = new StringBuffer(numChars);
	filledString.append(chars, 0, numCharsInString);
	int i;
	for (i=numCharsInString;i<numChars;i++)
		{
		if (alignRight)
			{
			// Right alignment always prepends a space; filler is used only when padding on the
			// right.
			filledString = new StringBuffer(" " + filledString);
			}
		else
			{
			filledString.append(filler);
			}
		}
	return filledString.toString();
	}

/**
 * Turns spaces into '+', keeps letters, digits and @ * _ -, and writes every other character as
 * '%' followed by Conversion.toHex of it. urlEncode instead escapes only the urlEncodeSet
 * characters.
 */
public static String toUrlString(String s)
	{
	if (s==null) return "";
	StringBuffer sb = new StringBuffer(s);
	char ch;
	String newString = "";
	int i = 0;
	while (i<sb.length())
		{
		ch = sb.charAt(i);
		if (ch==' ') newString += "+";
		else if (Tools.isAlphaNum(ch) || Tools.isSpecialChar(ch)) newString += ch;
		else newString += "%" + Conversion.toHex(ch);
		i++;
		}
	return newString;
	}

/**
 * Drops the first numChars characters; a string of numChars or fewer comes back unchanged, not
 * empty.
 */
static public String trimLeft(String s, int numChars)
	{
	if (s.length()>numChars) return s.substring(numChars);
	else return s;
	}

/**
 * Drops the last numChars characters under the same rule as trimLeft.
 */
static public String trimRight(String s, int numChars)
	{
	int stringLen = s.length();
	if (stringLen>numChars) return s.substring(0, stringLen-numChars);
	else return s;
	}

/**
 * Gives the same result as fromUrlString for every input.
 */
public static String urlDecode(String s)
	{
	final int HEXDIGITS = 2;
	if (s==null) return "";
	StringBuffer sb = new StringBuffer(s);
	char ch;
	String newString = "";
	int i = 0;
	while (i<sb.length())
		{
		ch = sb.charAt(i);
		if (ch=='%')
			{
			// Works like fromUrlString: two hex digits, a code from 00 to FF, and a throw on short
			// escapes.
			newString += (char)Integer.parseInt(s.substring(i+1,i+1+HEXDIGITS),16);
			i += HEXDIGITS;
			}
		else if (ch=='+') newString += " ";
		else newString += ch;
		i++;
		}
	return newString;
	}

/**
 * Escapes only spaces and urlEncodeSet members; all other characters, including non-ASCII ones,
 * pass through unchanged.
 */
public static String urlEncode(String s)
	{
	if (s==null) return "";
	StringBuffer sb = new StringBuffer(s);
	char ch;
	String newString = "";
	int i = 0;
	while (i<sb.length())
		{
		ch = sb.charAt(i);
		if (ch==' ') newString += "+";
		else if (Tools.inUrlEncodeSet(ch)) newString += "%" + Conversion.toHex(ch);
		else newString += ch;
		i++;
		}
	return newString;
	}

/**
 * Returns the parsed value when s is all digits and within the inclusive limits, and -1 otherwise.
 * Worked: "15" with limits 1 and 10 gives -1. Digits beyond the int range make parseInt throw
 * NumberFormatException.
 */
static public int verifyIntegerValue(String s, int lowestValue, int highestValue)
	{
	boolean valueIsInvalid = true;
	int i = 0;
	if (s!=null && s.length()>0)
		{
		if (Tools.isNumeric(s))
			{
			i = Integer.parseInt(s);
			if (i>=lowestValue && i<=highestValue) valueIsInvalid = false;
			}
		}
	if (valueIsInvalid) return -1;
	return i;
	}

}
