/*
 * Recognises -w or -W, in any case, with the level either attached as one character or given as
 * the next argument. It stores the level in the shared IntegerOption and returns it with the index
 * of the last argument consumed.
 */
package com.ibm.ive.jxe.options;

/**
 * Parse the -w option
 */
class WarnParser implements OptionParser{
	private String optionBase = "w";
	private IntegerOption warnInt;
	
	public WarnParser(IntegerOption warnOption) {
		super();
		this.warnInt = warnOption;
	}
	
	public ParseResult parse(String[] args, int argc) throws InvalidOptionException {
		ParseResult result = null;
		Integer wLevel = null;
		String toParse = null;

		int nextArgc = -1;
		try {
			if (args[argc].toLowerCase().startsWith("-w")) {
				// Only lengths 2 and 3 are matched, as in "-w 3" or "-w3"; "-w12" is not matched,
				// so null is returned.
				switch (args[argc].length()){
					case 2: 
						// level given as the next argument
						toParse = args[argc+1];
						wLevel = new Integer(Integer.parseInt(toParse));
						nextArgc =argc + 1;
						break;
					case 3:						
						toParse= args[argc].substring(2);
						wLevel = new Integer(Integer.parseInt(toParse));
						nextArgc =  argc;
						break;
				}
				
				}
		} catch (NumberFormatException e) {
			// Level text that is not a number is reported as out of the range 2 to 4.
			throw new InvalidOptionException("w",
				new InvalidRangeException(toParse, "2", "4"));
		}
		if (toParse != null) {
			this.warnInt.setValue(wLevel);
			result = new ParseResult(wLevel, nextArgc);
		}
		return result;
	}
	
	public String optionBase() {
		return optionBase;
	}
	
	public String[] optNames() {
	    return null;
	}


}
