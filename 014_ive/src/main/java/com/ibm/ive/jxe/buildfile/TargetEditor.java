package com.ibm.ive.jxe.buildfile;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.launchconfig.AntTarget;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorSite;
import org.w3c.dom.Element;

/**
 * The targets of a project's build file in a list, with a button that adds one through the
 * project's packager (its build target wizard) and the buttons of subclasses that act on the
 * selected one.
 */
public class TargetEditor {

	protected BuildFileEditor fEditor;
	protected IEditorSite fSite;
	protected IProject fProject;
	protected BuildFile fBuildFile;
	protected ITargetCreator fPackager;
	/** The targets (Elements) of the build file, as the list shows them. */
	protected List fTargets= new ArrayList();
	protected org.eclipse.swt.widgets.List fTargetList;
	private Composite fControl;

	public TargetEditor(BuildFileEditor editor, IEditorSite site, IProject prj, Composite composite, BuildFile buildFile, ITargetCreator packager) {
		fEditor= editor;
		fSite= site;
		fProject= prj;
		fBuildFile= buildFile;
		fPackager= packager;
		fControl= new Composite(composite, SWT.NONE);
		fControl.setLayout(new GridLayout(2, false));
		fControl.setLayoutData(new GridData(GridData.FILL_BOTH));
		// SINGLE selection means getSelectionIndex names the one selected target.
		fTargetList= new org.eclipse.swt.widgets.List(fControl, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		fTargetList.setLayoutData(new GridData(GridData.FILL_BOTH));
		fTargetList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateButtons();
			}
		});
		Composite buttonComp= new Composite(fControl, SWT.NONE);
		buttonComp.setLayout(new GridLayout(1, true));
		buttonComp.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		createAddButton(buttonComp).addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				addPressed();
			}
		});
		// Subclasses' buttons go below Add in the same column.
		createPerformButtons(buttonComp);
		// refresh calls updateButtons from this constructor. A subclass override therefore runs
		// before the subclass's own fields are initialised.
		refresh();
	}

	public Control getControl() {
		return fControl;
	}

	public Button createAddButton(Composite buttonComp) {
		Button button= new Button(buttonComp, SWT.PUSH);
		button.setText(J9Plugin.getString("TargetEditor.Add_1")); //$NON-NLS-1$
		button.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return button;
	}

	/**
	 * The buttons acting on the selected target; none here.
	 */
	protected void createPerformButtons(Composite buttonComp) {
	}

	/**
	 * Creates a target through the packager and runs the steps it returns.
	 */
	protected void addPressed() {
		// A null or empty result, as from a cancelled wizard, runs and saves nothing, but the list
		// is still refreshed.
		RunnableAction[] actions= fPackager.createTarget(fBuildFile, fProject, fTargetList.getShell());
		if (actions != null && actions.length > 0) {
			RunnableActionExecutor executor= new RunnableActionExecutor(J9Plugin.getString("TargetEditor.Add_1")); //$NON-NLS-1$
			executor.addActions(actions);
			// The save below follows the run whatever its result.
			executor.runWithDialog(fTargetList.getShell());
			// the wizard adds the targets unsaved when a chained wizard follows it
			try {
				fBuildFile.save(null);
			} catch (CoreException e) {
				J9Plugin.log(e);
				AbstractWSDDPlugin.errorDialog(J9Plugin.getString("BuildListScript.Could_not_write_file_2"), e.getMessage(), e.getStatus(), fTargetList.getShell()); //$NON-NLS-1$
			}
		}
		refresh();
	}

	/**
	 * Runs the selected target of the build file.
	 */
	protected void performPressed() {
		Element target= getSelectedTarget();
		if (target == null)
			return;
		// The DOM returns "" for a missing description attribute.
		final AntTarget antTarget= new AntTarget(fBuildFile.getFile(), BuildFile.getTargetName(target), target.getAttribute(BuildFile.DESCRIPTION));
		try {
			// With fork true the target runs outside the UI thread, so it must not touch widgets.
			// The user can cancel it.
			new ProgressMonitorDialog(fTargetList.getShell()).run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) throws InvocationTargetException {
					try {
						antTarget.run(monitor);
					} catch (CoreException e) {
						// The CoreException is wrapped so it leaves the dialog as an
						// InvocationTargetException, which is reported below.
						throw new InvocationTargetException(e);
					}
				}
			});
		} catch (InvocationTargetException e) {
			Throwable t= e.getTargetException();
			J9Plugin.log(t);
			AbstractWSDDPlugin.errorDialog(J9Plugin.getString("TargetEditor.Build_failed_2"), String.valueOf(t.getMessage()), fTargetList.getShell()); //$NON-NLS-1$
		} catch (InterruptedException e) {
			// cancelled
		}
	}

	protected Element getSelectedTarget() {
		int index= fTargetList.getSelectionIndex();
		// The index is valid for fTargets because refresh fills the list rows and fTargets
		// together, in the same order.
		return index < 0 ? null : (Element) fTargets.get(index);
	}

	/**
	 * Shows the targets the build file has now.
	 */
	public void refresh() {
		// The targets are copied into a new list so its indexes match the rows added below.
		fTargets= new ArrayList(Arrays.asList(fBuildFile.getTargets()));
		fTargetList.removeAll();
		for (int i= 0; i < fTargets.size(); i++) {
			fTargetList.add(BuildFile.getTargetName((Element) fTargets.get(i)));
		}
		updateButtons();
	}

	/**
	 * This is a hook for subclasses, called after every selection and every refresh.
	 */
	protected void updateButtons() {
	}
}
