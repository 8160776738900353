package com.ibm.ive.p3mltools;

import com.ibm.ive.util.uri.URI;

import java.io.InputStream;
import java.util.Vector;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;

/**
 * A renderer URI on a workspace file: references resolve against the file's folder, the files
 * read through it (the page, its frames, style sheets, images) are remembered so that a change
 * of any of them can be recognised, and the status of the last failed read is kept.
 */
public class URIonIFile extends URI {

	IFile file;
	IContainer folder; // references resolve against it
	Vector referenced;
	IStatus status;

	public URIonIFile(IFile file) {
		// A top file starts its own list of files read.
		this(file, new Vector());
	}

	/**
	 * Derived URIs share the parent's list, so reads through any of them are recorded for the
	 * whole page.
	 */
	URIonIFile(IFile file, Vector referenced) {
		this.file = file;
		this.folder = file.getParent();
		this.referenced = referenced;
	}

	public IFile getFile() {
		return file;
	}

	/**
	 * The status of the last read that failed, null if none did.
	 */
	public IStatus getStatus() {
		return status;
	}

	/**
	 * Whether the resource is this file or one read through it.
	 */
	public boolean referencesResource(Object resource) {
		return file.equals(resource) || referenced.contains(resource);
	}

	IFile resolve(String ref) {
		// A null reference means the file itself.
		if (ref == null)
			return file;
		// Relative to the folder: "img/a.gif" from /p/doc/page.p3ml gives /p/doc/img/a.gif.
		return folder.getFile(new Path(ref));
	}

	public URI newWith(String ref) {
		if (ref == null)
			return this;
		URIonIFile uri = new URIonIFile(file, referenced);
		uri.setReference(ref);
		// The reference is resolved against this URI's folder.
		uri.file = uri.resolve(uri.getRef());
		return uri;
	}

	public InputStream openStream(String ref) {
		IFile target = resolve(ref);
		// Each file is listed once, even when read again; it is added before the read, so a file
		// that failed to open is listed too.
		if (!referenced.contains(target))
			referenced.addElement(target);
		try {
			// A successful read clears the status of an earlier failure.
			status = null;
			return target.getContents(true);
		} catch (CoreException e) {
			status = e.getStatus();
			// Null stream on failure; the cause is kept for getStatus().
			return null;
		}
	}

	public int hashCode() {
		// Hash and equality use only the resolved file: URIs on the same file are equal whatever
		// reference led to them.
		return file.hashCode();
	}

	public boolean equals(Object o) {
		return o instanceof URIonIFile && ((URIonIFile) o).file.equals(file);
	}

	public String getURLAsString() {
		// A file without a local location is named by its workspace path.
		if (file.getLocation() != null)
			return "file://" + file.getLocation().toString(); //$NON-NLS-1$
		return "platform:/resource" + file.getFullPath().toString(); //$NON-NLS-1$
	}
}
