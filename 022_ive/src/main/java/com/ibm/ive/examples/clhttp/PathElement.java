package com.ibm.ive.examples.clhttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;

// an element that can occur on the ClassLoaderHttpServer's fake boot path or class path
public abstract class PathElement {

    // subclasses override this to return the content of the named file as an array of bytes 
    public abstract byte[] getContent(String fileName);

    // parse the specified path (using the correct path separator), and return
    // an array of PathElements representing the entries in the specified path.
    public static PathElement[] parsePath(String path) {
	Vector v = new Vector();
	// Falls back to ":" if the separator property is absent. Entries are kept in path order, which
	// sets search priority.
	StringTokenizer st = new StringTokenizer(path, System.getProperty("path.separator", ":"));
	while (st.hasMoreElements()) {
	    String fileName = (String) st.nextElement();
	    File file = new File(fileName);
	    // Missing entries are reported and skipped, so the result may be shorter than the path, or
	    // empty.
	    if (!file.exists()) {
		System.out.println("Path entry does not exist: " + fileName);
		continue;
	    }
	    PathElement element;
	    if (file.isDirectory()) {
		element = new PathElementDirectory(file);
	    } else {
		// Any existing non-directory is treated as a zip or jar archive.
		element = new PathElementZipFile(file);
	    }
	    v.addElement(element);
	}
	PathElement[] elements = new PathElement[v.size()];
	for (int i = 0; i < elements.length; i++)
	    elements[i] = (PathElement) v.elementAt(i);
	return elements;
    }

    // read the entire specified stream into an array of bytes, or return null on a read error
    public byte[] readFully(InputStream iStream) {
	// Closing a ByteArrayOutputStream has no effect; the caller's stream is not closed here.
	ByteArrayOutputStream baoStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
	try {
	    int read;  
	    while (-1 != (read = iStream.read(buffer)))
	        baoStream.write(buffer, 0, read);
	} catch (IOException e) {
	    return null;
	} finally {
	    try {
		baoStream.close();
	    } catch (IOException e) {
	    }
	}
	return baoStream.toByteArray();
    }
}
