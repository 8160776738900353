/*
 * Orders EventSource objects by thread name, ignoring case, for the Sorter base class.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.util.Sorter;

public class EventSourceSorter extends Sorter {

        /**
         * @see Sorter#compare(Object, Object)
         */
    public boolean compare(Object elementOne, Object elementTwo) {
        String name1 = ((EventSource) elementOne).getThreadName().toLowerCase();
        String name2 = ((EventSource) elementTwo).getThreadName().toLowerCase();

        // True only when the first name sorts strictly before the second, so equal names give
        // false.
        if (name2.compareTo(name1) > 0)
            return true;
        return false;
    }

}
