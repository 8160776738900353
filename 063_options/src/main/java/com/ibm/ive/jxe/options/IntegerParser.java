package com.ibm.ive.jxe.options;

/**
 * Parses integer values for option values.
 */
public class IntegerParser implements ObjectParser {

    boolean fNullAllowed;

    /**
     * This parser can allow functioning as if the null value is an integer. For most 
     * options, this means setting the value to 0. 
     * 
     * @param nullAllowed true if no value is supposed to be an integer, instead of this being
     * an error.
     */
    public IntegerParser(boolean nullAllowed) {
        this.fNullAllowed = nullAllowed;
    }
    /**
     * Constructs a parser that does not regard the null value as an integer.
     */
    public IntegerParser() {
        this(false);
    }

    /**
     * Parse an integer value.
     * 
     * @return Integer, 0 for a null or empty text if that is allowed.
     * @throws InvalidValueException if the text was unparsable.
     */
    public Object parse(String text) throws InvalidOptionParameterException {
        Integer result = null;
        try {
            // parseInt throws NumberFormatException for null as well as for text that isn't a
            // number, so both reach the catch.
            int val = Integer.parseInt(text);
            result = new Integer(val);

        } catch (NumberFormatException e) {
            // Only a null or empty text becomes 0; other bad text like "abc" still fails even when
            // nulls are allowed.
            if (fNullAllowed && (text == null || text.length() == 0))
                result = new Integer(0);
            else
                throw new InvalidValueException(text, "integer");
        }
        return result;
    }
}
