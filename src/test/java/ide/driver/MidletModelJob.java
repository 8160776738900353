package ide.driver;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.views.properties.IPropertySource;

import com.ibm.ive.midp.gui.editor.SplitPaneEditor;
import com.ibm.ive.midp.gui.model.DisplayableModel;
import com.ibm.ive.midp.gui.model.MIDletModel;
import com.ibm.ive.midp.gui.model.TextBoxModel;

/**
 * A job in the running IDE: the visual MIDlet editor's model. A Java project "midlet"
 * (class library: the default VM's, like the driver's "project" job) holds small source stand-ins
 * of the MIDP API it needs and a MIDlet with a Form and a TextBox screen (and an int and a boolean[]
 * field, no screens). The MIDlet is opened in the visual editor (SplitPaneEditor,
 * "com.ibm.ive.midp.gui.editor"), whose MIDletEditor builds the MIDletModel on the file's working
 * copy; the job lists the screens the model found, changes the
 * form's title as the property sheet does (the selected edit part's IPropertySource), saves the
 * editor and reads the file back.
 */
class MidletModelJob implements IdeDriver.Job {

	static final String MIDLET= "package demo;\n\nimport javax.microedition.lcdui.*;\nimport javax.microedition.midlet.MIDlet;\n\n" //$NON-NLS-1$
		+ "public class HelloMIDlet extends MIDlet {\n\tprotected Form form1;\n\tprotected TextBox textBox1;\n\tprivate int count;\n\tprivate boolean[] flags;\n\n" //$NON-NLS-1$
		+ "\tpublic Form getForm1() {\n\t\tif (form1 == null) {\n\t\t\tform1 = new Form(\"Welcome\");\n\t\t}\n\t\treturn form1;\n\t}\n\n" //$NON-NLS-1$
		+ "\tpublic TextBox getTextBox1() {\n\t\tif (textBox1 == null) {\n\t\t\ttextBox1 = new TextBox(\"Name\", \"Joe\", 20, TextField.ANY);\n\t\t}\n\t\treturn textBox1;\n\t}\n\n" //$NON-NLS-1$
		+ "\tprotected void startApp() {\n\t\tDisplay.getDisplay(this).setCurrent(getForm1());\n\t}\n\n" //$NON-NLS-1$
		+ "\tprotected void pauseApp() {\n\t}\n\n\tprotected void destroyApp(boolean unconditional) {\n\t}\n}\n"; //$NON-NLS-1$

	/** The MIDP API the MIDlet uses: package, class, body. */
	static final String[][] API= {
		{"javax.microedition.midlet", "MIDlet", "public abstract class MIDlet {\n\tprotected abstract void startApp();\n\tprotected abstract void pauseApp();\n\tprotected abstract void destroyApp(boolean unconditional);\n}\n"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		{"javax.microedition.lcdui", "Displayable", "public abstract class Displayable {\n\tString title;\n\tpublic void setTitle(String title) {\n\t\tthis.title = title;\n\t}\n}\n"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		{"javax.microedition.lcdui", "Screen", "public abstract class Screen extends Displayable {\n}\n"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		{"javax.microedition.lcdui", "Form", "public class Form extends Screen {\n\tpublic Form(String title) {\n\t\tsetTitle(title);\n\t}\n}\n"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		{"javax.microedition.lcdui", "TextBox", "public class TextBox extends Screen {\n\tpublic TextBox(String title, String text, int maxSize, int constraints) {\n\t\tsetTitle(title);\n\t}\n}\n"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		{"javax.microedition.lcdui", "TextField", "public class TextField {\n\tpublic static final int ANY = 0;\n}\n"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		{"javax.microedition.lcdui", "Display", "public class Display {\n\tpublic static Display getDisplay(javax.microedition.midlet.MIDlet m) {\n\t\treturn new Display();\n\t}\n\tpublic void setCurrent(Displayable d) {\n\t}\n}\n"}, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	};

	public Object run() throws Exception {
		final IProject project= ResourcesPlugin.getWorkspace().getRoot().getProject("midlet"); //$NON-NLS-1$
		project.create(null);
		project.open(null);
		IProjectDescription description= project.getDescription();
		description.setNatureIds(new String[] {JavaCore.NATURE_ID});
		project.setDescription(description, null);
		IJavaProject javaProject= JavaCore.create(project);
		javaProject.setRawClasspath(new IClasspathEntry[] {JavaCore.newSourceEntry(new Path("/midlet/src")), //$NON-NLS-1$
				JavaCore.newContainerEntry(new Path(JavaRuntime.JRE_CONTAINER))}, new Path("/midlet/bin"), null); //$NON-NLS-1$
		for (int i= 0; i < API.length; i++)
			create(project, "src/" + API[i][0].replace('.', '/') + "/" + API[i][1] + ".java", "package " + API[i][0] + ";\n\n" + API[i][2]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		final IFile file= create(project, "src/demo/HelloMIDlet.java", MIDLET); //$NON-NLS-1$
		ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());
		final StringBuffer b= new StringBuffer("problems=").append(problems(project)); //$NON-NLS-1$
		final Throwable[] failed= new Throwable[1];
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			try {
				IWorkbenchPage page= PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
				// the editor builds the model from the file's working copy (MIDletEditor.initializeGraphicalViewer)
				SplitPaneEditor editor= (SplitPaneEditor) IDE.openEditor(page, file, "com.ibm.ive.midp.gui.editor"); //$NON-NLS-1$
				GraphicalViewer viewer= (GraphicalViewer) editor.getMIDletEditor().getAdapter(GraphicalViewer.class);
				MIDletModel model= (MIDletModel) viewer.getContents().getModel();
				b.append(" screens=").append(screens(model)); //$NON-NLS-1$
				b.append(" default=").append(model.getDefaultDisplayable() == null ? null : model.getDefaultDisplayable().getIdentifier()); //$NON-NLS-1$
				// the form selected in the editor, its title set as the property sheet sets it
				DisplayableModel form= model.getDisplayableModel("form1"); //$NON-NLS-1$
				EditPart part= (EditPart) viewer.getEditPartRegistry().get(form);
				viewer.select(part);
				IPropertySource source= (IPropertySource) ((IAdaptable) part).getAdapter(IPropertySource.class);
				source.setPropertyValue(DisplayableModel.O_FIELD_TITLE, "Hello again"); //$NON-NLS-1$
				b.append(" title=").append(form.getTitle()).append(" dirty=").append(editor.isDirty()); //$NON-NLS-1$ //$NON-NLS-2$
				editor.doSave(new NullProgressMonitor());
				page.closeEditor(editor, false);
			} catch (Throwable e) {
				failed[0]= e;
			}
		});
		if (failed[0] instanceof Exception)
			throw (Exception) failed[0];
		if (failed[0] != null)
			throw (Error) failed[0];
		String saved= read(file);
		int at= saved.indexOf("form1 = "); //$NON-NLS-1$
		b.append(" saved=").append(at < 0 ? saved : saved.substring(at, saved.indexOf(';', at) + 1)); //$NON-NLS-1$
		b.append(" unchanged=").append(saved.replace("\"Hello again\"", "\"Welcome\"").equals(MIDLET)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return b.toString();
	}

	private static List screens(MIDletModel model) {
		List screens= new ArrayList();
		for (Iterator i= model.getChildren().iterator(); i.hasNext();) {
			DisplayableModel screen= (DisplayableModel) i.next();
			String s= screen.getClassName() + " " + screen.getIdentifier() + " title=" + screen.getTitle(); //$NON-NLS-1$ //$NON-NLS-2$
			if (screen instanceof TextBoxModel)
				s+= " string=" + ((TextBoxModel) screen).getString() + " maxSize=" + ((TextBoxModel) screen).getMaxSize() //$NON-NLS-1$ //$NON-NLS-2$
					+ " constraints=" + ((TextBoxModel) screen).getConstraints(); //$NON-NLS-1$
			if (!screen.isUnderstood())
				s+= " (not understood)"; //$NON-NLS-1$
			screens.add(s);
		}
		Collections.sort(screens);
		return screens;
	}

	private static List problems(IProject project) throws Exception {
		List problems= new ArrayList();
		IMarker[] markers= project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE);
		for (int i= 0; i < markers.length; i++)
			problems.add(markers[i].getResource().getName() + ": " + markers[i].getAttribute(IMarker.MESSAGE, "")); //$NON-NLS-1$ //$NON-NLS-2$
		return problems;
	}

	private static IFile create(IProject project, String path, String text) throws Exception {
		IFile file= project.getFile(path);
		for (int i= 1; i < file.getFullPath().segmentCount() - 1; i++) {
			IFolder folder= project.getFolder(file.getFullPath().removeFirstSegments(1).uptoSegment(i));
			if (!folder.exists())
				folder.create(true, true, null);
		}
		file.create(new ByteArrayInputStream(text.getBytes()), true, null);
		return file;
	}

	static String read(IFile file) throws Exception {
		file.refreshLocal(IResource.DEPTH_ZERO, null);
		InputStream in= file.getContents();
		try {
			return new String(in.readAllBytes());
		} finally {
			in.close();
		}
	}
}
