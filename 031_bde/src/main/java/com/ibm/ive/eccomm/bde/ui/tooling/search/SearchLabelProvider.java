/*
 * Labels categories and entries with their own labels; any other element falls back to the default
 * label text.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.search;

import org.eclipse.jface.viewers.LabelProvider;

public class SearchLabelProvider extends LabelProvider {

	public final String getText(Object element) {
		if (element instanceof CDSMatchCategory) {
			return ((CDSMatchCategory)element).getLabel();
		}
		if (element instanceof CDSMatchEntry) {
			return ((CDSMatchEntry)element).getLabel();
		}
		return super.getText(element);
	}
}
