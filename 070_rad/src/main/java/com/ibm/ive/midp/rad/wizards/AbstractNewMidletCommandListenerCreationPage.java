/*
 * Generates the Command-related source of a new MIDP type from a list of command descriptions. The
 * descriptions arrive through setContents as "LABEL - TYPE - PRIORITY" strings. addCommandFields
 * creates one field per entry, addCommandsInConstructor emits the constructor statements that
 * build and register those fields, and addCommandActionMethod emits a commandAction stub. The
 * isCommandListener flag, set through setIsCommandListener, decides whether the CommandListener
 * interface, its imports, setCommandListener(this) and the stub are produced. Fields must exist
 * before the constructor or method text is built, since both read the type's fields at the same
 * index as the description.
 */
package com.ibm.ive.midp.rad.wizards;

import com.ibm.ive.jxe.WizardPageErrorHandler;
import com.ibm.ive.jxe.newwizards.InnerClassCreationPage;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage.ImportsManager;

public abstract class AbstractNewMidletCommandListenerCreationPage extends
        InnerClassCreationPage {
    
    /**
     * Protected and false by default; when true, the generated commandAction also gets a branch
     * for SELECT_COMMAND.
     */
    protected boolean includeSelectCommand = false;
    
    /**
     * Command descriptions, one per generated field. The array stays empty until setContents is
     * called, and then only the listener parts can be generated.
     */
    private String[] fContents = new String[0];
    
    /**
     * Names of the Command type constants offered in the wizard's combo; the chosen name is
     * emitted after "Command." in the generated constructor.
     */
    public static final String commandTypes[] = {"SCREEN", "BACK", "CANCEL",  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
            "HELP", "OK", "STOP", "EXIT", "ITEM"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    
    
    /**
     * Array of initial contents that should be added to the
     * commands controller in this class. Each entry is in a form:
     * "COMMANDLABEL - COMMANDTYPE - COMMANDPRIORITY".
     * @param contents The name of elements that should be commands.
     */
    public void setContents(String[] contents) {
        fContents = contents;
    }
    
    // Need to know if this class should be a CommandListener.
    public boolean isCommandListener;
    
    /**
     * Switches the super interfaces between the shared one-element list and a fresh empty list, so
     * clearing the flag removes CommandListener again.
     */
    public void setIsCommandListener(boolean isCommandListener) {
        this.isCommandListener = isCommandListener;
        if (isCommandListener)
            setSuperInterfaces(superInterfaces, false);
        else
            setSuperInterfaces(new ArrayList(1), false);
    }
    
    /**
     * Shared by all instances and filled once by the static block below with the single fully
     * qualified CommandListener name.
     */
    static ArrayList superInterfaces = new ArrayList();
    
    static {
        superInterfaces
                .add("javax.microedition.lcdui.CommandListener"); //$NON-NLS-1$
    }
    
    public AbstractNewMidletCommandListenerCreationPage(WizardPageErrorHandler handler) {
        super(handler);
    }
    
    public void addCommandListenerImports(ImportsManager imports) {
    	// Command is imported whenever a command exists or the type is a listener, because the
    	// generated commandAction signature names Command.
    	if (fContents.length > 0 || isCommandListener)
    		imports.addImport("javax.microedition.lcdui.Command"); //$NON-NLS-1$
        if (isCommandListener) {
            imports
                    .addImport("javax.microedition.lcdui.CommandListener"); //$NON-NLS-1$
            imports.addImport("javax.microedition.lcdui.Displayable"); //$NON-NLS-1$
        }
    }
    
    public void addCommandFields(IType newType, IProgressMonitor monitor)
            throws JavaModelException {
        // Fields are named by index, so they come out as fCommand0, fCommand1 and so on, in the
        // order of fContents.
        for (int i = 0; i < fContents.length; i++) {
            StringBuffer currCommand = new StringBuffer();
            currCommand.append("private Command fCommand"); //$NON-NLS-1$
            currCommand.append(i);
            currCommand.append(";\n"); //$NON-NLS-1$
            
            newType.createField(currCommand.toString(), null, false, monitor);
        }
    }
    
    public void addCommandsInConstructor(StringBuffer buf, IType newType)
            throws JavaModelException {
        for (int i = 0; i < fContents.length; i++) {
        	buf.append("        "); //$NON-NLS-1$
            // Relies on the type's i-th field being the command field for entry i, so the command
            // fields must be the first fields in the type.
            buf.append(newType.getFields()[i].getElementName());
            buf.append(" = new Command(\""); //$NON-NLS-1$
            // For "Quit - EXIT - 2", the label is the text before the first " - ", the type is the
            // text between the first and last separators, and the priority is the text after the
            // last one, giving fCommand0 = new Command("Quit", Command.EXIT, 2);.
            buf.append(fContents[i].substring(0, fContents[i].indexOf(" - "))); //$NON-NLS-1$
            buf.append("\", "); //$NON-NLS-1$
            buf.append("Command."); //$NON-NLS-1$
            // The +3 skips the three characters of the separator.
            buf
                    .append(fContents[i].substring(
                            fContents[i].indexOf(" - ") + 3, fContents[i] //$NON-NLS-1$
                                    .lastIndexOf(" - "))); //$NON-NLS-1$
            buf.append(", "); //$NON-NLS-1$
            buf.append(fContents[i].substring(fContents[i].lastIndexOf(" - ") + 3));  //$NON-NLS-1$
            buf.append(");\n"); //$NON-NLS-1$
        }
        
        // Registration is emitted only after every construction statement, so each field is
        // assigned before addCommand uses it.
        for(int i = 0; i<fContents.length; i++) {
        	buf.append("        addCommand("); //$NON-NLS-1$
        	buf.append(newType.getFields()[i].getElementName());
        	buf.append(");\n");  //$NON-NLS-1$
        }
        
        // Emitted last and with no trailing newline, after all commands are added.
        if (this.isCommandListener)
            buf.append("      setCommandListener(this);"); //$NON-NLS-1$
    }
    
    /**
     * Produces nothing unless the type is a listener. Otherwise it emits one empty if-block per
     * command, which compares the command by reference against its field.
     */
    public void addCommandActionMethod(IType newType, IProgressMonitor monitor)
            throws JavaModelException {
        if (isCommandListener) {
            StringBuffer buf = new StringBuffer();
            buf.append("    /**\n"); //$NON-NLS-1$
            buf.append("     * @see CommandListener#commandAction\n"); //$NON-NLS-1$
            buf.append("     */\n"); //$NON-NLS-1$
            buf
                    .append("    public void commandAction(Command aCommand, Displayable aDisplayable) {\n"); //$NON-NLS-1$
            for (int i = 0; i < fContents.length; i++) {
                buf.append("        if(aCommand == "); //$NON-NLS-1$
                buf.append(newType.getFields()[i].getElementName());
                buf.append(") {\n"); //$NON-NLS-1$
                buf.append("            /* User code here */\n"); //$NON-NLS-1$
                buf.append("        }\n"); //$NON-NLS-1$
            }
            // SELECT_COMMAND is written unqualified, so it must resolve within the generated
            // type's own scope.
            if (includeSelectCommand) {
                buf.append("        if(aCommand == SELECT_COMMAND) {\n"); //$NON-NLS-1$
                buf.append("            /* User code here */\n"); //$NON-NLS-1$
                buf.append("        }\n"); //$NON-NLS-1$
            }
            buf.append("    }"); //$NON-NLS-1$
            newType.createMethod(buf.toString(), null, false, monitor);
        }
    }
    
}
