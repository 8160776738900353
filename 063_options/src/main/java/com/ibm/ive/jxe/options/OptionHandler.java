package com.ibm.ive.jxe.options;

/** this class parses the option's parameters, 
  * and passes the resulting arguments to the OptionSetter object for that
  * option to set that option.
  */
class OptionHandler {
	protected OptionParser fParser;
	protected OptionSetter fSetter;
	public OptionHandler(OptionParser parser, OptionSetter setter, String optName) {
		fParser = parser;
		fSetter = setter;
		fOptionName = optName;
	}
	/**
	 * A null parse result sets nothing and goes back to the caller unchanged.
	 */
	ParseResult parse(String [] args, int argc) throws InvalidOptionException {
		ParseResult result = fParser.parse(args,argc);
		if (result != null) {
			try {
				fSetter.setOption(result.getResult());
			} catch (InvalidOptionParameterException e) {
				// A bad parameter is wrapped together with the option name.
				throw new InvalidOptionException(fOptionName, e);
			} catch (OptionException e) {
				// Any other OptionException is assumed to already be an InvalidOptionException; if
				// it is not, the cast throws ClassCastException.
				throw (InvalidOptionException)e;
			}
		}
		return result;
	}
	private String fOptionName;
}
