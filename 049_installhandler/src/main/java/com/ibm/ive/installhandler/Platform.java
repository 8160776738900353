/*
 * Reduces the JVM's os.name and os.arch properties to the short codes the installer uses in
 * runtime folder names and in the chmod program lookup.
 */
package com.ibm.ive.installhandler;

public class Platform
{
    public static final String LINUX_CODE = "linux";
    public static final String WIN_CODE = "win32";
    public static final String QNX_CODE = "qnx";

    public static final String X86_CODE = "x86";

    // lower-case prefixes used to recognise the os names
    private static final String LINUX_KEY = "linux";
    private static final String WIN_KEY = "win";
    private static final String QNX_KEY = "qnx";

    private static final String X86_KEY = "x86";

    /**
     * Only x86, in any case, is normalised; other values such as amd64 pass through unchanged.
     */
    public static String getOSArch()
    {
        String osArch = System.getProperty("os.arch");

        if (osArch.toLowerCase().equals(X86_KEY))
            return X86_CODE;

        return osArch;
    }

    /**
     * Matches by prefix, e.g. "Windows 10" gives win32; unknown names are returned as they are.
     */
    public static String getOSName()
    {
        String osName = System.getProperty("os.name");

        if (osName.toLowerCase().startsWith(WIN_KEY))
            return Platform.WIN_CODE;
        else if (osName.toLowerCase().startsWith(LINUX_KEY))
            return Platform.LINUX_CODE;
        else if (osName.toLowerCase().startsWith(QNX_KEY))
            return Platform.QNX_CODE;

        return osName;
    }
}
