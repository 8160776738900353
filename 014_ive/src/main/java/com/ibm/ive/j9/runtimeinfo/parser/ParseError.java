/*
 * A ParseError is an IOException that can carry the file, and optionally the line, where parsing
 * failed. getMessage adds that location in front of the plain detail text using localized
 * templates.
 */
package com.ibm.ive.j9.runtimeinfo.parser;

import com.ibm.ive.j9.J9Plugin;

import java.io.IOException;
import java.text.MessageFormat;

import org.eclipse.core.runtime.IPath;

/**
 * An exception indicating that there was an error
 * parsing an input file. The location of the file
 * in which the error occurred is represented by
 * a FileLocator.
 * 
 */

public class ParseError extends IOException {
    /**
     * Stays null unless one of the constructors that take a file path was used.
     */
    public FileLocator location;
    
    public ParseError() {
        super();
    }

    public ParseError(String detailMessage) {
        super(detailMessage);
    }
    
    public ParseError(String detailMessage, IPath _filename, long _line) {
        super(detailMessage);
        location = new FileLocator(_filename, _line);
    }
    
    public ParseError(String detailMessage, IPath _filename) {
        // Passes -1 as the line for errors that have only a file.
        this(detailMessage, _filename, -1L);
    }
    
    public String getMessage() {
        String superMessage = super.getMessage();
            
        // Without a location, or without a detail text, the plain detail message is returned
        // unchanged.
        if (superMessage == null || location == null)
            return superMessage;
            
        // When no line is known, the message is built from the file name and the detail text;
        // otherwise the line label and number are placed between them.
        if (! location.hasLine()) {
            return MessageFormat.format(J9Plugin.getString("ParseError.{0}__{1}_1"), //$NON-NLS-1$
                    new String[] {location.getFilename().toString(), 
                         superMessage});                           
        } else {
            String lineNum = J9Plugin.getString("ParseError._2") + location.getLine();  //$NON-NLS-1$
            return MessageFormat.format(J9Plugin.getString("ParseError.{0}_(line_{1})__{2}_3"), //$NON-NLS-1$
                    new String[] {location.getFilename().toString(),
                        new String(lineNum),
                        superMessage});
        }
            
    }
}
