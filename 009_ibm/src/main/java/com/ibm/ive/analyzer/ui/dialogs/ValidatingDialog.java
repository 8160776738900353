/*
 * Base for dialogs that show validation feedback in a one-line status label under their content
 * and that turn the OK button on or off from it. createDialogArea adds the status line after the
 * superclass content. Subclasses are SWT listeners that must implement handleEvent, and they pass
 * their collected IStatus objects to updateStatus. updateStatus picks the most severe entry, shows
 * it through setErrorStatus, and disables OK only when that entry is an error.
 */
package com.ibm.ive.analyzer.ui.dialogs;

import com.ibm.ive.analyzer.IAnalyzerConstants;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * This is the abstract class used for all simple dialogs so
 * that items can be validated and user messages can be shown 
 * on the dialog itself.
 */
public abstract class ValidatingDialog extends AbstractDialog implements Listener {
	
	
	protected CLabel statusLine;
	protected Set statusCollection= new HashSet();
	private Color normalBackground ;
	private Color errorBackground ;
	
	public ValidatingDialog(Shell parentShell) {
		super(parentShell);
		// Messages show on a white background, and a cleared line goes back to the parent shell's
		// background. Both colours are read once here, so parentShell must not be null.
		errorBackground = parentShell.getDisplay().getSystemColor(SWT.COLOR_WHITE);
		normalBackground= parentShell.getBackground();
	}

	protected Control createDialogArea(Composite parent){
		Composite composite = (Composite) super.createDialogArea(parent);
		createStatusLine(composite);
		return composite;
	}

	protected void createStatusLine(Composite parent){
		statusLine= new CLabel(parent, 16448);
		statusLine.setAlignment(SWT.LEFT);
		// Layout data is set only for a GridLayout parent. It spans all the columns so the status
		// line sits on its own row under the content.
		if(parent.getLayout() instanceof GridLayout )	{
			GridData gd= new GridData(GridData.FILL_HORIZONTAL);
			gd.horizontalSpan= ((GridLayout)parent.getLayout()).numColumns;
			statusLine.setLayoutData(gd);
		}
		// Starts the line cleared: empty text, no image and the normal background.
		setErrorStatus(null);
	}
	
	/**
	 * Enable or disable the OK button.
	 */
	protected void enableUpdateButtons(boolean state) {
		Button okButton= getButton(IDialogConstants.OK_ID);
		// Does nothing when the dialog has no OK button or that button is already disposed.
		if (okButton != null && ! okButton.isDisposed()) {
			okButton.setEnabled(state);
		}
	}
			
	private Image getStatusImage(IStatus status){
		// An OK status, and any severity other than error, warning or info, gets no image.
		if(status.isOK()){
			return null;
		} else if(status.matches(IStatus.ERROR)) {
			return PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJS_ERROR_TSK");
		} else if(status.matches(IStatus.WARNING)){
			return PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJS_WARN_TSK");
		} else if(status.matches(IStatus.INFO)){
			return PlatformUI.getWorkbench().getSharedImages().getImage("IMG_OBJS_INFO_TSK");
		}
		return null;
	}
	
	protected void updateStatus(Set statusCollection) {
		IStatus highestStatus= null;
		if (!statusCollection.isEmpty()) {
			for (Iterator iter= statusCollection.iterator(); iter.hasNext();) {
				IStatus element= (IStatus) iter.next();
				// Because the test is >=, the last entry iterated wins among equally severe
				// entries, and HashSet iteration order is not specified.
				if (highestStatus == null || element.getSeverity() >= highestStatus.getSeverity()) {
					highestStatus= element;
				}
			}
		}
		setErrorStatus(highestStatus);
		// Warnings and info leave OK enabled. An empty set gives null, which clears the line and
		// enables OK.
		enableUpdateButtons(highestStatus == null || !highestStatus.matches(IStatus.ERROR));
	}
		
	public void setErrorStatus(IStatus status){
		// Does nothing until createStatusLine has run. A null status, or one with a null or empty
		// message, falls through to the clearing branch.
		if(statusLine != null){
			if(status != null){
				String statusMessage= status.getMessage();
				if((statusMessage != null) && (statusMessage.length() > 0)){
					statusLine.setText(statusMessage);
					statusLine.setImage(getStatusImage(status));
					statusLine.setBackground(errorBackground);
					return;
				}
			}
				String	emptyStringMessage= IAnalyzerConstants.EMPTY_STRING;
				statusLine.setText(emptyStringMessage);
				statusLine.setImage(null);
				statusLine.setBackground(normalBackground);
		}
	}

	public abstract void handleEvent(Event event);
}
