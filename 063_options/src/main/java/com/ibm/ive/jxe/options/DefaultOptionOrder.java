/*
 * Yields option names in a fixed order: first "#", "macroEnv" and "macro", then the other rows of
 * OptionInfo.optionInfo in table order, skipping those three names. Each call takes the previous
 * entry and returns the next one, and null ends the walk. All entries carry a null option object.
 */
package com.ibm.ive.jxe.options;

/**
 * Implements an iterator for Smartlinker options that iterates over the default
 * list
 */
public class DefaultOptionOrder implements IOptionOrderInfo {

	private static final String[] firstOptions = { "#", "macroEnv", "macro" };

	private boolean isFirstOption(String optionName) {
		boolean result = false;
		for (int i = 0; i < firstOptions.length && !result; i++) {
			result = firstOptions[i].equals(optionName);
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ive.jxe.options.IOptionOrderInfo#getNextOption(com.ibm.ive.jxe.options.OptionLineInfo)
	 */
	public OptionLineInfo getNextOption(OptionLineInfo previous) {
		OptionLineInfo result = null;
		if (previous != null) {
			// After the last of the leading names, the walk continues at the first row of
			// OptionInfo.optionInfo.
			for (int i = 0; i < firstOptions.length; i++) {
				if (firstOptions[i].equals(previous.getOptionName())) {
					if (i < firstOptions.length - 1) {
						result = new OptionLineInfo(firstOptions[i + 1], null);
					} else {
						result = new OptionLineInfo(
								(String) OptionInfo.optionInfo[0][0], null);
					}
				}
			}
			if (result == null) {
				// Finds the row of the previous name and returns the next later row that is not a
				// leading name; if no such row follows, or the name is not in the table, the
				// result stays null.
				for (int i = 0; i < OptionInfo.optionInfo.length; i++) {
					if (OptionInfo.optionInfo[i][0]
							.equals(previous.getOptionName())) {
						for (int j = 1; i + j < OptionInfo.optionInfo.length; j++) {
							if (!isFirstOption((String) OptionInfo.optionInfo[i
									+ j][0])) {
								result = new OptionLineInfo(
										(String) OptionInfo.optionInfo[i + j][0],
										null);
								return result;
							}
						}
					}
				}
			}
		} else {
			result = new OptionLineInfo(firstOptions[0], null);
		}

		return result;
	}

}
