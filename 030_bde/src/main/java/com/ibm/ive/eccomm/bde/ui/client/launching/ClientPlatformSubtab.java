/*
 * Edits the "-platform:" program argument of a launch configuration through two radio-button
 * modes: a file store (bundle directory plus a reset-every-run flag) or another platform class
 * with free-form options. initializeFrom finds the existing argument, splits it on ':' and fills
 * the widgets; performApply rebuilds the argument from the widgets with getPlatformArgument and
 * replaces the old one in the argument list. An empty class segment, as in
 * "-platform::bundledir=/b:reset", selects the file store mode; a non-empty one selects the
 * other-class mode. Widgets are created in createControl and must exist before any initialize,
 * apply or validate call.
 */
package com.ibm.ive.eccomm.bde.ui.client.launching;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.client.launching.ArgumentList;
import com.ibm.ive.eccomm.bde.client.launching.Tokenizer;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;
import com.ibm.ive.eccomm.bde.ui.client.ClientUtils;

import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A tab to show and edit the platform (ArgumentList) options of a
 * CDSClient launch configuration.  Used to set the platform.
 */
public class ClientPlatformSubtab extends AbstractClientSubtab {
	
	protected Button useFileStoreButton, resetFileButton, useOtherButton;
	protected Text fileLocationText, otherClassname, otherOptions;
	protected Button browseFileButton;
	/**
	 * Set from the configuration's VM during initializeFrom.
	 */
	protected IVMInstall vmInstall;
	
	public void createControl(Composite parent) {
		Composite storageGroup = new Composite(parent,SWT.NONE);
		storageGroup.setLayout(new GridLayout());
		GridData data;
		GridLayout layout;
		
		createSpacer(storageGroup,1);
		useFileStoreButton = new Button(storageGroup,SWT.RADIO);
		useFileStoreButton.setText(CDSClientMessages.getString("ClientPreferencePage.button.file_store")); //$NON-NLS-1$
		useFileStoreButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				updateWidgetsEnabled();
				updateLaunchConfigurationDialog();
			}
		});
		Composite fileComp = new Composite(storageGroup,SWT.NONE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		fileComp.setLayoutData(data);
		layout = new GridLayout();
		// Three columns hold label, location text and Browse button; the reset checkbox below
		// spans all three.
		layout.numColumns = 3;
		layout.marginHeight = 0;
		// The wider margin indents the file controls under their radio button.
		layout.marginWidth = 20;
		fileComp.setLayout(layout);
		
		createFileControls(fileComp);
		createSpacer(storageGroup,1);
		useOtherButton = new Button(storageGroup,SWT.RADIO);
		useOtherButton.setText(CDSClientMessages.getString("ClientPlatformSubtab.Use_other_platform_1")); //$NON-NLS-1$
		useOtherButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				updateWidgetsEnabled();
				updateLaunchConfigurationDialog();
			}
		});
		
		Composite otherComp = new Composite(storageGroup,SWT.NONE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan = 2;
		otherComp.setLayoutData(data);
		layout = new GridLayout();
		// Two columns hold the label/text pairs for class name and options.
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.marginWidth = 20;
		otherComp.setLayout(layout);
		
		createOtherControls(otherComp);

		setControl(storageGroup);
	}
	
	protected void createFileControls(Composite fileComp) {
		GridData data;
		Label label = new Label(fileComp,SWT.NONE);
		data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		label.setLayoutData(data);
		label.setText(CDSClientMessages.getString("ClientPreferencePage.label.location")); //$NON-NLS-1$
		fileLocationText = new Text(fileComp,SWT.BORDER);
		// Every edit refreshes the dialog, which triggers isValid and message updates.
		fileLocationText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		fileLocationText.setLayoutData(data);
		browseFileButton = new Button(fileComp,SWT.NONE);
		browseFileButton.setText(CDSClientMessages.getString("ClientPreferencePage.button.browse")); //$NON-NLS-1$
		browseFileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				DirectoryDialog dialog = new DirectoryDialog(browseFileButton.getShell(),SWT.SINGLE);
				// Cancelling returns null and leaves the location text unchanged.
				String fullPath = dialog.open();
				if (fullPath!=null) {
					fileLocationText.setText(fullPath);
				}
			}
		});
		
		resetFileButton = new Button(fileComp,SWT.CHECK);
		resetFileButton.setText(CDSClientMessages.getString("ClientPreferencePage.button.clear_file_every_run")); //$NON-NLS-1$
		resetFileButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				updateLaunchConfigurationDialog();
			}
		});
		data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		data.horizontalSpan = 3;
		resetFileButton.setLayoutData(data);
	}
	
	protected void createOtherControls(Composite otherComp) {
		GridData data;
		
		Label label = new Label(otherComp,SWT.NONE);
		data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		label.setLayoutData(data);
		label.setText(CDSClientMessages.getString("ClientPlatformSubtab.Platform_classname_3")); //$NON-NLS-1$
		
		otherClassname = new Text(otherComp,SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		otherClassname.setLayoutData(data);
		otherClassname.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		
		label = new Label(otherComp,SWT.NONE);
		data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		label.setLayoutData(data);
		label.setText(CDSClientMessages.getString("ClientPlatformSubtab.Platform_options_4")); //$NON-NLS-1$
		
		otherOptions = new Text(otherComp,SWT.BORDER);
		otherOptions.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				updateLaunchConfigurationDialog();
			}
		});
		data = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_BEGINNING);
		otherOptions.setLayoutData(data);
		
	}
	
	protected void updateWidgetsEnabled() {
		// Each group of widgets is enabled only while its radio button is selected.
		updateFileWidgetsEnabled(useFileStoreButton.getSelection());
		updateOtherWidgetsEnabled(useOtherButton.getSelection());
	}
	
	protected void updateFileWidgetsEnabled(boolean enabled) {
		fileLocationText.setEnabled(enabled);
		browseFileButton.setEnabled(enabled);
		resetFileButton.setEnabled(enabled);
	}
	
	protected void updateOtherWidgetsEnabled(boolean enabled) {
		otherClassname.setEnabled(enabled);
		otherOptions.setEnabled(enabled);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
	}
	
	/**
	 * Used when the configuration has no platform argument; it resets the file store widgets but
	 * leaves the other-class texts as they were.
	 */
	public void initializeHardCodedDefaults() {
		useFileStoreButton.setSelection(true);
		resetFileButton.setSelection(false);
		fileLocationText.setText(""); //$NON-NLS-1$
		useOtherButton.setSelection(false);
		updateWidgetsEnabled();
	}
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public void initializeFrom(ILaunchConfiguration configuration) {
		
		try {
			// Either call may throw CoreException; it is logged, the widgets keep their earlier
			// values, and only the enabled state is refreshed.
			ArgumentList list = ClientUtils.getProgramArguments(configuration);
			vmInstall = JavaRuntime.computeVMInstall(configuration);
			
			// A missing argument means no platform was set, and the hard-coded defaults are shown.
			String argu = list.getArgumentStartsWith("-platform:"); //$NON-NLS-1$
			if (argu == null) {
				initializeHardCodedDefaults();
				return;
			}
			// The argument is read as "-platform", then the class name, then ':'-separated
			// sub-arguments.
			Tokenizer tok = new Tokenizer(argu);
			tok.getToken(":"); //$NON-NLS-1$
			tok.getChar();
			String platformClassName = tok.getToken(":"); //$NON-NLS-1$
			// A missing class segment is treated like an empty one, which selects the file store
			// mode.
			if (platformClassName==null)	platformClassName = ""; //$NON-NLS-1$
			Vector argVector = new Vector();
			// get all sub-arguments
			do {
				// Sub-arguments are collected until the tokenizer returns null.
				tok.getChar();
				String arg = tok.getString(":"); //$NON-NLS-1$
				if (arg==null) break;
				argVector.addElement(arg);
			} while (true);
			
			String[] platformArgs = new String[0];
			if (argVector != null) {
				platformArgs = new String[argVector.size()];
				argVector.copyInto(platformArgs);
			}
			// Example: "-platform::bundledir=/b:reset" has an empty class, giving location "/b"
			// with reset checked.
			if (platformClassName.equals("")) { //$NON-NLS-1$
				initializeFilePlatform(platformArgs);
			} else {
				useFileStoreButton.setSelection(false);
				useOtherButton.setSelection(true);
				// Skips past "-platform:", the class name and its trailing ':' so the options keep
				// their ':' separators, e.g. "-platform:com.X:a:b" gives 10+5+1=16 and options
				// "a:b"; Math.min keeps "-platform:com.X" (length 15) from overrunning and gives
				// "".
				int args = "-platform:".length()+platformClassName.length()+1; //$NON-NLS-1$
				otherClassname.setText(platformClassName);
				otherOptions.setText(argu.substring(Math.min(args,argu.length()),argu.length()));
			}
		} catch (CoreException e) {
			CDSPlugin.log(e);
		}
		updateWidgetsEnabled();
	}
	
	protected void initializeFilePlatform(String[] args) {
		useFileStoreButton.setSelection(true);
		useOtherButton.setSelection(false);
		resetFileButton.setSelection(false);
		fileLocationText.setText(""); //$NON-NLS-1$
		for (int i=0;i<args.length;++i) {
			// Only an exact "reset" sets the flag; with several bundledir= entries the last one
			// wins.
			if (args[i].equals("reset")) //$NON-NLS-1$
				resetFileButton.setSelection(true);
			if (args[i].startsWith("bundledir=")) { //$NON-NLS-1$
				int startPos = "bundledir=".length(); //$NON-NLS-1$
				fileLocationText.setText(args[i].substring(startPos,args[i].length()));
			}
		}
	}
	
	protected void initializeFlashPlatform(String[] args) {
		// Clears both radio buttons and the file location, leaving neither mode selected.
		useFileStoreButton.setSelection(false);
		useOtherButton.setSelection(false);
		fileLocationText.setText(""); //$NON-NLS-1$
	}
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
	 */
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		// get program arguments
		try {
			ArgumentList list = ClientUtils.getProgramArguments(configuration);
			
			// The previous platform argument is dropped first, so the new one replaces it instead
			// of being added next to it.
			list.removeArgumentStartsWith("-platform:"); //$NON-NLS-1$
			String platformArg = getPlatformArgument();
			// A blank result writes no argument, which initializeFrom later reads back as the
			// hard-coded defaults.
			if (!(platformArg == null) && !platformArg.trim().equals("")) {//$NON-NLS-1$
				list.addArgument(new StringBuffer("-platform:").append(platformArg).toString()); //$NON-NLS-1$
			}
			setProgramArguments(configuration,list);
		} catch (CoreException e) {
			// On failure the error is logged and the configuration's arguments are left as they
			// were.
			String message = CDSClientMessages.getString("ClientPlatformSubtab.An_exception_occured_while_retieving_the_program_arguments_from_the_launch_configuration_10"); //$NON-NLS-1$
		    CDSPlugin.log(new Status(IStatus.ERROR, CDSPlugin.getPluginId(),0,message,e));
		}
	}
	
	protected String getFilenameArgument(String keyName, String filename) {
		String newFilename = new StringBuffer(keyName).append(filename).toString(); //$NON-NLS-1$
		// A ':' in the filename would be taken as a sub-argument separator, so the whole entry is
		// quoted, e.g. "C:\b" gives ":'bundledir=C:\b'"; the result always starts with ':'.
		if (filename.indexOf(':')!=-1)
			newFilename = new StringBuffer("'").append(newFilename).append("'").toString(); //$NON-NLS-2$ //$NON-NLS-1$
		return new StringBuffer(":").append(newFilename).toString(); //$NON-NLS-1$
	}
	
	protected String getPlatformArgument() {
		if (useFileStoreButton.getSelection()) {
			// In file mode each part is prefixed with ':', which leaves the class segment empty,
			// e.g. location "/b" plus reset gives ":bundledir=/b:reset"; with nothing set the
			// result is "" and no argument is written.
			String arg = ""; //$NON-NLS-1$
			String filename = fileLocationText.getText();
			if (!(filename.equals(""))) //$NON-NLS-1$
				arg = new StringBuffer(arg).append(getFilenameArgument("bundledir=", filename)).toString(); //$NON-NLS-1$
			if (resetFileButton.getSelection()) {
				arg = new StringBuffer(arg).append(":reset").toString(); //$NON-NLS-1$
			}
			return arg;
		} else {
			// In the other mode the result is class, ':' and options, even when options are empty,
			// e.g. "com.X:"; with a blank class this would be ":", which reads back as the file
			// store mode, so isValid rejects that case.
			String arg = otherClassname.getText();
			arg = new StringBuffer(arg).append(":").append(otherOptions.getText()).toString(); //$NON-NLS-1$
			return arg;
		}
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
	 */
	public String getName() {
		return CDSClientMessages.getString("ClientPlatformSubtab.Platform_15"); //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.ui.ILaunchConfigurationTab#isValid(org.eclipse.debug.core.ILaunchConfiguration)
	 */
	public boolean isValid(ILaunchConfiguration launchConfig) {
		// Only the other-class mode is checked; the file store mode is always valid.
		if (useOtherButton.getSelection()) {
			if (otherClassname.getText().trim().equals("")) { //$NON-NLS-1$
				setErrorMessage(CDSClientMessages.getString("ClientPlatformSubtab.The_platform_classname_cannot_be_blank_1")); //$NON-NLS-1$
				return false;
			}
		}
		// Cleared on success so the parent tab does not show a stale message.
		setErrorMessage(null);
		return true;
	}
	}
