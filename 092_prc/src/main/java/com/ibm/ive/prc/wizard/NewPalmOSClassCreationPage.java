/*
 * Wizard page that creates a PalmOS application class. It sends type-name changes to an owning
 * PalmApplicationPage when one is given, so that page can show one combined status. It fills the
 * new type with a main method that opens an empty form, waits, and closes the form.
 */
package com.ibm.ive.prc.wizard;

import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.newwizards.InnerClassCreationPage;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;

/**
 * 	This wizard page creates a new PalmOS application class
 * 	
 */
public class NewPalmOSClassCreationPage extends InnerClassCreationPage {
	/**
	 * Owning page. When it is non-null, name changes are routed through its merged status instead
	 * of this page's own validation.
	 */
	private PalmApplicationPage appPage;
	
	public NewPalmOSClassCreationPage(WizardPageErrorHandler errorHandler, PalmApplicationPage page) {
		super(errorHandler);
		appPage= page;
	}
	
		
	/**
	 * With an owner, the owner recomputes and shows its merged status, and this page returns the
	 * status the base class already holds without validating again. Without an owner, the base
	 * class validates the name.
	 */
	protected IStatus typeNameChanged() {
		if (appPage != null) {
			appPage.doStatusUpdate();
			return super.getStatus();
		} else {
			return super.typeNameChanged();
		}
	}	
	
	// ---- create type body ----------------
	/**
	 * @see NewTypeWizardPage#createTypeMembers
	 */
	protected void createTypeMembers(IType newType, NewTypeWizardPage.ImportsManager imports, IProgressMonitor monitor) throws CoreException {
		// The imports are added through the manager so the generated body can use short names for
		// these three PalmOS types.
		imports.addImport("com.ibm.oti.palmos.CharPtr"); //$NON-NLS-1$
		imports.addImport("com.ibm.oti.palmos.FormType"); //$NON-NLS-1$
		imports.addImport("com.ibm.oti.palmos.OS"); //$NON-NLS-1$
	
		// The method source is built as one string. Statements are joined without newlines, which
		// the Java parser accepts.
		StringBuffer buf= new StringBuffer();
		buf.append("/**\n"); //$NON-NLS-1$
	
		buf.append("*  Create an empty form, wait 2 seconds, and leave.\n"); //$NON-NLS-1$
	
		buf.append("*/\n"); //$NON-NLS-1$
		buf.append("public static void main(String[] args) throws InterruptedException {"); //$NON-NLS-1$
		buf.append("CharPtr title = new CharPtr(\"Empty Form Demo\");"); //$NON-NLS-1$
		buf.append("try {"); //$NON-NLS-1$
	
		// The finally block disposes the title and closes all forms even when drawing or sleeping
		// throws.
		buf.append("FormType form = OS.FrmNewForm(0, title, 0, 0, 160, 160, 0, 0, 0, 0);"); //$NON-NLS-1$
		buf.append("OS.FrmDrawForm(form);"); //$NON-NLS-1$
		buf.append("Thread.sleep(2000);"); //$NON-NLS-1$
		buf.append("} finally {"); //$NON-NLS-1$
		buf.append("title.dispose();"); //$NON-NLS-1$
		buf.append("OS.FrmCloseAllForms();"); //$NON-NLS-1$
		buf.append("}"); //$NON-NLS-1$
		buf.append("}"); //$NON-NLS-1$
	
	
		// A null sibling adds the method as the type's last member. With force set to false,
		// creation fails if a method with the same signature already exists.
		newType.createMethod(buf.toString(), null, false, monitor);
	}
}
