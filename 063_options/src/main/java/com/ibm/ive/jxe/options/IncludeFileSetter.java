package com.ibm.ive.jxe.options;

import java.util.List;

/**
 * This class sets an option value and attempts to read the values from the the file specified by
 * the value. This occurs if the setter is constructed with recursive == true. 
 */

class IncludeFileSetter extends ListOptionAdder {

    /**
     * Only used when fRecursive is true; it may be null otherwise.
     */
    private J9JarBuilderCLParser fParser;
    private boolean fRecursive;

    /**
     * Construct an INcludeFileSetter which appends to a list of values and, if recursive input files
     * are allowed, will call the given parser object to set the option values read from the file.
     */
    public IncludeFileSetter(List includeList, boolean recursive, J9JarBuilderCLParser parser) {
        super(includeList);
        fRecursive = recursive;
        fParser = parser;
    }

    /**
     * @throws RuntimeException if they didn't pass a string value.
     */
    private String getString(Object value) {
        // Values other than a String or a List end here as a RuntimeException rather than an
        // OptionException.
        if (value instanceof String)
            return (String) value;
        else
            throw new RuntimeException(Messages.getString("SmartlinkerOptions.Including_file_with_a_non_string_val_2")); //$NON-NLS-1$
    }

    /**
     * Calls the J9JarBuilderCLParser parser to set option values based on the file name.
     */
    private void loadFile(String name) throws InvalidOptionException {
        // With recursion off, the file name is only recorded and its contents are never read.
        if (fRecursive) {
            fParser.readParameterFile(name);
        }
    }

    public void setOption(Object value) throws OptionException {
        // A List holds values already loaded and is added as a whole, without reading any file.
        if (value instanceof List) { // they're loading objects
            setOptions((List) value);
        } else {
            // The name is recorded before the file is read, so it stays in the list even if
            // reading fails.
            super.setOption(getString(value));
            loadFile(getString(value));
        }
    }

}
