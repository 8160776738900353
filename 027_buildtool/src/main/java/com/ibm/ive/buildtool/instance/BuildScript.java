/*
 * Wraps an Ant build file's DOM together with the workspace file it came from and the set of build
 * stage instances attached to it. Scripts come from loadFrom, which parses through
 * BuildScriptParser, or from createNew, which first writes a minimal project template and then
 * loads it. Target queries walk only the direct children of the project element. save serializes
 * the DOM back into the file, and run hands the file's location to AntRunner with the logger class
 * registered as a listener.
 */
package com.ibm.ive.buildtool.instance;

import com.ibm.ive.buildtool.internal.BuildStage;
import com.ibm.ive.buildtool.internal.BuildToolPlugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BuildScript implements BuildInstanceConstants {

	/**
	 * Class name handed to AntRunner as a build listener; it matches
	 * AntListenerDelegate.LOGGER_CLASS.
	 */
	static String ANT_LOGGER_CLASS = "com.ibm.ive.buildtool.ant.AntLogger";

	/**
	 * The file is written first and then re-read through loadFrom, so the returned script carries
	 * both the parsed document and the file.
	 */
	public static BuildScript createNew(IFile targetFile, String name) throws CoreException {
		InputStream input = getNewTemplate(name);
		targetFile.create(input, false, new NullProgressMonitor());
		return BuildScript.loadFrom(targetFile);
	}
	
	/**
	 * Splits the depends attribute on commas and trims each part, e.g. "init, compile" gives
	 * [init, compile]; a blank piece, as in "a, ,b", yields an empty string entry.
	 */
	public static List getDependencies(Element targetElem) {
		List result = new ArrayList();
		String deps = targetElem.getAttribute(A_DEPENDS);
		StringTokenizer tok = new StringTokenizer(deps, ","); //$NON-NLS-1$
		while (tok.hasMoreTokens()) {
			String elt = tok.nextToken();
			result.add(elt.trim());
		}
		return result;
	}

	/**
	 * Checks direct children only and returns the first element whose node name equals name, or
	 * null.
	 */
	public static Element getNamedChild(String name, Element element) {
		NodeList tasks = element.getChildNodes();
		for (int i = 0; i < tasks.getLength(); i++) {
			if (tasks.item(i).getNodeType() == Node.ELEMENT_NODE && tasks.item(i).getNodeName().equals(name))
				return (Element) tasks.item(i);
		}
		return null;
	}
	
	/**
	 * Produces a one-element project document whose basedir is the current directory.
	 */
	private static InputStream getNewTemplate(String name) throws CoreException {
		InputStream stream = null;
		// escape the name so it stays a valid attribute value
		String safeName = String.valueOf(name).replace("&", "&amp;").replace("<", "&lt;") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			.replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$
		// Ampersands are replaced first so the entities added by the later replacements are not
		// escaped again, e.g. a<b&c becomes a&lt;b&amp;c; a null name becomes the text null.
		try {
			stream = new ByteArrayInputStream(
				new StringBuffer ("<project basedir=\".\" name=\"") //$NON-NLS-1$
					.append(safeName).append("\"/>").toString().getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (UnsupportedEncodingException e) {
			throw new CoreException(new Status(IStatus.ERROR, BuildToolPlugin.ID, 1,
				BuildToolPlugin.getString("BuildScript.Could_not_create_template._2"), e)); //$NON-NLS-1$
		}
		return stream;
	}

	/**
	 * Instances are added through newBuildStageInstance and createBuildStage; a HashSet keeps no order, so
	 * getBuildStageInstances returns them in no fixed order.
	 */
	private Set fBuildStages = new HashSet(61);
	private Document fDocument;
	private IFile fFile;
	
	/**
	 * CoreExceptions from the parser pass through unchanged; any other exception is wrapped in an
	 * error status whose message includes the file name.
	 */
	public static BuildScript loadFrom(IFile file) throws CoreException {
		BuildScriptParser parser = new BuildScriptParser();
		try {
			parser.load(file);
			BuildScript script = parser.getScript();
			script.setFile(file);
			return script;
		} catch (CoreException e) {
			throw e;
		} catch (Exception e) {
			MessageFormat format = BuildToolPlugin.getMessageFormat("BuildScript.Could_not_load_BuildScript_from_file__3"); //$NON-NLS-1$
			StringBuffer buffer = new StringBuffer();
			format.format(new Object[] { file.getName() }, buffer, null);
			throw new CoreException(
				new Status(IStatus.ERROR, BuildToolPlugin.ID, IStatus.OK, buffer.toString(), e));
		}

	}
	
	/**
	 * Package-private: code outside this package obtains scripts through loadFrom or createNew.
	 */
	BuildScript() {
	}

	/**
	 * Returns the given name if no attached stage uses it as a target name; otherwise it adds the
	 * first free numeric suffix, counting from 0.
	 */
	public String acceptableTargetName(String string) {
		return acceptableTargetName(string, -1);
	}

	/**
	 * An alt of -1 means no suffix; on a clash the call retries with alt+1 and returns that
	 * result. Example: with stages targeting build and build0, build moves to alt 0, build0
	 * clashes, and alt 1 gives build1.
	 */
	private String acceptableTargetName(String string, int alt) {
		String suffix = (alt == -1) ? "" :  //$NON-NLS-1$
			new StringBuffer("").append(alt).toString(); //$NON-NLS-1$
		String name = new StringBuffer(String.valueOf(string)).append(suffix).toString();
		Iterator i = fBuildStages.iterator();
		while (i.hasNext()) {
			BuildStageInstance element = (BuildStageInstance) i.next();
			if (element.getTargetName().equals(name)) {
				alt++;
				name = acceptableTargetName(string, alt);
				break;
			}
		}
		return name;
	}
	
	/**
	 * Creates a build stage, connects it to the passed dependencies and
	 * prepares the target for configuration.
	 * @param id the id of the stage to instantiate
	 * @param stageDepends dependencies
	 * @param parameter the parameter to apply
	 */
	public BuildStageInstance createBuildStage(String id, BuildStageInstance[] stageDepends, Object parameter) throws CoreException {
		// Target names of the given dependencies become the depends list; null gives no
		// dependencies.
		String[] depends;
		if (stageDepends != null) {
			depends = new String[stageDepends.length];
			for (int i = 0; i < stageDepends.length; i++) {
				depends[i] = stageDepends[i].getTargetName();
			}
		} else {
			depends = new String[0];
		}
		// The stage definition is resolved by id through the plugin manager.
		BuildStageInstance instance = new BuildStageInstance(BuildToolPlugin.getDefault().getManager().getStage(id), this);
		// The new instance is built directly and not through newBuildStageInstance, so it is
		// added to fBuildStages once its target exists.
		instance.createNewTarget(null, depends,	new HashMap(1), parameter);
		fBuildStages.add(instance);
		return instance;
	}

	/**
	 * Searches the direct children of the project element for a target whose name attribute
	 * matches; returns null when none does.
	 */
	public Element findTarget(String targetName) {
		NodeList children = getDocument().getDocumentElement().getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node childNode = children.item(i);
			if (isAntTarget(childNode)) {
				Element elt = (Element) childNode;
				NamedNodeMap map = elt.getAttributes();
				Node attr = map.getNamedItem(A_NAME);
				if (attr.getNodeValue().equals(targetName))
					return elt;
			}
		}
		return null;
	}
	
	/**
	 * Returns a new array, so changing it leaves the stage set untouched.
	 */
	public BuildStageInstance[] getBuildStageInstances() {
		return (BuildStageInstance[])fBuildStages.toArray(new BuildStageInstance[fBuildStages.size()]);
	}
	
	/**
	 * Collects targets that directly contain an element named taskName, e.g. targets holding a
	 * javac child when taskName is javac; tasks nested deeper are not found.
	 */
	public List getBuildTargets(String taskName) {
		List result = new ArrayList();
		NodeList children = getDocument().getDocumentElement().getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node childNode = children.item(i);
			if (isAntTarget(childNode)) {
				Element task = getNamedChild(taskName,(Element) childNode);
				if (task != null) { 
					result.add(childNode);
				}
			}
		}
		return result;
	}
	
	public String getDefaultTarget() {
		return getDocument().getDocumentElement().getAttribute(A_DEFAULT);
	}
	
	public String getProjectName() {
		return getDocument().getDocumentElement().getAttribute(A_NAME);
	}

	Document getDocument() {
		return fDocument;
	}
	
	public IFile getFile() {
		return fFile;
	}
	
	/**
	 * Asks each stage's manager for the parameter object of its target context. A stage that
	 * throws is left out silently, so the array may be shorter than the stage count.
	 */
	public Object[] getModelObjects() {
		List list = new ArrayList(fBuildStages.size());
		for (Iterator i = fBuildStages.iterator(); i.hasNext();) {
			BuildStageInstance stage = (BuildStageInstance) i.next();
			try {
				ITargetContext context = stage.getTargetContext();
				list.add(stage.getBuildStage().getManager().getParameterObject(context));
			} catch (Exception e) {
			}
		}
		return list.toArray();
	}
	/**
	 * A child counts as a target only if it is an element named target that has a name attribute,
	 * which lets findTarget read that attribute without a null check.
	 */
	private boolean isAntTarget(Node childNode) {
		if (!(childNode instanceof Element)) return false;
		Element elt = (Element) childNode;
		if (!childNode.getNodeName().equals(S_ELEMENT_TARGET)) return false;
		NamedNodeMap map = elt.getAttributes();
		Node attr = map.getNamedItem(A_NAME);
		if (attr == null) return false;
		return true;
	}
	
	/**
	 * Registers a stage instance without creating any target, unlike createBuildStage.
	 */
	public BuildStageInstance newBuildStageInstance(BuildStage stage) {
		BuildStageInstance newInstance = new BuildStageInstance(stage, this);
		fBuildStages.add(newInstance);
		return newInstance;
	}

	
	/**
	 * Run the script
	 * @param monitor notify of progress of the build
	 * @throws CoreException if things go wrong
	 */
	public void run(IProgressMonitor monitor) throws CoreException {
		// Only a script with a file can run, since Ant is given the file's location on disk rather
		// than the in-memory DOM; DOM changes not yet saved are not part of the run.
		IFile file = getFile();
		if (file == null) {
			throw new CoreException(
				new Status(
					IStatus.ERROR,
					BuildToolPlugin.ID,
					1,
					BuildToolPlugin.getString("BuildScript.Can__t_run_a_build_file_that_isn__t_written_to_disk_4"), //$NON-NLS-1$
					null
				));
		}
		AntRunner antRunner = new AntRunner();
		antRunner.addBuildListener(ANT_LOGGER_CLASS);
		antRunner.setBuildFileLocation(file.getRawLocation().toOSString());
		antRunner.run(monitor);
	}

	/**
	 * A missing file is reported with INFO severity and code 2.
	 */
	public void save(IProgressMonitor monitor) throws CoreException {
		IFile file = getFile();
		if (file == null) {
			throw new CoreException(
				new Status(
					IStatus.INFO,
					BuildToolPlugin.ID,
					2,
					BuildToolPlugin.getString("BuildScript.Set_the_file_before_attempting_to_save_it_5"), //$NON-NLS-1$
					null
				));
		}
		try {
			// The DOM is serialized to memory as indented UTF-8 first, then written to the file in
			// one setContents call with force and local history on.
			ByteArrayOutputStream out = new ByteArrayOutputStream(2048);
			OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8"); //$NON-NLS-1$
			OutputFormat format = new OutputFormat(getDocument(), "UTF-8", true); //$NON-NLS-1$
			XMLSerializer serializer = new XMLSerializer(writer, format);
			serializer.serialize(fDocument);
			ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
			file.setContents(in, true, true, monitor);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			// Write failures become an error status with code 2.
			throw new CoreException(
					new Status(
						IStatus.ERROR,
						BuildToolPlugin.ID,
						2,
						BuildToolPlugin.getString("BuildScript.Could_not_save_file_6"), //$NON-NLS-1$
						e
					));			
		}
	}
	
	/**
	 * Changes only the default attribute in the DOM; the file reflects it after save.
	 */
	public void setDefaultTarget(String target) {
		getDocument().getDocumentElement().setAttribute(A_DEFAULT, target);
	}

	/**
	 * Installs the parsed DOM, which every query and save reads from, so it must be set before
	 * those are used.
	 */
	void setDocument(Document document) {
		fDocument = document;
	}
	
	/**
	 * Called only from loadFrom, after parsing succeeds.
	 */
	private void setFile(IFile file) {
		fFile = file;
	}
}
