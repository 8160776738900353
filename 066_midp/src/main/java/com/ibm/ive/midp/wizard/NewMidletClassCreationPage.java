/*
 * Wizard page that generates a MIDlet subclass. initFields fixes the superclass, and
 * createTypeMembers writes a skeleton: a lazily built Form shown from startApp, plus empty
 * pauseApp and destroyApp. When a status handler is supplied, type-name changes are reported
 * through it instead of through the inherited name check.
 */
package com.ibm.ive.midp.wizard;

import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.newwizards.IStatusHandler;
import com.ibm.ive.jxe.newwizards.InnerClassCreationPage;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage.ImportsManager;

public class NewMidletClassCreationPage extends InnerClassCreationPage {

	/**
	 * Optional; null keeps the inherited name validation.
	 */
	private IStatusHandler statusHandler;

	public NewMidletClassCreationPage(WizardPageErrorHandler errorHandler, IStatusHandler s) {
		super(errorHandler);
		this.statusHandler = s;
	}

	public void initFields() {
		super.initFields();
		// Passing false makes the superclass field read-only, so every generated class extends
		// MIDlet.
		setSuperClass("javax.microedition.midlet.MIDlet", false);
	}

	protected IStatus typeNameChanged() {
		if (statusHandler != null) {
			statusHandler.doStatusUpdate();
			// Returns the page's current status after the handler has refreshed it, rather than
			// the result of a fresh name check.
			return super.getStatus();
		} else {
			return super.typeNameChanged();
		}
	}

	protected void createTypeMembers(IType newType,ImportsManager imports, IProgressMonitor monitor) throws CoreException {
		
		imports.addImport("javax.microedition.lcdui.Display");
		imports.addImport("javax.microedition.lcdui.Form");
		imports.addImport("javax.microedition.midlet.MIDlet"); 
		imports.addImport("javax.microedition.midlet.MIDletStateChangeException");
		
		StringBuffer buf = new StringBuffer();
		// add form field
		buf.append("    protected Form form;");
		// A null sibling appends each member at the end of the type. With force set to false,
		// creation fails if a member with the same name or signature already exists.
		newType.createField(buf.toString(),null,false,monitor);
		
		// Clearing the buffer lets one StringBuffer hold each member's source in turn.
		buf.setLength(0);
		
		// startApp routine
		buf.append("\t/**\n");
		buf.append("\t * @see MIDlet#startApp()\n");
		buf.append("\t */\n");
		buf.append("\tprotected void startApp() throws MIDletStateChangeException {");
		buf.append("\t\tDisplay d = Display.getDisplay(this);");
		buf.append("\t\td.setCurrent(getForm());");
		buf.append("\t}\n\n");
	
		newType.createMethod(buf.toString(), null, false, monitor);
		buf.setLength(0);
		

		// pauseApp routine
		buf.append("\t/**\n");
		buf.append("\t * @see MIDlet#pauseApp()\n");
		buf.append("\t */\n");
		buf.append("\tprotected void pauseApp() {");
		buf.append("\t}\n\n");
	
		//creating the method
		newType.createMethod(buf.toString(), null, false, monitor);
		buf.setLength(0);
		

		// destroyApp routine
		buf.append("\t/**\n");
		buf.append("\t * @see MIDlet#destroyApp(boolean)\n");
		buf.append("\t */\n");
		buf.append("\tprotected void destroyApp(boolean flag) throws MIDletStateChangeException {");
		buf.append("\t}\n\n");
	
		//creating the method
		newType.createMethod(buf.toString(), null, false, monitor);		
		buf.setLength(0);
		

		// add form accessor
		buf.append("\t/**\n");
		buf.append("\t * Method getForm.\n");
		buf.append("\t * @return Form\n");
		buf.append("\t */");
		buf.append("\tprotected Form getForm() {");
		// The form is created on the first call only, so each later startApp shows the same Form.
		buf.append("\t\tif (form == null) {");
		buf.append("\t\t\tform = new Form(\"Title\");");
		buf.append("\t\t}");
		buf.append("\t\treturn form;");
		buf.append("\t}");
	
		//creating the method
		newType.createMethod(buf.toString(), null, false, monitor);		
	}
}
