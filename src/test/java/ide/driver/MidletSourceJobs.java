package ide.driver;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

import com.ibm.ive.midp.gui.editor.SplitPaneEditor;
import com.ibm.ive.midp.gui.model.MIDletModel;

/**
 * Jobs in the running IDE on the source behind the visual MIDlet editor, in the project "midlet"
 * of the midletModel job (MidletModelJob, which runs first: its MIDP API stand-ins): a screen set
 * as the default of a MIDlet whose startApp does not show one yet, as the editor's Set as default
 * action sets it, then saved (and once more after startApp's setCurrent was removed); and a class that is no MIDlet, open in the visual editor while
 * another class is added to its project (what the plug-in classes log meanwhile).
 */
class MidletSourceJobs {

	static final String START_MIDLET= "package demo;\n\nimport javax.microedition.lcdui.*;\nimport javax.microedition.midlet.MIDlet;\n\n" //$NON-NLS-1$
		+ "public class StartMIDlet extends MIDlet {\n\tprotected Form form1;\n\tprivate int count;\n\n" //$NON-NLS-1$
		+ "\tpublic Form getForm1() {\n\t\tif (form1 == null) {\n\t\t\tform1 = new Form(\"Start\");\n\t\t}\n\t\treturn form1;\n\t}\n\n" //$NON-NLS-1$
		+ "\tprotected void startApp() {\n\t\tcount++;\n\t}\n\n" //$NON-NLS-1$
		+ "\tprotected void pauseApp() {\n\t}\n\n\tprotected void destroyApp(boolean unconditional) {\n\t}\n}\n"; //$NON-NLS-1$

	static IdeDriver.Job defaultScreen() {
		return () -> {
			final IFile file= create("src/demo/StartMIDlet.java", START_MIDLET); //$NON-NLS-1$
			Object shown= IdeDriver.ui(() -> {
				SplitPaneEditor editor= open(file);
				try {
					MIDletModel model= model(editor);
					String before= "before=" + model.getDefaultDisplayable(); //$NON-NLS-1$
					// the form set as the default screen, as the editor's Set as default action sets it
					model.setDefaultDisplayable(model.getDisplayableModel("form1")); //$NON-NLS-1$
					editor.doSave(new NullProgressMonitor());
					return before + " default=" + model.getDefaultDisplayable().getIdentifier(); //$NON-NLS-1$
				} finally {
					editor.getSite().getPage().closeEditor(editor, false);
				}
			});
			return shown + " startApp=" + startApp(file); //$NON-NLS-1$
		};
	}

	/**
	 * A MIDlet whose startApp shows the form and then calls a method: the form is the default; its
	 * setCurrent then removed in the editor's source and the form set as the default again.
	 */
	static IdeDriver.Job defaultScreenCalls() {
		return () -> {
			final IFile file= create("src/demo/CallMIDlet.java", START_MIDLET.replace("StartMIDlet", "CallMIDlet") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.replace("count++;", "Display.getDisplay(this).setCurrent(getForm1());\n\t\tpauseApp();")); //$NON-NLS-1$ //$NON-NLS-2$
			Object shown= IdeDriver.ui(() -> {
				SplitPaneEditor editor= open(file);
				try {
					MIDletModel model= model(editor);
					String kept= "kept=" + (model.getDefaultDisplayable() == null ? null : model.getDefaultDisplayable().getIdentifier()); //$NON-NLS-1$
					org.eclipse.jdt.core.IBuffer buffer= model.getUnit().getBuffer();
					buffer.setContents(buffer.getContents().replace("Display.getDisplay(this).setCurrent(getForm1());", "")); //$NON-NLS-1$ //$NON-NLS-2$
					model.getUnit().makeConsistent(new NullProgressMonitor());
					model.initializeFromMethod(null);
					String removed= " removed=" + model.getDefaultDisplayable(); //$NON-NLS-1$
					model.setDefaultDisplayable(model.getDisplayableModel("form1")); //$NON-NLS-1$
					editor.doSave(new NullProgressMonitor());
					return kept + removed;
				} finally {
					editor.getSite().getPage().closeEditor(editor, false);
				}
			});
			return shown + " startApp=" + startApp(file); //$NON-NLS-1$
		};
	}

	static IdeDriver.Job notAMidlet() {
		return () -> {
			final IFile file= create("src/demo/Plain.java", "package demo;\n\npublic class Plain {\n}\n"); //$NON-NLS-1$ //$NON-NLS-2$
			final List logged= java.util.Collections.synchronizedList(new ArrayList());
			ILogListener listener= (status, plugin) -> {
				Throwable e= status.getException();
				while (e != null && e.getCause() != null)
					e= e.getCause(); // what failed in a runnable of the UI thread
				if (e != null && e.getStackTrace().length > 0 && e.getStackTrace()[0].getClassName().startsWith("com.ibm.ive.midp.gui.")) //$NON-NLS-1$
					logged.add(e + " at " + e.getStackTrace()[0]); //$NON-NLS-1$
			};
			Platform.addLogListener(listener);
			try {
				final SplitPaneEditor editor= (SplitPaneEditor) IdeDriver.ui(() -> open(file));
				Object screens= IdeDriver.ui(() -> {
					List names= new ArrayList();
					for (java.util.Iterator i= model(editor).getChildren().iterator(); i.hasNext();)
						names.add(i.next().getClass().getName());
					return names;
				});
				// the model handles the change on the UI thread, before the editor closes
				create("src/demo/Other.java", "package demo;\n\npublic class Other {\n}\n"); //$NON-NLS-1$ //$NON-NLS-2$
				IdeDriver.ui(() -> Boolean.valueOf(editor.getSite().getPage().closeEditor(editor, false)));
				return "screens=" + screens + " logged=" + logged; //$NON-NLS-1$ //$NON-NLS-2$
			} finally {
				Platform.removeLogListener(listener);
			}
		};
	}

	/** The saved startApp method of the file, on one line. */
	private static String startApp(IFile file) throws Exception {
		String saved= MidletModelJob.read(file);
		int at= saved.indexOf("startApp() {"); //$NON-NLS-1$
		return saved.substring(at, saved.indexOf("\n\t}", at) + 3).replaceAll("\\s+", " "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static SplitPaneEditor open(IFile file) throws Exception {
		IWorkbenchPage page= PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage();
		return (SplitPaneEditor) IDE.openEditor(page, file, "com.ibm.ive.midp.gui.editor"); //$NON-NLS-1$
	}

	private static MIDletModel model(SplitPaneEditor editor) {
		GraphicalViewer viewer= (GraphicalViewer) editor.getMIDletEditor().getAdapter(GraphicalViewer.class);
		return (MIDletModel) viewer.getContents().getModel();
	}

	private static IFile create(String path, String text) throws Exception {
		IProject project= ResourcesPlugin.getWorkspace().getRoot().getProject("midlet"); //$NON-NLS-1$
		IFile file= project.getFile(path);
		file.create(new ByteArrayInputStream(text.getBytes()), true, null);
		return file;
	}
}
