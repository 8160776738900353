package com.ibm.ive.eccomm.bde.tooling.validation;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;

import java.util.StringTokenizer;

/**
 * Checks a version string: at most the given number of dot-separated segments,
 * each a non-negative integer (x, x.y, x.y.z ...).
 */
public class VersionValidator {

	private int fMaxSegments;

	/**
	 * @param maxSegments the most segments a version may have
	 */
	public VersionValidator(int maxSegments) {
		fMaxSegments = maxSegments;
	}

	/**
	 * Returns null for a valid version, otherwise an error message.
	 */
	public String isValid(Object toCheck) {
		// Null is checked as the empty string and so is invalid. Outer whitespace is trimmed;
		// inner spaces fail the digit check below.
		String version = toCheck == null ? "" : toCheck.toString().trim(); //$NON-NLS-1$
		// StringTokenizer skips empty tokens, so ".1", "1." and "1..2" must be rejected here, or
		// they would pass as "1" and "1.2".
		if (version.length() == 0 || version.startsWith(".") || version.endsWith(".") || version.indexOf("..") >= 0) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return CDSBundleCoreMessages.getFormattedString("VersionValidator.Invalid_version", version); //$NON-NLS-1$
		StringTokenizer tokens = new StringTokenizer(version, "."); //$NON-NLS-1$
		if (tokens.countTokens() > fMaxSegments)
			return CDSBundleCoreMessages.getFormattedString("VersionValidator.Too_many_segments", //$NON-NLS-1$
				new Object[] { version, Integer.toString(fMaxSegments) });
		while (tokens.hasMoreTokens()) {
			String segment = tokens.nextToken();
			for (int i = 0; i < segment.length(); i++) {
				// Rejects signs and letters, such as "-1", "+1" or "1a", which parseInt alone
				// would partly accept.
				if (!Character.isDigit(segment.charAt(i)))
					return CDSBundleCoreMessages.getFormattedString("VersionValidator.Invalid_version", version); //$NON-NLS-1$
			}
			try {
				// Catches segments too large for an int, such as "99999999999".
				Integer.parseInt(segment);
			} catch (NumberFormatException e) {
				return CDSBundleCoreMessages.getFormattedString("VersionValidator.Invalid_version", version); //$NON-NLS-1$
			}
		}
		return null;
	}

	public int getProblemCode() {
		return IBundleModelMarker.CODE_Bundle_version_invalid;
	}
}
