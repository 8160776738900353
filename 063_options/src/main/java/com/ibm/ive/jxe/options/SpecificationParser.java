package com.ibm.ive.jxe.options;

/**
 * Parse anything that is not an option into the specification
 */
class SpecificationParser implements OptionParser {

	private static final String optBase = "UNDEFINED_OP_SPECIFICATION"; //$NON-NLS-1$
	
	/** 
	 * Check if anything is an option, if not, it has to be a spec.
	 */
	public ParseResult parse(String[] args, int argc) {
		ParseResult result = null;
		if (!args[argc].startsWith("-") && !args[argc].startsWith("@") && !args[argc].startsWith("#")) { //$NON-NLS-1$
			result = new ParseResult(args[argc],argc);
		}
		return result;
	}

	public String optionBase() {
		return optBase;
	}
	
	public String[] optNames() {
	    return null;
	}
}
