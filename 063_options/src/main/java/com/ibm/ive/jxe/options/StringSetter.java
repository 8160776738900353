/*
 * Sends parsed strings into one StringOption. Plain and full sets store the explicit value, while
 * an implicit set replaces the default, which an explicit value still overrides.
 */
package com.ibm.ive.jxe.options;

/*
 * Object to set a StringOption
 */
class StringSetter implements OptionSetter {

	private StringOption opt;
	
	public StringSetter(StringOption option) {
		this.opt = option;
	}

	public void setOption(Object object) throws OptionException {
		opt.setValue((String)object);
	}

	public void setFullOption(Object object) throws OptionException {
		setOption(object);
	}

	public void setImplicit(Object object) throws OptionException {
		opt.setImplicit((String)object);		
	}

	public void setParsingRules(boolean opt) {
		//Does nothing here
	}

}
