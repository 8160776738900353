package ide.driver;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleNativeCodeClause;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest.BundleManifestEditor;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest.NativeCodeClauseFormSection;
import com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest.NativeCodeClauseSectionInput;

/**
 * A job in the running IDE: the file rows of a native code clause of the bundle manifest editor
 * (NativeCodeClauseFormSection, built as NativeCodeClausesFormSection.createClauseEntry builds it,
 * on a BundleManifestEditor given the manifest as its input, outside the workbench page). A plain project "natives" (no
 * bundle: the manifest has no resolved bundle) holds a manifest whose clause names files in a
 * folder; the job selects the first row, presses the clause's Remove button and lists the paths the
 * clause keeps.
 */
class NativePathsJob implements IdeDriver.Job {

	public Object run() throws Exception {
		IProject project= ResourcesPlugin.getWorkspace().getRoot().getProject("natives"); //$NON-NLS-1$
		project.create(null);
		project.open(null);
		project.getFolder("META-INF").create(true, true, null); //$NON-NLS-1$
		IFile file= project.getFile("META-INF/MANIFEST.MF"); //$NON-NLS-1$
		file.create(new ByteArrayInputStream("Manifest-Version: 1.0\nBundle-Name: natives\nBundle-NativeCode: lib/a.so;lib/b.so;c.so;processor=x86\n".getBytes()), true, null); //$NON-NLS-1$
		final FileEditorInput input= new FileEditorInput(file);
		return IdeDriver.ui(() -> {
			Shell shell= new Shell(PlatformUI.getWorkbench().getDisplay());
			try {
				// the editor on the manifest, with a site that offers nothing (the section uses the editor's model only)
				BundleManifestEditor editor= new BundleManifestEditor();
				editor.init((IEditorSite) Proxy.newProxyInstance(IEditorSite.class.getClassLoader(), new Class[] {IEditorSite.class}, (proxy, method, args) -> method.getName().equals("equals") ? (Object) Boolean.valueOf(proxy == args[0]) //$NON-NLS-1$
						: method.getName().equals("hashCode") ? (Object) Integer.valueOf(System.identityHashCode(proxy)) : null), input); //$NON-NLS-1$
				BundleNativeCodeClause clause= ((BundleManifest) BundleManifestEditor.getBundleManifestProvider().getBundleElement(input)).getNativeCodeClauses()[0];
				Constructor c= NativeCodeClauseFormSection.class.getDeclaredConstructor(new Class[] {ScrollableSectionForm.class});
				c.setAccessible(true);
				NativeCodeClauseFormSection section= (NativeCodeClauseFormSection) c.newInstance(new Object[] {null});
				section.createControl(shell, new FormWidgetFactory());
				c= NativeCodeClauseSectionInput.class.getDeclaredConstructor(new Class[] {BundleManifestEditor.class, BundleNativeCodeClause.class});
				c.setAccessible(true);
				section.initialize(c.newInstance(new Object[] {editor, clause}));
				((Table) get(section, "fPathsTable")).select(0); //$NON-NLS-1$
				((Button[]) get(section, "fEditButton"))[6].notifyListeners(SWT.Selection, new Event()); //$NON-NLS-1$ // Remove (PATHS_REMOVE)
				editor.dispose();
				return "paths=" + Arrays.asList(clause.getPaths()); //$NON-NLS-1$
			} finally {
				shell.dispose();
			}
		});
	}

	private static Object get(Object object, String name) throws Exception {
		Field f= object.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(object);
	}
}
