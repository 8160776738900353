/*
 * Integer constants only, with no behaviour: folder-type codes for
 * RapiConnection.getSpecialFolderPath, which passes them unchanged to native code, and search
 * flags for RapiConnection.findFiles.
 */
package com.ibm.ive.wince.rapi;

public class Rapi
{

	/* Special folder types for getSpecialFolderPath() */
	public static final int CSIDL_DESKTOPDIRECTORY = 0x0010;
	/**
	 * Constants are declared out of numeric order, which has no effect because only the values
	 * reach the native call.
	 */
	public static final int CSIDL_PROGRAMS = 0x0002;
	public static final int CSIDL_PERSONAL = 0x0005;
	public static final int CSIDL_STARTUP = 0x0007;
	public static final int CSIDL_RECENT = 0x0008;
	public static final int CSIDL_FAVORITES = 0x0016;  // Internet Explorer Bookmarks
	public static final int CSIDL_FONTS  = 0x0014;
	public static final int CSIDL_DESKTOP = 0x0000;

	public static final int CSIDL_CONTROLS = 0x0003;
	public static final int CSIDL_PRINTERS	= 0x0004;
	public static final int CSIDL_FAVORITES_GRYPHON = 0x0006;  // Internet Explorer Bookmarks
	public static final int CSIDL_SENDTO = 0x0009;
	public static final int CSIDL_BITBUCKET = 0x000A;
	public static final int CSIDL_STARTMENU = 0x000B;
	public static final int CSIDL_DRIVES = 0x0011;
	public static final int CSIDL_NETWORK = 0x0012;
	public static final int CSIDL_NETHOOD = 0x0013;
	public static final int CSIDL_TEMPLATES = 0x0015;
	
	// Search flags for findFiles()
	public static final int FAF_ATTRIB_CHILDREN		= 0x00001000;
	/**
	 * Each flag is a distinct bit, so flags can be combined with bitwise OR; findFiles without a
	 * flags argument passes 0.
	 */
	public static final int FAF_ATTRIB_NO_HIDDEN	= 0x00002000;
	public static final int FAF_FOLDERS_ONLY		= 0x00004000;
	public static final int FAF_NO_HIDDEN_SYS_ROMMODULES = 0x00008000;
}
