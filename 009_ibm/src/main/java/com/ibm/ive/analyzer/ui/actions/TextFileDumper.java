/*
 * Writes trace events as plain text, one block per thread. Call initialize first, then dumpThread
 * or dumpThreads, then close. If opening the file fails, outputStream stays null, so later dumps
 * and close do nothing. Each block has a banner with the thread name followed by one tab-separated
 * line per event, and I/O errors go to standard error instead of being thrown.
 */
package com.ibm.ive.analyzer.ui.actions;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.EventSource;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class TextFileDumper
{
    /**
     * Null until initialize succeeds; every write path checks it.
     */
    FileWriter outputStream;
    String outputFileName;
    AnalyzerElement analyzerElement;

    public TextFileDumper(AnalyzerElement input) {
        analyzerElement = input;
    }

    /**
     * If initialize failed to open the file, outputStream is null and there is nothing to close.
     */
    public void close() {
        if (outputStream == null)
            return;
        try {
            outputStream.close();
        } catch (IOException exception) {
            System.err.println(AnalyzerPluginMessages
                    .getString("TextFileDumper.Could_not_close_output_file") //$NON-NLS-1$
                    + exception);
            System.err.println();
        }
    }

    /**
     * An IOException ends this thread's output partway through; dumpThreads still goes on to the
     * next source.
     */
    public void dumpThread(EventSource eventSource) {
        int i;
        if (outputStream == null)
            return;
        try {
            outputStream.write("/********************************************"); //$NON-NLS-1$
            outputStream.write("\n" //$NON-NLS-1$
                    + AnalyzerPluginMessages.getString("TextFileDumper.Thread_Name") //$NON-NLS-1$
                    + eventSource.getThreadName());
            outputStream.write("\n********************************************/"); //$NON-NLS-1$
            TraceFileEvent[] events = eventSource.getEvents();
            for (i = 0; i < events.length; i++)
                outputStream.write(getEventString(events[i]));
            // Three newlines separate this block from the next thread's banner.
            outputStream.write("\n\n\n"); //$NON-NLS-1$
        } catch (IOException exception) {
            System.err.println(exception);
        }
    }

    /**
     * Dumps each EventSource in the order the vector's enumeration yields it.
     */
    public void dumpThreads(Vector eventSources) {
        Enumeration procEnumeration = eventSources.elements();
        while (procEnumeration.hasMoreElements())
            dumpThread((EventSource) procEnumeration.nextElement());
    }

    /**
     * Each line begins with a newline, then holds the event name, the method column, start time
     * and duration in total nanoseconds, and memory usage, separated by tabs.
     */
    private String getEventString(TraceFileEvent event) {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("\n"); //$NON-NLS-1$
        String temp = event.getEventName();
        strBuffer.append(temp + "\t"); //$NON-NLS-1$

        String methodName = ""; //$NON-NLS-1$
        // JNI and method-enter events get a name resolved through the analyzer element, and user
        // events show their numeric event value. Other events keep an empty column but still emit
        // its tab, so the columns stay aligned.
        if (event.isJniEvent() || event.isMethodEnter()) {
            methodName = analyzerElement.getMethodNameForEvent(event);
        } else if (event.isUserEventFlag()) {
            methodName = Integer.toString(event.getEvent());
        }
        strBuffer.append(methodName + "\t"); //$NON-NLS-1$

        temp = Long.toString(event.getStartTime().getTotalNanoseconds());
        strBuffer.append(temp + "\t"); //$NON-NLS-1$
        temp = Long.toString(event.getDuration().getTotalNanoseconds());
        strBuffer.append(temp + "\t"); //$NON-NLS-1$

        strBuffer.append(event.getMemoryUsage());
        return strBuffer.toString();
    }

    /**
     * On failure the error is printed and outputStream stays unset, so later dumps write nothing.
     */
    public void initialize(File fileObject) {
        try {
            outputStream = new FileWriter(fileObject);
        } catch (IOException exception) {
            System.err
                    .println(AnalyzerPluginMessages
                            .getString("TextFileDumper.Could_not_open_output_file") //$NON-NLS-1$
                            + exception);
            System.err.println();
        }
    }
}
