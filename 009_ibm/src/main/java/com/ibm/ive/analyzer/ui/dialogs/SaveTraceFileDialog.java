/*
 * Saves the loaded trace in one of three formats: a raw byte copy of the trace file (RTP), or text
 * or XML produced by a trace dumper. A scope choice limits dumped output to visible events, and
 * choosing RTP forces the full scope and disables the timing, hex and scope options, since a raw
 * copy ignores them. The format, file name and scope are restored from dialog settings and stored
 * back on save. Selection events are handled here first and then always passed on to the
 * superclass.
 */
package com.ibm.ive.analyzer.ui.dialogs;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.dumper.ITraceDumper;
import com.ibm.ive.analyzer.dumper.TraceTextFileDumper;
import com.ibm.ive.analyzer.dumper.TraceXmlFileDumper;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.help.WorkbenchHelp;

public class SaveTraceFileDialog extends SaveFileDialog {

    private AnalyzerSettings settings;
    /**
     * Path of the trace being saved; the constructor guarantees it is non-null.
     */
    private File inputFile;

    /**
     * True when only visible events are to be dumped; persisted under the key "visibleOnly".
     */
    boolean visibleOnly;

    private Button allButton;
    private Button visibleOnlyButton;
    private Button rtpButton;

    // format constant for raw trace file
    static final int RTP = 3;

    public SaveTraceFileDialog(Shell shell, AnalyzerSettings settings) {
        super(shell);
        setTitle(AnalyzerPluginMessages.getString("SaveTraceDialog.title")); //$NON-NLS-1$
        this.settings = settings;
        // Fails at construction when there is no trace file, so later code can use inputFile
        // without a null check.
        inputFile = settings.getTraceFilePath();
        if (inputFile == null)
            throw new NullPointerException();
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);

        WorkbenchHelp.setHelp(shell, "com.ibm.ive.analyzer.saveTrace_dialog_context"); //$NON-NLS-1$
    }

    protected void fillFormatGroup(Group formatGroup) {
        rtpButton = new Button(formatGroup, SWT.RADIO);
        rtpButton.setText(AnalyzerPluginMessages.getString("SaveTraceDialog.format.rtp")); //$NON-NLS-1$
        // Raw copy cannot apply a visible-only scope, so RTP starts disabled when that scope is
        // restored.
        rtpButton.setEnabled(!visibleOnly);
        rtpButton.setSelection(format == RTP);
        rtpButton.addSelectionListener(this);
        rtpButton.setLayoutData(new GridData());

        // The RTP button is created first, so it appears above the buttons the superclass adds.
        super.fillFormatGroup(formatGroup);
    }

    protected void fillScopeGroup(Group scopeGroup) {
        allButton = new Button(scopeGroup, SWT.RADIO);
        allButton.setText(AnalyzerPluginMessages.getString("SaveTraceDialog.scope.all")); //$NON-NLS-1$
        allButton.setSelection(!visibleOnly);
        allButton.addSelectionListener(this);
        allButton.setLayoutData(new GridData());

        visibleOnlyButton = new Button(scopeGroup, SWT.RADIO);
        visibleOnlyButton.setText(AnalyzerPluginMessages.getString("SaveTraceDialog.scope.visibleOnly")); //$NON-NLS-1$
        visibleOnlyButton.setSelection(visibleOnly);
        visibleOnlyButton.addSelectionListener(this);
        visibleOnlyButton.setLayoutData(new GridData());
    }

    /**
     * Copies the trace one byte at a time through buffered streams. After a full copy the settings
     * point at the new file, so later saves read from the copy.
     */
    void copyTraceFile() {
        File newFile = new File(outputFileName);
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(inputFile));
            out = new BufferedOutputStream(new FileOutputStream(newFile));
            int c;
            while ((c = in.read()) != -1) {
                out.write(c);
            }
            settings.setTraceFilePath(newFile);
        } catch (IOException ioe) {
            exception = ioe;
        } finally {
            // Errors closing the input are ignored because all its data has been read; errors
            // closing the output are recorded, since closing flushes the buffered bytes.
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) { // ignore
                }
            if (out != null)
                try {
                    out.close();
                } catch (IOException ioe) {
                    exception = ioe;
                }
        }
    }

    protected void enableWidgets() {
        // RTP disables the options a raw copy does not use; text and XML enable them.
        enableWidgets(format != RTP);
    }

    private void enableWidgets(boolean enable) {
        visibleOnlyButton.setEnabled(enable);
        timeStampGroup.setEnabled(enable);
        msButton.setEnabled(enable);
        nsButton.setEnabled(enable);
        asHexButton.setEnabled(enable);
    }

    protected String getOutputFileNameSuffix() {
        // Keeps the suffix in step with the format, for example trace.rtp for the raw format.
        return format == RTP ? ".rtp" : super.getOutputFileNameSuffix(); //$NON-NLS-1$
    }

    protected void saveFile() {
        // Format values other than RTP, 1 and 2 write nothing.
        switch (format) {
            case RTP :
                copyTraceFile();
                return;
            case 1 :
                TraceTextFileDumper txtDumper = new TraceTextFileDumper();
                txtDumper.setAppendTabs(appendTabs);
                saveTrace(txtDumper);
                break;
            case 2 :
                TraceXmlFileDumper xmlDumper = new TraceXmlFileDumper();
                xmlDumper.setIncludeDtd(includeDtd);
                saveTrace(xmlDumper);
                break;
        }
    }

    protected void validateFileName() {
        // Saving onto the input would open it for output and truncate it before it is copied or
        // dumped, so that name is rejected here.
        if (inputFile.getAbsolutePath().equals(outputFileName)) {
            outputFileNameStatus.setError(AnalyzerPluginMessages.getString("SaveTraceDialog.fileNameIsInput")); //$NON-NLS-1$
            statusCollection.add(outputFileNameStatus);
            updateStatus(statusCollection);
        } else {
            super.validateFileName();
        }
    }

    protected void readSettings() {
        super.readSettings();
        // With no stored file name, the default is trace.rtp in the user's home directory with the
        // raw format.
        if (outputFileName == null) {
            outputFileName = AnalyzerPlugin.getDefault().getUserHomeDirectory() + File.separator + "trace.rtp"; //$NON-NLS-1$
            format = RTP;
        }

        IDialogSettings dialogSettings = getDialogSettings();
        // A missing key reads as false, so the full scope is the default.
        visibleOnly = dialogSettings.getBoolean("visibleOnly"); //$NON-NLS-1$
    }

    void saveTrace(ITraceDumper dumper) {
        Writer outputStream = null;
        try {
            IPreferenceStore preferenceStore = getPreferenceStore();
            // The event filter comes from the preference store's showEventTypes integer; the other
            // options come from the dialog.
            dumper.setEventFilter(preferenceStore.getInt("com.ibm.ive.analyzer.showEventTypes")); //$NON-NLS-1$
            dumper.setAsMillis(asMillis);
            dumper.setAsHex(asHex);
            dumper.setVisibleOnly(visibleOnly);

            outputStream = new FileWriter(outputFileName);
            dumper.dumpTrace(outputStream, settings);
        } catch (IOException e) {
            exception = e;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ioe) {
                    exception = ioe;
                }
            }
        }
    }

    public void widgetSelected(SelectionEvent e) {
        Widget w = e.widget;

        if (w == allButton) {
            visibleOnly = false;
        } else if (w == visibleOnlyButton) {
            visibleOnly = true;
        } else if (w == rtpButton) {
            // Raw copy has no scope, so both scope buttons are forced back to "all" while the
            // other options are disabled.
            format = RTP;
            visibleOnly = false;
            allButton.setSelection(true);
            visibleOnlyButton.setSelection(false);
            enableWidgets(false);
            adjustSuffix();
        } else if (w == txtButton || w == xmlButton) {
            enableWidgets(true);
        }
        // Runs for every widget, including those handled above, so the superclass also sees each
        // selection.
        super.widgetSelected(e);
    }

    protected void saveDialogInput() {
        super.saveDialogInput();
        IDialogSettings dialogSettings = getDialogSettings();
        // Read back by readSettings the next time the dialog opens.
        dialogSettings.put("visibleOnly", visibleOnly); //$NON-NLS-1$
    }

}
