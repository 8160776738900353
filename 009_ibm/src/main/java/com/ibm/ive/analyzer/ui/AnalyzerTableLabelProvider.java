package com.ibm.ive.analyzer.ui;

import com.ibm.ive.analyzer.IAnalyzerConstants;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of the analyzer's table columns: text only; a cell a viewer does not fill is empty.
 */
public class AnalyzerTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	public Image getColumnImage(Object element, int columnIndex) {
		// No column shows an image.
		return null;
	}

	public String getColumnText(Object element, int columnIndex) {
		// An empty string rather than null, so a column a subclass does not handle shows blank.
		return IAnalyzerConstants.EMPTY_STRING;
	}
}
