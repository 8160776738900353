/*
 * Builds the SWT controls a build wizard page uses to fill in a shared ProjectPackageInfo: a main
 * class text with a browse button, a read-only platform combo and a build name text. Each
 * control's listener writes its value into the package info as soon as it changes, and the two
 * texts report whether they are empty to the page's error handler. createBrowser attaches a
 * launchable picker dialog to any button and text, and mainClassBrowser uses it with a Java
 * application finder. autoUpdateBuildName may only be called after both mainClassBrowser and
 * buildName, because its listener reads one field and writes the other.
 */
package com.ibm.ive.jxe.buildfile;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.launchconfig.GlobalApplicationFinder;
import com.ibm.ive.j9.launchconfig.ILaunchable;
import com.ibm.ive.j9.launchconfig.ILaunchableFinder;
import com.ibm.ive.j9.launchconfig.ISpecifiedElement;
import com.ibm.ive.j9.launchconfig.JavaApplicationFinder;
import com.ibm.ive.j9.launchconfig.LaunchableLabelProvider;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;
import com.ibm.ive.jxe.WizardPageErrorHandler;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * The widgets of the build wizard pages that set a {@link ProjectPackageInfo}: the main class
 * (with a browse button), the platform and the build name; errors go to the page's handler.
 */
public class ProjectPackageWidgetFactory {

	protected IJavaProject fJavaProject;
	protected ProjectPackageInfo fPackageInfo;
	protected WizardPageErrorHandler fErrorHandler;
	/**
	 * Set by buildName and null until then; the listener added by autoUpdateBuildName writes to
	 * it.
	 */
	protected Text fBuildField;
	private Text fMainClassField;

	public ProjectPackageWidgetFactory(IJavaProject javaProject, ProjectPackageInfo info, WizardPageErrorHandler errorHandler) {
		fJavaProject= javaProject;
		fPackageInfo= info;
		fErrorHandler= errorHandler;
	}

	/**
	 * Only creates and labels the button; layout data is left to the caller, and createBrowser
	 * gives it its action.
	 */
	public Button createBrowseButton(Composite parent) {
		Button button= new Button(parent, SWT.PUSH);
		button.setText(J9Plugin.getString("ProjectPackageWidgetFactory.Browse_1")); //$NON-NLS-1$
		return button;
	}

	/**
	 * The button lets the user choose one of the launchables the finder finds in the project; its
	 * name goes into the text.
	 */
	public void createBrowser(Button button, final Text text, final String title, final ILaunchableFinder finder, final String helpContext, final Shell shell) {
		// The finder searches the project again on each click, so classes added since the page
		// opened are offered too.
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				MultiStatus warnings= new MultiStatus(J9Plugin.PLUGIN_ID, IStatus.OK, "", null); //$NON-NLS-1$
				ILaunchable[] launchables= finder.findLaunchables(fJavaProject.getProject(), false, warnings, new NullProgressMonitor());
				ElementListSelectionDialog dialog= new ElementListSelectionDialog(shell, new LaunchableLabelProvider());
				dialog.setTitle(title);
				dialog.setMessage(title);
				dialog.setElements(launchables);
				dialog.setMultipleSelection(false);
				dialog.create();
				WorkbenchHelp.setHelp(dialog.getShell(), helpContext);
				// A cancel, or a chosen element that is not an ISpecifiedElement, leaves the text
				// as it was; setting the text fires the text's modify listeners, so the package
				// info is updated just as if the name had been typed.
				if (dialog.open() == Window.OK && dialog.getFirstResult() instanceof ISpecifiedElement) {
					text.setText(((ISpecifiedElement) dialog.getFirstResult()).getElementName());
				}
			}
		});
	}

	/**
	 * The main class (a class of the project with a main method) of the build.
	 */
	public Text mainClassBrowser(Composite parent) {
		fMainClassField= new Text(parent, SWT.SINGLE | SWT.BORDER);
		fMainClassField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fMainClassField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Trimmed before it is stored, so "  a.Main " is stored as "a.Main" and a field of
				// blanks counts as empty.
				String name= fMainClassField.getText().trim();
				fPackageInfo.setMainClassFullyQualifiedName(name);
				// An empty name passes "" for the field and any other name passes null, so the
				// field's flag tracks emptiness on every keystroke.
				fErrorHandler.setError(fMainClassField, name.length() == 0 ? "" : null); //$NON-NLS-1$
			}
		});
		// A finder registered globally for Java applications is reused; only when there is none is
		// a new one created and initialised with the "javamain" id.
		ILaunchableFinder finder= GlobalApplicationFinder.getFinder(JavaApplicationFinder.class);
		if (finder == null) {
			finder= new JavaApplicationFinder();
			finder.init(JavaApplicationFinder.class.getName(), "javamain"); //$NON-NLS-1$
		}
		createBrowser(createBrowseButton(parent), fMainClassField, J9Plugin.getString("ProjectPackageWidgetFactory.Main_class_2"), finder, "com.ibm.ive.j9.build_java_application_page_context", parent.getShell()); //$NON-NLS-1$ //$NON-NLS-2$
		// The field starts empty, so it is flagged from the start until the first non-empty text
		// reaches the modify listener.
		fErrorHandler.setError(fMainClassField, ""); //$NON-NLS-1$
		return fMainClassField;
	}

	/**
	 * The platforms the project can be built for; the chosen one goes to the package info and
	 * the listener.
	 */
	public Combo createPlatformWidget(Composite parent, final IPlatformListener listener, boolean isJ2ME) {
		final Combo combo= new Combo(parent, SWT.READ_ONLY);
		RuntimeInfo info= RuntimeInfoFactory.getRuntimeInfo(fJavaProject, null);
		// Copied, and items are added to the combo in the same order, so a combo index is also an
		// index into this list, which the selection listener relies on.
		final List platforms= new ArrayList(info.getPlatforms());
		for (int i= 0; i < platforms.size(); i++) {
			combo.add(((PlatformSpecification) platforms.get(i)).getPlatformName());
		}
		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				platformSelected((PlatformSpecification) platforms.get(combo.getSelectionIndex()), listener);
			}
		});
		if (!platforms.isEmpty()) {
			PlatformSpecification initial= info.getHostPlatform();
			// The host platform is preselected when it is in the list; when it is null or missing
			// (indexOf gives -1) the first platform is used instead.
			int index= initial == null ? -1 : platforms.indexOf(initial);
			combo.select(index < 0 ? 0 : index);
			// Called directly because a programmatic select sends no selection event; with no
			// platforms nothing is selected and neither the info nor the listener is told.
			platformSelected((PlatformSpecification) platforms.get(combo.getSelectionIndex()), listener);
		}
		return combo;
	}

	/**
	 * The info is set before the listener runs, so the listener can already read the new platform
	 * from it.
	 */
	private void platformSelected(PlatformSpecification platform, IPlatformListener listener) {
		fPackageInfo.setPlatformInfo(platform);
		listener.platformChanged(platform);
	}

	public Text buildName(Composite parent) {
		fBuildField= new Text(parent, SWT.SINGLE | SWT.BORDER);
		fBuildField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				String name= fBuildField.getText().trim();
				fPackageInfo.setBuildName(name);
				fErrorHandler.setError(fBuildField, name.length() == 0 ? "" : null); //$NON-NLS-1$
			}
		});
		// Like the main class field, the build name starts flagged until something is typed.
		fErrorHandler.setError(fBuildField, ""); //$NON-NLS-1$
		return fBuildField;
	}

	/**
	 * The build name follows the main class (its unqualified name).
	 */
	public void autoUpdateBuildName() {
		// Added after the listener from mainClassBrowser, and SWT calls listeners in the order
		// they were added, so the info already holds the new main class when its unqualified name
		// is read. Setting the build text then fires the build field's own listener, which stores
		// the name and updates its flag.
		fMainClassField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				fBuildField.setText(fPackageInfo.getUnqualifiedMainClass());
			}
		});
	}
}
