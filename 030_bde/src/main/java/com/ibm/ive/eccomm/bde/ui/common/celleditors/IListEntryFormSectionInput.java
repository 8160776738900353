package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;

/**
 * The input of a list section: its entries, each entry's description and image,
 * and the editor input and marker section its problems belong to.
 */
public interface IListEntryFormSectionInput {

	public IEditorInput getEditorInput();

	/**
	 * Used as a bit mask: a marker counts when its sectionId holds every bit of this id.
	 */
	public int getMarkerSectionId();

	public Object[] getEntries();

	public String getDescription(Object entry);

	public Image getImage(Object entry);
}
