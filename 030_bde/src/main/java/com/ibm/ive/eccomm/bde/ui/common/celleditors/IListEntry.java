package com.ibm.ive.eccomm.bde.ui.common.celleditors;

/**
 * An entry (row) of a list section.
 */
public interface IListEntry {

	/** The key of the entry, by which markers and model events find it. */
	public String getKey();

	/** Shows the problem marker state of the entry. */
	public void setProblem(boolean hasProblem);

	/**
	 * Called when the section clears or removes the entry; the entry is dropped from the list
	 * afterwards.
	 */
	public void dispose();
}
