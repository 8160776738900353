package com.ibm.ive.analyzer.ui.dialogs;

import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Default implementation of a dialog that saves information to a text or XML file.
 */
public abstract class SaveFileDialog extends ValidatingDialog implements SelectionListener {
	// Supported output file types
	static protected final int TXT = 1;
	/**
	 * The value is stored as an int in the dialog settings under "format", so these constants are
	 * part of the persisted format.
	 */
	static protected final int XML = 2;

	// User selections

	protected int format;					// Output file type, either TXT or XML
	protected boolean appendTabs;			// Append tabs in text output
	protected boolean includeDtd;			// Insert the XML DTD into the output
	protected boolean asHex;				// Display values in hex
	protected boolean asMillis;				// Display timestamps in milliseconds instead of nanoseconds
	
	/**
	 * Set by readSettings from "lastFile"; it is null until a subclass loads settings or the user
	 * enters a name.
	 */
	protected String outputFileName;		// Name of file the dialog will write
	/**
	 * Subclasses set this in saveFile; the dialog itself never clears it, so callers read it after
	 * the dialog closes.
	 */
	protected Exception exception;			// Last exception thrown writing file

	// Widgets and status reporters in the dialog
	protected StatusInfo outputFileNameStatus;
	protected Button txtButton;
	protected Button txtTabButton;
	protected Button xmlButton;
	protected Button includeDtdButton;
	protected Group timeStampGroup;
	protected Button msButton;
	protected Button nsButton;
	protected Button asHexButton;
	protected Text outputFileNameText;
	protected Button browseButton;
	

	/**
	 * Constructor for subclasses of SaveFileDialog.
	 * @param shell Parent shell for the dialog
	 */
	public SaveFileDialog(Shell shell) {
		super(shell);

		// Set this dialog's icon
		Window.setDefaultImage(AnalyzerPluginImages.get("com.ibm.ive.analyzer.polling.gif")); //$NON-NLS-1$

		setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE);
		outputFileNameStatus = new StatusInfo();
	}

	/**
	 * Create the dialog's composite area, which includes the format, scope and
	 * option selections and the output file name entry.
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		Composite activeParent = new Composite(composite, SWT.NONE);
		activeParent.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		activeParent.setLayout(new GridLayout(1, true));

		Group formatGroup = new Group(activeParent, SWT.NONE);
		String groupText = AnalyzerPluginMessages.getString("SaveDialog.format");
		formatGroup.setText(groupText);
		formatGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
		formatGroup.setLayout(new GridLayout());
		fillFormatGroup(formatGroup);
		
		Group scopeGroup = new Group(activeParent, SWT.NONE);
		groupText = AnalyzerPluginMessages.getString("SaveDialog.scope");
		scopeGroup.setText(groupText);
		scopeGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
		scopeGroup.setLayout(new GridLayout());
		fillScopeGroup(scopeGroup);
		
		// Options reuse the outer composite instead of a titled group, so they lie flat beneath
		// the format and scope groups.
		Composite optionsGroup = activeParent;	// Flatter, more subtle grouping for options section
		fillOptionsGroup(optionsGroup);

		Composite outputGroup = new Composite(composite, SWT.NONE); 
		outputGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		outputGroup.setLayout(new GridLayout(2, false));
		Label label = new Label(outputGroup, 16);
		label.setText(AnalyzerPluginMessages.getString("SaveDialog.fileName"));
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		label.setLayoutData(gridData);
		outputFileNameText = new Text(outputGroup, SWT.SINGLE | SWT.BORDER);
		// outputFileName must already be set, usually through readSettings, before the area is
		// built.
		outputFileNameText.setText(outputFileName);
		outputFileNameText.addSelectionListener(this);
		outputFileNameText.addListener(SWT.KeyUp, this);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		outputFileNameText.setLayoutData(gridData);
		browseButton = new Button(outputGroup, SWT.PUSH);
		browseButton.setText(AnalyzerPluginMessages.getString("SaveDialog.browseButton"));
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.VERTICAL_ALIGN_BEGINNING);
		browseButton.setLayoutData(gridData);
		setButtonDimensionHint(browseButton);
		browseButton.addSelectionListener(this);

		return composite;
	}
	
	/**
	 * Overidden to provide late validation and enabling of widgets.
	 * This code executes when the dialog is being set up for viewing.
	 */
	protected Control createButtonBar(Composite parent) {
		// Validation is deferred to this point because updateStatus may need the OK button, which
		// exists only once the button bar is built.
		Control c = super.createButtonBar(parent);
		validateFileName();
		enableWidgets();
		return c;
	}

	/**
	 * Create the format selection group
	 */	
	protected void fillFormatGroup(Group formatGroup) {
		txtButton = new Button(formatGroup, SWT.RADIO);
		txtButton.setText(AnalyzerPluginMessages.getString("SaveDialog.format.txt"));
		txtButton.setSelection(format == TXT);
		txtButton.addSelectionListener(this);
		txtButton.setLayoutData(new GridData());

		txtTabButton = new Button(formatGroup, SWT.CHECK);
		txtTabButton.setText(AnalyzerPluginMessages.getString("SaveDialog.format.tab"));
		txtTabButton.setEnabled(format == TXT);
		txtTabButton.setSelection(appendTabs);
		txtTabButton.addSelectionListener(this);
		GridData gd = new GridData();
		gd.horizontalIndent = 20;
		txtTabButton.setLayoutData(gd);

		xmlButton = new Button(formatGroup, SWT.RADIO);
		xmlButton.setText(AnalyzerPluginMessages.getString("SaveDialog.format.xml"));
		xmlButton.setSelection(format == XML);
		xmlButton.addSelectionListener(this);

		includeDtdButton = new Button(formatGroup, SWT.CHECK);
		includeDtdButton.setText(AnalyzerPluginMessages.getString("SaveDialog.format.dtd"));
		includeDtdButton.setEnabled(format == XML);
		includeDtdButton.setSelection(includeDtd);
		includeDtdButton.addSelectionListener(this);
		gd = new GridData();
		gd.horizontalIndent = 20;
		includeDtdButton.setLayoutData(gd);
	}

	/**
	 * Create the option selection groupings
	 */	
	protected void fillOptionsGroup(Composite optionsGroup) {
		timeStampGroup = new Group(optionsGroup, SWT.NONE);
		String groupText = AnalyzerPluginMessages.getString("SaveDialog.option.timestamps");
		timeStampGroup.setText(groupText);
		timeStampGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING));
		timeStampGroup.setLayout(new GridLayout());
		msButton = new Button(timeStampGroup, SWT.RADIO);
		msButton.setText(AnalyzerPluginMessages.getString("SaveDialog.option.ms"));
		msButton.setSelection(asMillis);
		msButton.addSelectionListener(this);
		nsButton = new Button(timeStampGroup, SWT.RADIO);
		nsButton.setText(AnalyzerPluginMessages.getString("SaveDialog.option.ns"));
		nsButton.setSelection(!asMillis);
		nsButton.addSelectionListener(this);

		asHexButton = new Button(optionsGroup, SWT.CHECK);
		asHexButton.setText(AnalyzerPluginMessages.getString("SaveDialog.option.hex"));
		asHexButton.setSelection(asHex);
		asHexButton.addSelectionListener(this);
	}

	/**
	 * Method stub to create the scope selection group. Needs to be implemented by subclass.
	 */	
	protected abstract void fillScopeGroup(Group scopeGroup);

	private String getOutputFileName() {
		FileDialog fileChooser = new FileDialog(getShell(), SWT.SAVE);
		fileChooser.setText(AnalyzerPluginMessages.getString("SaveDialog.FileChooser.title"));
		String[] filterExtensions = new String[]{"*"+getOutputFileNameSuffix()};
		fileChooser.setFilterExtensions(filterExtensions);
		// The chooser opens on the folder and name of the current entry; a bare name has no
		// parent, so no filter path is set.
		File file = new File(outputFileName);
		fileChooser.setFilterPath(file.getParent());
		fileChooser.setFileName(file.getName());
		return fileChooser.open();
	}

	/**
	 * Checks for validity of suffix in output file name; if suffix appears wrong,
	 * a valid and appropriate suffix is added to the end of the file name
	 */
	protected void adjustSuffix() {
		String properSuffix = getOutputFileNameSuffix();
		// A known suffix (.rtp, .txt or .xml) is swapped for the proper one; any other ending is
		// kept and the proper suffix appended, so "run.dat" becomes "run.dat.xml".
		if (!outputFileName.endsWith(properSuffix)) {
			if(outputFileName.endsWith(".rtp")) {
				outputFileName = outputFileName.substring(0,outputFileName.length()-".rtp".length());
			} else if(outputFileName.endsWith(".txt")) {
				outputFileName = outputFileName.substring(0,outputFileName.length()-".txt".length());
			} else if(outputFileName.endsWith(".xml")) {
				outputFileName = outputFileName.substring(0,outputFileName.length()-".xml".length());
			}
			outputFileName += properSuffix;
			// Writes the fixed name back to the field so the text and outputFileName stay in step.
			outputFileNameText.setText(outputFileName);
		}
		validateFileName();
		enableWidgets();
	}

	/**
	 * Method stub for enabling valid widgets.
	 * May be overridden by a subclass, when needed.
	 */
	protected void enableWidgets() {
	}

	/**
	 * Access to the last exception thrown during an output operation.
	 */
	public Exception getException() {
		return exception;
	}

	/**
	 * Return the proper file name extension associated with the currently
	 * selected output file type.
	 */
	protected String getOutputFileNameSuffix() {
		// Any format value other than XML, including an unknown one read from settings, maps to
		// .txt.
		return (format == XML) ? ".xml" : ".txt";
	}

	/**
	 * Filter input widget events and update the appropriate status.
	 * 
	 * Keeps the output file name up to date with the text field and
	 * revalidates it.
	 */
	public void handleEvent(Event e) {
		Widget widget = e.widget;

		if (widget == outputFileNameText) {
			outputFileName = outputFileNameText.getText();
			validateFileName();
		}
	}

	/**
	 * Override Dialog's okPressed() method to write the file, after confirming
	 * an overwrite of an existing file, while showing a busy cursor.
	 */
	protected void okPressed() {
		File newFile = new File(outputFileName);
		// An existing file is written only after the user confirms the overwrite; a new file is
		// written at once.
		if (!newFile.exists() || AnalyzerMessageDialog.openConfirm(
				AnalyzerPluginMessages.getString("SaveDialog.overwrite", newFile.getName()))) { //$NON-NLS-1$
			BusyIndicator.showWhile(Display.getDefault(),new Runnable() {
				public void run() {
					saveFile();
				}
			});
		}
		// The dialog closes even when the overwrite is declined or saveFile fails, so callers
		// check getException to learn whether the save worked.
		super.okPressed();
	}

	/**
	 * This method is called to write the actual file.  Implementations
	 * may signal save failure by storing an exception in the 'exception' 
	 * variable.
	 */
	abstract void saveFile();
	
	/**
	 * Perform validity checks on the currently entered output file name.
	 */
	protected void validateFileName() {
		String fileName = outputFileName;

		if (fileName == null || fileName.length() == 0) {
			outputFileNameStatus.setError(AnalyzerPluginMessages.getString("SaveDialog.fileNameEmpty"));
			statusCollection.add(outputFileNameStatus);
		} else {
			// Any name must end with the suffix of the selected format, so switching format makes
			// a name invalid until adjustSuffix repairs it.
			if (!fileName.endsWith(getOutputFileNameSuffix())) {
				outputFileNameStatus.setError(AnalyzerPluginMessages.getString("SaveDialog.suffixWrong"));
				statusCollection.add(outputFileNameStatus);
			}
			else {
				outputFileNameStatus.setOK();
				statusCollection.remove(outputFileNameStatus);
			}
		}
		updateStatus(statusCollection);
	}

	/**
	 * Treats a default selection like a normal selection.
	 */
	public void widgetDefaultSelected(SelectionEvent event) {
		widgetSelected(event);
	}

	/**
	 * Updates the user's input selections when a selection event takes place.
	 */
	public void widgetSelected(SelectionEvent event) {
		Widget w = event.widget;

		if (w == txtTabButton) {
			appendTabs = ((Button) w).getSelection();
		} else if (w == txtButton) {
			format = TXT;
			adjustSuffix();
		} else if (w == xmlButton) {
			format = XML;
			adjustSuffix();
		} else if (w == includeDtdButton) {
			includeDtd = ((Button) w).getSelection();
		} else if (w == msButton) {
			asMillis = msButton.getSelection();
		} else if (w == nsButton) {
			// Both radios read the ms button, since selecting ns clears ms within the same radio
			// group.
			asMillis = msButton.getSelection();
		} else if (w == asHexButton) {
			asHex = asHexButton.getSelection();			
		} else if (w == browseButton) {
			String fileName = getOutputFileName();
			if (fileName != null) {
				outputFileName = fileName;
				outputFileNameText.setText(outputFileName);
				validateFileName();
			}
		} else if (w == outputFileNameText) {
			outputFileName = outputFileNameText.getText();
		}

		// Keep some widgets enabled only when appropriate
		txtTabButton.setEnabled(format == TXT);
		includeDtdButton.setEnabled(format == XML);

		validateFileName();
	}

	/**
	 * Read the user's preferences from the dialog settings file
	 */
	protected void readSettings() {
		super.readSettings();
		IDialogSettings dialogSettings = getDialogSettings();
		appendTabs = dialogSettings.getBoolean("appendTabs"); //$NON-NLS-1$
		includeDtd = dialogSettings.getBoolean("includeDtd"); //$NON-NLS-1$
		asMillis = dialogSettings.getBoolean("asMillis"); //$NON-NLS-1$
		asHex = dialogSettings.getBoolean("asHex"); //$NON-NLS-1$
		outputFileName = dialogSettings.get("lastFile"); //$NON-NLS-1$
		try {
			// getInt throws NumberFormatException when the key is missing or not a number, as on
			// first use, so TXT is the default.
			format = dialogSettings.getInt("format"); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			format = TXT;
		}
	}

	/**
	 * Store the dialog's input settings into the dialog settings file for future
	 * use, so that the user's preferences from a previous run can be
	 * re-established.
	 */
	protected void saveDialogInput() {
		IDialogSettings dialogSettings = getDialogSettings();
		dialogSettings.put("format", format); //$NON-NLS-1$
		dialogSettings.put("appendTabs", appendTabs); //$NON-NLS-1$
		dialogSettings.put("includeDtd", includeDtd); //$NON-NLS-1$
		dialogSettings.put("asMillis", asMillis); //$NON-NLS-1$
		dialogSettings.put("asHex", asHex); //$NON-NLS-1$
		dialogSettings.put("lastFile", outputFileName); //$NON-NLS-1$
	}
}
