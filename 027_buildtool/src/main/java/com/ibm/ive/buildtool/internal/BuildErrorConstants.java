/*
 * Pairs each localized message pattern with the integer status code reported alongside it; the
 * patterns take MessageFormat arguments such as the unresolved id.
 */
package com.ibm.ive.buildtool.internal;

public interface BuildErrorConstants {
    public static final String S_UNRESOLVED_CATAGORY =
        BuildToolPlugin.getString("BuildErrorConstants.Could_not_resolve_catagory_{0}_1"); //$NON-NLS-1$
    public static final int UNRESOLVED_CATAGORY = 1;

    public static final String S_UNRESOLVED_ICON =
        BuildToolPlugin.getString("BuildErrorConstants.Could_not_locate_icon_{0}_for_element_{1}_2"); //$NON-NLS-1$
    public static final int UNRESOLVED_ICON = 2;
}
