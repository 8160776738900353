/*
 * Appends an IntegerOption's value only when it was explicitly set, and returns whether it
 * appended anything.
 */
package com.ibm.ive.jxe.options;

class IntegerSerializer implements ObjectSerializer {

    public boolean serialize(Object object, StringBuffer buffer) {
        IntegerOption opt = (IntegerOption) object;
        if (opt.isSet())
            buffer.append(opt.getValue());
        return opt.isSet();
    }

}
