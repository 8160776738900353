/*
 * Writes each stored include-file name as one line of its own, in list order: the prefix and name
 * wrapped in double quotes, then a newline, so "opts.txt" becomes "@opts.txt" in quotes. An empty
 * list appends nothing.
 */
package com.ibm.ive.jxe.options;

import java.util.Iterator;

class IncludeSerializer implements OptionSerializer {

    private OptionAccess options;
    
    public IncludeSerializer(OptionAccess access){
        this.options = access;
    }
    
    public void serialize(StringBuffer buffer) {
        Iterator includeIter = options.getListOptionValue(IOptionNames.includeFile).iterator();
        while(includeIter.hasNext()) {            
            buffer.append("\""); //$NON-NLS-1$
            buffer.append(IOptionNames.includeFile);
            buffer.append(includeIter.next().toString());
            buffer.append("\""); //$NON-NLS-1$
            buffer.append("\n");   //$NON-NLS-1$
        }
    }

}
