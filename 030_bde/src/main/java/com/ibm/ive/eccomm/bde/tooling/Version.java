package com.ibm.ive.eccomm.bde.tooling;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A <code>Version</code> allows comparisons between two version strings of
 * the form <code>x.y.z</code> where <code>x</code>, <code>y</code> and
 * <code>z</code> are integers.  Missing versions are treated as <code>0.0.0</code>
 * and non-numeric segments as <code>0</code>.
 */
public class Version
{
    private int[] fTokens = null;

    public static final String DEFAULT_VERSION = "0.0.0";      //$NON-NLS-1$
    public static final String SEGMENT_SEPARATOR = ".";        //$NON-NLS-1$

    /**
     * Constructs a <code>Version</code> object from the given version string.
     * <p>
     * @param version the version string of the form <code>x.y.z</code>, where
     *                <code>x</code>, <code>y</code> and <code>z</code> are
     *                integers.  Valid values are <code>null</code>,
     *                "0", "1.1", "1.1.1", etc.
     */
    public Version(String version)
    {
        // Blank or whitespace-only input parses as DEFAULT_VERSION, so fTokens is never empty
        // after this constructor and nextVersion always has a last segment to bump.
        if (version != null && version.trim().length() != 0)
            parse(version);
        else
            parse(DEFAULT_VERSION);
    }

    /**
     * Constructs a <code>Vesion</code> from the given list of tokens.
     * <p>
     * @param tokens the list of integers forming a version.
     */
    private Version(int[] tokens)
    {
        // The array is kept as given, not copied; nextVersion hands in a fresh array, so no other
        // Version shares it.
        fTokens = tokens;
    }

    /**
     * Compares this <code>Version</code> with another <code>Version</code>.
     * @return a negative value if this <code>Version</code> is earlier than <code>v</code>,
     *         <code>0</code> if this <code>Version</code> is equal to <code>v</code>,
     *         a positive value if this <code>Version</code> is later than <code>v</code>
     */
    public int compareTo(Version v)
    {
        // Only the shared prefix is compared segment by segment; extra trailing segments are
        // handled below, so "1.2" and "1.2.0" compare equal.
        int end = Math.min(fTokens.length, v.fTokens.length);
        for (int i = 0; i < end; i++)
        {
            // The result is the raw segment difference, not -1/0/1, so callers must test only its
            // sign. Very large or negative segments can overflow the subtraction and flip that
            // sign.
            int diff = fTokens[i] - v.fTokens[i];

            if (diff != 0)
                return diff;
        }

        if (fTokens.length > end)
        {
            // Any non-zero extra segment makes this version later; the index i is returned as the
            // positive result, and i is at least end, which is 1 or more unless one side has no
            // segments.
            for (int i = end; i < fTokens.length; i++)
            {
                if (fTokens[i] != 0)
                    return i;
            }
            return 0;
        }
        else if (v.fTokens.length > end)
        {
            // Mirror of the branch above: a non-zero extra segment on v makes this version
            // earlier, so the index is returned negated.
            for (int i = end; i < v.fTokens.length; i++)
            {
                if (v.fTokens[i] != 0)
                    return -i;
            }
            return 0;
        }

        return 0;
    }

    /**
     * Indicates if this <code>Version</code> is earlier than a given version string.
     * @return <code>true</code> if this <code>Version</code> is earlier than
     *         the given version string.
     */
    public boolean earlierThan(String v)
    {
        return earlierThan(new Version(v));
    }

    /**
     * Indicates if this <code>Version</code> is earlier than a given <code>Version</code>.
     * @return <code>true</code> if this <code>Version</code> is earlier than
     *         the given version.
     */
    public boolean earlierThan(Version targetVersion)
    {
        if (this.compareTo(targetVersion) < 0)
            return true;

        return false;
    }

    /**
     * Indicates if this <code>Version</code> is equal to, or earlier than,
     *         a given version string.
     * @return <code>true</code> if this <code>Version</code> is equal to, or
     *         earlier than, a given version string.
     */
    public boolean equalOrEarlierThan(String v)
    {
        return equalOrEarlierThan(new Version(v));
    }

    /**
     * Indicates if this <code>Version</code> is equal to, or earlier than,
     *         a given version.
     * @return <code>true</code> if this <code>Version</code> is equal to, or
     *         earlier than, a given version.
     */
    public boolean equalOrEarlierThan(Version targetVersion)
    {
        if (this.compareTo(targetVersion) <= 0)
            return true;

        return false;
    }

    /**
     * Indicates if this <code>Version</code> is equal to, or later than,
     *         a given version string.
     * @return <code>true</code> if this <code>Version</code> is equal to, or
     *         later than, a given version string.
     */
    public boolean equalOrLaterThan(String v)
    {
        return equalOrLaterThan(new Version(v));
    }

    /**
     * Indicates if this <code>Version</code> is equal to, or later than,
     *         a given version.
     * @return <code>true</code> if this <code>Version</code> is equal to, or
     *         later than, a given version.
     */
    public boolean equalOrLaterThan(Version targetVersion)
    {
        if (this.compareTo(targetVersion) >= 0)
            return true;

        return false;
    }

    /**
     * Indicates if this <code>Version</code> is equivalent to a given
     * version string.
     * @return <code>true</code> if this <code>Version</code> is equivalent to a
     *         given version string.
     */
    public boolean equals(String v)
    {
        return equals(new Version(v));
    }

    /**
     * Indicates if this <code>Version</code> is equivalent to a given
     * <code>Version</code>.
     * @return <code>true</code> if this <code>Version</code> is equivalent to a
     *         given <code>Version</code>.
     */
    public boolean equals(Version targetVersion)
    {
        if (this.compareTo(targetVersion) == 0)
            return true;

        return false;
    }

    /**
     * Indicates if this <code>Version</code> is later than a given version string.
     * @return <code>true</code> if this <code>Version</code> is later than
     *         the given version string.
     */
    public boolean laterThan(String v)
    {
        return laterThan(new Version(v));
    }

    /**
     * Indicates if this <code>Version</code> is later than a given <code>Version</code>.
     * @return <code>true</code> if this <code>Version</code> is later than
     *         the given version.
     */
    public boolean laterThan(Version targetVersion)
    {
        if (this.compareTo(targetVersion) > 0)
            return true;

        return false;
    }

    /**
     * Return the next logical version.  For example:
     * <pre>
     * nextVersion("0.0.0") => "0.0.1".
     * nextVersion("1.2.3") => "1.2.4".
     * </pre>
     *
     * @return the next logical version
     */
    public Version nextVersion()
    {
        int[] newTokens = new int[fTokens.length];

        for (int i = 0; i < fTokens.length; i++)
            newTokens[i] = fTokens[i];

        // Only the last segment is incremented, so the segment count is kept: "1.2" gives "1.3",
        // not "1.2.1".
        newTokens[fTokens.length - 1]++;

        return new Version(newTokens);
    }

    /**
     * Parses the given <code>String</code> into the array of <code>int</code>
     * tokens of this version.
     * <p>
     * @param version the version string
     */
    private void parse(String version)
    {
        ArrayList list = new ArrayList();
        // StringTokenizer skips empty tokens, so "1..2" yields two segments, 1 and 2, and a string
        // of only dots yields none.
        StringTokenizer s = new StringTokenizer(version, SEGMENT_SEPARATOR);
        Integer seg;

        while (s.hasMoreTokens())
        {
            String token = s.nextToken().trim();

            try
            {
                // Each token is trimmed first, so " 2 " reads as 2; signed values such as "-1"
                // also parse and become negative segments.
                seg = new Integer(token);
            }
            catch (NumberFormatException e)
            {
                // Any non-numeric or out-of-int-range segment becomes 0, so "1.x" compares equal
                // to "1.0".
                seg = new Integer(0);
            }

            list.add(seg);
        }

        fTokens = new int[list.size()];

        for (int i = 0; i < list.size(); i++)
        {
            fTokens[i] = ((Integer)list.get(i)).intValue();
        }
    }

    /**
     * Returns a <code>String</code> representation of this <code>Version</code>.
     * </p>
     * <code>
     * <BR>version.toString() => 1.6.23
     * <BR>new Version("0").toString() => 0
     * <BR>new Version(null).toString() => 0.0.0
     * </code>
     * @return a <code>String</code> representation of this <code>Version</code>.
     */
    public String toString()
    {
        String result = "";

        for (int i = 0; i < fTokens.length; i++)
        {
            String prefix = i == 0 ? "" : SEGMENT_SEPARATOR;

            // The output keeps the parsed segment count and drops original formatting, so "01.2"
            // prints as "1.2".
            result = result + prefix + fTokens[i];
        }

        return result;
    }
}
