/*
 * Builds JFace image descriptors for the analyzer's GIF icons, each resolved against the plug-in's
 * install URL under a folder chosen at class load from the display's icon depth. Static
 * initialization runs top to bottom: the install URL is read, the static block picks ICONS_PATH,
 * then the folder constants and every public descriptor constant are built from it once, when the
 * class is first touched. The get method adds a lazily built image registry keyed by strings with
 * or without the plug-in prefix, while setImageDescriptors hands an action a fresh descriptor for
 * the same kind of key.
 */
package com.ibm.ive.analyzer;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Utility class to manage the images used
 * by Analyzer.
 */
public class AnalyzerPluginImages {
    /**
     * Left null by its declaration and assigned by the static block below; every folder constant
     * after that block is built from it, so a static initializer placed above the block would read
     * null.
     */
    public static String ICONS_PATH;

	/**
	 * Read when the class loads, so the plug-in's default instance must already exist; if the URL
	 * is null, makeIconFileURL throws and every descriptor falls back to the missing image.
	 */
	private static URL fgIconBaseURL= AnalyzerPlugin.getDefault().getDescriptor().getInstallURL();

	static {
		// pick the full color icon set only when the display can show it
		final int []depth = new int[1];
		// syncExec runs the query on the display's UI thread and blocks until it finishes, so the
		// value is set before the test below; the one-element array carries it out because the
		// anonymous Runnable can only capture final locals.
		Display.getDefault().syncExec(new Runnable(){
			public void run ()  {
				depth[0] = Display.getDefault().getIconDepth();
			}
		});
		// Depths above 4 bits get the full set: a depth of 8 gives "icons/full/", while 4 or less
		// gives "icons/basic/".
		if (depth[0] > 4) {
			ICONS_PATH = "icons/full/";
		} else {
			ICONS_PATH = "icons/basic/";
		}
	}

	/**
	 * Never returns null: a URL that cannot be built yields the missing image descriptor instead
	 * of an exception, but a URL that builds and names no file is not checked here.
	 */
	public static ImageDescriptor create(String prefix, String name) {
		try {
			return ImageDescriptor.createFromURL(makeIconFileURL(prefix, name));
		} catch (MalformedURLException e) {
			// fall back to the missing image descriptor
		}
		return ImageDescriptor.getMissingImageDescriptor();
	}

	private static URL makeIconFileURL(String prefix, String name) 
		throws MalformedURLException {
            
		if (fgIconBaseURL == null)
			throw new MalformedURLException();
			
		// Joins folder and file with one slash and resolves the result against the install URL, so
		// T_LCL and "connect.gif" give "icons/full/clcl16/connect.gif" on a deep display.
		StringBuffer buffer= new StringBuffer(prefix);
		buffer.append('/');
		buffer.append(name);
		return new URL(fgIconBaseURL, buffer.toString());
	}

	/**
	 * These must stay below the static block: static fields initialize in source order, so placed
	 * earlier they would read ICONS_PATH as null and become paths like "nullobj16".
	 */
	private final static String T_OBJ = ICONS_PATH + "obj16";
	private final static String T_OVR = ICONS_PATH + "ovr16";
	private final static String T_WIZBAN= ICONS_PATH + "wizban";
	private final static String T_LCL = ICONS_PATH + "clcl16";
	private final static String T_CTOOL = ICONS_PATH + "ctool16";
	private final static String T_CVIEW = ICONS_PATH + "cview16";

	/* tabs */
	public static final ImageDescriptor DESC_ANALYZER_TAB = create(T_LCL, "analyzer.gif");
	public static final ImageDescriptor DESC_ANALYZER_REMOTE_TAB = create(T_LCL, "analyzer_remote.gif");
	/* views */
	public static final ImageDescriptor DESC_ANALYZER_PLUGIN = create(T_CVIEW, "glass.gif");
	
	public static final ImageDescriptor DESC_MEM_INFO_VIEW = create(T_CVIEW, "memseg.gif");
    public static final ImageDescriptor DESC_MEM_TOTAL_VIEW = create(T_CVIEW, "memtotal.gif");
	/* actions */
	public static final ImageDescriptor DESC_CONNECT = create(T_LCL, "connect.gif");
	public static final ImageDescriptor DESC_LISTEN_FOR_CONNECT = create(T_LCL, "connyell.gif");
	public static final ImageDescriptor DESC_DISCONNECT = create(T_LCL, "disconnect.gif");
	public static final ImageDescriptor DESC_BIGSTART = create(T_OBJ, "bigstart.gif");
	public static final ImageDescriptor DESC_BIGSTOP = create(T_OBJ, "bigstop.gif");
	public static final ImageDescriptor DESC_BIGX = create(T_OBJ, "bigx.gif");
	public static final ImageDescriptor DESC_TIMEBAR = create(T_OBJ, "packet.gif");
	public static final ImageDescriptor DESC_UP = create(T_OBJ, "up.gif");
	public static final ImageDescriptor DESC_DOWN = create(T_OBJ, "down.gif");
	public static final ImageDescriptor DESC_COLORS = create(T_LCL, "colors.gif");
	public static final ImageDescriptor DESC_THREADHEIGHT = create(T_LCL, "thrhite.gif");
	public static final ImageDescriptor DESC_PROFILERINFOPATH = create(T_LCL, "ic.gif");
	
	public static final ImageDescriptor DESC_NOT_STARTED = create(T_LCL, "start.gif"); 
    public static final ImageDescriptor DESC_TRIGGER_NOT_FOUND = create(T_LCL, "start2.gif"); 
    public static final ImageDescriptor DESC_TRIGGER_FOUND = create(T_LCL, "start3.gif"); 
    
    public static final ImageDescriptor DESC_POLL_ONCE = create(T_LCL, "polling2.gif");
    public static final ImageDescriptor DESC_MEM_ARGS = create(T_LCL, "memargs.gif");
    public static final ImageDescriptor DESC_SHOW_MEM_HEX = create(T_LCL, "hex.gif");
    public static final ImageDescriptor DESC_RESET_MEM_MAX = create(T_LCL, "clearup.gif");
    public static final ImageDescriptor DESC_STOP_TRACING = create(T_LCL, "blkstop.gif");
    public static final ImageDescriptor DESC_STOP_TRACING_GREEN = create(T_LCL, "grnstop.gif");
    public static final ImageDescriptor DESC_OPEN_TRACE_FILE = create(T_LCL, "open.gif");
    public static final ImageDescriptor DESC_SAVE_TRACE_FILE = create(T_LCL, "save_trace_file.gif");
    public static final ImageDescriptor DESC_SAVE_TRACE_AS_TEXT = create(T_LCL, "save_trace_txt.gif");
    public static final ImageDescriptor DESC_NANO_SECOND = create(T_LCL, "nano.gif");
    public static final ImageDescriptor DESC_PACKAGE = create(T_LCL, "package.gif");
    public static final ImageDescriptor DESC_USER_EVENT = create(T_LCL, "event.gif");
    public static final ImageDescriptor DESC_VERBOSE_THREAD_NAME = create(T_LCL, "drverthr.gif");
    public static final ImageDescriptor DESC_POLLING_SETTINGS = create(T_LCL, "polling.gif");
    public static final ImageDescriptor DESC_DOWNLOAD_TRACE_FILE = create(T_LCL, "download.gif");
    public static final ImageDescriptor DESC_REMOVE_THREADS = create(T_CTOOL, "rmthread.gif");
    public static final ImageDescriptor DESC_ADD_THREADS = create(T_CTOOL, "addthread.gif");
    public static final ImageDescriptor DESC_COMBINE_THREADS = create(T_CTOOL, "combine.gif");
    public static final ImageDescriptor DESC_RELOCATE_THREADS = create(T_CTOOL, "relthread.gif");
    public static final ImageDescriptor DESC_SEPARATE_THREADS = create(T_CTOOL, "sprthread.gif");
    public static final ImageDescriptor DESC_NEXT_THREAD_SWITCH = create(T_LCL, "nxtthrsw.gif");
    public static final ImageDescriptor DESC_ZOOM_FULL = create(T_LCL, "zoomfull.gif");
    
    public static final ImageDescriptor DESC_TRACE_RULES = create(T_CVIEW, "tracerules.gif");
    
    public static final ImageDescriptor DESC_SHOW_THREAD_DRAWING = create(T_LCL, "shthrdrw.gif");
    public static final ImageDescriptor DESC_SHOW_THREAD_EVENT_DISPLAY = create(T_LCL, "shthrdis.gif");
    public static final ImageDescriptor DESC_LAUNCH_USER_EVENTS_ANALYZER = create(T_LCL, "anevent.gif");
    public static final ImageDescriptor DESC_SET_EVENT_DISPLAY_FILTERS = create(T_LCL, "evtfltr.gif");
	/* icons */
	public static final ImageDescriptor ICON_GREEN_BALL = create(T_OBJ, "greenball.gif");
	public static final ImageDescriptor ICON_GRAY_BALL = create(T_OBJ, "grayball.gif");
	public static final ImageDescriptor ICON_YELLOW_BALL = create(T_OBJ, "yellowball.gif");
	/* pref dialogs */
	public static final ImageDescriptor PREF_BANNER = create("icons", "pref_dialog_title.gif");

	private static ImageRegistry fgImageRegistry;

	/**
	 * The image of a key "com.ibm.ive.analyzer.&lt;file&gt;", made once from the file of that name
	 * in the local tool bar folder and kept in the plug-in's image registry.
	 */
	public static Image get(String key) {
		// Built on the first call rather than at class load, so no registry exists until an image
		// is actually requested.
		if (fgImageRegistry == null)
			fgImageRegistry = new ImageRegistry();
		Image image = fgImageRegistry.get(key);
		// On a miss the descriptor is registered and read back, so the registry builds and caches
		// the image and later calls with the same key return the same Image.
		if (image == null) {
			fgImageRegistry.put(key, getDescriptor(key));
			image = fgImageRegistry.get(key);
		}
		return image;
	}

	private static ImageDescriptor getDescriptor(String key) {
		String prefix = IAnalyzerConstants.PREFIX;
		// Keys may carry the plug-in prefix or not: "com.ibm.ive.analyzer.connect.gif" and
		// "connect.gif" both load clcl16/connect.gif, and no other folder can be reached through a
		// key.
		return create(T_LCL, key.startsWith(prefix) ? key.substring(prefix.length()) : key);
	}

	/** Gives the action the image of the key. */
	public static void setImageDescriptors(IAction action, String key) {
		// Unlike get, this creates a new descriptor on each call and does not touch the image
		// registry.
		action.setImageDescriptor(getDescriptor(key));
	}
}
