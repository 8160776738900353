/*
 * Produces field names for a type from a prefix whose first letter is lower-cased. It tries the
 * bare prefix first and then numbered suffixes until no such field exists in the type.
 */
package com.ibm.ive.midp.gui.model;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.util.Assert;

public class IdentifierGenerator {
    protected IType midlet;
    protected String prefix;
    protected int i = 0;
    
    public IdentifierGenerator(IType midlet, String prefix) {
        Assert.isNotNull(prefix);
        Assert.isNotNull(midlet);
        this.midlet = midlet;
        this.prefix = format(prefix);
    }

    // lower-cases the first character of the prefix
    private String format(String prefix) {
        return new StringBuffer(prefix.substring(0,1).toLowerCase()).append(prefix.substring(1)).toString();
    }
    
    /**
     * The counter persists across calls and the method is synchronized. With prefix Label, the
     * names tried are label, label1, label2 and so on, skipping any that already name a field.
     */
    public synchronized String generateIdentifier() {
        StringBuffer buffer;
        String identifier;
        do {
            buffer = new StringBuffer(prefix);
            if (i == 0)
                i++;
            else
                buffer.append(i++);
            identifier = buffer.toString();
                
        } while (((IJavaElement) midlet.getField(identifier)).exists());
        return identifier;
    }
}
