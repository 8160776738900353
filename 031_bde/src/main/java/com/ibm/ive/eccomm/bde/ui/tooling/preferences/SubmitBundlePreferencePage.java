/*
 * Eclipse preference page for submitting bundles, backed by the plugin preference store. It edits
 * the jar and jxe file-name formats, the build-information options and format, a checkbox that
 * suppresses the VM patch message, and a comma-separated resource exclusion filter. createContents
 * builds each group of widgets and then calls restoreState to copy stored values into them. Modify
 * listeners on the format and filter fields refresh the read-only example text and call
 * doValidation, which enables or disables the page. Values reach the store only through saveState,
 * called from performOk; performDefaults refills the widgets from the store defaults.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.preferences;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.internal.ExportNameGenerator;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.ui.tooling.operations.BuildInfoGenerator;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.help.WorkbenchHelp;

public class SubmitBundlePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Orders StringPair entries by name, ignoring case; addVariables sorts its TreeSet with it, so
	 * two names that differ only in case count as one entry.
	 */
	public final Comparator PAIR_COMPARATOR = new PairComparator();
	
	/**
	 * Both arguments are cast to StringPair, so comparing any other type throws
	 * ClassCastException.
	 */
	class PairComparator implements Comparator {
		final Comparator STRING_COMPARATOR = String.CASE_INSENSITIVE_ORDER;
		
		public int compare(Object o1, Object o2) {
			StringPair id1 = (StringPair) o1;
			StringPair id2 = (StringPair) o2;
			
			return STRING_COMPARATOR.compare(id1.fName, id2.fName);
		}	
	}
	
	/**
	 * One variable offered in the add-variables dialog: its placeholder name and the text shown
	 * beside it.
	 */
	class StringPair {
		String fName;
		String fDescription;
	}

	/**
	 * Defines a set of widgets for editing formats which have examples.
	 */
	class ExampleWidgets {
		/** Format editor */
		Text fFormat;
		/** Example */
		Text fExample;
		/** Add variable button */
		Button fAddVariables;
		
		/**
		 * Constructor
		 */
		ExampleWidgets(Text textFormat, Text textExample, Button buttonAddVariables) {
			fFormat = textFormat;
			fExample = textExample;
			fAddVariables = buttonAddVariables;
		}

	}

	/*
	 * Widgets
	 */
	private Text fJarFormatField;
	private Text fJarFormatExample;

	private Text fJxeFormatField;
	private Text fJxeFormatExample;

	/**
	 * When either build-information checkbox is selected, the format field, its example and its
	 * add button are enabled.
	 */
	private Button fBuildInfoManifest;
	private Button fBuildInfoJar;
	private Text fBuildInfoFormatField;
	private Text fBuildInfoFormatExample;
	/**
	 * Kept so updateBuildInfoEnablement can toggle it; the add buttons of the jar and jxe editors
	 * are not stored.
	 */
	private Button fBuildInfoAddVariableButton;
	
	/**
	 * Plain checkbox saved as a boolean; it has no listener and takes no part in validation.
	 */
	private Button fSuppressVMPatchMessage;

	private Text fResourceFilterField;

	/*====== Control overrides ========================================================*/
	
	public SubmitBundlePreferencePage() {
	}

	/*
	 *	@see PreferencePage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		// The help context is attached only after super.createControl has built the page control,
		// since getControl returns that control.
		super.createControl(parent);
		WorkbenchHelp.setHelp(getControl(), "com.ibm.ive.eccomm.bde.Submit_Preference_Page");
	}
	
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		
		// Every group must exist before restoreState runs, because setText on a field fires its
		// modify listener, and doValidation then reads the jar, jxe and filter fields.
		createFileFormatGroup(composite);
		createBuildInfoGroup(composite);
		createDefaultVMGroup(composite);
		createFileExclusionGroup(composite);
	
		// Loading the stored text fires the modify listeners, which fills in the example fields
		// and validates the page for the first time.
		restoreState();
		return composite;
	}

	protected void createFileFormatGroup(Composite parent) {
		//--- File formats
		Group fileFormatGroup = new Group(parent, SWT.NONE);
		// Three columns: each editor row holds a label, a text field and a button, and the
		// description label spans all three.
		fileFormatGroup.setLayout(new GridLayout(3, false));	
		fileFormatGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fileFormatGroup.setText(CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.FileFormat.title")); //$NON-NLS-1$

		createLabel(fileFormatGroup, CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.FileFormat.description"), 3);

		// The jar and jxe editors offer the same variable descriptions; the returned add button is
		// not kept.
		ExampleWidgets exWidgets = createFormatEditorControl(
			fileFormatGroup, 
			CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.JarFormat.label"), 
			CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.AddVariables.label"),
			getFileBindingDescriptions());

		fJarFormatField = exWidgets.fFormat;
		fJarFormatExample = exWidgets.fExample;

		// Each edit rebuilds the sample file name and then re-checks the whole page, not just this
		// field.
		fJarFormatField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateFileFormatExample(fJarFormatField, fJarFormatExample);
				doValidation();
			}
		});

		exWidgets = createFormatEditorControl(
			fileFormatGroup, 
			CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.JxeFormat.label"), 
			CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.AddVariables.label"),
			getFileBindingDescriptions());
		fJxeFormatField = exWidgets.fFormat;
		fJxeFormatExample = exWidgets.fExample;
		
		fJxeFormatField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateFileFormatExample(fJxeFormatField, fJxeFormatExample);
				doValidation();
			}
		});
	}

	protected void createBuildInfoGroup(Composite parent) {
		//--- Build information
		Group buildInfoGroup = new Group(parent, SWT.NONE);
		buildInfoGroup.setLayout(new GridLayout(3, false));	
		buildInfoGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		buildInfoGroup.setText(CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.BuildInfoFormat.title")); //$NON-NLS-1$

		createLabel(buildInfoGroup, CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.BuildInfoFormat.description"), 3);
		
		// Shared by both checkboxes, so toggling either one recomputes enablement from the two
		// selections together.
		Listener buttonListener = new Listener() { 
			public void handleEvent(Event event) {
				updateBuildInfoEnablement();		
			} 
		};
		
		fBuildInfoManifest = createCheckbox(buildInfoGroup, CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.BuildInfoManifest.label"), 3); //$NON-NLS-1$
		fBuildInfoManifest.addListener(SWT.Selection, buttonListener);
	
		fBuildInfoJar = createCheckbox(buildInfoGroup, CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.BuildInfoJar.label"), 3); //$NON-NLS-1$
		fBuildInfoJar.addListener(SWT.Selection, buttonListener);
		
		// The build-information editor offers only the date and host variables, which match the
		// keys that updateBuildInfoFormatExample binds.
		ExampleWidgets exWidgets = createFormatEditorControl(
			buildInfoGroup, 
			CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.BuildInfoFormat.label"), 
			CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.AddVariables.label"),
			getBuildInfoBindingDescriptions());

		fBuildInfoFormatField = exWidgets.fFormat;
		fBuildInfoFormatExample = exWidgets.fExample;
		fBuildInfoAddVariableButton = exWidgets.fAddVariables;

		fBuildInfoFormatField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateBuildInfoFormatExample();
				doValidation();
			}
		});
	}
	
	/**
	 * Adds two rows to a three-column grid. The first holds the title label, the format field and
	 * the add-variables button; the second holds the Example label, a read-only example field and
	 * an empty filler label. The caller must attach its own modify listener to the returned format
	 * field.
	 */
	protected ExampleWidgets createFormatEditorControl(final Composite composite, String title, String buttonText, final Map supportedBindings) {
		createLabel(composite, title, 1);
		Text format = new Text(composite, SWT.BORDER);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = convertWidthInCharsToPixels(60);
		format.setLayoutData(gridData);

		Button addVar = new Button(composite, SWT.NONE);
		addVar.setText(buttonText);
		gridData= new GridData();
		gridData.horizontalAlignment= GridData.FILL;
		gridData.heightHint= convertVerticalDLUsToPixels(14);
		int widthHint= convertHorizontalDLUsToPixels(61);
		// The button is at least 61 horizontal dialog units wide, or wider if its text needs more
		// room.
		gridData.widthHint= Math.max(widthHint, addVar.computeSize(-1, -1, true).x);
		addVar.setLayoutData(gridData);
		
		// Final copy so the anonymous listener can capture the field; the button inserts into this
		// editor's own field.
		final Text formatToInsert = format;
		addVar.addListener(SWT.MouseDown, new Listener() { 
			public void handleEvent(Event event) {
				addVariables(formatToInsert, supportedBindings);
			} 
		});
		
		createLabel(composite, CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.Example.label"), 1);
		Text example = new Text(composite, SWT.BORDER);
		example.setEditable(false);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.widthHint = convertWidthInCharsToPixels(60);
		example.setLayoutData(gridData);
		// Fills the third cell so the next editor starts in the first column.
		createLabel(composite, "", 1);
		return new ExampleWidgets(format, example, addVar);
	}

	/**
	 * Check box spanning span grid columns and filling them horizontally.
	 */
	protected Button createCheckbox(Composite parent, String text, int span) {
		Button button = new Button(parent, SWT.CHECK);
		button.setText(text);
		GridData data = new GridData();
		data.horizontalSpan = span;
		data.horizontalAlignment = GridData.FILL;
		button.setLayoutData(data);
		return button;
	}
	
	/**
	 * Left-aligned label spanning span columns; the editors pass 1 and the group descriptions pass
	 * 3.
	 */
	protected Label createLabel(Composite parent, String text, int span) {
		Label label = new Label(parent, SWT.LEFT);
		label.setText(text);
		GridData data = new GridData();
		data.horizontalSpan = span;
		data.horizontalAlignment = GridData.FILL;
		label.setLayoutData(data);
		return label;
	}
	
	/**
	 * Create and lay out components for JXE default VM group.
	 */
	protected void createDefaultVMGroup(Composite parent) {
		// A single-column grid, because the group holds only the suppress-message checkbox.
		Group vmGroup = new Group(parent, SWT.NONE);
		vmGroup.setLayout(new GridLayout());	
		vmGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		vmGroup.setText(CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.JxeVMGroup.title")); //$NON-NLS-1$
		
		fSuppressVMPatchMessage = createCheckbox(vmGroup, CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.SuppressVMPatchMessage.label"), 1); //$NON-NLS-1$
	}

	protected void createFileExclusionGroup(Composite parent) {
		Group fileExclusionGroup = new Group(parent, SWT.NONE);
		// Two columns: the wrapping description spans both, then the filter label and field share
		// one row.
		fileExclusionGroup.setLayout(new GridLayout(2, false));	
		fileExclusionGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fileExclusionGroup.setText(CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.ResourceFilter.title")); //$NON-NLS-1$

		Label label = new Label(fileExclusionGroup, SWT.LEFT | SWT.WRAP);
		label.setText(CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.ResourceFilter.description")); //$NON-NLS-1$
		GridData gridData= new GridData();
		gridData.horizontalSpan = 2;
		// The width hint caps the description at about 80 characters so SWT.WRAP can break the
		// long text.
		gridData.widthHint= convertWidthInCharsToPixels(80);
		label.setLayoutData(gridData);
		
		label = new Label(fileExclusionGroup, SWT.NONE);
		label.setText(CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.ResourceFilter.label")); //$NON-NLS-1$
		
		fResourceFilterField = new Text(fileExclusionGroup, SWT.BORDER);

		gridData = new GridData();
		gridData.widthHint = convertWidthInCharsToPixels(40);
		fResourceFilterField.setLayoutData(gridData);
		
		// The filter has no example, so an edit only revalidates the page.
		fResourceFilterField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				doValidation();
			}
		});
	}

	/*====== IWorkbenchPreferencePage overrides ========================================================*/

	public void init(IWorkbench workbench) {
		// restoreState, saveState and performDefaults all read this plugin store, so it must be
		// set before createContents runs.
		setPreferenceStore(CDSPlugin.getDefault().getPreferenceStore());
	}

	/*====== Data maintenance ========================================================*/

	protected void restoreState() {
		//--- Restore saved state, defaulting to default state

		IPreferenceStore store = getPreferenceStore();
		
		// File formats
		fJarFormatField.setText(store.getString("com.ibm.ive.eccomm.bde.ui.tooling.jar_name_format"));
		// getString supplies the store default when no value is saved.
		fJxeFormatField.setText(store.getString("com.ibm.ive.eccomm.bde.ui.tooling.jxe_name_format"));

		// Build info
		fBuildInfoManifest.setSelection(store.getBoolean("com.ibm.ive.eccomm.bde.ui.tooling.build_information_manifest"));
		fBuildInfoJar.setSelection(store.getBoolean("com.ibm.ive.eccomm.bde.ui.tooling.build_information_jar"));
		fBuildInfoFormatField.setText(store.getString("com.ibm.ive.eccomm.bde.ui.tooling.build_information_format"));
		// setSelection does not fire a Selection event, so enablement has to be refreshed by hand
		// after both checkboxes are set.
		updateBuildInfoEnablement();

		// Default JXE VM
		fSuppressVMPatchMessage.setSelection(store.getBoolean("com.ibm.ive.eccomm.bde.ui.tooling.jxe_suppress_vm_patch_message"));

		// File filter
		fResourceFilterField.setText(store.getString("com.ibm.ive.eccomm.bde.ui.tooling.submit_exclusion_filter"));
	}

	/**
	 * Format texts are trimmed before storing. The filter is normalized through getFilters, so "
	 * *.txt, *.bak ,,x" is stored as "*.txt,*.bak,x".
	 */
	protected void saveState() {
		//--- Copy settings into the preferences and store them

		IPreferenceStore store = getPreferenceStore();

		// File formats
		store.setValue("com.ibm.ive.eccomm.bde.ui.tooling.jar_name_format", fJarFormatField.getText().trim());
		store.setValue("com.ibm.ive.eccomm.bde.ui.tooling.jxe_name_format", fJxeFormatField.getText().trim());

		// Build info
		store.setValue("com.ibm.ive.eccomm.bde.ui.tooling.build_information_manifest", fBuildInfoManifest.getSelection());
		store.setValue("com.ibm.ive.eccomm.bde.ui.tooling.build_information_jar", fBuildInfoJar.getSelection());
		store.setValue("com.ibm.ive.eccomm.bde.ui.tooling.build_information_format", fBuildInfoFormatField.getText().trim());

		// Default JXE VM
		store.setValue("com.ibm.ive.eccomm.bde.ui.tooling.jxe_suppress_vm_patch_message", fSuppressVMPatchMessage.getSelection());

		// File filter
		String text = fResourceFilterField.getText();
		// Splitting and rejoining drops empty segments between commas and the spaces around each
		// entry.
		String[] filters = getFilters(text);
		
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < filters.length; i++) {
			// A comma goes before every entry except the first, so one filter is stored with no
			// comma and an empty field is stored as "".
			if (i > 0) {
				buf.append(',');
			}
			
			buf.append(filters[i]);
		}
		store.setValue("com.ibm.ive.eccomm.bde.ui.tooling.submit_exclusion_filter", buf.toString());
	}

	/**
	 * Only the widgets are changed here; the defaults reach the store if the user then presses OK.
	 * Each setText fires its modify listener, so the examples and validation follow.
	 */
	protected void performDefaults() {
		IPreferenceStore store = getPreferenceStore();

		// File formats
		fJarFormatField.setText(store.getDefaultString("com.ibm.ive.eccomm.bde.ui.tooling.jar_name_format"));
		fJxeFormatField.setText(store.getDefaultString("com.ibm.ive.eccomm.bde.ui.tooling.jxe_name_format"));

		// Build Info
		fBuildInfoManifest.setSelection(store.getDefaultBoolean("com.ibm.ive.eccomm.bde.ui.tooling.build_information_manifest"));
		fBuildInfoJar.setSelection(store.getDefaultBoolean("com.ibm.ive.eccomm.bde.ui.tooling.build_information_jar"));
		fBuildInfoFormatField.setText(store.getDefaultString("com.ibm.ive.eccomm.bde.ui.tooling.build_information_format"));

		// Default JXE VM
		fSuppressVMPatchMessage.setSelection(store.getDefaultBoolean("com.ibm.ive.eccomm.bde.ui.tooling.jxe_suppress_vm_patch_message"));
		
		// File filter
		fResourceFilterField.setText(store.getDefaultString("com.ibm.ive.eccomm.bde.ui.tooling.submit_exclusion_filter"));

		super.performDefaults();
	}

	public boolean performOk() {
		// The widgets are saved before super.performOk runs, so the store already holds the new
		// values by then.
		saveState();
		return super.performOk();
	}
	
	/*====== Callbacks ======================================================*/
	
	void addVariables(Text target, Map bindings) {
		// Collect full list of available options
		final Set variables = new TreeSet(PAIR_COMPARATOR);
		// Each dialog row reads as "name - description". This method lists the bindings sorted by
		// name, and on OK inserts each checked name into target wrapped in braces.
		ILabelProvider labelProvider = new LabelProvider() {
			public String getText(Object element) {
				return ((StringPair) element).fName + " - " + ((StringPair) element).fDescription;
			}
		};
		// The input is ignored and the set's contents are returned, already sorted
		// case-insensitively by the TreeSet; the page itself is passed as the dialog input.
		IStructuredContentProvider contentsProvider = new IStructuredContentProvider() {
			public Object[] getElements(Object inputElement) {
				return variables.toArray(new StringPair[variables.size()]);
			}
			
			public void dispose() { }
			
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) { }
		};

		//--- Populate the set of variables
		Iterator it = bindings.keySet().iterator();
		// Each key of the map becomes one pair with its description as value; a key that matches
		// an earlier one when case is ignored is not added.
		while (it.hasNext()) {
			StringPair variable = new StringPair();
			variable.fName = (String) it.next();
			variable.fDescription = (String) bindings.get(variable.fName);
			variables.add(variable);
		}

		//--- Display the dialog
		ListSelectionDialog dialog = new ListSelectionDialog(getShell(), this, contentsProvider, labelProvider, CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.AddVariablesDialog.message")); //$NON-NLS-1$
		dialog.setTitle(CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.AddVariablesDialog.title")); //$NON-NLS-1$
		// If the dialog is cancelled, the target field is left unchanged.
		if (dialog.open() != Window.OK) {
			return;
		}
		
		//--- Insert selected variables
		Object[] result = dialog.getResult();
		for (int i = 0; i < result.length; i++) {
			// Text.insert replaces the selection or inserts at the caret, so choosing version adds
			// "{version}"; each insert fires the field's modify listener, which updates the
			// example.
			target.insert("{" + ((StringPair) result[i]).fName + "}");
		}
	}

	/**
	 * Returns a map of bindings associated with default file name formats.
	 */
	Map getFileBindingDescriptions() {
		// Eleven placeholder names for file formats. These keys match the sample values in
		// updateFileFormatExample, so every offered variable has a sample.
		Map bindings = new HashMap();
		
		bindings.put("bundleName", CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.BundleName.description"));
		bindings.put("version", CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.Version.description"));
		bindings.put("processor", CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.Processor.description"));
		bindings.put("addressLength", CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.AddressLength.description"));
		bindings.put("endian", CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.Endian.description"));
		bindings.put("os", CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.OS.description"));
		bindings.put("osVersion", CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.OSVersion.description"));
		bindings.put("implType", CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.ImplType.description"));
		bindings.put("vm", CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.VM.description"));
		bindings.put("language", CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.Language.description"));
		bindings.put("country", CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.Country.description"));
		
		return bindings;
	} 

	/**
	 * Supplies a file name example given the supplied format.
	 */
	void updateFileFormatExample(Text format, Text example) {
		// A fresh map of fixed sample values is built on every edit; for example, bundleName maps
		// to MyBundle and version to 1.0.0. ExportNameGenerator.bind applies it to the current
		// format text.
		Map bindings = new HashMap();
		bindings.put("bundleName", "MyBundle");
		bindings.put("version", "1.0.0");
		bindings.put("processor", "x86");
		bindings.put("addressLength", "32");
		bindings.put("endian", "le");
		bindings.put("os", "Windows2000");
		bindings.put("osVersion", "5.00.2195");
		bindings.put("implType", "JCL_Gateway_1_3");
		bindings.put("vm", "J9v15");
		bindings.put("language", "en");
		bindings.put("country", "US");
		
		example.setText(ExportNameGenerator.bind(format.getText(), bindings));
	}

	/**
	 * Updates the enablement state of build information options.
	 */
	void updateBuildInfoEnablement() {
		// Disabled only when both checkboxes are cleared; a disabled format field keeps its text,
		// and saveState still stores it.
		boolean isEnabled = fBuildInfoManifest.getSelection() || fBuildInfoJar.getSelection();
		fBuildInfoFormatField.setEnabled(isEnabled);
		fBuildInfoFormatExample.setEnabled(isEnabled);
		fBuildInfoAddVariableButton.setEnabled(isEnabled);
	}
	
	Map getBuildInfoBindingDescriptions() {
		// Two placeholder names for the build-information format, matched by the keys bound in
		// updateBuildInfoFormatExample.
		Map bindings = new HashMap();
		bindings.put("date", CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.Date.description"));
		bindings.put("host", CDSBundleToolUIMessages.getString("SubmitBundlePreferencePage.Host.description"));
		return bindings;
	}
	
	/**
	 * Supplies the format example given the supplied format.
	 */
	void updateBuildInfoFormatExample() {
		Map bindings = new HashMap();
		// Uses the current time as Date.toString gives it, so the example changes on each edit.
		bindings.put("date", (new Date()).toString());
		
		try {
			// The local address is looked up again by its text, so getHostName performs a reverse
			// lookup to get a name; if that lookup fails it returns the address text.
			InetAddress localHost = InetAddress.getLocalHost();
			InetAddress byName = InetAddress.getByName(localHost.getHostAddress());
			bindings.put("host", byName.getHostName());
		} catch (UnknownHostException ex) {
			// Sample host name used when the local host cannot be resolved.
			bindings.put("host", "machine.company.com");
		}
		
		fBuildInfoFormatExample.setText(BuildInfoGenerator.bind(fBuildInfoFormatField.getText(), bindings));
	}

	void doValidation() {
		// Clearing both messages first removes an error that has been corrected; each validator
		// sets its own error text.
		setMessage(null);
		setErrorMessage(null);
		
		// The && chain stops at the first failure, so only that check's error is shown and later
		// checks are skipped.
		boolean isValid =
			validateFileFormats() &&
			validateBuildInfo() &&
			validateResourceFilters();

		setValid(isValid);
	}
	
	/**
	 * Returns true if the jar and jxe formats could be turned into real file names.
	 */
	boolean validateFileFormats() {
		// Formats are checked as raw text, placeholders included, just as they will be stored
		// after trimming.
		String fileName = fJarFormatField.getText().trim();
		IStatus status = validateFilename(fileName);
		// Only error severity blocks the page; a warning or OK status passes.
		if (status.matches(IStatus.ERROR)) {
			setErrorMessage(CDSBundleToolUIMessages.getFormattedString("SubmitBundlePreferencePage.error.InvalidJarFormat", status.getMessage()));
			return false;
		}
	
		fileName = fJxeFormatField.getText().trim();
		status = validateFilename(fileName);
		if (status.matches(IStatus.ERROR)) {
			setErrorMessage(CDSBundleToolUIMessages.getFormattedString("SubmitBundlePreferencePage.error.InvalidJxeFormat", status.getMessage()));
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns true if the build info options are consistent.
	 */
	boolean validateBuildInfo() {
		// Returns true in every case, so the build-information settings never make the page
		// invalid.
		return true;
	}
	
	/**
	 * Returns true if the resource filters be turned into real file names.
	 */
	boolean validateResourceFilters() {
		// Parsed the same way saveState parses it, so validation sees the entries that will be
		// stored.
		String text = fResourceFilterField.getText();
		String [] filters = getFilters(text);
		for (int i = 0; i < filters.length; i++) {
			// Name must be turned into real file name but at this point we don't
			// know all of the information necessary.  We will check for extremely
			// invalid files
			String fileName = filters[i].replace('*', 'x');
			
			IStatus status = validateFilename(fileName);
			if (status.matches(IStatus.ERROR)) {
				// The first invalid filter stops the loop, and its status message is placed in the
				// error text.
				setErrorMessage(CDSBundleToolUIMessages.getFormattedString("SubmitBundlePreferencePage.error.InvalidFilter", status.getMessage()));
				return false;
			}
		}
		
		return true;
	}	

	/**
	 * Convenience method for validating an arbitrary file name.
	 */
	IStatus validateFilename(String fileName) {
		// The workspace checks the text as the name of a single file resource.
		return CDSPlugin.getWorkspace().validateName(fileName, IResource.FILE);
	}
	
	String [] getFilters(String text) {
		// StringTokenizer skips the empty gaps between adjacent commas, so ",a,,b," gives two
		// tokens. Empty text gives a zero-length array, and a segment of only spaces trims to an
		// empty string.
		StringTokenizer tok = new StringTokenizer(text, ",");
		int nTokens = tok.countTokens();
		String [] res = new String [nTokens];
		for (int i = 0; i < res.length; i++) {
			res[i] = tok.nextToken().trim();
		}
		
		return res;
	}
}
