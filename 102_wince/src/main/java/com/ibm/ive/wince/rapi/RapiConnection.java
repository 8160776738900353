package com.ibm.ive.wince.rapi;

import com.ibm.ive.wince.WinCEPlugin;

/**
 * One RAPI session over native methods. Every operation except initialize calls checkAccess first,
 * so initialize must succeed before anything else, and close ends the session until initialize is
 * called again.
 */
public class RapiConnection {
	
	protected boolean initialized = false;

	static {
		loadLibrary();
	}
	
	/**
	 * Throws if already initialized, so a second call needs close in between. When RapiInit fails,
	 * RapiUninit is attempted before rethrowing; an error from it is only logged, so the caller
	 * sees the original exception.
	 */
	public void initialize(int timeout) throws RapiException {
		if (initialized)
			throw new RapiException(WinCEPlugin.getString("RapiConnection.Already_Initialized"));
		try {
			RapiInit(timeout);
		} catch (UnsatisfiedLinkError ule) {
			throw new RapiException(WinCEPlugin.getString("RapiConnection.UnsatisfiedLinkError"));			
		} catch (RapiException e) {
			try {
			RapiUninit();
			} catch (RapiException unex) {
				// Couldn't uninit
				WinCEPlugin.logErrorMessage("Error while uninitializing: "+unex);
			}
			throw e;
		}
		// Set only after RapiInit returns normally, so a failed attempt leaves the connection open
		// to another initialize call.
		initialized = true;
	}
	
	/**
	 * Closes the Rapi session. 
	 */
	public void close() throws RapiException {
		checkAccess();
		// If RapiUninit throws, initialized stays true and close can be called again.
		RapiUninit();
		initialized = false;
	}
	
	
	/**
	 * Executes a command on the remote Windows CE machine. The error string
	 * of the returned process info is trimmed.
	 * 
	 * @param appName
	 * @param commandLine
	 * @param returnProcessInfo
	 * @return
	 */
	public int exec(String appName, String commandLine, RapiProcessInfo returnProcessInfo) throws RapiException {
		// returnProcessInfo must not be null; the native call fills its fields.
		checkAccess();
		// Tack on the NULLs... native code expects them to be there!
		String app = appName + '\0';
		String cmd = commandLine + '\0';
		int rc = RapiCreateProcess(app, cmd, returnProcessInfo);
		// errorString may be left null by the native call, so it is trimmed only when present.
		if (returnProcessInfo.errorString != null)
			returnProcessInfo.errorString = returnProcessInfo.errorString.trim();
		return rc;
	}
	
	/**
	 * Gets the version information for the remote Windows CE machine.
	 */ 
	public RapiVersionInfo getVersionInfo() throws RapiException {
		RapiVersionInfo inf = new RapiVersionInfo();
		checkAccess();
		// The native call fills the fields of the object passed in.
		RapiGetVersionEx(inf);
		return inf;
	}
	
	/**
	 * Gets the object store information for the remote Windows CE machine.
	 */
	public RapiStoreInfo getStoreInfo() throws RapiException {
		RapiStoreInfo inf = new RapiStoreInfo();
		checkAccess();
		RapiGetStoreInformation(inf);
		return inf;
	}
	
	/**
	 * Find all files in a file system. 
	 */
	public RapiFile[] findFiles(String search) throws RapiException {
		return findFiles(search, 0);	
	}
	public RapiFile[] findFiles(String search, int flags) throws RapiException {
		checkAccess();
		// Tack on the NULLs... native code expects --> searchString +'\0'
		return RapiFindAllFiles(search + '\0',flags);
	}
	
	/**
	 * Copies a desktop file to the device. Failure to successfully copy
	 * the file generates a RapiException.
	 */
	public int copyFile(String desktopSource, String deviceDest, RapiCopyListener listener) throws RapiException {
		checkAccess();
		// Only the device path gets the trailing NULL
		String s = desktopSource;                    
		String d = deviceDest + '\0';
		return RapiCopyFile(s, d, listener);
	}
	
	/**
	 * Deletes the file on the device.
	 */
	public int deleteFile(String fileName) throws RapiException {
		checkAccess();
		// As with every device path here, the native side expects a trailing '\0'.
		String f = fileName + '\0';
		return RapiDeleteFile(f);
	}
	
	/**
	 * Creates a directory on the device.
	 * @param path
	 * @return
	 * @throws RapiException
	 */
	public boolean createDirectory(String path) throws RapiException {
		checkAccess();
		String pathName = path + '\0';
		return RapiCreateDirectory(pathName);
	}

	/**
	 * Removes a directory on the device.
	 * @param path
	 * @return
	 * @throws RapiException
	 */
	public boolean removeDirectory(String path) throws RapiException {
		checkAccess();
		String pathName = path + '\0';
		return RapiRemoveDirectory(pathName);
	}
	
	/**
	 * Create a new shortcut which executes a commandLine.
	 */
	public boolean createShortcut(String shortCutFileName, String commandLine) throws RapiException {
		checkAccess();
		String cmd = commandLine + '\0';
		String file = shortCutFileName + '\0';
		return RapiCreateShortcut(file, cmd);
	}
	
	/**
	 * Gets the command line that is executed by the named shortcut.
	 */
	public String getShortcut(String shortCutFileName) throws RapiException {
		checkAccess();
		String file = shortCutFileName + '\0';
		return RapiGetShortcut(file);
	}
	
	/**
	* Gets the path of a special folder on the device.
	*
	* @param folderType The type of special folder to be retrieved. 
	*/	
	public String getSpecialFolderPath(int folderType) throws RapiException {
		// folderType is passed as given; the Rapi.CSIDL_ constants are the intended values.
		checkAccess();
		return RapiGetSpecialFolderPath(folderType);
	}

	
	/*
	*****************************
	**  N A T I V E   C A L L s
	*****************************
	*/
	protected native void RapiInit(int timeout) throws RapiException;
	protected native void RapiUninit() throws RapiException;
	protected native void RapiGetVersionEx(RapiVersionInfo info) throws RapiException;
	protected native void RapiGetStoreInformation(RapiStoreInfo info) throws RapiException;
	protected native RapiFile[] RapiFindAllFiles(String search, int flags) throws RapiException;
	protected native int RapiCreateProcess(String appName, String commandLine, RapiProcessInfo processInfo) throws RapiException;
	protected native int RapiCopyFile(String source, String dest, RapiCopyListener listener) throws RapiException;
	protected native int RapiDeleteFile(String fileName) throws RapiException;
	protected native boolean RapiCreateShortcut(String shortCutFileName, String commandLine) throws RapiException;
	protected native String RapiGetShortcut(String shortcutFileName) throws RapiException;
	protected native String RapiGetSpecialFolderPath(int folderType)  throws RapiException;
	protected native boolean RapiCreateDirectory(String path) throws RapiException;
	protected native boolean RapiRemoveDirectory(String path) throws RapiException;

	
	/*
	*****************************
	** H E L P E R  M E T H O D s
	*****************************
	*/
	protected void checkAccess() throws RapiException {
		// Guard used by every operation except initialize.
		if (!initialized)
			throw new RapiException(WinCEPlugin.getString("RapiConnection.RAPI_not_initialized"));
	}

	/**
	 * Public and tolerant of failure, so calling it again only logs another error if the library
	 * is still missing.
	 */
	public static void loadLibrary() {
		try {
			System.loadLibrary("iverapi");
		} catch (UnsatisfiedLinkError e) {
			WinCEPlugin.log(e);
		}
	}

	
	/**
	 * Manual run against a connected device. The timeout 5000 goes straight to RapiInit.
	 */
	public static void main(String[] args) {
		System.out.println(System.getProperty("java.library.path"));
		RapiConnection rapi = new RapiConnection();
		try {
			rapi.initialize(5000);
			RapiVersionInfo vinfo = rapi.getVersionInfo();
			System.out.println("Major version: " + vinfo.getMajorVersion());
			System.out.println("Minor version: " + vinfo.getMinorVersion());
			System.out.println("Build Number: " + vinfo.getBuildNumber());
			System.out.println("Platform ID: " + vinfo.getPlatformId());
			RapiStoreInfo sinfo = rapi.getStoreInfo();
			System.out.println("Object store size: " + sinfo.getStoreSize());
			System.out.println("Object store free size: " + sinfo.getFreeSize());
			
			RapiFile[] files = rapi.findFiles("\\*.*", Rapi.FAF_FOLDERS_ONLY);
			System.out.println(files.length + " files found");
			for (int i=0; i<files.length; i++) {
				if (files[i].isDirectory()) {
					System.out.println("<DIR>" + files[i].getFileName());
				} else {
					System.out.print(files[i].getFileName());
					System.out.print("\t\t" + files[i].getFileSize());
					System.out.println("\t\t" + files[i].getLastModified().getCalendar().getTime());
				}
			}
			
			// Removes any existing shortcut first so the create below starts fresh; the return
			// code is ignored.
			rapi.deleteFile("\\My Documents\\Java\\midlet4.LNK");
			boolean shortrc = rapi.createShortcut("\\My Documents\\Java\\midlet4.LNK", "\"\\Program Files\\j9\\bin\\j9.exe\" -version");
			System.out.println("Create shortcut rc is " + shortrc);
			String shortc = rapi.getShortcut("\\My Documents\\Java\\midlet4.LNK");
			System.out.println("Get shortcut result is " + shortc);
			String programs = rapi.getSpecialFolderPath(Rapi.CSIDL_PROGRAMS);
			System.out.println("Programs dir is " + programs);
			System.out.println("Desktop dir is " + rapi.getSpecialFolderPath(Rapi.CSIDL_DESKTOP));
			// The directory is removed again right after, so the device is left as it was.
			boolean dirrc = rapi.createDirectory(programs + "\\WSDD");
			System.out.println("createDirectory is " + dirrc);
			dirrc = rapi.removeDirectory(programs + "\\WSDD");
			System.out.println("removeDirectory is " + dirrc);
			// Reached only when every call succeeds; an exception skips close.
			rapi.close();
		} catch (RapiException e) {
			e.printStackTrace();
		}
	}
}
