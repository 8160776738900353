/*
 * Recognises an include-file argument: if args[optionNo] starts with the includeFile prefix, parse
 * returns a ParseResult holding the remaining text and the same index, otherwise null.
 */
package com.ibm.ive.jxe.options;

import java.util.Vector;

class IncludeOptionsParser implements OptionParser{

    
    public String optionBase(){
        return  IOptionNames.includeFile;
    }

    public String[] optNames(){
        return null;
    }

    public ParseResult parse(String[] args, int optionNo){    
        
        String opt = args[optionNo];
        
        ParseResult result = null ;
        new Vector();
        if (opt.startsWith(IOptionNames.includeFile)) {  
            String name = opt.substring(1);
            result = new ParseResult(name,optionNo);
        }
        return result;
    }
}
