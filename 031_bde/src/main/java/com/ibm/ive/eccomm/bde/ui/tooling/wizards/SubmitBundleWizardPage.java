/*
 * Presents a wizard page where the user picks bundle outputs (a jar and/or big- or little-endian
 * 32-bit JXE images), the targets to submit to, and optionally an Ant script file, then submits
 * each source bundle. Widget events go to handleEvent, which refreshes enablement and re-runs the
 * validate chain that drives page completion and messages. finish clears the staging folder and
 * calls submitBundles, which copies widget state and runs the work in a forked progress dialog,
 * submitting through SubmitBundleOperation while writing matching Ant XML into memory. Problems
 * gather in fSubmitProblems for finish to report, and dialog settings keep the choices between
 * uses.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.wizards;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.ITarget;
import com.ibm.ive.eccomm.bde.base.internal.FileSystemTarget;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.tooling.IBundlepathEntry;
import com.ibm.ive.eccomm.bde.tooling.JavaModelInterface;
import com.ibm.ive.eccomm.bde.tooling.SourceBundle;
import com.ibm.ive.eccomm.bde.ui.common.ProblemDialog;
import com.ibm.ive.eccomm.bde.ui.common.TargetViewer;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.ui.tooling.IBundleUIStatusConstants;
import com.ibm.ive.eccomm.bde.ui.tooling.operations.BundleJarPackageData;
import com.ibm.ive.eccomm.bde.ui.tooling.operations.BundleJxePackageData;
import com.ibm.ive.eccomm.bde.ui.tooling.operations.SubmitBundleOperation;
import com.ibm.ive.eccomm.bde.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SubmitBundleWizardPage extends WizardPage implements Listener {	

	/**
	 * Computed once in the constructor by determineJxeAvailability; null means JXE output may be
	 * chosen, otherwise it is shown as the error whenever the JXE checkbox is on.
	 */
	protected String fJxeAvailabilityErrorMessage;

	/**
	 * Entries to submit; submitBundles asserts each one is a source entry and casts its resolved
	 * bundle to SourceBundle.
	 */
	protected IBundlepathEntry[] fBundlepaths;
	/**
	 * Collects one MultiStatus per bundle that had problems, plus any failure from the runnable or
	 * from writing the script; finish creates a fresh one on every call.
	 */
	protected MultiStatus fSubmitProblems;
	protected StringBuffer fAntBuffer;

	protected Button fSubmitJarButton;
	protected Button fSubmitJxeButton;
	protected Label fOutputTypesLabel;
	protected Button fBigEndian32BitButton;
	protected Button fBigEndian64BitButton;
	protected Button fLittleEndian32BitButton;
	protected Button fLittleEndian64BitButton;
	protected Label fJxeLinkOptionsLabel;
	protected Combo fJxeLinkOptionsField;
	protected TargetViewer fTargetViewer;
	protected Button fGenerateAntScriptButton;
	protected Label fScriptNameLabel;
	protected Text fScriptNameField;
	protected Button fBrowseButton;

	/**
	 * Maximum number of entries kept in a combo history; addToHistory trims to this size.
	 */
	protected static final int COMBO_HISTORY_LENGTH = 5;
	/**
	 * Pixel indent for the JXE sub-groups under their checkbox, also used as the spacing between
	 * columns of the types group.
	 */
	protected static final int INDENT = 20;
	
	private static final boolean ENABLE_64BIT_JXE = false;

	protected static final String SETTING_PREFIX = "SubmitBundleWizardPage.";
	/**
	 * Settings keys share SETTING_PREFIX so the values of this page stay apart from other pages
	 * using the same dialog settings section.
	 */
	protected static final String SETTING_SUBMIT_JAR_ID = SETTING_PREFIX + "SETTING_SUBMIT_JAR_ID" + ".";
	protected static final String SETTING_SUBMIT_JXE_ID = SETTING_PREFIX + "SETTING_SUBMIT_JXE_ID" + ".";
	protected static final String SETTING_BE32_ID = SETTING_PREFIX + "SETTING_BE32_ID" + ".";
	protected static final String SETTING_BE64_ID = SETTING_PREFIX + "SETTING_BE64_ID" + ".";
	protected static final String SETTING_LE32_ID = SETTING_PREFIX + "SETTING_LE32_ID" + ".";
	protected static final String SETTING_LE64_ID = SETTING_PREFIX + "SETTING_LE64_ID" + ".";
	protected static final String SETTING_JXELINK_OPTIONS_ID = SETTING_PREFIX + "SETTING_JXELINK_OPTIONS_ID" + ".";
	protected static final String SETTING_TARGETS = SETTING_PREFIX + "SETTING_TARGETS";
	
	private static final String ANT_XML_HEADER = "<?xml version=\"1.0\"?>";
	/**
	 * MessageFormat pattern: {0} is the project name taken from the script path, {1} the default
	 * Ant target.
	 */
	private static final String ANT_PROJECT_BEGIN_TAG = "<project name=\"{0}\" default=\"{1}\" basedir=\".\">";
	private static final String ANT_PROJECT_END_TAG = "</project>";
	private static final String ANT_TARGET_BEGIN_INIT_TAG = "<target name=\"{0}\">";
	private static final String ANT_TARGET_BEGIN_SUBMIT_TAG = "<target name=\"{0}\" depends=\"{1}\">";
	private static final String ANT_TARGET_END_TAG = "</target>";
	/**
	 * The {1} argument receives the text "true" or "false" from the target viewer's replace
	 * choice.
	 */
	private static final String ANT_SUBMIT_JAR_BEGIN_TAG = "<smfbd.submitJarBundle bundlepath=\"{0}\" replace=\"{1}\">";
	private static final String ANT_SUBMIT_JAR_END_TAG = "</smfbd.submitJarBundle>";
	/**
	 * Arguments in order: bundle path, "32" or "64", "le" or "be", the jxeLink options text, and
	 * the replace flag.
	 */
	private static final String ANT_SUBMIT_JXE_BEGIN_TAG = "<smfbd.submitJxeBundle bundlepath=\"{0}\" addresslength=\"{1}\" endian=\"{2}\" jxeoptions=\"{3}\" replace=\"{4}\">";
	private static final String ANT_SUBMIT_JXE_END_TAG = "</smfbd.submitJxeBundle>";
	/**
	 * Both definition tags use ids of the form SUBMIT_TARGET_PREFIX plus the target's index, which
	 * the matching refId tags point back to.
	 */
	private static final String ANT_FILEDIR_TAG = "<filedir id=\"{0}\" path=\"{1}\"/>";
	private static final String ANT_FILEDIR_REF_TAG = "<filedir refId=\"{0}\"/>";
	private static final String ANT_BUNDLESERVER_TAG = "<bundleserver id=\"{0}\" host=\"{1}\" user=\"{2}\" password=\"{3}\" port=\"{4}\" webapp=\"{5}\"/>";
	private static final String ANT_BUNDLESERVER_REF_TAG = "<bundleserver refId=\"{0}\"/>";
	private static final String ANT_SCRIPT_EXTENSION = "xml";

	/**
	 * Indent strings set the nesting depth of the generated XML: targets at two spaces, submit
	 * tasks and target definitions at four, references inside a submit task at six.
	 */
	private static final String TARGET_INDENT = "  ";
	private static final String SUBMIT_INDENT = "    ";
	private static final String ITARGET_INDENT = "    ";
	private static final String ITARGETREF_INDENT = "      ";
	
	private static final String SUBMIT_TARGET_PREFIX = "submit.target.";
	private static final String DEFAULT_TARGET_NAME = "All Bundles";
	/**
	 * Every per-bundle Ant target depends on this target, so the filedir and bundleserver
	 * definitions exist before any reference to them.
	 */
	private static final String INIT_TARGET_NAME = "initTargets";

	/**
	 * Releases the target viewer built in createTargetGroup before the page's own control is
	 * disposed.
	 */
	public void dispose() {
		fTargetViewer.dispose();
		super.dispose();
	}

	public SubmitBundleWizardPage(IBundlepathEntry[] bundlepaths) {
		super("Submit");
		fBundlepaths = bundlepaths;
		// The VM check runs before any control exists, so its result is ready when the first
		// validation pass runs in createControl.
		fJxeAvailabilityErrorMessage = determineJxeAvailability();
		setTitle(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.title"));
		setDescription(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.description"));
	}
	
	/**
	 * Returns an error message if the VM used by at least one bundlepath's project
	 * (or the default VM, if the project has none) is not a J9VM or cannot be found;
	 * null otherwise.
	 */
	String determineJxeAvailability() {
		// Used for each project whose own VM install lookup returns null.
		IVMInstall defaultInstall = JavaRuntime.getDefaultVMInstall();
		for (int i=0; i<fBundlepaths.length; i++) {
			IProject project = fBundlepaths[i].getContainingProject();
			IJavaProject jp = JavaModelInterface.getJavaModelInterface().getJavaProject(project);
			try {
				// Checks stop at the first failing project, so the message names only that
				// project; a CoreException ends the loop and the method then returns null.
				IVMInstall install = JavaRuntime.getVMInstall(jp);
				if (install == null) {
					install = defaultInstall;
				}
				if (!isJ9VM(install)) {
					return CDSBundleToolUIMessages.getFormattedString("SubmitBundleWizardPage.J9VM_not_set.message", project.getName());
				}
				if (!j9VMExists(install)) {
					return CDSBundleToolUIMessages.getFormattedString("SubmitBundleWizardPage.J9VM_not_found.message", project.getName());
				}
			} catch (CoreException ex) {
				break;
			}
		}
		return null;
	}
	
	/**
	 * Returns true if the specified install is a J9VM; false otherwise.
	 */
	boolean isJ9VM(IVMInstall install) {
		// A null install counts as not a J9VM, so a project with no VM and no default VM yields
		// the "not set" message rather than a failure later.
		return (install != null) && CDSPlugin.isJ9VM(install);
	}
	
	/**
	 * Returns true if the specified install's installation directory exists; false otherwise.
	 */
	boolean j9VMExists(IVMInstall install) {
		File file = install.getInstallLocation();
		// A null install location counts as missing, the same as a directory that isn't on disk.
		return (file == null) ? false : file.exists();
	}

	/**
	 * Creates this wizard page's top level control.
	 * 
	 * @param parent the parent control
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayout(new GridLayout());

		// The groups must exist before initializeWidgetValues, because restoring settings writes
		// straight into their widgets.
		createOutputGroup(composite);
		createTargetGroup(composite);
		createScriptGroup(composite);

		initializeWidgetValues();
		// Run after restoring so the enablement matches the restored checkboxes, and before the
		// first completion check.
		updateWidgetEnablements();

		// An initial validation pass sets the message shown when the page first appears.
		setPageComplete(determinePageCompletion());
		setControl(composite);
		WorkbenchHelp.setHelp(composite, "com.ibm.ive.eccomm.bde.Submit_Bundle_Page");
	}

	protected void createOutputGroup(Composite parent) {
		Composite outputGroup = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		outputGroup.setLayout(layout);
		outputGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Both output checkboxes notify this page, so toggling either re-runs enablement and
		// validation.
		fSubmitJarButton = new Button(outputGroup, SWT.CHECK);
		fSubmitJarButton.setText(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.Submit_Jar.label"));
		GridData gridData = new GridData();
		fSubmitJarButton.setLayoutData(gridData);
		fSubmitJarButton.addListener(SWT.Selection, this);
		
		fSubmitJxeButton = new Button(outputGroup, SWT.CHECK);
		fSubmitJxeButton.setText(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.Submit_Jxe.label"));
		gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		fSubmitJxeButton.setLayoutData(gridData);
		fSubmitJxeButton.addListener(SWT.Selection, this);

		// The JXE types and link option groups sit under the JXE checkbox, shifted right by INDENT
		// to show they belong to it.
		Composite jxeTypesGroup = createJxeTypesGroup(outputGroup);
		gridData = new GridData(GridData.FILL_BOTH);
		gridData.horizontalIndent = INDENT;
		jxeTypesGroup.setLayoutData(gridData);

		Composite jxeLinkOptionsGroup = createJxeLinkOptionsGroup(outputGroup);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalIndent = INDENT;
		jxeLinkOptionsGroup.setLayoutData(gridData);
	}

	protected Composite createJxeTypesGroup(Composite parent) {
		Composite jxeTypesGroup = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		// Two columns are declared, but each child below spans both, so the label and checkboxes
		// stack in one column.
		layout.numColumns = 2;
		layout.horizontalSpacing = INDENT;
		jxeTypesGroup.setLayout(layout);

		fOutputTypesLabel = new Label(jxeTypesGroup, SWT.NULL);
		fOutputTypesLabel.setText(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.Output_types.label"));
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		fOutputTypesLabel.setLayoutData(gridData);

		// Only the big- and little-endian 32-bit choices get buttons here; their selections become
		// bits 1 and 4 in getJxeOutputTypes.
		fBigEndian32BitButton = new Button(jxeTypesGroup, SWT.CHECK);
		fBigEndian32BitButton.setText(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.Big_endian_32.label"));
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		fBigEndian32BitButton.setLayoutData(gridData);
		fBigEndian32BitButton.addListener(SWT.Selection, this);

		fLittleEndian32BitButton = new Button(jxeTypesGroup, SWT.CHECK);
		fLittleEndian32BitButton.setText(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.Little_endian_32.label"));
		gridData = new GridData();
		gridData.horizontalSpan = 2;
		fLittleEndian32BitButton.setLayoutData(gridData);
		fLittleEndian32BitButton.addListener(SWT.Selection, this);
		
		return jxeTypesGroup;
	}

	protected Composite createJxeLinkOptionsGroup(Composite parent) {
		Composite jxeLinkOptionsGroup = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.numColumns = 2;
		jxeLinkOptionsGroup.setLayout(layout);

		fJxeLinkOptionsLabel = new Label(jxeLinkOptionsGroup, SWT.NULL);
		fJxeLinkOptionsLabel.setText(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.jxeLink_options.label"));
		GridData gridData = new GridData();
		fJxeLinkOptionsLabel.setLayoutData(gridData);

		// A combo with no style flags, so the user can type options as well as pick an earlier
		// entry from the history restored in initializeWidgetValues.
		fJxeLinkOptionsField = new Combo(jxeLinkOptionsGroup, SWT.NONE);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		fJxeLinkOptionsField.setLayoutData(gridData);
		// Only Selection is listened for, so typing here does not re-run validation;
		// validateJxeLinkOptionsGroup does not look at this field.
		fJxeLinkOptionsField.addListener(SWT.Selection, this);
		return jxeLinkOptionsGroup;
	}

	protected void createTargetGroup(Composite parent) {
		fTargetViewer = new TargetViewer();
		Control control = fTargetViewer.createControl(parent);
		// The page registers itself as the viewer's listener, so changes in target selection run
		// handleEvent and revalidate the target group.
		fTargetViewer.addTargetSelectionListener(this);
		control.setLayoutData(new GridData(GridData.FILL_BOTH));
	}
	
	protected Composite createScriptGroup(Composite parent) {
		Composite scriptGroup = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		scriptGroup.setLayout(layout);
		scriptGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		fGenerateAntScriptButton = new Button(scriptGroup, SWT.CHECK);
		fGenerateAntScriptButton.setText(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.GenerateAntScript.label"));
		GridData gridData = new GridData();
		gridData.horizontalSpan = 3;
		fGenerateAntScriptButton.setLayoutData(gridData);
		fGenerateAntScriptButton.addListener(SWT.Selection, this);

		fScriptNameLabel = new Label(scriptGroup, SWT.NULL);
		fScriptNameLabel.setText(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.ScriptName.label"));
		GridData grabLayout = new GridData();
		fScriptNameLabel.setLayoutData(grabLayout);

		fScriptNameField = new Text(scriptGroup, SWT.BORDER);
		fScriptNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Modify fires on each keystroke, so the script path is revalidated as it is typed.
		fScriptNameField.addListener(SWT.Modify, this);

		fBrowseButton = new Button(scriptGroup, SWT.PUSH);
		fBrowseButton.setText(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.Browse.label"));
		GridData pushGridLayout = new GridData();
		fBrowseButton.setLayoutData(pushGridLayout);
		fBrowseButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event evt) {
				// Prompt the user for the new file.
				SaveAsDialog dialog= new SaveAsDialog(getShell());
				dialog.create();
				dialog.getShell().setText(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.saveAsDialog.title"));
				dialog.setMessage(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.saveAsDialog.message"));

				if (dialog.open() == Dialog.OK) {
					IPath path = dialog.getResult();
					// The dialog returns a workspace path, and its extension is replaced with xml
					// so validateScriptGroup accepts it, e.g. /proj/build.txt and /proj/build both
					// become /proj/build.xml.
					path = path.removeFileExtension().addFileExtension(ANT_SCRIPT_EXTENSION);
					fScriptNameField.setText(path.toString());
				}
			}
		});

		return scriptGroup;
	}
	
	/**
	 * Returns the shared workbench image for the specified symbolic name.
	 */
	protected Image getWorkbenchImage(String symbolicName) {
		// Images come from the workbench's shared image registry, so callers must not dispose
		// them.
		IWorkbench workbench = CDSPlugin.getDefault().getWorkbench();
		return workbench.getSharedImages().getImage(symbolicName);
	}

	protected void initializeWidgetValues() {
		// A missing boolean key reads as false, so on first use every checkbox starts unchecked.
		IDialogSettings settings = getDialogSettings();
		restoreCheckboxValue(settings, SETTING_SUBMIT_JAR_ID, fSubmitJarButton);
		restoreCheckboxValue(settings, SETTING_SUBMIT_JXE_ID, fSubmitJxeButton);
		restoreCheckboxValue(settings, SETTING_BE32_ID, fBigEndian32BitButton);
		restoreCheckboxValue(settings, SETTING_LE32_ID, fLittleEndian32BitButton);
		// With no saved history the combo falls back to a fixed default option string.
		if (!restoreComboValue(settings, SETTING_JXELINK_OPTIONS_ID, fJxeLinkOptionsField)) {
			fJxeLinkOptionsField.setText("-nofollow -nostartupclass");
		}
		fTargetViewer.restoreState(settings, SETTING_TARGETS);
		fSubmitJarButton.setFocus();
	}

	protected void restoreCheckboxValue(IDialogSettings settings, String key, Button cb) {
		// IDialogSettings.getBoolean returns false for a key that was never stored.
		cb.setSelection(settings.getBoolean(key));
	}

	protected boolean restoreComboValue(IDialogSettings settings, String key, Combo c) {
		// getArray returns null for a key that was never stored; saveComboValue always stores at
		// least the current text, so a stored history has an entry at index 0.
		String[] list = settings.getArray(key);
		if (list != null) {
			c.setItems(list);
			// The first history entry is the most recent one, because addToHistory inserts new
			// entries at the front.
			c.setText(list[0]);
			return true;
		}
		return false;
	}

	public void saveWidgetValues() {
		// Mirrors initializeWidgetValues key for key so the next page instance restores the same
		// state.
		IDialogSettings settings = getDialogSettings();
		saveCheckboxValue(settings, SETTING_SUBMIT_JAR_ID, fSubmitJarButton);
		saveCheckboxValue(settings, SETTING_SUBMIT_JXE_ID, fSubmitJxeButton);
		saveCheckboxValue(settings, SETTING_BE32_ID, fBigEndian32BitButton);
		saveCheckboxValue(settings, SETTING_LE32_ID, fLittleEndian32BitButton);
		saveComboValue(settings, SETTING_JXELINK_OPTIONS_ID, fJxeLinkOptionsField);
		fTargetViewer.saveState(settings, SETTING_TARGETS);
	}

	protected void saveCheckboxValue(IDialogSettings settings, String key, Button cb) {
		settings.put(key, cb.getSelection());
	}

	protected void saveComboValue(IDialogSettings settings, String key, Combo c) {
		// The current text is merged into the stored history rather than replacing it, keeping up
		// to COMBO_HISTORY_LENGTH earlier choices.
		String[] list= settings.getArray(key);
		if (list == null)
			list= new String[0];
		list= addToHistory(list, c.getText());
		settings.put(key, list);
	}

	/**
	 * Adds an entry to a history, while taking care of duplicate history items
	 * and excessively long histories. The assumption is made that all histories
	 * should be of length <code>COMBO_HISTORY_LENGTH</code>.
	 *
	 * @param history the current history
	 * @param newEntry the entry to add to the history
	 */
	protected void addToHistory(List history, String newEntry) {
		// Removing any equal entry first moves a repeated value to the front instead of listing it
		// twice, e.g. [a,b,c,d,e] plus c gives [c,a,b,d,e].
		history.remove(newEntry);
		history.add(0,newEntry);

		// since only one new item was added, we can be over the limit
		// by at most one item
		if (history.size() > COMBO_HISTORY_LENGTH)
			history.remove(COMBO_HISTORY_LENGTH);
	}
	
	/**
	 * Adds an entry to a history, while taking care of duplicate history items
	 * and excessively long histories. The assumption is made that all histories
	 * should be of length <code>COMBO_HISTORY_LENGTH</code>.
	 *
	 * @param history the current history
	 * @param newEntry the entry to add to the history
	 */
	protected String[] addToHistory(String[] history, String newEntry) {
		// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that the List
		// overload can grow and shrink.
		List list = new ArrayList(Arrays.asList(history));
		addToHistory(list, newEntry);
		String[] array = new String[list.size()];
		list.toArray(array);
		return array;
	}

	/**
	 * Handle events from child widgets.
	 */
	public void handleEvent(Event ev) {
		// Every widget on the page shares this listener, so any change refreshes enablement and
		// recomputes completion together.
		updateWidgetEnablements();
		setPageComplete(determinePageCompletion());
	}
	
	protected void updateWidgetEnablements() {
		// JXE controls are only disabled, not cleared, when JXE is off; their selections stay but
		// are ignored by getWorkUnitCount and submitBundles.
		boolean supportsJxe = isSubmitJxe();
		fOutputTypesLabel.setEnabled(supportsJxe);
		fBigEndian32BitButton.setEnabled(supportsJxe);
		fLittleEndian32BitButton.setEnabled(supportsJxe);
		fJxeLinkOptionsLabel.setEnabled(supportsJxe);
		fJxeLinkOptionsField.setEnabled(supportsJxe);
		boolean generateAntScript = isGenerateAntScript();
		fScriptNameField.setEnabled(generateAntScript);
		fBrowseButton.setEnabled(generateAntScript);
	}
	
	/**
	 * Counts the archives produced per bundle: one for the jar and one for each selected JXE type,
	 * e.g. jar plus both JXE types gives 3.
	 */
	protected int getWorkUnitCount() {
		int count = 0;
		if (isSubmitJar()) {
			count++;
		}
		if (isSubmitJxe()) {
			if (fBigEndian32BitButton.getSelection()) {
				count++;
			}
			if (fLittleEndian32BitButton.getSelection()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the selected jxe output types as a bit mask:
	 * 1 for big endian 32 bit, 4 for little endian 32 bit.
	 */
	protected int getJxeOutputTypes() {
		// Reads the checkboxes even when JXE is off; callers test isSubmitJxe before relying on
		// the mask. Both selected gives 1 | 4 = 5.
		int outputTypes = 0;
		if (fBigEndian32BitButton.getSelection()) {
			outputTypes |= 1;
		}
		if (fLittleEndian32BitButton.getSelection()) {
			outputTypes |= 4;
		}
		return outputTypes;
	}

	protected boolean isSubmitJar() {
		return fSubmitJarButton.getSelection();
	}

	protected boolean isSubmitJxe() {
		return fSubmitJxeButton.getSelection();
	}
	
	protected boolean isGenerateAntScript() {
		return fGenerateAntScriptButton.getSelection();
	}

	protected boolean isOutputTypeSpecified() {
		// Any nonzero mask means at least one JXE type is chosen.
		return getJxeOutputTypes() > 0;
	}

	protected String getJxeLinkOptionsValue() {
		// Surrounding whitespace is trimmed before the options reach the package data and the
		// script.
		return fJxeLinkOptionsField.getText().trim();
	}
	
	protected String getScriptNameValue() {
		return fScriptNameField.getText().trim();
	}
	
	protected boolean isTargetReplace() {
		return fTargetViewer.getShouldReplace();
	}
	
	protected boolean determinePageCompletion() {
		// Clearing both messages first means only the message set by the first failing check stays
		// visible.
		setMessage(null);
		setErrorMessage(null);
		// The checks short-circuit in this order, so later groups are not validated, and set no
		// message, while an earlier one fails.
		return validateOutputGroup() && 
				validateJxeLinkOptionsGroup() && 
				validateTargetGroup() && 
				validateScriptGroup();
	}

	/**
	 * Validates the contents of the options group.  If the group is not valid, an error
	 * message is generated.
	 *
	 * @return true if the group is valid, and false otherwise
	 */
	protected boolean validateOutputGroup() {
		// Missing choices give an informational message through setMessage, while conflicts below
		// give an error; both leave the page incomplete.
		if (!isSubmitJar() && !isSubmitJxe()) {
			setMessage(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.info.Specify_output_format"));
			return false;
		}
		// Availability is checked before output types, so an unusable VM is reported even when no
		// JXE type is selected yet.
		if (isSubmitJxe() && (fJxeAvailabilityErrorMessage != null)) {
			setErrorMessage(fJxeAvailabilityErrorMessage);
			return false;
		}
		if (isSubmitJxe() && !isOutputTypeSpecified()) {
			setMessage(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.info.Select_jxe_output_types"));
			return false;
		}
		return true;
	}
	
	/**
	 * Validates the contents of the jxeLink options group.  If the group is not valid, an error
	 * message is generated.
	 *
	 * @return true if the group is valid, and false otherwise
	 */
	protected boolean validateJxeLinkOptionsGroup() {
		return true;
	}

	/**
	 * Validates the contents of the target group.  If the group is not valid, an error
	 * message is generated.
	 *
	 * @return true if the group is valid, and false otherwise
	 */
	protected boolean validateTargetGroup() {
		// Completion requires at least one selected target in the viewer.
		if (fTargetViewer.getSelectedTargets().length == 0) {
			setMessage(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.info.Select_targets"));
			return false;
		}
		return true;
	}

	protected boolean validateScriptGroup() {
		// All script checks are skipped when no script is requested, so a stale script path never
		// blocks the page.
		if (isGenerateAntScript()) {
			String filename = getScriptNameValue();
			if ((filename == null) || (filename.length() == 0)) {
				setMessage(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.info.Specify_script_file"));
				return false;
			}
			// The name is read as a workspace path; an absolute value such as
			// /proj/scripts/submit.xml is needed, since its first segment is the project name used
			// in the script header.
			IPath path = new Path(filename);
			if (!path.isAbsolute()) {
				setErrorMessage(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.error.Script_path_not_absolute"));
				return false;
			}
			// An existing resource at the path is allowed only if it is a file, which
			// writeAntScriptFile then offers to overwrite.
			IResource resource = findResource(path);
			if ((resource != null) && (resource.getType() != IResource.FILE)) {
				setErrorMessage(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.error.Script_must_not_be_existing_container"));
				return false;
			}
			// The parent, e.g. /proj/scripts, must already exist as a project or folder, because
			// the script file is created without creating parent folders.
			resource = findResource(path.removeLastSegments(1));
			if ((resource == null) || (resource.getType() == IResource.FILE)) {
				setErrorMessage(CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.error.Script_container_does_not_exist"));
				return false;
			}
			String fileExtension = path.getFileExtension();
			// The comparison is case-sensitive, so a name ending in .XML is rejected.
			if ((fileExtension == null) || !fileExtension.equals(ANT_SCRIPT_EXTENSION)) {
				setErrorMessage(CDSBundleToolUIMessages.getFormattedString("SubmitBundleWizardPage.error.Invalid_script_extension", ANT_SCRIPT_EXTENSION));
				return false;
			}
		}
		return true;
	}
	
	IResource findResource(IPath path) {
		IWorkspace workspace = CDSPlugin.getWorkspace();
		// The path is first checked for valid syntax for any resource kind, so malformed text
		// returns null instead of reaching the workspace lookup.
		IStatus result = workspace.validatePath(path.toString(), IResource.FILE | IResource.FOLDER | IResource.PROJECT | IResource.ROOT);
		if (result.isOK() && workspace.getRoot().exists(path)) {
			return workspace.getRoot().findMember(path);
		}
		return null;
	}

	public boolean finish() {
		// A fresh status per finish call, so problems from an earlier attempt are not reported
		// again.
		fSubmitProblems = new MultiStatus("com.ibm.ive.eccomm.bde", 0, CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.error.Submission_failed"), null);
		IPath statePath = SourceBundle.getStagingDirectory();
		// The staging directory is cleared before any bundle is built, so leftovers from an
		// earlier run are not submitted.
		SubmitBundleOperation.scrubOutputFolder(statePath.toFile());
		// submitBundles returns false only when the user cancelled; the method then returns true
		// with no report.
		if (submitBundles()) {
			if (!fSubmitProblems.isOK()) {
				reportProblems();
				// Warnings and info still let the wizard close after the dialog; only an ERROR
				// severity returns false and keeps the page open.
				return fSubmitProblems.getSeverity() != IStatus.ERROR;
			}
		}
		return true;
	}
	
	protected void reportProblems() {
		int displayMask = IStatus.ERROR;
		// When the worst problem is below ERROR, the children are rewrapped under a "completed"
		// message and the dialog shows warnings and info instead of errors.
		if (fSubmitProblems.getSeverity() < IStatus.ERROR) {
			fSubmitProblems = new MultiStatus("com.ibm.ive.eccomm.bde", 0, fSubmitProblems.getChildren(), CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.warning.Submission_completed"), null);
			displayMask = IStatus.WARNING | IStatus.INFO;
		}
		ProblemDialog.open(getShell(), CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.dialog.title"), null, fSubmitProblems, displayMask);
	}
	
	protected boolean submitBundles() {
		// Every widget value is copied into final locals here because the runnable runs forked on
		// another thread, where SWT widgets may not be accessed.
		final Shell shell = getShell();
		final int workUnitCount = getWorkUnitCount();
		final int outputTypes = getJxeOutputTypes();
		final String jxeLinkOptions = getJxeLinkOptionsValue();
		final boolean submitJar = isSubmitJar();
		final boolean submitJxe = isSubmitJxe();
		final boolean isReplace = isTargetReplace();
		final boolean generateAntScript = isGenerateAntScript();
		final ITarget[] targets = fTargetViewer.getSelectedTargets();
		// The raw, untrimmed field text is used for both the script header and the file path.
		final String scriptName = fScriptNameField.getText();
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
		// The dialog's own monitor is kept so cancellation can be read after run returns and set
		// when run is interrupted.
		IProgressMonitor pm = dialog.getProgressMonitor();
		try {
			dialog.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {
					List targetNames = new ArrayList();
					// Each archive gets 100 units, so the total is archives per bundle times
					// bundles times 100, e.g. 3 archives for 2 bundles gives 600.
					monitor.beginTask(CDSBundleToolUIMessages.getFormattedString("SubmitBundleWizardPage.task.Submitting", ""), workUnitCount * fBundlepaths.length * 100);
					// The script is built in memory for every run; it reaches disk only at the
					// end, and only when a script was requested and the run was not cancelled.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					PrintStream ps = new PrintStream(baos);
					generateAntScriptHeader(ps, scriptName);
					generateAntInitTarget(ps, targets);
					// Cancellation is checked once per bundle, so a bundle already started
					// finishes all of its archives.
					for (int i=0; i<fBundlepaths.length && !monitor.isCanceled(); i++) {
						Assert.isTrue(fBundlepaths[i].getType() == IBundlepathEntry.BPE_SOURCE);
						SourceBundle bundle = (SourceBundle) fBundlepaths[i].getResolvedBundle();
						BundleJarPackageData jarPkgData = new BundleJarPackageData();
						bundle.initJarPackageData(jarPkgData);
						monitor.setTaskName(CDSBundleToolUIMessages.getFormattedString("SubmitBundleWizardPage.task.Submitting", bundle.getSourceFolder().getName()));
						// Each bundle has its own MultiStatus, named by its classpath entry path,
						// so the report groups problems by bundle.
						MultiStatus bundleProblems = new MultiStatus("com.ibm.ive.eccomm.bde", 0, CDSBundleToolUIMessages.getFormattedString("SubmitBundleWizardPage.error.Submitting_bundle_failed", bundle.getClasspathEntry().getPath().toString()), null);
						SubProgressMonitor subMonitor;
						if (submitJar) {
							subMonitor = new SubProgressMonitor(monitor, 100);
							// The Ant target is written before submitting, so the script lists the
							// jar even if this submission records a problem.
							targetNames.add(generateAntJarTarget(ps, bundle, targets, isReplace));
							SubmitBundleOperation.submitJar(jarPkgData, targets, isReplace, bundleProblems, shell, subMonitor);
						}
						if (submitJxe) {
							// One JXE package data object is shared by both architectures;
							// architecture and jar location are reset before each submit.
							BundleJxePackageData jxePkgData = new BundleJxePackageData();
							bundle.initJarPackageData(jxePkgData);
							jxePkgData.setOptions(jxeLinkOptions);
							// big endian, 32 bit
							if ((outputTypes & 1) == 1) {
								subMonitor = new SubProgressMonitor(monitor, 100);
								// The first argument differs between the two branches and chooses
								// endianness, while the second is true in both, giving 32-bit
								// output.
								jxePkgData.setArchitecture(false, true);
								// The export path is selected with the same bit value as the
								// output mask, keeping each architecture's JXE in its own
								// location.
								jxePkgData.setJxeJarLocation(bundle.getExportPath(1));
								targetNames.add(generateAntJxeTarget(ps, bundle, jxePkgData, targets, isReplace));
								SubmitBundleOperation.submitJxe(jxePkgData, targets, isReplace, bundleProblems, shell, subMonitor);
							}
							// little endian, 32 bit
							if ((outputTypes & 4) == 4) {
								subMonitor = new SubProgressMonitor(monitor, 100);
								jxePkgData.setArchitecture(true, true);
								jxePkgData.setJxeJarLocation(bundle.getExportPath(4));
								targetNames.add(generateAntJxeTarget(ps, bundle, jxePkgData, targets, isReplace));
								SubmitBundleOperation.submitJxe(jxePkgData, targets, isReplace, bundleProblems, shell, subMonitor);
							}
						}
						if (!bundleProblems.isOK()) {
							// A bundle with only warnings or info is rewrapped under a "completed"
							// message so the report doesn't call it a failure.
							if (bundleProblems.getSeverity() < IStatus.ERROR) {
								bundleProblems = new MultiStatus("com.ibm.ive.eccomm.bde", 0, bundleProblems.getChildren(), CDSBundleToolUIMessages.getFormattedString("SubmitBundleWizardPage.warning.Submitting_bundle_completed", bundle.getClasspathEntry().getPath().toString()), null);
							}
							fSubmitProblems.add(bundleProblems);
						}
					}
					if (!monitor.isCanceled()) {
						// The default target and closing tag are written only after all bundles,
						// since the default target depends on every generated target name.
						generateAntDefaultTarget(ps, targetNames);
						generateAntScriptTrailer(ps);
						ps.flush();
						if (generateAntScript) {
							writeAntScriptFile(scriptName, new ByteArrayInputStream(baos.toByteArray()), monitor);
						}
					}
				}
			});
		} catch (InvocationTargetException ex) {
			Throwable targetException = ex.getTargetException();
			// An exception thrown inside the runnable becomes one ERROR with the INTERNAL_ERROR
			// code, so finish reports it and keeps the page open.
			fSubmitProblems.add(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleUIStatusConstants.INTERNAL_ERROR, targetException.getLocalizedMessage(), targetException));
		} catch (InterruptedException ex) {
			// An interrupted run is marked as cancelled so the return value below reports it that
			// way.
			pm.setCanceled(true);
		}
		return !pm.isCanceled();
	}
	
	void generateAntScriptHeader(PrintStream ps, String scriptName) {
		ps.println(ANT_XML_HEADER);
		IPath path = new Path(scriptName);
		// The first segment of the workspace path, the project, names the Ant project, e.g. MyProj
		// for /MyProj/submit.xml.
		String projectName = path.segment(0);
		ps.println();
		ps.println(MessageFormat.format(ANT_PROJECT_BEGIN_TAG, new String[]{ projectName, DEFAULT_TARGET_NAME }));
	}
	
	void generateAntInitTarget(PrintStream ps, ITarget[] targets) {
		ps.println();
		ps.print(TARGET_INDENT);
		ps.println(MessageFormat.format(ANT_TARGET_BEGIN_INIT_TAG, new String[]{ INIT_TARGET_NAME }));
		for (int i=0; i<targets.length; i++) {
			// Each target is defined with an id from its array index, e.g. submit.target.0; types
			// other than these two get no definition.
			if (targets[i] instanceof FileSystemTarget) {
				FileSystemTarget fst = (FileSystemTarget) targets[i];
				ps.print(ITARGET_INDENT);
				ps.println(MessageFormat.format(ANT_FILEDIR_TAG, new String[]{ SUBMIT_TARGET_PREFIX + i, fst.getPath().toString() }));
			} else if (targets[i] instanceof IBundleServer) {
				IBundleServer bs = (IBundleServer) targets[i];
				ps.print(ITARGET_INDENT);
				// The bundle server's host, user, passcode, port and web app are written as
				// attributes, so the script can reach the server without the workbench.
				ps.println(MessageFormat.format(ANT_BUNDLESERVER_TAG, new String[]{ SUBMIT_TARGET_PREFIX + i, bs.getHost(), bs.getUser(), bs.getPasscode(), Integer.toString(bs.getPort()), bs.getWebApp() }));
			}
		}
		ps.print(TARGET_INDENT);
		ps.println(ANT_TARGET_END_TAG);
	}

	String generateAntJarTarget(PrintStream ps, SourceBundle bundle, ITarget[] targets, boolean isReplace) {
		// Jar targets are named after the bundle's source folder, e.g. "util jar", and the name is
		// returned for the default target's depends list.
		String name = bundle.getSourceFolder().getName() + " jar";
		ps.println();
		ps.print(TARGET_INDENT);
		ps.println(MessageFormat.format(ANT_TARGET_BEGIN_SUBMIT_TAG, new String[]{ name, INIT_TARGET_NAME }));
		ps.print(SUBMIT_INDENT);
		ps.println(MessageFormat.format(ANT_SUBMIT_JAR_BEGIN_TAG, new String[]{ bundle.getSourceFolder().getFullPath().toString(), isReplace ? "true" : "false" }));

		generateAntTargetReferences(ps, targets);
		
		ps.print(SUBMIT_INDENT);
		ps.println(ANT_SUBMIT_JAR_END_TAG);
		ps.print(TARGET_INDENT);
		ps.println(ANT_TARGET_END_TAG);
		return name;
	}

	String generateAntJxeTarget(PrintStream ps, SourceBundle bundle, BundleJxePackageData jxePkg, ITarget[] targets, boolean isReplace) {
		String name = bundle.getSourceFolder().getName();
		// The name encodes the architecture so a bundle's two JXE targets differ, e.g. "util 32bit
		// littleEndian jxe".
		name += jxePkg.is32Bit() ? " 32bit" : " 64bit";
		name += jxePkg.isLittleEndian() ? " littleEndian" : " bigEndian";
		name += " jxe";
		ps.println();
		ps.print(TARGET_INDENT);
		ps.println(MessageFormat.format(ANT_TARGET_BEGIN_SUBMIT_TAG, new String[]{ name, INIT_TARGET_NAME }));
		ps.print(SUBMIT_INDENT);
		ps.println(MessageFormat.format(ANT_SUBMIT_JXE_BEGIN_TAG, new String[]{ bundle.getSourceFolder().getFullPath().toString(), jxePkg.is32Bit() ? "32" : "64", jxePkg.isLittleEndian() ? "le" : "be", jxePkg.getOptions(), isReplace ? "true" : "false" }));
		
		generateAntTargetReferences(ps, targets);
		
		ps.print(SUBMIT_INDENT);
		ps.println(ANT_SUBMIT_JXE_END_TAG);
		ps.print(TARGET_INDENT);
		ps.println(ANT_TARGET_END_TAG);
		return name;
	}
	
	void generateAntTargetReferences(PrintStream ps, ITarget[] targets) {
		// Must walk the same targets array, in the same order and with the same type tests, as
		// generateAntInitTarget, so each refId matches a defined id.
		for (int i=0; i<targets.length; i++) {
			if (targets[i] instanceof FileSystemTarget) {
				ps.print(ITARGETREF_INDENT);
				ps.println(MessageFormat.format(ANT_FILEDIR_REF_TAG, new String[]{ SUBMIT_TARGET_PREFIX + i }));
			} else if (targets[i] instanceof IBundleServer) {
				ps.print(ITARGETREF_INDENT);
				ps.println(MessageFormat.format(ANT_BUNDLESERVER_REF_TAG, new String[]{ SUBMIT_TARGET_PREFIX + i }));
			}
		}
	}

	void generateAntDefaultTarget(PrintStream ps, List names) {
		StringBuffer depends = new StringBuffer();
		// Names are joined with commas and no spaces, e.g. "util jar,util 32bit bigEndian jxe", to
		// form Ant's depends list.
		for (int i=0; i<names.size(); i++) {
			if (i > 0) {
				depends.append(",");
			}
			depends.append((String) names.get(i));
		}
		ps.println();
		ps.print(TARGET_INDENT);
		// Reuses the submit target pattern so the default target has no tasks of its own and only
		// pulls in every generated target.
		ps.println(MessageFormat.format(ANT_TARGET_BEGIN_SUBMIT_TAG, new String[]{ DEFAULT_TARGET_NAME, depends.toString() }));
		ps.print(TARGET_INDENT);
		ps.println(ANT_TARGET_END_TAG);
	}

	void generateAntScriptTrailer(PrintStream ps) {
		ps.println();
		ps.println(ANT_PROJECT_END_TAG);
	}

	void writeAntScriptFile(String scriptName, ByteArrayInputStream bais, IProgressMonitor monitor) {
		IPath filePath = new Path(scriptName);
		try {
			// CDSPlugin.getFile turns the workspace path into a file handle; isAccessible tells an
			// existing file apart from one to be created.
			IFile fileToCreate = CDSPlugin.getFile(filePath);
			if (fileToCreate.isAccessible()) {
				// When the user declines, nothing is written and no problem is recorded.
				if (okToOverwrite(filePath.toString())) {
					fileToCreate.setContents(bais, true, true, monitor);
				}
			} else {
				// Parent folders are not created here; validateScriptGroup already required the
				// parent to exist.
				fileToCreate.create(bais, true, monitor);
			}
		} catch (CoreException ex) {
			// A failure to write the script is added to fSubmitProblems as an ERROR, so finish
			// keeps the page open even if every bundle was submitted.
			fSubmitProblems.add(new Status(IStatus.ERROR, "com.ibm.ive.eccomm.bde", IBundleUIStatusConstants.FILE_CREATION_FAILED, CDSBundleToolUIMessages.getFormattedString("SubmitBundleWizardPage.error.Creating_ant_script", filePath.toString()), ex));
		}
	}

	boolean okToOverwrite(String fileName) {
		String title = CDSBundleToolUIMessages.getString("SubmitBundleWizardPage.prompt.Generate_ant_script");
		String question = CDSBundleToolUIMessages.getFormattedString("SubmitBundleWizardPage.warning.File_exists", fileName);
		String[] labels = {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL};
		// Yes is label index 0 and is also the default button, so pressing Enter confirms
		// overwriting.
		final MessageDialog dialog = new MessageDialog(getShell(), title, null, question, MessageDialog.QUESTION, labels, 0);
		// This method is reached from the forked runnable, so the dialog is opened on the UI
		// thread with syncExec, which waits for the user's answer.
		getShell().getDisplay().syncExec(new Runnable() {
			public void run() {
				dialog.open();
			}
		});
		
		// Any result other than 0, including closing the dialog without choosing, is taken as No.
		int result = dialog.getReturnCode();
		if (result == 0) {
			return true;
		} else {
			return false;
		}
	}
}
