/*
 * Generates a subclass of javax.microedition.lcdui.Form whose constructor passes a stored title to
 * the superclass and then sets up the inherited commands. Status checks are handed to an optional
 * IStatusHandler, and the title is set through setFormTitle before generation.
 */
package com.ibm.ive.midp.rad.wizards;

import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.newwizards.IStatusHandler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;

public class NewMidletFormCreationPage extends AbstractNewMidletCommandListenerCreationPage {

    private IStatusHandler	statusHandler;
	/**
	 * The title is written verbatim into the generated super call, and it stays empty unless
	 * setFormTitle is called.
	 */
	private String formTitle = ""; //$NON-NLS-1$

    public NewMidletFormCreationPage(WizardPageErrorHandler errorHandler, IStatusHandler s) {
        super(errorHandler);
		statusHandler = s;
    }
	public void initFields() {
		super.initFields();
		setSuperClass("javax.microedition.lcdui.Form", false); //$NON-NLS-1$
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

	public void setFormTitle(String newTitle) {
		formTitle = newTitle;
	}
	protected void createTypeMembers(IType newType, NewTypeWizardPage.ImportsManager imports, IProgressMonitor monitor) throws CoreException {
		imports.addImport("javax.microedition.lcdui.Form"); //$NON-NLS-1$
		addCommandListenerImports(imports);
		addCommandFields(newType, monitor);

		StringBuffer buf = new StringBuffer();
		buf.append("    /**\n"); //$NON-NLS-1$
		buf.append("     * @see Form#Form(java.lang.String)\n"); //$NON-NLS-1$
		buf.append("     */\n"); //$NON-NLS-1$
		buf.append("    public " + newType.getElementName() + "() {"); //$NON-NLS-1$ //$NON-NLS-2$
		// With the title "Menu", this line produces super("Menu"); inside the constructor.
		buf.append("        super(\"" + formTitle + "\");"); //$NON-NLS-1$ //$NON-NLS-2$
		addCommandsInConstructor(buf, newType);
		buf.append("    }\n\n"); //$NON-NLS-1$
		newType.createMethod(buf.toString(), null, false, monitor);
		// The command action method is added after the constructor, at the end of the type.
		addCommandActionMethod(newType, monitor);
	}

	
}
