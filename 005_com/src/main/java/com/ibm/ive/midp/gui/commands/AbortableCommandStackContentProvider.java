/*
 * Supplies the command list of an AbortableCommandStack to a tree viewer as a flat list of
 * top-level elements. Any other input yields no elements.
 */
package com.ibm.ive.midp.gui.commands;

import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.ui.stackview.TreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class AbortableCommandStackContentProvider extends TreeContentProvider {


	protected Viewer viewer;

	/*
	 * @param contentProvidesFor the command stack to provide content for. It must be of 
	 * type AbortableCommandStack
	 */
	public AbortableCommandStackContentProvider(CommandStack contentProvidesFor) {
		super(contentProvidesFor);
	}

	/* 
	 * @see IStructuredContentProvider#getElements(Object)
	 */	
	public Object[] getElements(Object inputElement) {
		// Stays null unless the input is an AbortableCommandStack, so other inputs give the viewer
		// no elements.
		Object[] elements = null;
		if (inputElement instanceof AbortableCommandStack) {
			elements = ((AbortableCommandStack) (inputElement)).getCommands();
		} else if (inputElement instanceof CompoundCommand) {
		} else {
		}
		return elements;
	}

	/*
	 * @see ITreeContentProvider#hasChildren(Object)
	 */
	public boolean hasChildren(Object element) {
		// No element expands, so the tree stays one level deep.
		return false;
	}}
