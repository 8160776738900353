package com.ibm.ive.analyzer.ui.eventdisplay;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

/**
 * Writes the events of the event display as tab-separated text, a block a thread: event, info,
 * time, duration, memory (as the display shows them). initialize must come first and close last.
 */
public class DisplayThreadTextFileDumper {

	private FileWriter outputStream;

	public void initialize(File file) {
		try {
			outputStream = new FileWriter(file);
		} catch (IOException e) {
			System.err.println(AnalyzerPluginMessages.getString("TextFileDumper.Could_not_open_output_file") + e); //$NON-NLS-1$
		}
	}

	public void dumpThreads(SelectedEventsElement selection) {
		Vector threads = selection.getThreads();
		for (int i = 0; i < threads.size(); i++)
			dumpThread((DisplayThreadElement) threads.elementAt(i));
	}

	public void dumpThread(DisplayThreadElement thread) {
		if (outputStream == null)
			return;
		try {
			outputStream.write(AnalyzerPluginMessages.getString("TextFileDumper.Thread_Name") + thread.getThreadName() + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			thread.createEvents();
			Vector events = thread.getEvents();
			for (int i = 0; i < events.size(); i++) {
				DisplayEventElement event = (DisplayEventElement) events.elementAt(i);
				outputStream.write(event.getEventType() + '\t' + event.getInfo() + '\t' + event.getTime() + '\t'
					+ event.getDuration() + '\t' + event.getMemoryUsage() + '\n');
			}
			outputStream.write("\n"); //$NON-NLS-1$
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	public void close() {
		if (outputStream == null)
			return;
		try {
			outputStream.close();
		} catch (IOException e) {
			System.err.println(AnalyzerPluginMessages.getString("TextFileDumper.Could_not_close_output_file") + e); //$NON-NLS-1$
		}
	}
}
