/*
 * Shows a resizable dialog that lists a project's builds on the left and a details pane for the
 * selected build on the right, with buttons to add, delete, edit, run and deploy builds. Changes
 * in the build list reach fBuildListListener, which enables or disables the buttons and calls
 * setupDescription to swap the right-hand pane. Detail panes are built on first selection and
 * stacked in a StackLayout, and panes built from a Build are cached in fDescriptionMap. Button
 * presses go to fButtonListener, which reads the list's current value and dispatches to one of the
 * execute methods. The list control and buttons are made as models in the constructor and get
 * their widgets only in createDialogArea.
 */
package com.ibm.ive.jxe.build;

import com.ibm.ive.buildtool.antutil.AntUtil;
import com.ibm.ive.buildtool.instance.IBuildManager;
import com.ibm.ive.buildtool.internal.Build;
import com.ibm.ive.buildtool.internal.BuildToolPlugin;
import com.ibm.ive.buildtool.internal.Deploy;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.wsdd.forms.builder.GridLayoutFactory;
import com.ibm.ive.wsdd.forms.container.WizardDialogWithoutProgress;
import com.ibm.ive.wsdd.forms.controls.ControlUtil;
import com.ibm.ive.wsdd.forms.controls.PushButton;
import com.ibm.ive.wsdd.forms.core.IActivateListener;
import com.ibm.ive.wsdd.forms.core.IFormControl;
import com.ibm.ive.wsdd.forms.core.IFormModifyListener;
import com.ibm.ive.wsdd.forms.core.IValueProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 *	This class allows for the removal, edition and creation of buildfiles for a project.
 */
public class MasterBuildDialog extends TitleAreaDialog {
    /**
     * Detail panes keyed by BuildScriptReference; only setupDescriptionFromBuild adds entries, so
     * references without a Build are not cached here.
     */
    private Map fDescriptionMap = new HashMap();
    /**
     * Layout of fDescriptionArea; its topControl decides which detail pane is visible.
     */
    private StackLayout fDescriptionStack;
    private Composite fDescriptionArea;
	private BuildListControl fBuildListControl;
	private IProject fProject;
	private PushButton fAddButton;
	private PushButton fDeleteButton;
	private PushButton fEditButton;
	private PushButton fRunButton;
	private PushButton fDeployButton;
	/**
	 * Shared by all five buttons through createButton. The value is read before dispatch, so Add
	 * ignores it, and the other four are disabled by fBuildListListener whenever the value is not
	 * a BuildScriptReference.
	 */
	private IActivateListener fButtonListener = new IActivateListener() {
		public void activated(IFormControl source) {
			BuildScriptReference ref = (BuildScriptReference)fBuildListControl.getValue();
			if (source == fAddButton)
				executeAdd();
			else if (source == fDeleteButton)
				executeDelete(ref);
			else if (source == fEditButton)
				executeEdit(ref);
			else if (source == fRunButton)
				executeRun(ref);
			else if (source == fDeployButton)
				executeDeploy(ref);
		}
	};
	/**
	 * Runs on every change to the build list and keeps button states in step with the selection.
	 */
	private IFormModifyListener fBuildListListener = new IFormModifyListener() {
		public void modifyEvent(IValueProvider control, boolean changed) {
			Object o = control.getValue();
			if (o instanceof BuildScriptReference) {
				BuildScriptReference ref = (BuildScriptReference)o;
				setupDescription(ref);
				fDeleteButton.setEnabled(true);
				fRunButton.setEnabled(true);
				fEditButton.setEnabled(true);
				boolean enable = false;
				// Deploy is enabled only if at least one deploy registered for this build id has a
				// manager compatible with the reference; with no deploys, enable stays false.
				for (Iterator iter = BuildToolPlugin.getDefault().getManager().getDeploys(ref.getId()).iterator(); iter.hasNext();) {
					Deploy deployElement = (Deploy)iter.next();
					if (deployElement.getManager().isCompatibleWithBuild(ref)) {
						enable = true;
						break;
					}
				}
				fDeployButton.setEnabled(enable);
			} else {
				fDeleteButton.setEnabled(false);
				fRunButton.setEnabled(false);
				fEditButton.setEnabled(false);
				fDeployButton.setEnabled(false);
			}
		}
	};
	
	/**
	 * Shows the pane for reference, building it on first use and reusing the cached one
	 * afterwards.
	 */
	private void setupDescription(final BuildScriptReference reference) {
	    // A one-element array lets the anonymous Runnable hand the new pane back, since a captured
	    // local must be final.
	    final Composite[] descriptionHolder = new Composite[] {(Composite)fDescriptionMap.get(reference)};
	    if (descriptionHolder[0] == null) {
	        if (getDialogArea() != null) {
	            Runnable runnable = new Runnable() {
	                public void run() {
	                    Build build = BuildToolPlugin.getDefault().getManager().getBuild(reference.getId());
	                    if (build != null) {
	                        descriptionHolder[0] = setupDescriptionFromBuild(reference, build);
	                    } else {
	                        descriptionHolder[0] = setupDescriptionFromStages(reference);
	                    }
	                }
	            };
	            // showWhile runs the runnable at once on this thread under a busy cursor, so
	            // descriptionHolder[0] is set when it returns.
	            BusyIndicator.showWhile(getDialogArea().getDisplay(), runnable);
	        }
	    }
	    // Before the dialog area exists nothing is built or shown; a later selection builds the
	    // pane.
	    if (descriptionHolder[0] != null && getDialogArea() != null) {
	        fDescriptionStack.topControl = descriptionHolder[0];
	        fDescriptionArea.layout();
	    }
	}
	
	/**
	 * Used when the manager has no Build for the reference id; an empty composite blanks the pane.
	 */
	private Composite setupDescriptionFromStages(final BuildScriptReference reference) {

	    return new Composite(fDescriptionArea, SWT.NO_FOCUS);
	}
	
	private Composite setupDescriptionFromBuild(final BuildScriptReference reference, Build build) {
	    // The wrapper lets a long summary scroll; the inner composite below becomes its content.
	    ScrolledComposite stackEntry = new ScrolledComposite(fDescriptionArea, SWT.VERTICAL | SWT.H_SCROLL);
	    Display display = fDescriptionArea.getDisplay();
	    stackEntry.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	    Composite composite = new Composite(stackEntry, SWT.NONE); 
	    composite.setBackground(display.getSystemColor(SWT.COLOR_LIST_BACKGROUND));
	    stackEntry.setContent(composite);
	    GridLayoutFactory factory = new GridLayoutFactory(composite, 1);
	    factory.setMargins(0, 0);
	    CLabel title = BuildUiFactory.createFancyTitle(composite, J9Plugin.getString("MasterBuildDialog.Details_1")); //$NON-NLS-1$
	    factory.attachLayoutData(title, 1);
	    IBuildManager manager = build.getManager();
	    // The build's own manager supplies the summary control, placed in a second row under the
	    // title.
	    Control control = manager.summarize(composite, reference);
	    factory.beginRow();
	    factory.attachLayoutData(control, 1);
	    // ScrolledComposite does not size its content, so the content is set to its preferred size
	    // here; otherwise it would stay 0 by 0 and show nothing.
	    composite.setSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	    // Cached so that selecting the same reference again reuses this pane.
	    fDescriptionMap.put(reference, stackEntry);
	    return stackEntry;
	}


	/**
	 * Registering the modify listener here means it is in place before any widget exists;
	 * setupDescription guards against that.
	 */
	public MasterBuildDialog(Shell parentShell, IProject project) {
		super(parentShell);
		// Adds SWT.RESIZE to the inherited style so the user can resize the dialog.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		fBuildListControl = new BuildListControl(project);
		fAddButton = new PushButton(J9Plugin.getString("MasterBuildDialog.&Add_2")); //$NON-NLS-1$
		fDeleteButton = new PushButton(J9Plugin.getString("MasterBuildDialog.&Delete_3")); //$NON-NLS-1$
		fEditButton = new PushButton(J9Plugin.getString("MasterBuildDialog.&Edit_4")); //$NON-NLS-1$
		fRunButton = new PushButton(J9Plugin.getString("MasterBuildDialog.&Run_5")); //$NON-NLS-1$
		fDeployButton = new PushButton(J9Plugin.getString("MasterBuildDialog.De&ploy_6")); //$NON-NLS-1$
		fBuildListControl.addModifyListener(fBuildListListener);
		fProject = project;
	}
	
	/**
	 * The list area is created before the button area, so the one-column grid puts the list above
	 * the buttons.
	 */
	protected Control createDialogArea(Composite parent) {
		WorkbenchHelp.setHelp(parent, "com.ibm.ive.j9.master_build_dialog");
		setTitleImage(J9PluginImages.DESC_WIZBAN_BUILD_TARGET.createImage());
		setTitle(J9Plugin.getString("MasterBuildDialog.Builds_for_Project__7") + fProject.getName()); //$NON-NLS-1$
		getShell().setText(J9Plugin.getString("MasterBuildDialog.Configure_builds_8")); //$NON-NLS-1$
		Composite dialogArea = (Composite)super.createDialogArea(parent);
		dialogArea.setLayout(new GridLayout(1, true));
		createListArea(dialogArea);
		createButtonArea(dialogArea);
		return dialogArea;
	}
	
	protected void createButtonArea(Composite dialogArea) {
		Composite buttonArea = new Composite(dialogArea, SWT.NONE); 
		// Five equal columns, one per button, filled in the order createButtons uses.
		buttonArea.setLayout(new GridLayout(5, true));
		createButtons(buttonArea);
	}
	
	protected void createButtons(Composite buttonArea) {
		createButton(buttonArea, fAddButton);
		createButton(buttonArea, fDeleteButton);
		createButton(buttonArea, fEditButton);
		createButton(buttonArea, fRunButton);
		createButton(buttonArea, fDeployButton);
	}
	
	/**
	 * Builds the widget for a PushButton model, lets it fill its column and routes its presses to
	 * fButtonListener.
	 */
	protected void createButton(Composite buttonArea, PushButton button) {
		Control ctrl = ControlUtil.createControl(button, buttonArea);
		GridData data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.FILL_HORIZONTAL);
		ctrl.setLayoutData(data);
		button.addActivateListener(fButtonListener);
	}
	
	protected void createListArea(Composite dialogArea) {
		SashForm listArea = new SashForm(dialogArea, SWT.HORIZONTAL);
		GridData data = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_BOTH);
		listArea.setLayoutData(data);
		createBuildList(listArea);
		createDescription(listArea);
		// Splits the sash 30 to 70 between list and details.
		listArea.setWeights(new int[] {30, 70});
	}
	
	private void createDescription(Composite listArea) {
		GridData data = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_BOTH);
	    Composite composite = new Composite(listArea, SWT.NONE);
	    composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(data);
	    fDescriptionArea = new Composite(composite, SWT.BORDER);
	    // The assignment inside setLayout keeps a handle on the StackLayout for setupDescription.
	    fDescriptionArea.setLayout(fDescriptionStack = new StackLayout());
	    data = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_BOTH);
		fDescriptionArea.setLayoutData(data);

		// A blank read-only text is the first top control, so the details pane stays empty until a
		// build is selected.
		StyledText t = new StyledText(fDescriptionArea, SWT.NO_FOCUS | SWT.READ_ONLY);
		fDescriptionStack.topControl = t;
		fDescriptionArea.layout();
	}
	
	private void createBuildList(Composite listArea) {
		GridData data = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_BOTH);
	    Composite composite = new Composite(listArea, SWT.NONE);
	    composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(data);

		fBuildListControl.createControl(composite);
		data = new GridData(GridData.GRAB_HORIZONTAL | GridData.FILL_BOTH);
		// Layout data can be set only after createControl has made the viewer's control.
		fBuildListControl.getViewer().getControl().setLayoutData(data);
	}

	protected void createButtonsForButtonBar(Composite parent) {
		// Offers just one default Close button bound to OK_ID, so there is no Cancel.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
	}
	
	protected Point getInitialSize() {
		Point suggested = super.getInitialSize();
		// Enforces a minimum of 640 by 480: a suggested 500 by 600 becomes 640 by 600.
		return new Point(Math.max(640, suggested.x), Math.max(480, suggested.y));
	}
	
	protected void executeAdd() {
		// The wizard works on the list control's script and opens in its own dialog over this
		// shell.
		NewBuildWizard wizard = new NewBuildWizard(fBuildListControl.getBuildListScript());
		WizardDialogWithoutProgress dialog = new WizardDialogWithoutProgress(getShell(), wizard);
		dialog.open();
	}
	
	protected void executeDelete(BuildScriptReference ref) {
		// Deletes only after confirmation. ResourceException extends CoreException and must be
		// caught first; it is only logged, while other CoreExceptions are also shown to the user.
		if (MessageDialog.openConfirm(getShell(), J9Plugin.getString("MasterBuildDialog.Confirm_delete_9"), J9Plugin.getString("MasterBuildDialog.Are_you_sure_you_wish_to_delete_build__10") + ref.getName())) { //$NON-NLS-1$
			try {
				ref.delete(null);
			} catch (ResourceException r) {
				J9Plugin.log(r);
			} catch (CoreException e) {
				MessageDialog.openError(getShell(), J9Plugin.getString("MasterBuildDialog.Error_during_delete_11"), e.getLocalizedMessage()); //$NON-NLS-1$
				J9Plugin.log(e);
			}
		}
	}
	
	protected void executeEdit(BuildScriptReference ref) {
		try {
			// The file is fetched before close(), so a failure in getFile leaves the dialog open
			// and the error is shown over it.
			IFile file = ref.getFile();
			close();
			IDE.openEditor(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage(), file);
		} catch (CoreException e) {
			MessageDialog.openError(getShell(), J9Plugin.getString("MasterBuildDialog.Error_during_edit_12"), e.getLocalizedMessage()); //$NON-NLS-1$
			J9Plugin.log(e);
		}
	}
	
	
	protected void executeRun(BuildScriptReference ref) {
		try {
			// Runs the script's raw file-system location through AntUtil in a dialog owned by this
			// shell; any exception is shown and logged.
			AntUtil.runInDialog(ref.getScript().getFile().getRawLocation(), getShell(), false);
		} catch (Exception e) {
			MessageDialog.openError(getShell(), J9Plugin.getString("MasterBuildDialog.Error_running_build_13"), e.getLocalizedMessage()); //$NON-NLS-1$
			J9Plugin.log(e);
		}
	}
	
	protected void executeDeploy(BuildScriptReference ref) {
		// Opens the deploy wizard for the selected build.
		DeployWizard wizard = new DeployWizard(ref);
		WizardDialogWithoutProgress dialog = new WizardDialogWithoutProgress(getShell(), wizard);
		dialog.open();		
	}
}
