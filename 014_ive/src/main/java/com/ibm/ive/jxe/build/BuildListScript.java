/*
 * Models the project's build list file, wsddbuild.xml at the project root, with at most one cached
 * instance per project in a static map. loadBuilds parses the file into a DOM and wraps each build
 * element in a BuildScriptReference keyed by its name. create and delete edit that DOM, and save
 * writes it back, reloads it and notifies Observers. A workspace listener registered when the
 * class loads reloads a cached script whenever a delta reports its file, so observers also see
 * edits made outside this class.
 */
package com.ibm.ive.jxe.build;

import com.ibm.ive.buildtool.instance.IBuildScriptReference;
import com.ibm.ive.j9.FileCreator;
import com.ibm.ive.j9.J9Plugin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Provides access to a list of builds that this project has
 */
public class BuildListScript extends Observable {

	/**
	 * Name the root element must have for isValid to be true.
	 */
	public static final String S_BUILDS = "builds";
	public static final String PROJECT_BUILDFILE_NAME = "wsddbuild.xml"; //$NON-NLS-1$
	/**
	 * Maps each project to its script; getForProject and getNewBuildFile fill it and the static
	 * visitor reads it, and the shown code removes no entries.
	 */
	private static Map fScripts = new HashMap(17);

	/**
	 * Descends from the workspace root only into projects with a cached script, and reloads that
	 * script when a changed file there has the build list name. Folders return false, so only
	 * files directly under the project are seen, which is where getFile looks.
	 */
	private static IResourceDeltaVisitor visitor = new IResourceDeltaVisitor(){
		public boolean visit(IResourceDelta delta) throws CoreException {
			boolean drillDown = false;
			IResource res = delta.getResource();
			if(res.getType() == IResource.ROOT){				
				drillDown = true;
			}else{
				IProject project = res.getProject();
				BuildListScript script = (BuildListScript) fScripts.get(project);
				if(script != null){
					if(res.getType() == IResource.FILE){
						if(res.getName().equals(BuildListScript.PROJECT_BUILDFILE_NAME)){
							// A missing file makes loadBuilds throw; the exception leaves visit
							// and is logged by the listener below.
							script.loadBuilds(new NullProgressMonitor());
						}
					}else if(res.getType() == IResource.PROJECT){
						drillDown = true;
					}
				}				
			}
			return drillDown;
		}
	}; 
	/**
	 * Returns true only if the project's build list file could be loaded and has a
	 * builds root element
	 */
	public static boolean is56BuildScript(IProject project) {
		BuildListScript script = getForProject(project);
		if (script != null && script.isValid()) {
			return true;
		}
		return false;
	}	
	
	public static BuildListScript getForProject(IProject project) {
		// A missing file makes loadBuilds throw, so null is returned, nothing is cached and the
		// next call tries again. A file that exists but fails to parse is cached with no builds.
		BuildListScript script = (BuildListScript) fScripts.get(project);
		if (script == null) {
			script = new BuildListScript(project);
			try {
				script.loadBuilds(null);
				addToCache(script);
			} catch (CoreException e) {
				script = null;
			}
		}
		return script;
	}

	/**
	 * Unlike getForProject, this yields a cached, empty script even when there is no file; its
	 * save then writes a bare builds root.
	 */
	public static BuildListScript getNewBuildFile(IProject project) throws CoreException {
		BuildListScript script = getForProject(project);
		if (script == null) {
			script = new BuildListScript(project);
			addToCache(script);
		}
		return script;
	}

	private static void addToCache(BuildListScript script) {
		fScripts.put(script.getProject(), script);
		script.getProject();
	}

	public static boolean buildListScriptExistsFor(IProject project) {
		if (getForProject(project) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only folders are matched, so a project container gives null. Entries whose folder lookup
	 * throws are skipped, and the first match in the map's order wins.
	 */
	public static IBuildScriptReference getBuildScriptForContainer(IContainer parent){
		BuildScriptReference file = null;
		if(parent instanceof IFolder){
			BuildListScript script = BuildListScript.getForProject(parent.getProject());
			if(script != null){
				Iterator i = script.asList().iterator();
				while (i.hasNext()){
					BuildScriptReference ref = (BuildScriptReference) i.next();
					try {
						if(parent.equals(ref.getFolder())){
							file = ref;
							break;
						}
					} catch (CoreException e) {
					}
				}
			}
		}		
		return file;
	}
	
	/**
	 * Maps build name to reference; a later build element with the same name replaces the earlier
	 * one.
	 */
	private Map fBuilds = new HashMap(17);
	private IProject fProject;
	private Document fDocument;
	/**
	 * Set only in parseDocument and not reset by clear, so a parse that fails before the root
	 * check keeps the previous value.
	 */
	private boolean isValid;
	
	static{
		// The delta may be null, as for pre-delete events, and such events are then ignored.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(
				new IResourceChangeListener(){
					public void resourceChanged(IResourceChangeEvent event) {
						try {
							IResourceDelta delta = event.getDelta();
							if(delta != null){
								delta.accept(visitor);
							}
						} catch (CoreException e) {
							J9Plugin.log(e);
						}
					}
				},  IResourceChangeEvent.POST_CHANGE | IResourceChangeEvent.PRE_DELETE);		
	}

	public BuildListScript(IProject project) {
		super();
		fProject = project;
	}

	/**
	 * Only empties the in-memory state; nothing is written until save.
	 */
	public void create(IProgressMonitor monitor)  throws CoreException{
		clear();
	}

	public IFile getFile() {
		return fProject.getFile(PROJECT_BUILDFILE_NAME);
	}
	
	private void clear(){
		fBuilds.clear();
		fDocument = null;
	}	

	/**
	 * Clears first, so a failed parse leaves no builds, no document and no notification. Parse
	 * errors are printed, not thrown; only a missing file throws, as a warning status.
	 */
	public void loadBuilds(IProgressMonitor monitor) throws CoreException {
		clear();
		IFile file = getFile();
		if (file.exists()) {
			try {
				parseDocument(file);				
				listChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			throw new CoreException(new Status(IStatus.WARNING, J9Plugin.getPluginId(), IStatus.OK, J9Plugin.getString("BuildListScript.Build_file_does_not_exist_1"), null)); //$NON-NLS-1$
		}
	}
	
	private void parseDocument(IFile file) throws SAXException, IOException, CoreException {
		DOMParser parser = new DOMParser();
		// do not resolve external entities or DTDs
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		parser.parse(new InputSource(file.getContents(false)));
		fDocument = parser.getDocument();
		Element documentElement = fDocument.getDocumentElement();
		// getElementsByTagName matches build elements at any depth, not only direct children of
		// the root.
		if(documentElement.getNodeName().equals(S_BUILDS)){
			isValid = true;
			NodeList list = documentElement.getElementsByTagName(BuildScriptReference.S_BUILD);
			for (int i = 0; i < list.getLength(); i++) {
				try {								
					// The constructor throws when the folder or its build.xml is missing; that
					// entry is skipped and the rest still load.
					BuildScriptReference ref = new BuildScriptReference(this, (Element) list.item(i));
					fBuilds.put(ref.getName(), ref);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}else{
			isValid = false;
		}		
	}

	public IProject getProject() {
		return fProject;
	}
	
	public List asList(){
		// A snapshot in the HashMap's order, not the file's; later loads do not change it.
		return Collections.unmodifiableList(new ArrayList(fBuilds.values()));
	}
	public boolean isValid(){
		return isValid;
	}
	
	public void create(BuildScriptReference reference, IProgressMonitor monitor) throws CoreException{
		// Appends a deep copy imported into this document, then saves; this needs the document
		// from an earlier successful parse.
		fDocument.getDocumentElement().appendChild(fDocument.importNode(reference.getElement(), true));
		save(monitor);
	}

	public void delete(BuildScriptReference reference, IProgressMonitor monitor) throws CoreException{
		// The reference's element must be a direct child of this document's root, as it is for
		// references built by parseDocument.
		fDocument.getDocumentElement().removeChild(reference.getElement());
		save(monitor);
	}
	
	/**
	 * Serializes the DOM as indented UTF-8, or writes a bare builds root when there is no
	 * document. It then writes the file through FileCreator, refreshes it and reloads, which
	 * rebuilds every reference; observers can be notified by both the reload and listChanged.
	 */
	public void save(IProgressMonitor monitor) throws CoreException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IFile file = this.getFile();
		try {
			if(fDocument != null){				
				XMLSerializer ser = new XMLSerializer(out, new OutputFormat(fDocument, "UTF-8", true));
				try {
					ser.serialize(fDocument);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				out.write("<builds/>".getBytes()); //$NON-NLS-1$
			}
			InputStream in = new ByteArrayInputStream(out.toByteArray());	
			FileCreator c = new FileCreator(file, in);
			c.createFile(false, monitor, null);
			file.refreshLocal(IResource.DEPTH_ZERO, monitor);
			loadBuilds(monitor);
			listChanged();
		} catch (IOException e) {
			// Only writing the bare root raises IOException here; serializer errors are printed
			// above.
			throw new CoreException(new Status(IStatus.ERROR, J9Plugin.getPluginId(), IStatus.OK, J9Plugin.getString("BuildListScript.Could_not_write_file_2"), e));			 //$NON-NLS-1$
		}	
	}
	
	private void listChanged(){
		setChanged();
		notifyObservers();
	}
	
	public Document getDocument(){
		return fDocument;
	}
	
	/**
	 * Exact-name lookup that returns null when the name is absent; BuildScriptReference uses it to
	 * pick unused names.
	 */
	public BuildScriptReference getBuildScriptReference(String name){
		return (BuildScriptReference) fBuilds.get(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getFile().toString();
	}

}
