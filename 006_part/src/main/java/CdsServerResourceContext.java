/*
 * Acts as an OSGi HttpContext that resolves resources through the class of a supplied object and
 * maps file extensions to MIME types through a static table shared by all instances. initialize()
 * must run before getMimeType or associateMimeType, because it creates that table, fills it with
 * the six default extensions and sets the fallback type. handleSecurity admits every request.
 */
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.http.HttpContext;

public class CdsServerResourceContext implements HttpContext {

	private static final String[][] DEFAULT_MIME_ASSOCIATIONS =
		{
			{
				"html",
				"text/html" },
			{ "htm", "text/html" },
			{ "txt", "text/plain" },
			{ "xml", "text/xml" },
			{ "dtd", "text/xml" },
			{ "xsl", "text/xsl" }, };
	private static final String DEFAULT_DEFAULTMIMETYPE =
		"application/octet-stream";
	static Hashtable mimeTypeMap;
	static boolean initialized = false;
	static String defaultMimeType;
	private Object resourceSource;

	private CdsServerResourceContext() {
		super();
	}

	public CdsServerResourceContext(Object resourceSource) {
		this();
		this.resourceSource = resourceSource;
	}

	public static void associateMimeType(String mimeType, String extension) {
		// The extension is lowercased so that lookups in getMimeType, which lowercase too, ignore
		// case; a later association for the same extension replaces the earlier one.
		mimeTypeMap.put(extension.toLowerCase(), new String(mimeType.toCharArray()));
	}

	public static String getDefaultMimeType() {
		return new String(defaultMimeType.toCharArray());
	}

	static void initialize() {
		if (!initialized) {
			// The flag is set first, so later calls keep the table and any associations added
			// since.
			initialized = true;
			defaultMimeType = DEFAULT_DEFAULTMIMETYPE;
			mimeTypeMap = new Hashtable();
			for (int i = 0; i < DEFAULT_MIME_ASSOCIATIONS.length; i++)
				associateMimeType(DEFAULT_MIME_ASSOCIATIONS[i][1], DEFAULT_MIME_ASSOCIATIONS[i][0]);
		}
	}

	public java.lang.String getMimeType(java.lang.String fileName) {
		String mimeType = defaultMimeType;
		int dot;
		// Example: "a.HTML" gives dot 1 and extension "html", so text/html; "notes." ends in the
		// dot and "README" has none, so both keep the default type.
		if ((dot = fileName.lastIndexOf('.')) >= 0 && dot < (fileName.length() - 1)) {
			String extension = fileName.substring(dot + 1, fileName.length());
			mimeType = (String) mimeTypeMap.get(extension.toLowerCase());
			if(mimeType == null)
				mimeType = defaultMimeType;
		}
		return new String(mimeType.toCharArray());
	}
	
	public URL getResource(String name) {
		// The first character of the name is dropped and the rest is resolved by Class.getResource
		// relative to the package of the source object's class.
		return resourceSource.getClass().getResource(name.substring(1));
	}

	public InputStream getResourceAsStream(String name) {
		return resourceSource.getClass().getResourceAsStream(name.substring(1));
	}

	public static void setDefaultMimeType(String mimeType) {
		defaultMimeType = new String(mimeType.toCharArray());
	}

	public boolean handleSecurity(HttpServletRequest req, HttpServletResponse res) {
		return true;
	}
}
