package com.ibm.ive.jxe.options;

/**
 * Sets an integer option.
 */

class IntegerSetter implements OptionSetter {

    private IntegerOption toSet;
    private int min = 0;
    /**
     * The range check only applies when max > min; the default 0..-1, or any equal bounds, means
     * no limit.
     */
    private int max = -1;

    public IntegerSetter(IntegerOption opt) {
        toSet = opt;
    }

    /**
     * Set the acceptable range for values.
     */
    public IntegerSetter(IntegerOption opt, int minVal, int maxVal) {
        this(opt);
        min = minVal;
        max = maxVal;
    }

    /**
     * Set the given integer option with the given value incorporating implcit or explicit 
     * setting based on whether it is the default or not, and possibly checking for range.
     */
    public void setOption(Object value) throws InvalidOptionParameterException {
        int val = ((Integer) value).intValue();
        // Bounds are inclusive: with range 1..10 both 1 and 10 pass and 11 fails.
        if ((max > min) && ((val < min) || (val > max))){
            throw new InvalidRangeException(((Integer) value).toString(), Integer.toString(min),
                    Integer.toString(max));
        } else {
            // A value equal to the default is stored implicitly, so it is not serialized as
            // explicitly set.
            if (toSet.getDefault() == val)
                toSet.setImplicit(val);
            else
                toSet.setValue(val);
        }
    }

    public void setFullOption(Object value) throws InvalidOptionParameterException {
        setOption(value);
    }

    public void setImplicit(Object value) throws InvalidOptionParameterException {
        setOption(value);
    }

    public void setParsingRules(boolean opt) {}
}
