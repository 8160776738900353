package com.ibm.ive.analyzer.ui.usereventdisplay;

import com.ibm.ive.analyzer.ui.model.MemorySettingsElement;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Supplies the event pairs of a controls element to a list viewer. The fields are not read by any
 * method here.
 */
public class EventPairContentProvider implements IStructuredContentProvider {
    String selectedName;
    int selectionIndex;
    boolean bashSelection = false;
    ListViewer listViewer;
    MemorySettingsElement settings;

	public EventPairContentProvider() {
	}
/**
 * Disposes any created resources.
 */
public void dispose() {
}
/**
 * Returns the elements to display in the viewer when its input is set.
 * 
 * @param inputElement  The input of the viewer
 * @return The elements to be shown in the list
 */
public Object[] getElements(Object inputElement) {
	if (inputElement instanceof UserEventsControlsElement) {
		UserEventsControlsElement userEventsControlsElement = (UserEventsControlsElement) inputElement;
		return userEventsControlsElement.getEventPairs().toArray();
	}
	// Any other input yields null rather than an empty array.
	return null;
}
/* (non-Javadoc)
 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(Viewer, Object, Object)
 */
public void inputChanged(Viewer v, Object oldInput, Object newInput) {
}
}
