/*
 * Generates a MIDP screen class that extends javax.microedition.lcdui.List and listens for
 * commands. The setters store the title, item strings and list type chosen in the wizard.
 * createTypeMembers reads them to write a constructor that calls the List superclass constructor,
 * then adds command fields, command registration and the action method through inherited helpers.
 * When an external status handler is given, type-name validation goes through it.
 */
package com.ibm.ive.midp.rad.wizards;

import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.newwizards.IStatusHandler;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage.ImportsManager;

public class NewMidletListCreationPage extends AbstractNewMidletCommandListenerCreationPage
{
    private IStatusHandler statusHandler;

    /**
     * Pasted between quotes in the generated super call, so the empty default produces
     * super("",...).
     */
    private String listTitle = "";

    /**
     * While this is empty, createTypeMembers writes the two-argument List constructor call instead
     * of the four-argument one.
     */
    private String[] listContents = new String[0];

    /**
     * Indexed by fListType and emitted verbatim as Java source, so index 0 produces
     * List.EXCLUSIVE.
     */
    private String[] listType = { "List.EXCLUSIVE", "List.IMPLICIT", "List.MULTIPLE" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    private int fListType = 0;

    static ArrayList superInterfaces = new ArrayList();
    static
    {
        superInterfaces.add("javax.microedition.lcdui.CommandListener"); //$NON-NLS-1$
    }

    public NewMidletListCreationPage(WizardPageErrorHandler handler, IStatusHandler statusHandler)
    {
        super(handler);
        this.statusHandler = statusHandler;
        // Set in the constructor so the flag is already in place before createTypeMembers runs.
        super.includeSelectCommand = true;
    }

    public void initFields()
    {
        super.initFields();
        // Runs after the inherited initialization, so List replaces any superclass set there.
        setSuperClass("javax.microedition.lcdui.List", false); //$NON-NLS-1$
    }

    public void setListContents(String[] newContents)
    {
        listContents = newContents;
    }

    /**
     * The value is an index into listType and must be 0 to 2, or createTypeMembers throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setListType(int listType)
    {
        fListType = listType;
    }

    protected IStatus typeNameChanged()
    {
        // With a handler, the handler recomputes status and the page returns the stored status
        // instead of checking the name itself; without one, the inherited check runs.
        if (statusHandler != null)
        {
            statusHandler.doStatusUpdate();
            return super.getStatus();
        }

        return super.typeNameChanged();
    }

    public void setListTitle(String newTitle)
    {
        this.listTitle = newTitle;
    }

    protected void createTypeMembers(IType newType, ImportsManager imports, IProgressMonitor monitor)
            throws CoreException
    {
        imports.addImport("javax.microedition.lcdui.List");//$NON-NLS-1$
        addCommandListenerImports(imports);
        addCommandFields(newType, monitor);

        StringBuffer buf = new StringBuffer();

        buf.append("    /**\n");//$NON-NLS-1$
        buf.append("     * @see List#List\n");//$NON-NLS-1$
        buf.append("     */\n");//$NON-NLS-1$
        buf.append("    public " + newType.getElementName() + "() {\n");//$NON-NLS-2$//$NON-NLS-1$
        buf.append("        super(\"");//$NON-NLS-1$
        buf.append(listTitle);
        buf.append("\",");//$NON-NLS-1$
        buf.append(listType[fListType]);
        // Example: contents {"A","B"} with type 2 give super("t",List.MULTIPLE,new String[]
        // {"A","B",},null); the trailing comma is legal in an array initializer, and null fills
        // the image-array argument.
        if (listContents.length > 0)
        {
            buf.append(",new String[] {");//$NON-NLS-1$
            for (int i = 0; i < listContents.length; i++)
            {
                buf.append("\""+listContents[i]+"\""+",");//$NON-NLS-2$//$NON-NLS-1$
            }
            buf.append("},null");//$NON-NLS-1$
        }
        buf.append(");\n");//$NON-NLS-1$
        
        addCommandsInConstructor(buf, newType);
        
        buf.append("    }\n\n");//$NON-NLS-1$
        // The constructor text, including the command registration appended above, is created as a
        // single method of the new type.
        newType.createMethod(buf.toString(), null, false, monitor);
        
        addCommandActionMethod(newType, monitor);
    }

    
}
