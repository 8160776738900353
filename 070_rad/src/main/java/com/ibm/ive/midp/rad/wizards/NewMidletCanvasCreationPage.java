/*
 * Generates a subclass of javax.microedition.lcdui.Canvas that also takes part in the inherited
 * command-listener scaffolding. createTypeMembers adds, in order: imports, command fields, a
 * constructor that calls super() and registers the commands, the command action method, and an
 * empty paint(Graphics) stub.
 */
package com.ibm.ive.midp.rad.wizards;

import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.newwizards.IStatusHandler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;

public class NewMidletCanvasCreationPage extends AbstractNewMidletCommandListenerCreationPage {

    private IStatusHandler	statusHandler;

    public NewMidletCanvasCreationPage(WizardPageErrorHandler errorHandler, IStatusHandler s) {
        super(errorHandler);
		statusHandler = s;
    }
	public void initFields() {
		super.initFields();
		setSuperClass("javax.microedition.lcdui.Canvas", false); //$NON-NLS-1$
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
	protected void createTypeMembers(IType newType, NewTypeWizardPage.ImportsManager imports, IProgressMonitor monitor) throws CoreException {
		imports.addImport("javax.microedition.lcdui.Canvas"); //$NON-NLS-1$
		imports.addImport("javax.microedition.lcdui.Graphics"); //$NON-NLS-1$

		addCommandListenerImports(imports);
		// The command fields are created before the constructor, whose body the inherited helper
		// extends with command setup.
		addCommandFields(newType, monitor);

		StringBuffer buf = new StringBuffer();
		buf.append("    public ");		 //$NON-NLS-1$
		buf.append(newType.getElementName());
		buf.append(" (){\n");		 //$NON-NLS-1$
		buf.append("        super();\n");		 //$NON-NLS-1$
		addCommandsInConstructor(buf, newType);
		buf.append("    }"); //$NON-NLS-1$
		newType.createMethod(buf.toString(), null, false, monitor);
		
		addCommandActionMethod(newType, monitor);
		// The buffer is cleared and reused for the paint stub, which is added last, after the
		// action method.
		buf.setLength(0);
		buf.append("    /**\n"); //$NON-NLS-1$
		buf.append("     * @see Canvas#paint\n"); //$NON-NLS-1$
		buf.append("     */\n"); //$NON-NLS-1$
		buf.append("    protected void paint(Graphics g) {\n"); //$NON-NLS-1$
		buf.append("    }\n\n"); //$NON-NLS-1$
		newType.createMethod(buf.toString(), null, false, monitor);
	}

	
}
