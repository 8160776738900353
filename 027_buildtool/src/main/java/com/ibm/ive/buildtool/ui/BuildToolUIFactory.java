package com.ibm.ive.buildtool.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

/**
 * Provides factory methods for build tool UI controls.
 */
public final class BuildToolUIFactory {
	private BuildToolUIFactory() {
	}
	
	/**
	 * Creates a read-only <code>StyledText</code> showing a bold heading
	 * followed by the value on an indented line.
	 */
	public static StyledText createDescriptive(Composite parent, String heading, String value) {
		StyleRange[] ranges= new StyleRange[2];
		// Capacity covers the heading, value and the two separator characters.
		StringBuffer buffer= new StringBuffer(heading.length() + value.length() + 2);
		buffer.append(heading).append('\n').append('\t').append(value);
		ranges[0]= new StyleRange(0, heading.length(), null, null, SWT.BOLD);
		// The normal range starts at the newline and covers "\n\t" plus the value, ending at the
		// text's end.
		ranges[1]= new StyleRange(heading.length(), value.length() + 2, null, null, SWT.NORMAL);
		
		StyledText text= new StyledText(parent, SWT.NO_FOCUS | SWT.READ_ONLY);
		text.setText(buffer.toString());
		text.setStyleRanges(ranges);
		
		return text;
	}
}
