package com.ibm.ive.util.extensions;

public class CharacterExtension {

public static boolean isWhitespace(final char c) {

	// ASCII white space characters such as HT(9), LF(10), VT(11), FF(12),
	// CR(13), the separators FS..US (28..31) and SPACE(32)
	if (c >= 28 && c <= 32 || c >= 9 && c <= 13)
		return true;
	// Unicode is selectively scanned for white space

	if (c < 0x2000)
		return false;
	// Covers the Unicode spaces 0x2000..0x200B, the line and paragraph separators and the
	// ideographic space; anything else at or above 0x2000 is not white space.
	if (c <= 0x200b || c == 0x2028 || c == 0x2029 || c == 0x3000)
		return true;
	// otherwise not whitespace

	return false;
}


public static boolean isLetter(final char c) {
	// Only cased letters count, so letters with no case (for example most CJK ideographs) are
	// rejected.
	return Character.isUpperCase(c) || Character.isLowerCase(c);
}

}
