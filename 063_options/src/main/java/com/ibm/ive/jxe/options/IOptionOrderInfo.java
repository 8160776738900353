package com.ibm.ive.jxe.options;

/**
 * Supplies the option that follows a given one, letting callers walk options in a defined order.
 */
public interface IOptionOrderInfo {
    /**
     * Method getNextOption.
     * @param opt
     * @return OptionLineInfo
     */
    public OptionLineInfo getNextOption(OptionLineInfo opt);
}
