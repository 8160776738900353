/*
 * Generates a MIDP screen class that extends javax.microedition.lcdui.TextBox and listens for
 * commands. The setters store the title, initial text, capacity and input constraint picked in the
 * wizard. createTypeMembers reads them to write a constructor that calls the TextBox superclass
 * constructor, followed by command setup and an action method from inherited helpers. When an
 * external status handler is given, type-name validation is routed through it.
 */
package com.ibm.ive.midp.rad.wizards;

import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.newwizards.IStatusHandler;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage.ImportsManager;

public class NewMidletTextBoxCreationPage extends AbstractNewMidletCommandListenerCreationPage
{
    private IStatusHandler statusHandler;
	/**
	 * The default title is empty; it is wrapped in
	 * a pair of quotes when generated.
	 */
	private String textBoxTitle = ""; //$NON-NLS-1$
	/**
	 * Held as text rather than an int because it is concatenated straight into the generated
	 * source.
	 */
	private String capacity = "256"; //$NON-NLS-1$
	private String initialContents = ""; //$NON-NLS-1$
	/**
	 * Index into tbTypes, defaulting to 0 (ANY); a value outside 0 to 5 makes createTypeMembers
	 * throw ArrayIndexOutOfBoundsException.
	 */
	private int type;
	/**
	 * Each entry is appended after "TextField." in the generated call, so each must name a
	 * TextField constraint constant; for example, index 3 yields TextField.URL.
	 */
	public static String[] tbTypes = new String[] 
	{"ANY","NUMERIC","EMAILADDR","URL","PHONENUMBER","PASSWORD"};//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$

    public NewMidletTextBoxCreationPage(WizardPageErrorHandler handler, IStatusHandler statusHandler)
    {
        super(handler);
        this.statusHandler = statusHandler;
    }

    public void initFields()
    {
        super.initFields();
        // Runs after the inherited initialization, so TextBox replaces any superclass set there.
        setSuperClass("javax.microedition.lcdui.TextBox", false); //$NON-NLS-1$
    }

    protected IStatus typeNameChanged()
    {
        // With a handler, the handler recomputes status and the stored status is returned; without
        // one, the inherited name check applies.
        if (statusHandler != null)
        {
            statusHandler.doStatusUpdate();
            return super.getStatus();
        }

        return super.typeNameChanged();
    }

    public void setTextBoxTitle(String newTitle)
    {
        this.textBoxTitle = newTitle;
    }
    
    public void setInitialContents(String initialContents)
    {
    	this.initialContents = initialContents;
    }
    
    public void setCapacity(String capacity)
    {
    	this.capacity = capacity;
    }
    
    /**
     * Expects an index into tbTypes, for example 1 for NUMERIC.
     */
    public void setType(int type)
    {
    	this.type = type;
    }

    protected void createTypeMembers(IType newType, ImportsManager imports, IProgressMonitor monitor)
            throws CoreException
    {
        imports.addImport("javax.microedition.lcdui.TextBox");//$NON-NLS-1$
        // Needed because the constraint argument is written as a TextField constant reference.
        imports.addImport("javax.microedition.lcdui.TextField");//$NON-NLS-1$
        
        
        addCommandListenerImports(imports);
        addCommandFields(newType, monitor);

        StringBuffer buf = new StringBuffer();

        buf.append("    /**\n");//$NON-NLS-1$
        buf.append("     * @see TextBox#TextBox\n");//$NON-NLS-1$
        buf.append("     */\n");//$NON-NLS-1$
        buf.append("    public " + newType.getElementName() + "() {");//$NON-NLS-2$//$NON-NLS-1$
        // Capacity is emitted unquoted as an int literal, so it must hold a number. Title and
        // contents are inserted without escaping. Example: defaults give super("", "", 256,
        // TextField.ANY).
        buf.append("        super(\"" + textBoxTitle + "\", \"" + initialContents +"\", "+capacity+", TextField."+tbTypes[type]+");");//$NON-NLS-5$//$NON-NLS-4$//$NON-NLS-3$//$NON-NLS-2$//$NON-NLS-1$
        
        addCommandsInConstructor(buf, newType);
        
        buf.append("    }\n\n");//$NON-NLS-1$
        // The constructor, together with the command registration added by
        // addCommandsInConstructor, becomes one method of the new type.
        newType.createMethod(buf.toString(), null, false, monitor);
        
        // Added after the constructor so the action method follows it in the generated class.
        addCommandActionMethod(newType, monitor);
    }
}
