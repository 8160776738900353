/*
 * Generates a subclass of javax.microedition.lcdui.Alert. Setters store a title, a message, a
 * timeout and a type index, and createTypeMembers later turns them into a single constructor.
 * Status checks are handed to an optional IStatusHandler.
 */
package com.ibm.ive.midp.rad.wizards;

import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.newwizards.IStatusHandler;
import com.ibm.ive.jxe.newwizards.InnerClassCreationPage;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;

public class NewMidletAlertCreationPage extends InnerClassCreationPage {

    private IStatusHandler	statusHandler;
	private String alertTitle = ""; //$NON-NLS-1$
	/**
	 * The timeout is kept as source text; an empty string leaves out the setTimeout call.
	 */
	private String timeout = "10000"; //$NON-NLS-1$
	private String alertString = ""; //$NON-NLS-1$
	/**
	 * The type is an index into alertTypes and defaults to 0, which is ALARM.
	 */
	private int type;
    public static String[] alertTypes = {"ALARM", "CONFIRMATION", "ERROR", "INFO", "WARNING"}; //$NON-NLS-1$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-2$

    public NewMidletAlertCreationPage(WizardPageErrorHandler errorHandler, IStatusHandler s) {
        super(errorHandler);
		statusHandler = s;
    }
	public void initFields() {
		super.initFields();
		setSuperClass("javax.microedition.lcdui.Alert", false); //$NON-NLS-1$
	}
	/**
	 * When a handler is present, it recomputes the combined status and the page's current status
	 * is returned; without one, the inherited check runs.
	 */
	protected IStatus typeNameChanged(){
		if (statusHandler != null) {
			statusHandler.doStatusUpdate();
			return super.getStatus();
		}
		return super.typeNameChanged();
	}

	public void setAlertTitle(String newTitle) {
		alertTitle = newTitle;
	}

	public void setAlertString(String alertString) {
		this.alertString = alertString;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

	public void setType(int type) {
		this.type = type;
	}
	protected void createTypeMembers(IType newType, NewTypeWizardPage.ImportsManager imports, IProgressMonitor monitor) throws CoreException {
		imports.addImport("javax.microedition.lcdui.Alert"); //$NON-NLS-1$
		imports.addImport("javax.microedition.lcdui.AlertType"); //$NON-NLS-1$
		
		StringBuffer buf = new StringBuffer();
		buf.append("\t/**\n"); //$NON-NLS-1$
		buf.append("\t * @see Alert#Alert\n"); //$NON-NLS-1$
		buf.append("\t */\n"); //$NON-NLS-1$
		buf.append("\tpublic " + newType.getElementName() + "() {"); //$NON-NLS-1$ //$NON-NLS-2$
		// The title and message are inserted verbatim. With title "Hi", message "Done" and type 3
		// this produces super("Hi", "Done", null, AlertType.INFO);.
		buf.append("\t\tsuper(\"" + alertTitle + "\", \""+alertString+"\", null, AlertType." + alertTypes[type] + ");"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		if (!"".equals(timeout)) { //$NON-NLS-1$
			buf.append("\t\tsetTimeout("); //$NON-NLS-1$
			buf.append(timeout);
			buf.append(");\n"); //$NON-NLS-1$
		}
		buf.append("\t}\n\n"); //$NON-NLS-1$
		// A null sibling adds the constructor at the end of the type.
		newType.createMethod(buf.toString(), null, false, monitor);
	}

	
}
