/*
 * Turns a request URI into file bytes from the boot path or class path. The /bp/ or /cp/ prefix
 * picks one of two PathElement arrays, built once from system properties. Each element is then
 * asked in order for the rest of the URI, and the first hit fills the response and its
 * Content-Type. Anything else becomes a 404.
 */
package com.ibm.ive.examples.clhttp;

// This class handles an HTTP request 
public class RequestHandler {
    private HttpRequest request; 
    private HttpResponse response;
 
    /**
     * Static, so every handler and every connection thread shares these arrays; they are assigned
     * only in initialize.
     */
    private static PathElement[] BpPathElements;
    private static PathElement[] CpPathElements; 
    /**
     * The static block already runs initialize when the class loads, so the server's explicit call
     * returns at once because this flag is set.
     */
    private static boolean Initialized = false;
    static {
	initialize();
    }

    public static void initialize() {
	if (Initialized)
	    return; 
	Initialized = true;
	// get the real boot and class path being used 
	String bpPath = System.getProperty("com.ibm.oti.system.class.path", "");
	String cpPath = System.getProperty("java.class.path", "");
	System.out.println("Using bp: " + bpPath);
	System.out.println("Using cp: " + cpPath);
	// An empty property gives an empty array, so every request on that path ends in 404.
	BpPathElements = PathElement.parsePath(bpPath);
        CpPathElements = PathElement.parsePath(cpPath);
    }

    // handle the specified request by filling in the supplied response
    public void handle(HttpRequest request, HttpResponse response) {
	PathElement[] pathElements;
	String whichPath;
	// check for bootpath and classpath requests
	if (request.uri.startsWith("/cp/")) {
	    pathElements = CpPathElements;
            whichPath = "cp";
	} else if (request.uri.startsWith("/bp/")) {
	    pathElements = BpPathElements;
            whichPath = "bp";
	} else {
	    response.returnCode = "404";
	    response.reason = "Not Found";
	    System.out.println("Invalid uri prefix for:   " + request.uri);
	    return;
	}

	// Drops the four-character prefix: "/cp/java/lang/Object.class" becomes
	// "java/lang/Object.class", the name looked up in each element.
	String fileName = request.uri.substring(4);
	// Elements are searched in path order, so an earlier entry shadows a later one holding the
	// same name.
	for (int i = 0; i < pathElements.length; i++) {
            byte[] content = pathElements[i].getContent(fileName);
            if (content == null)
                continue;
	    response.content = content;
	    addContentType(response, request.uri);
	    System.out.println("Found and sent on the " + whichPath + ": " + fileName);
	    return;
	}
	System.out.println("Unable to find on the " + whichPath + ": " + fileName);
	response.returnCode = "404";
	response.reason = "Not Found";
    }

    // adds a Content-Type header to the specified response based on characteristics of the uri
    private void addContentType(HttpResponse response, String uri) {
	// Lowercasing lets ".GIF" match. Any other ending, such as ".class", gets
	// application/octet-stream.
	uri = uri.toLowerCase();
	String contentType;
	if (uri.endsWith(".html"))
	    contentType = "text/html";
	else if (uri.endsWith(".htm"))
	    contentType = "text/html";
	else if (uri.endsWith(".gif"))
	    contentType = "image/gif";
	else if (uri.endsWith(".jpeg"))
	    contentType = "image/jpeg";
	else if (uri.endsWith(".jpg"))
	    contentType = "image/jpeg";
	else 
	    contentType = "application/octet-stream";
	response.addHeader("Content-Type", contentType);
    }
}
