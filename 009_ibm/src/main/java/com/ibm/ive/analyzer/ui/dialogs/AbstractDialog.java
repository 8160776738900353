/*
 * JFace dialog base that remembers its shell position and size for each dialog class in the
 * plugin's dialog settings and provides layout helpers. The constructor reads x, y, width and
 * height through readSettings. getInitialSize and getInitialLocation apply those values, limited
 * by the display's client area, and close writes the current shell bounds back. okPressed runs the
 * saveDialogInput hook before the normal close. configureShell applies a title given to setTitle
 * before the shell is built. The static button sizing and the banner and spacer helpers size and
 * span widgets in grid layouts.
 */
package com.ibm.ive.analyzer.ui.dialogs;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.IAnalyzerConstants;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;

/**
 * Factored out as a helpful class.
 * 
 */

public abstract class AbstractDialog extends Dialog implements IAnalyzerConstants {

	/**
	 * Read only in configureShell, so setTitle must be called before the shell is created to take
	 * effect.
	 */
	protected String title;

	/**
	 * Bounds saved at the last close; readSettings sets both fields to null if any saved value
	 * fails to parse.
	 */
	private Point location;
	private Point size;
	
	/**
	 * Standardize button dimensions all throughout the Analyzer.
	 *
	 */
	public static void setButtonDimensionHint(Button button) {
		// Only GridData gets hints; any other layout data is left untouched.
		Object gd = button.getLayoutData();
		if (gd instanceof GridData) {
			GC gc = new GC(button);
			gc.setFont(button.getFont());
			FontMetrics fontMetrics = gc.getFontMetrics();
			// The GC is disposed as soon as the font metrics have been read.
			gc.dispose();
			int widthHint = Dialog.convertHorizontalDLUsToPixels(fontMetrics, IDialogConstants.BUTTON_WIDTH);
			// The width is the larger of the standard button width and the label's preferred
			// width, so long labels still fit.
			widthHint = Math.max(widthHint, button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x);
			((GridData) gd).widthHint = widthHint;
			((GridData) gd).heightHint = Dialog.convertVerticalDLUsToPixels(fontMetrics, IDialogConstants.BUTTON_HEIGHT);
		}
	}

	public AbstractDialog(Shell parentShell) {
		super(parentShell);
		// Runs before subclass field initializers; getDialogSettings keys on the runtime class
		// name, so each subclass keeps its own section.
		readSettings();
	}
	
	public boolean close() {
		writeSettings();
		// Bounds must be written before super.close disposes the shell, because writeSettings
		// reads them from getShell.
		return super.close();
	}

	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (title != null) {
			shell.setText(title);
		}
	}
	
	/**
	 * Returns a composite suitable for an area of a title area dialog where
	 * the banner is to be placed.
	 */
	protected Composite createBannerLabel(Composite parent, String message) {
		// outer composite
		Composite titleComposite = new Composite(parent, SWT.NONE);
	
		Layout parentLayout = parent.getLayout();
		// In a grid parent the banner spans all columns.
		if (parentLayout instanceof GridLayout) {
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = ((GridLayout) parentLayout).numColumns;
			titleComposite.setLayoutData(gd);
		}
	
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		titleComposite.setLayout(layout);
	
		Display display = parent.getDisplay();
		// One banner background is shared by the title area, the message label and the image.
		Color bg = JFaceColors.getBannerBackground(display);
	
		// title area composite
		Composite titleArea = new Composite(titleComposite, SWT.NONE);
		layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		layout.numColumns = 2;
		GridData layoutData = new GridData(GridData.FILL_BOTH);
	
		titleArea.setLayout(layout);
		titleArea.setLayoutData(layoutData);
		titleArea.setBackground(bg);
	
		CLabel messageLabel = new CLabel(titleArea, SWT.LEFT);
		messageLabel.setBackground(bg);
		
		messageLabel.setText(message);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		messageLabel.setLayoutData(gd);
	
		Label titleImage = new Label(titleArea, SWT.LEFT);
		titleImage.setBackground(bg);
		titleImage.setImage(AnalyzerPluginImages.get("com.ibm.ive.analyzer.pref_dialog_title.gif"));
		gd = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_END);
		titleImage.setLayoutData(gd);
	
		Label titleBarSeparator = new Label(titleComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		titleBarSeparator.setLayoutData(gd);
	
		// Returns the inner title area, not the outer composite that also holds the separator
		// below it.
		return titleArea;
	}
	
	/**
	 * Create a spacer.
	 */
	protected void createVerticalSpacer(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		// The label stays empty; it spans every column only when the parent uses a grid layout.
		if (parent.getLayout() instanceof GridLayout) {
			GridData gd = new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan = ((GridLayout) parent.getLayout()).numColumns;
			label.setLayoutData(gd);
		}
	}
	
	protected IDialogSettings getDialogSettings() {
		return AnalyzerPlugin.getDefault().getDialogSettings(getClass().getName());
	}
	
	protected Point getInitialSize() {
		Point result = super.getInitialSize();
		if (size != null) {
			// A saved size can only enlarge the default, then it is cut to the client area; e.g.
			// default 300x200, saved 500x150 and client 400x800 give 400x200.
			result.x = Math.max(result.x, size.x);
			result.y = Math.max(result.y, size.y);
			Rectangle clientArea = getShell().getDisplay().getClientArea();
			result.x = Math.min(result.x, clientArea.width);
			result.y = Math.min(result.y, clientArea.height);
		}
		return result;
	}
	
	protected Point getInitialLocation(Point initialSize) {
		Point result = super.getInitialLocation(initialSize);
		if (location != null) {
			// The saved location replaces the default and is then shifted back so the dialog ends
			// inside the client area; e.g. x 900, width 300 and client width 1000 give 700. Only
			// right and bottom overflow are corrected.
			result.x = location.x;
			result.y = location.y;
			Rectangle clientArea = getShell().getDisplay().getClientArea();
			int xe = result.x + initialSize.x;
			if (xe > clientArea.width) {
				result.x -= xe - clientArea.width;
			}
			int ye = result.y + initialSize.y;
			if (ye > clientArea.height) {
				result.y -= ye - clientArea.height;
			}
		}
		return result;
	}
	
	/**
	 * Returns the preference store from AnalyzerPlugin.
	 */
	protected IPreferenceStore getPreferenceStore() {
		return AnalyzerPlugin.getDefault().getPreferenceStore();
	}
	
	protected void okPressed() {
		saveDialogInput();
		super.okPressed();
	}
	
	protected void readSettings() {
		IDialogSettings s = getDialogSettings();
		try {
			// If any entry does not parse as an int, getInt throws NumberFormatException and the
			// catch resets both saved bounds.
			int x = s.getInt("x");
			int y = s.getInt("y");
			location = new Point(x, y);
			int width = s.getInt("width");
			int height = s.getInt("height");
			size = new Point(width, height);
		} catch (NumberFormatException e) {
			location = null;
			size = null;
		}
	}

	/**
	 * Removes ampersands from string;
	 */
	protected String removeAmpersandsFrom(String string) {
		// Each '&' is removed one at a time, so "&File && Save" becomes "File  Save" with two
		// spaces.
		String newString = new String(string);
		int index = newString.indexOf('&');
		while (index != -1) {
			newString = newString.substring(0,index) + newString.substring(index+1, newString.length());
			index = newString.indexOf('&');
		}
		return newString;
	}
	
	/**
	 * Hook for subclasses, called by okPressed before the dialog closes; it does nothing by
	 * default.
	 */
	protected void saveDialogInput() {
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	private void writeSettings() {
		IDialogSettings s = getDialogSettings();
		// This local shadows the field; the values written here are what the next dialog of the
		// same class reads.
		Point location = getShell().getLocation();
		s.put("x", location.x);
		s.put("y", location.y);
		Point size = getShell().getSize();
		s.put("width", size.x);
		s.put("height", size.y);
	}
}
