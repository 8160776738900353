/*
 * Lets the user save information read from an analyzed target to a text or XML file, choosing
 * which of four sections to include through check boxes. The chosen sections live in one bit mask,
 * which is restored from dialog settings, narrowed to the sections that hold data as the buttons
 * are built, and changed on each click. Every change of the mask is validated, so an empty
 * selection shows an error status. On save, the format picks a dumper, the shared options and the
 * mask are passed to it, and it writes the analyzer's data to the output file.
 */
package com.ibm.ive.analyzer.ui.dialogs;

import org.eclipse.jdt.internal.ui.dialogs.StatusInfo;
import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.dumper.ITargetInfoDumper;
import com.ibm.ive.analyzer.dumper.TargetInfoTextFileDumper;
import com.ibm.ive.analyzer.dumper.TargetInfoXmlFileDumper;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Builds on the inherited save dialog, which provides the format, option and output-name fields
 * and the status collection used here.
 */
public class SaveTargetInfoDialog extends SaveFileDialog {

    private AnalyzerElement analyzer;

    private Button configurationInfoButton;
    private Button gcStatsButton;
    private Button memoryInfoButton;
    private Button threadInfoButton;

    // bit mask of the information sections to save: 1 configuration, 2 gc, 4 memory, 8 threads
    private int filter;
    /**
     * Error status shown while no section is selected; the same object is added to or removed from
     * the status collection.
     */
    private StatusInfo filterStatus;

    public SaveTargetInfoDialog(Shell shell, AnalyzerElement analyzer) {
        super(shell);
        setTitle(AnalyzerPluginMessages.getString("SaveTargetInfoDialog.title")); //$NON-NLS-1$
        this.analyzer = analyzer;
        filterStatus = new StatusInfo();
    }

    protected void configureShell(Shell shell) {
        super.configureShell(shell);

        WorkbenchHelp.setHelp(shell, "com.ibm.ive.analyzer.saveTargetInfo_dialog_context"); //$NON-NLS-1$
    }

    protected void fillScopeGroup(Group scopeGroup) {
        // A section whose source is null or empty gets a disabled button and its bit cleared, so
        // it is never saved.
        configurationInfoButton =
            createScopeButton(
                scopeGroup,
                AnalyzerPluginMessages.getString("SaveTargetInfoDialog.scope.configuration"), //$NON-NLS-1$
                analyzer.getTargetInfo() != null,
                1);
        gcStatsButton =
            createScopeButton(
                scopeGroup,
                AnalyzerPluginMessages.getString("SaveTargetInfoDialog.scope.gc"), //$NON-NLS-1$
                !analyzer.getVmStats().isEmpty(),
                2);
        memoryInfoButton =
            createScopeButton(
                scopeGroup,
                AnalyzerPluginMessages.getString("SaveTargetInfoDialog.scope.memory"), //$NON-NLS-1$
                !analyzer.getMemorySettings().isEmpty(),
                4);
        threadInfoButton =
            createScopeButton(
                scopeGroup,
                AnalyzerPluginMessages.getString("SaveTargetInfoDialog.scope.thread"), //$NON-NLS-1$
                !analyzer.getThreadInfoSettings().isEmpty(),
                8);

        // Runs after all four buttons so a mask left at zero by the disabling above is reported at
        // once.
        validateFilter();
    }

    /**
     * Clears the bit before setting the check state, so a disabled button always shows unchecked.
     * Example: filterValue 4 gives 15 - 4 = 11, and 15 & 11 = 11 drops only the memory bit.
     */
    private Button createScopeButton(Composite scopeGroup, String text, boolean enable, int filterValue) {
        Button button = new Button(scopeGroup, SWT.CHECK);
        button.setText(text);
        button.addSelectionListener(this);
        button.setLayoutData(new GridData());
        if (!enable) {
            filter &= (15 - filterValue);
            button.setEnabled(false);
        }
        button.setSelection((filter & filterValue) == filterValue);
        return button;
    }

    protected void saveFile() {
        ITargetInfoDumper dumper;

        // Format 1 selects the text dumper; 2 and any other value fall through to the XML dumper.
        switch (format) {
            case 1 :
                TargetInfoTextFileDumper tdumper = new TargetInfoTextFileDumper();
                tdumper.setAppendTabs(appendTabs);
                dumper = tdumper;
                break;
            case 2 :
            default :
                TargetInfoXmlFileDumper xmlDumper = new TargetInfoXmlFileDumper();
                xmlDumper.setIncludeDtd(includeDtd);
                dumper = xmlDumper;
        }

        dumper.setInformationFilter(filter);
        dumper.setAsMillis(asMillis);
        dumper.setAsHex(asHex);
        saveTargetInfo(dumper);
    }
    
	protected void readSettings() {
		super.readSettings();
		// With no stored file name, the default is targetinfo.txt in the user's home directory.
		if (outputFileName == null) {
			outputFileName = AnalyzerPlugin.getDefault().getUserHomeDirectory() + File.separator + "targetinfo.txt"; //$NON-NLS-1$
		}
		IDialogSettings dialogSettings = getDialogSettings();
		try {
			// getInt throws NumberFormatException when no value is stored, so a first use starts
			// with all four sections (15).
			filter = dialogSettings.getInt("filter"); //$NON-NLS-1$
		} catch (NumberFormatException e) {
			filter = 15;
		}
	}
    
	protected void saveDialogInput() {
		super.saveDialogInput();
		IDialogSettings dialogSettings = getDialogSettings();
		dialogSettings.put("filter", filter); //$NON-NLS-1$
	}

    /**
     * Write and close failures are not thrown; they are kept in the inherited exception field, and
     * a close failure replaces one from the write.
     */
    void saveTargetInfo(ITargetInfoDumper dumper) {
        Writer outputStream = null;
        try {
            outputStream = new FileWriter(outputFileName);
            dumper.dumpTargetInfo(outputStream, analyzer);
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

    /**
     * Sets or clears one bit, then revalidates. Example: filter 15, unchecking gc (2) gives 15 &
     * 13 = 13.
     */
    private void setFilter(boolean enable, int filterValue) {
        filter = enable ? (filter | filterValue) : (filter & (15 - filterValue));
        validateFilter();
    }

    public void widgetSelected(SelectionEvent e) {
        Widget w = e.widget;

        // Only the four section buttons are handled here; all other widgets go to the superclass
        // handler.
        if (w == configurationInfoButton)
            setFilter(configurationInfoButton.getSelection(), 1);
        else if (w == gcStatsButton)
            setFilter(gcStatsButton.getSelection(), 2);
        else if (w == memoryInfoButton)
            setFilter(memoryInfoButton.getSelection(), 4);
        else if (w == threadInfoButton)
            setFilter(threadInfoButton.getSelection(), 8);
        else
            super.widgetSelected(e);
    }

    protected void validateFilter() {
        // A zero mask means nothing would be written, so the status turns to an error until a
        // section is checked again.
        if (filter == 0) {
            filterStatus.setError(AnalyzerPluginMessages.getString("SaveTargetInfoDialog.filterEmpty")); //$NON-NLS-1$
            statusCollection.add(filterStatus);
        } else {
            filterStatus.setOK();
            statusCollection.remove(filterStatus);
        }
        updateStatus(statusCollection);
    }
}
