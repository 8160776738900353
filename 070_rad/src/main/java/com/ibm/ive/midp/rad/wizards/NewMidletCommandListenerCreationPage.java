/*
 * Generates a Form subclass that declares the inherited superInterfaces and fills in
 * command-listener members through the inherited helpers. The generated constructor calls
 * super("") and then sets up the commands, and the command action method comes after it.
 */
package com.ibm.ive.midp.rad.wizards;

import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.newwizards.IStatusHandler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;

public class NewMidletCommandListenerCreationPage extends AbstractNewMidletCommandListenerCreationPage {

    private IStatusHandler	statusHandler;

    public NewMidletCommandListenerCreationPage(WizardPageErrorHandler errorHandler, IStatusHandler s) {
        super(errorHandler);
		statusHandler = s;
    }
	public void initFields() {
		super.initFields();
		setSuperClass("javax.microedition.lcdui.Form", false); //$NON-NLS-1$
		// The true flag passed here goes to the inherited setSuperInterfaces together with the
		// parent's interface list.
		setSuperInterfaces(superInterfaces, true);		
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

		addCommandListenerImports(imports);
		addCommandFields(newType, monitor);

		StringBuffer buf = new StringBuffer();
		buf.append("\n\tpublic "); //$NON-NLS-1$				
		buf.append(newType.getElementName());
		buf.append("() {\n"); //$NON-NLS-1$
		// The generated constructor passes an empty title to Form.
		buf.append("\t\tsuper(\"\");\n");				 //$NON-NLS-1$
		addCommandsInConstructor(buf, newType);
		buf.append("\t}");						 //$NON-NLS-1$
		newType.createMethod(buf.toString(), null, false, monitor);
		addCommandActionMethod(newType, monitor);
		
		
	}

	
}
