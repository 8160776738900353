package com.ibm.ive.jxe.options;

/**
 * Tracks whether a value was given explicitly, so only explicit values are written back out.
 */
public class IntegerOption {

    /**
     * Construct a new integer option which defaults to the given value.
     */
    IntegerOption(int defaultValue) {
        myDefault = defaultValue;
        isSet = false;
    }

    /**
     * Explicitly set the value of the Integer Option. This will superceed 
     * any defaults and implicit setting.
     */
    public void setValue(int value) {
        this.setValue = value;
        isSet = true;
    }

    /**
     * Returns true if it has been explicitly set.
     */
    public boolean isSet() {
        return isSet;
    }

    /**
     * Sets the underlying value, without explicitly setting it. This allows
     * one to "set" a value which should be the default. If this value is 
     * indeed the default, nothing is done,, otherwise it behaves as if it were
     * explicitly set.
     */
    public void setImplicit(int value) {
        // The value is stored either way, but it counts as set only if already explicit; an
        // implicit non-default value on a fresh option is stored yet getValue still returns the
        // default.
        this.setValue = value;
        // Setting the default clears the explicit flag, even after an earlier setValue.
        if (value == myDefault)
            isSet = false;
    }

    /**
     * Returns the value of the option,or the default value if one has not been
     * explicitly set or set to the default.
     */
    public int getValue() {
        return isSet ? setValue : myDefault;
    }

    /**
     * Gets the default value of this.
     */
    public int getDefault() {
        return myDefault;
    }

    /**
     * Equal to an Integer of the same current value, but not to another IntegerOption with the
     * same value; hashCode is left as Object's.
     */
    public boolean equals(Object object) {
        if (object instanceof Integer) {
            if (getValue() == ((Integer) object).intValue())
                return true;
            else
                return false;
        } else if (object == this) {
            return true;
        } else
            return false;
    }

    boolean isSet;
    int setValue;
    int myDefault;
}
