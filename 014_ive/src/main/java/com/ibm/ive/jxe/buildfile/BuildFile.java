package com.ibm.ive.jxe.buildfile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.ibm.ive.buildtool.instance.BuildScript;
import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;

/**
 * A project's Ant build file (build.xml in the project) as a DOM: the build target wizards add
 * their targets to it and save it. The helpers on target elements are those of the build tool's
 * {@link BuildScript}.
 */
public class BuildFile {

	public static final String TARGET= "target"; //$NON-NLS-1$
	public static final String NAME= "name"; //$NON-NLS-1$
	public static final String DEPENDS= "depends"; //$NON-NLS-1$
	public static final String DEFAULT= "default"; //$NON-NLS-1$
	public static final String DESCRIPTION= "description"; //$NON-NLS-1$

	private IFile fFile;
	private Document fDocument;

	/**
	 * The build file of the file: read when it exists, else a new empty project element named
	 * like the file's project.
	 */
	public BuildFile(IFile file) throws CoreException {
		fFile= file;
		if (file.exists()) {
			InputStream in= file.getContents(true);
			try {
				// Parse errors are rethrown as a CoreException whose message starts with the
				// file's workspace path.
				fDocument= newBuilder().parse(in);
			} catch (Exception e) {
				throw new CoreException(new Status(IStatus.ERROR, J9Plugin.getPluginId(), IStatus.OK, file.getFullPath() + ": " + e.getMessage(), e)); //$NON-NLS-1$
			} finally {
				try {
					// A failure to close is ignored; the parse has already succeeded or failed by
					// then.
					in.close();
				} catch (IOException e) {
					// read already
				}
			}
		} else {
			try {
				fDocument= newBuilder().newDocument();
			} catch (Exception e) {
				throw new CoreException(new Status(IStatus.ERROR, J9Plugin.getPluginId(), IStatus.OK, e.getMessage(), e));
			}
			Element project= fDocument.createElement("project"); //$NON-NLS-1$
			project.setAttribute(NAME, file.getProject().getName());
			// The default target is empty until setBuildEndTarget names one.
			project.setAttribute(DEFAULT, ""); //$NON-NLS-1$
			project.setAttribute("basedir", "."); //$NON-NLS-1$ //$NON-NLS-2$
			fDocument.appendChild(project);
		}
	}

	private static javax.xml.parsers.DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory= DocumentBuilderFactory.newInstance();
		// The external DTD is not loaded, so a DOCTYPE naming a DTD that can't be reached does not
		// stop the parse. A parser without this feature throws here, and that becomes a
		// CoreException.
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
		return factory.newDocumentBuilder();
	}

	public IFile getFile() {
		return fFile;
	}

	public IProject getProject() {
		return fFile.getProject();
	}

	public Document getDocument() {
		return fDocument;
	}

	/**
	 * A new target element of this document (not added yet) with the dependencies (target
	 * names, may be null).
	 */
	public Element createTarget(String name, List dependencies) {
		Element target= fDocument.createElement(TARGET);
		target.setAttribute(NAME, name);
		// Null or empty dependencies leave the target without a depends attribute.
		if (dependencies != null && !dependencies.isEmpty()) {
			setDependencies(target, dependencies);
		}
		return target;
	}

	/**
	 * Adds the target to the build file, in place of a target of the same name, and writes the
	 * file when save is set.
	 * @return <code>false</code> when the file could not be written (the error is shown)
	 */
	public boolean addTarget(boolean save, Element target, Shell shell) {
		// An element of another document is deep-copied into this one, and the copy is what gets
		// added. The caller's element stays outside this document.
		Element node= target.getOwnerDocument() == fDocument ? target : (Element) fDocument.importNode(target, true);
		Element old= findTarget(getTargetName(node));
		// A replaced target keeps the old one's place in the file. A target already in place is
		// left alone, and a new name goes to the end.
		if (old != null && old != node) {
			fDocument.getDocumentElement().replaceChild(node, old);
		} else if (old == null) {
			fDocument.getDocumentElement().appendChild(node);
		}
		if (save) {
			try {
				// On a failed write the target stays in the DOM, though false is returned.
				save(null);
			} catch (CoreException e) {
				J9Plugin.log(e);
				if (shell != null) {
					AbstractWSDDPlugin.errorDialog(J9Plugin.getString("BuildListScript.Could_not_write_file_2"), e.getMessage(), e.getStatus(), shell); //$NON-NLS-1$
				}
				return false;
			}
		}
		return true;
	}

	public Element findTarget(String name) {
		return findTarget(getTargets(), name);
	}

	/**
	 * The targets of the file, in order.
	 */
	public Element[] getTargets() {
		List result= new ArrayList();
		NodeList children= fDocument.getDocumentElement().getChildNodes();
		for (int i= 0; i < children.getLength(); i++) {
			Node child= children.item(i);
			// Only direct children of the root named target count. Text, comments and nested
			// elements are skipped.
			if (child.getNodeType() == Node.ELEMENT_NODE && TARGET.equals(child.getNodeName())) {
				result.add(child);
			}
		}
		return (Element[]) result.toArray(new Element[result.size()]);
	}

	/**
	 * Makes the target the one the build file runs by default; a target without a description
	 * is described by the platform and the application type it builds.
	 */
	public void setBuildEndTarget(Element target, PlatformSpecification platform, String applicationType) {
		if (target == null) {
			return;
		}
		fDocument.getDocumentElement().setAttribute(DEFAULT, getTargetName(target));
		// An existing description is kept, and nothing is written without a platform. The
		// description is the platform's short name, followed by a space and the application type
		// when one is given.
		if (target.getAttribute(DESCRIPTION).length() == 0 && platform != null) {
			target.setAttribute(DESCRIPTION, platform.getShortName() + (applicationType == null ? "" : " " + applicationType)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Writes the document to the file (UTF-8, indented).
	 */
	public void save(IProgressMonitor monitor) throws CoreException {
		// The document is serialized into memory first, so a serialization failure leaves the file
		// untouched.
		ByteArrayOutputStream out= new ByteArrayOutputStream(2048);
		try {
			XMLSerializer serializer= new XMLSerializer(out, new OutputFormat(fDocument, "UTF-8", true)); //$NON-NLS-1$
			serializer.serialize(fDocument);
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, J9Plugin.getPluginId(), IStatus.OK, J9Plugin.getString("BuildListScript.Could_not_write_file_2"), e)); //$NON-NLS-1$
		}
		InputStream in= new ByteArrayInputStream(out.toByteArray());
		if (fFile.exists()) {
			// The write is forced even when the file is out of sync, and local history is kept.
			fFile.setContents(in, true, true, monitor);
		} else {
			fFile.create(in, true, monitor);
		}
	}

	public static String getTargetName(Element target) {
		// A target without a name attribute gives "", the DOM default.
		return target.getAttribute(NAME);
	}

	public static Element findTarget(Element[] targets, String name) {
		for (int i= 0; i < targets.length; i++) {
			// Null entries are skipped. When two targets share a name, the first wins.
			if (targets[i] != null && getTargetName(targets[i]).equals(name)) {
				return targets[i];
			}
		}
		return null;
	}

	public static Element getNamedChild(String name, Element element) {
		return BuildScript.getNamedChild(name, element);
	}

	public static List getDependencies(Element target) {
		List result= new ArrayList();
		for (Iterator iter= BuildScript.getDependencies(target).iterator(); iter.hasNext();) {
			// Each name is trimmed and blank ones are dropped.
			String dep= ((String) iter.next()).trim();
			if (dep.length() > 0) {
				result.add(dep);
			}
		}
		return result;
	}

	public static void setDependencies(Element target, List dependencies) {
		StringBuffer buffer= new StringBuffer();
		for (Iterator iter= dependencies.iterator(); iter.hasNext();) {
			// The names are joined with commas and no spaces, so [a, b] gives "a,b". An empty list
			// removes the attribute.
			if (buffer.length() > 0) {
				buffer.append(',');
			}
			buffer.append(iter.next());
		}
		if (buffer.length() == 0) {
			target.removeAttribute(DEPENDS);
		} else {
			target.setAttribute(DEPENDS, buffer.toString());
		}
	}

	/**
	 * Adds the target name to the target's dependencies (once).
	 */
	public static void addDependency(Element target, String name) {
		List deps= getDependencies(target);
		// A name already present is not added again. A new name goes last.
		if (!deps.contains(name)) {
			deps.add(name);
			setDependencies(target, deps);
		}
	}
}
