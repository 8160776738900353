/*
 * Writes the events shown in registered views to text files. On run, each dependant's input is
 * checked by element type: a selected-events element is dumped with all its threads, and a single
 * display thread is dumped alone. For each one, a save dialog picks the file, and .txt is appended
 * if it is missing. Cancelling the dialog returns from run, so dependants after it are not saved.
 */
package com.ibm.ive.analyzer.ui.eventdisplay;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.IElementViewPart;
import com.ibm.ive.analyzer.ui.actions.AnalyzerAction;
import com.ibm.jface.old.IElement;

import java.io.File;

import org.eclipse.jface.util.ListenerList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.help.WorkbenchHelp;

public class SaveEventsAsTextAction extends AnalyzerAction {
	private ListenerList dependants = new ListenerList(2);/* IElementViewPart */
	
public SaveEventsAsTextAction() {
	super();
	setText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("SaveEventsAsTextAction.label")); //$NON-NLS-1$
	setToolTipText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("SaveEventsAsTextAction.tooltip")); //$NON-NLS-1$
	setDescription(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("SaveEventsAsTextAction.description")); //$NON-NLS-1$
	setImageDescriptor(AnalyzerPluginImages.DESC_SAVE_TRACE_AS_TEXT);
	// Nothing in this class enables the action.
	setEnabled(false);

	WorkbenchHelp.setHelp(this, "com.ibm.ive.analyzer.saveEventsAsText_action_context"); //$NON-NLS-1$
}
public void run()
{
	Object listeners[] = dependants.getListeners();
	for (int i=0; i<listeners.length; i++){
		IElementViewPart viewPart = (IElementViewPart)listeners[i];
		IElement input = viewPart.getInput();
		// A new dumper is made per dependant; initialize, dump and close run in that order against
		// one file.
		DisplayThreadTextFileDumper dumper = new DisplayThreadTextFileDumper();
		if (input.getElementType().equals(ISelectedEventsProperties.P_TYPE_STRING)) {
			SelectedEventsElement element = (SelectedEventsElement) input;
			File outputFile = getOutputFile(element.getDefaultFileName(), input);
			if (outputFile == null)
				return;
			dumper.initialize(outputFile);
			dumper.dumpThreads(element);
			dumper.close();
		} else if (input.getElementType().equals(IDisplayThreadProperties.P_TYPE_STRING)) {
			DisplayThreadElement element = (DisplayThreadElement) input;
			File outputFile = getOutputFile(element.getDefaultFileName(), input);
			if (outputFile == null)
				return;
			dumper.initialize(outputFile);
			dumper.dumpThread(element);
			dumper.close();
		}
	}
	
}
public File getOutputFile(String defaultFileName, IElement input) { 
	SelectedEventsElement element = null;
	// A thread element defers to its parent for the default directory, so both input kinds open
	// the dialog in the same folder.
	if (input instanceof DisplayThreadElement) {
		element = ((DisplayThreadElement) input).getParent();
	} else {
		element = (SelectedEventsElement) input;
	}
	
	FileDialog fileChooser = new FileDialog(AnalyzerPlugin.getShell(), SWT.SAVE);
	fileChooser.setFilterExtensions(new String[] {"*.txt"}); //$NON-NLS-1$
	fileChooser.setText(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("SaveEventsAsTextAction.FileChooser.title")); //$NON-NLS-1$
	fileChooser.setFilterPath(element.getDefaultPath());
	fileChooser.setFileName(defaultFileName);
	String newFileName = fileChooser.open();

	// Example: choosing "trace" gives "trace.txt" and "trace.txt" is kept, but the check is
	// case-sensitive, so "trace.TXT" becomes "trace.TXT.txt".
	if (newFileName != null) {
		//Check if we need to add ".txt" to the file
		if (newFileName.endsWith(".txt")) { //$NON-NLS-1$
			return new File(newFileName); //Don't need ".txt" appended to the file
		} else {
			String appendedFileName = new StringBuffer(String.valueOf(newFileName)).append(".txt").toString(); //$NON-NLS-1$
			return new File(appendedFileName); //Need to add ".txt"
		}
	}
	return null;
}
public void addDependancy(IElementViewPart viewPart){
	// Only views registered here are visited by run; ListenerList ignores adding a listener that
	// is already present.
	dependants.add(viewPart);
}
public void removeDependancy(IElementViewPart viewer) {
	dependants.remove(viewer);
}
}
