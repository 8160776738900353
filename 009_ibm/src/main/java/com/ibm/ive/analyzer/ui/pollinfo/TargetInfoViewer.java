/*
 * Shows a TargetInfo snapshot as two side-by-side groups of labels: connection, version and clock
 * details on the left, memory settings on the right. createControlPanel builds every value label
 * and then calls refresh, so the label fields exist only after it has run. inputChanged stores a
 * new TargetInfo and calls refresh. refresh blanks every label when no TargetInfo is held;
 * otherwise it formats each value and shows the "Unavailable" message for a missing address, a -1
 * port and some -1 memory values. Memory values follow the viewer's hex setting through
 * toString(long).
 */
package com.ibm.ive.analyzer.ui.pollinfo;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.IAnalyzerConstants;
import com.ibm.ive.analyzer.collector.TargetInfo;
import com.ibm.ive.analyzer.ui.AbstractElementViewer;
import com.ibm.ive.analyzer.AnalyzerViewPart;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * TargetInfoViewer provides system information
 * (VM version, clock cycles, etc.) about the target VM.
 */
public class TargetInfoViewer extends AbstractElementViewer {
    
    /**
     * Current input; null means nothing to show, and both hasValidInput and refresh branch on it.
     */
    TargetInfo targetInfo;

    //text fields
    Label ipAddress;
    Label portNumber;
    Label vmVersion;
    Label analyzerVersion;
    Label bufferSize;
    Label endian;
    Label timeBits;
    Label clockCycles;
    Label clockDirection;
    Label aotEnabled;
    Label jitEnabled;

    /**
     * Red, wrapping message that refresh sets only when the clock register bit count is 0 or above
     * 64, and clears otherwise.
     */
    Label warning;

    //memory field
    Label newSpace;
    /**
     * Memory labels are filled through toString(long), so they follow getAsHex() and need another
     * refresh to change format.
     */
    Label oldSpace;
    Label oldSpaceInc;
    Label ramClassInc;
    Label romClassInc;
    Label memoryMax;
    Label initialJavaStack;
    Label maxJavaStack;
    Label osThreadStack;
    Label rememberedSetSize;
    Label igcScanQueueSize;

    /**
     * Constructor
     */
    public TargetInfoViewer(AnalyzerViewPart viewPart) {
        super(viewPart);
    }

    /**
     * Generates the UI for the view
     */
    public Composite createControlPanel(Composite parent) {
        // The outer panel gets two columns, so the info group and the memory group sit next to
        // each other.
        Composite panel = super.createControlPanel(parent);

        //two columns: target info and memory parameters
        panel.setLayout(new GridLayout(2, false));

        // Left group in its own two-column grid; the warning below spans both of these columns.
        Composite targetInfoPanel = new Composite(panel, SWT.NONE);
        GridData data = new GridData(GridData.FILL_BOTH);
        targetInfoPanel.setLayoutData(data);
        targetInfoPanel.setLayout(new GridLayout(2, false));

        createHeaderLabel(targetInfoPanel, AnalyzerPluginMessages.getString("TargetInfo.label")); //$NON-NLS-1$

        // Each createLabels call returns the value Label that refresh later fills. Only this group
        // passes SWT.LEFT; the memory group uses the overload without it.
        ipAddress = createLabels(targetInfoPanel, AnalyzerPluginMessages.getString("TargetInfo.ipAddress"), SWT.LEFT); //$NON-NLS-1$
        portNumber = createLabels(targetInfoPanel, AnalyzerPluginMessages.getString("TargetInfo.portNumber"), SWT.LEFT); //$NON-NLS-1$
        vmVersion = createLabels(targetInfoPanel, AnalyzerPluginMessages.getString("TargetInfo.vmVersion"), SWT.LEFT); //$NON-NLS-1$
        aotEnabled = createLabels(targetInfoPanel, AnalyzerPluginMessages.getString("TargetInfo.aotEnabled"), SWT.LEFT); //$NON-NLS-1$
        jitEnabled = createLabels(targetInfoPanel, AnalyzerPluginMessages.getString("TargetInfo.jitEnabled"), SWT.LEFT); //$NON-NLS-1$
        analyzerVersion = createLabels(targetInfoPanel, AnalyzerPluginMessages.getString("TargetInfo.analyzerVersion"), SWT.LEFT); //$NON-NLS-1$
        bufferSize = createLabels(targetInfoPanel, AnalyzerPluginMessages.getString("TargetInfo.bufferSize"), SWT.LEFT); //$NON-NLS-1$
        endian = createLabels(targetInfoPanel, AnalyzerPluginMessages.getString("TargetInfo.endian"), SWT.LEFT); //$NON-NLS-1$
        clockCycles = createLabels(targetInfoPanel, AnalyzerPluginMessages.getString("TargetInfo.clockCycles"), SWT.LEFT); //$NON-NLS-1$
        timeBits = createLabels(targetInfoPanel, AnalyzerPluginMessages.getString("TargetInfo.clockRegisterBits"), SWT.LEFT); //$NON-NLS-1$
        clockDirection = createLabels(targetInfoPanel, AnalyzerPluginMessages.getString("TargetInfo.clockDirection"), SWT.LEFT); //$NON-NLS-1$

        // SWT.WRAP together with the 300 widthHint makes a long warning wrap instead of widening
        // the left group.
        warning = new Label(targetInfoPanel, SWT.WRAP);
        // Display.getCurrent() returns null off the UI thread, so this method must run on the SWT
        // UI thread.
        warning.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
        data = new GridData();
        data.horizontalSpan = 2;
        data.widthHint = 300;
        warning.setLayoutData(data);

        //panel for memory parameters
        Composite memoryArgsPanel = new Composite(panel, SWT.NONE);
        data = new GridData(GridData.FILL_BOTH);
        // Only two children share the outer grid, so verticalSpan 2 makes the memory group take
        // the second column across two rows.
        data.verticalSpan = 2;
        memoryArgsPanel.setLayoutData(data);
        memoryArgsPanel.setLayout(new GridLayout(2, false));

        createHeaderLabel(memoryArgsPanel, AnalyzerPluginMessages.getString("MemArgs.label")); //$NON-NLS-1$
        newSpace = createLabels(memoryArgsPanel, AnalyzerPluginMessages.getString("MemArgs.NewSpaceSize")); //$NON-NLS-1$
        oldSpace = createLabels(memoryArgsPanel, AnalyzerPluginMessages.getString("MemArgs.OldSpaceSize")); //$NON-NLS-1$
        oldSpaceInc = createLabels(memoryArgsPanel, AnalyzerPluginMessages.getString("MemArgs.OldSpaceIncr")); //$NON-NLS-1$
        ramClassInc = createLabels(memoryArgsPanel, AnalyzerPluginMessages.getString("MemArgs.RAMClassIncr")); //$NON-NLS-1$
        romClassInc = createLabels(memoryArgsPanel, AnalyzerPluginMessages.getString("MemArgs.ROMClassIncr")); //$NON-NLS-1$
        maxJavaStack = createLabels(memoryArgsPanel, AnalyzerPluginMessages.getString("MemArgs.MaxJavaStack")); //$NON-NLS-1$
        initialJavaStack = createLabels(memoryArgsPanel, AnalyzerPluginMessages.getString("MemArgs.InitialJavaStack")); //$NON-NLS-1$
        osThreadStack = createLabels(memoryArgsPanel, AnalyzerPluginMessages.getString("MemArgs.OSStackSize")); //$NON-NLS-1$
        rememberedSetSize = createLabels(memoryArgsPanel, AnalyzerPluginMessages.getString("MemArgs.RemSetSize")); //$NON-NLS-1$
        igcScanQueueSize = createLabels(memoryArgsPanel, AnalyzerPluginMessages.getString("MemArgs.IgcScanQueueSize")); //$NON-NLS-1$
        memoryMax = createLabels(memoryArgsPanel, AnalyzerPluginMessages.getString("MemArgs.MemoryMax")); //$NON-NLS-1$

        // Attaches the context help id to the whole panel, covering both groups.
        WorkbenchHelp.setHelp(panel, "com.ibm.ive.analyzer.targetInfo_view_context"); //$NON-NLS-1$

        // Fills the new labels at once: blank if no TargetInfo is held, else from a TargetInfo set
        // before the panel existed.
        refresh();

        return panel;
    }

    /**
     * @return true if we have valid target info to display
     */
    public boolean hasValidInput() {
        // True whenever a TargetInfo is held; its contents are not checked.
        if (targetInfo != null)
            return true;
        return false;
    }

    /**
     * Takes the target info of the given analyzer element.
     */
    public void inputChanged(AnalyzerElement analyzer) {
        // A null element becomes a null TargetInfo, which makes refresh blank the display.
        inputChanged(analyzer == null ? null : analyzer.getTargetInfo());
    }

    /**
     * Replaces the current target info and refreshes the display.
     * @param ti  The TargetInfo to take the place of the current TargetInfo
     */
    public void inputChanged(TargetInfo ti) {
        // refresh dereferences the labels, so this must only be called after createControlPanel
        // has created them.
        targetInfo = ti;
        refresh();
    }

    /**
     * Updates all fields with relevant TargetInfo data
     */
    public void refresh() {
        // No input: every label, including the warning, is set to the empty string and the method
        // returns early.
        if (targetInfo == null) {
            ipAddress.setText(IAnalyzerConstants.EMPTY_STRING);
            portNumber.setText(IAnalyzerConstants.EMPTY_STRING);
            vmVersion.setText(IAnalyzerConstants.EMPTY_STRING);
            analyzerVersion.setText(IAnalyzerConstants.EMPTY_STRING);
            bufferSize.setText(IAnalyzerConstants.EMPTY_STRING);
            vmVersion.setText(IAnalyzerConstants.EMPTY_STRING);
            clockCycles.setText(IAnalyzerConstants.EMPTY_STRING);
            endian.setText(IAnalyzerConstants.EMPTY_STRING);
            timeBits.setText(IAnalyzerConstants.EMPTY_STRING);
            clockDirection.setText(IAnalyzerConstants.EMPTY_STRING);
            warning.setText(IAnalyzerConstants.EMPTY_STRING);
            aotEnabled.setText(IAnalyzerConstants.EMPTY_STRING);
            jitEnabled.setText(IAnalyzerConstants.EMPTY_STRING);
            newSpace.setText(IAnalyzerConstants.EMPTY_STRING);
            oldSpace.setText(IAnalyzerConstants.EMPTY_STRING);
            oldSpaceInc.setText(IAnalyzerConstants.EMPTY_STRING);
            ramClassInc.setText(IAnalyzerConstants.EMPTY_STRING);
            romClassInc.setText(IAnalyzerConstants.EMPTY_STRING);
            maxJavaStack.setText(IAnalyzerConstants.EMPTY_STRING);
            initialJavaStack.setText(IAnalyzerConstants.EMPTY_STRING);
            osThreadStack.setText(IAnalyzerConstants.EMPTY_STRING);
            rememberedSetSize.setText(IAnalyzerConstants.EMPTY_STRING);
            igcScanQueueSize.setText(IAnalyzerConstants.EMPTY_STRING);
            memoryMax.setText(IAnalyzerConstants.EMPTY_STRING);
            return;
        }

        // An exception from any getter or label update is logged. Labels set before the failure
        // keep their new text, and the rest keep their old text.
        try {
            String unavailable = AnalyzerPluginMessages.getString("Unavailable"); //$NON-NLS-1$
            //fill in blanks
            String addr = targetInfo.getTargetIpAddress();
            // A null address is shown as the "Unavailable" message.
            ipAddress.setText(addr != null ? addr : unavailable);

            int port = targetInfo.getPortNumber();
            // -1 marks an unknown port; for example 8888 is shown as "8888" and -1 as
            // "Unavailable".
            portNumber.setText(port != -1 ? String.valueOf(port) : unavailable);

            vmVersion.setText(targetInfo.getVmVersionString());
            analyzerVersion.setText(targetInfo.getAnalyzerVersionString());
            // Buffer size and clock rate use the two-argument toString with a fixed false, so
            // unlike the memory values they do not follow getAsHex().
            bufferSize.setText(toString(targetInfo.getPacketBufferSize(), false));
            clockCycles.setText(toString(targetInfo.getClockCyclesPerSecond(), false));
            clockDirection.setText(
                targetInfo.isClockRunningDown()
                    ? AnalyzerPluginMessages.getString("TargetInfo.clockDown") //$NON-NLS-1$
                    : AnalyzerPluginMessages.getString("TargetInfo.clockUp")); //$NON-NLS-1$
            // An endian value of 0 is shown as big-endian; any other value is shown as
            // little-endian.
            endian.setText(
                targetInfo.getEndianValue() == 0 ? AnalyzerPluginMessages.getString("TargetInfo.bigEndian") : AnalyzerPluginMessages.getString("TargetInfo.littleEndian")); //$NON-NLS-1$ //$NON-NLS-2$
            int bits = targetInfo.getTimeBits();
            timeBits.setText(String.valueOf(bits));
            // 0 gives the not-set warning and anything over 64 gives the too-many warning. Any
            // other value, including a negative one, clears the warning; for example 32 shows "32"
            // with no warning.
            if (bits == 0)
                warning.setText(AnalyzerPluginMessages.getString("TargetInfo.clockBitsNotSet")); //$NON-NLS-1$
            else if (bits > 64)
                warning.setText(AnalyzerPluginMessages.getString("TargetInfo.clockBitsTooMany")); //$NON-NLS-1$
            else
                warning.setText(IAnalyzerConstants.EMPTY_STRING);

            //aot/jit, only reported from analyzer version 0x20000 on
            if (targetInfo.getAnalyzerVersion() >= 131072) {
                aotEnabled.setText(
                    targetInfo.isAotEnabled() ? AnalyzerPluginMessages.getString("Yes") : AnalyzerPluginMessages.getString("No")); //$NON-NLS-1$ //$NON-NLS-2$
                jitEnabled.setText(
                    targetInfo.isJitEnabled() ? AnalyzerPluginMessages.getString("Yes") : AnalyzerPluginMessages.getString("No")); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                // Targets below that analyzer version do not report these flags, so both show
                // "Unavailable".
                aotEnabled.setText(unavailable);
                jitEnabled.setText(unavailable);
            }

            //memory settings, -1 shown as "unavailable"
            newSpace.setText(toString(targetInfo.getNewSpaceSize()));
            oldSpace.setText(toString(targetInfo.getOldSpaceSize()));
            oldSpaceInc.setText(toString(targetInfo.getOldSpaceAllocationIncrement()));
            ramClassInc.setText(toString(targetInfo.getRamClassAllocationIncrement()));
            romClassInc.setText(toString(targetInfo.getRomClassAllocationIncrement()));
            maxJavaStack.setText(toString(targetInfo.getMaxStackSize()));
            // Only this value and the next three are compared with -1 before formatting; the other
            // memory values go straight to toString.
            initialJavaStack.setText(
                targetInfo.getInitialStackSize() != -1 ? toString(targetInfo.getInitialStackSize()) : unavailable);
            osThreadStack.setText(
                targetInfo.getOSThreadStackSize() != -1 ? toString(targetInfo.getOSThreadStackSize()) : unavailable);
            rememberedSetSize.setText(
                targetInfo.getRememberedSetSize() != -1
                    ? toString(targetInfo.getRememberedSetSize())
                    : unavailable);
            igcScanQueueSize.setText(
                targetInfo.getIgcScanQueueSize() != -1 ? toString(targetInfo.getIgcScanQueueSize()) : unavailable);
            memoryMax.setText(toString(targetInfo.getMemoryMax()));

        } catch (Exception e) {
            // The plugin logs the exception; nothing is shown in the view.
            AnalyzerPlugin.getDefault().logErrorMessage(e);
        }
    }
    /**
     * Formats through AnalyzerPluginMessages.toString using the viewer's current getAsHex()
     * setting, read on each call.
     */
    private String toString(long value) {
        return AnalyzerPluginMessages.toString(value, getAsHex());
    }
}
