package com.ibm.ive.wsdd.internal.forms;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;

/**
 * SWT helpers of the forms library.
 */
public class SWTUtil {

	/**
	 * Gives the button (laid out in a grid) the standard button width, or its own width if that
	 * is wider.
	 */
	public static void setButtonDimensionHint(Button button) {
		Object data= button.getLayoutData();
		// Only GridData has a widthHint; other layout data is left unchanged.
		if (!(data instanceof GridData)) {
			return;
		}
		GC gc= new GC(button);
		gc.setFont(JFaceResources.getDialogFont());
		FontMetrics metrics= gc.getFontMetrics();
		// The GC is needed only to read the font metrics, so it is disposed before the sizes are
		// computed.
		gc.dispose();
		// Converts the dialog-unit width to pixels at four dialog units per average character,
		// rounding to nearest. For example, average width 7 and 61 units give (427 + 2) / 4 = 107.
		int widthHint= (metrics.getAverageCharWidth() * IDialogConstants.BUTTON_WIDTH + 2) / 4;
		int width= button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
		((GridData) data).widthHint= Math.max(widthHint, width);
	}
}
