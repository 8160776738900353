/*
 * Sorts lists of names or of OutputMember objects by insertion: each element goes into a growing
 * result list at a position found by a recursive binary search, so the list stays ordered after
 * every insert. The public sort methods set the shared static fields, then addData, indexOf,
 * isBefore and compare all work on them, and every call replaces the previous call's result list.
 * Ordering is case-insensitive, and an element equal to one already present is inserted after it,
 * so equal elements keep their input order.
 */
package com.ibm.ive.smartlinker.viewer;

import com.ibm.ive.smartlinker.viewer.model.OutputClass;
import com.ibm.ive.smartlinker.viewer.model.OutputField;
import com.ibm.ive.smartlinker.viewer.model.OutputMember;
import com.ibm.ive.smartlinker.viewer.model.OutputMethod;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

public class Sorter {
    /**
     * Input list of the latest sort(ArrayList) or sort(Properties) call; sort(Enumeration) leaves
     * it unchanged.
     */
    private static ArrayList before;
    private static ArrayList after;    
    
    /**
     * Chooses the member ordering in isBefore: package, removal state and name when true; kind,
     * package, class and name when false. String elements ignore it.
     */
    private static boolean pSorting;

    public static ArrayList sort(final ArrayList data, final boolean packageSorting) {
        pSorting = packageSorting;
        before = data;
        // The result list is replaced before the null check, so a null input returns null but
        // leaves an empty shared result behind.
        after = new ArrayList();
        if (before == null)
            return null;

        for (int i = 0; i < before.size(); i++)
            addData(before.get(i));

        return after;
    }

    public static ArrayList sort(final Enumeration data, final boolean packageSorting) {
        pSorting = packageSorting;
        after = new ArrayList();
        if (data == null)
            return null;

        while (data.hasMoreElements())
            addData(data.nextElement());

        return after;
    }

    public static String[][] sort(final Properties data) {
        before = new ArrayList(data.keySet());
        sort(before, true);

        // Reads the rows through the shared after field that the nested sort call just filled, not
        // through its return value, so that call must come first.
        final String[][] newData = new String[after.size()][2];
        for (int i = 0; i < after.size(); i++) {
            newData[i][0] = (String) after.get(i);
            newData[i][1] = data.getProperty(newData[i][0]);
        }

        return newData;
    }

    private static void addData(final Object data) {
        // For an empty result list the range is 0..0, which indexOf handles before reading the
        // list; otherwise the range spans every current index.
        final int index = indexOf(data, 0, Math.max(after.size() - 1, 0));
        after.add(index, data);
    }

    private static int indexOf(final Object newData, final int firstIndex, final int lastIndex) {
        // When the range is one slot, the new element goes after that slot unless it sorts before
        // it. Example: with after = [b, d], inserting c checks b at 0, moves right to 1, finds c
        // before d and returns 1, giving [b, c, d].
        if (firstIndex == lastIndex) {
            if (after.size() == 0)
                return 0;
            if (!isBefore(after.get(lastIndex), newData))
                return lastIndex + 1;
            return firstIndex;
        }
        // Both recursive ranges are clamped to the current bounds, so they never become inverted.
        final int currentIndex = firstIndex + ((lastIndex - firstIndex) / 2);
        final Object data = after.get(currentIndex);

        if (isBefore(data, newData))
            return indexOf(newData, firstIndex, Math.max(currentIndex - 1, firstIndex));
        return indexOf(newData, Math.min(currentIndex + 1, lastIndex), lastIndex);

    }

    /**
     * Returns true when newData belongs before data, that is, when compare ranks data above
     * newData; equal keys return false, so the newcomer goes after.
     */
    private static boolean isBefore(Object data, Object newData) {
        String dataName;
        String newDataName;

        int result;

        // Both arguments must be Strings here, as they are when called from sort(Properties).
        if (data instanceof String) {
            result = compare((String) data, (String) newData);
            if (result == 1)
                return true;
            return false;
        }

        final OutputMember member = (OutputMember) data;
        final OutputMember newMember = (OutputMember) newData;

        if (pSorting) {
            result = compare(member.getPackageName(),
                    newMember.getPackageName());
            if (result == 1)
                return true;
            if (result == 0)
                return false;
            // same package name: removed members go after retained ones
            if(member.isRemoved()) {
                if(!newMember.isRemoved())
                    return true;
            } else if(newMember.isRemoved()) 
                return false;
        } else {
            // order by classes, fields, then methods
            if (member instanceof OutputClass) {
                if (!(newMember instanceof OutputClass))
                    return false;
            } else if (member instanceof OutputField) {
                if (newMember instanceof OutputClass)
                    return true;
                if (newMember instanceof OutputMethod)
                    return false;
            } else if (member instanceof OutputMethod) {
                if (!(newMember instanceof OutputMethod))
                    return true;
            }

            result = compare(member.getPackageName(),
                    newMember.getPackageName());
            if (result == 1)
                return true;
            if (result == 0)
                return false;
            // same package name, check class name
            if (newMember instanceof OutputField) {
                result = compare(((OutputField) member).getClassName(),
                        ((OutputField) newMember).getClassName());
                if (result == 1)
                    return true;
                if (result == 0)
                    return false;
            } else if (newMember instanceof OutputMethod) {
                result = compare(((OutputMethod) member).getClassName(),
                        ((OutputMethod) newMember).getClassName());
                if (result == 1)
                    return true;
                if (result == 0)
                    return false;
            }

        }

        dataName = member.getName();
        newDataName = newMember.getName();

        result = compare(dataName, newDataName);
        if (result == 1)
            return true;
        return false;
    }

    /**
     * Returns 1 when name1 sorts after name2, 0 when it sorts before, and -1 when the two are
     * equal ignoring case. A proper prefix sorts first: compare("ab", "a") gives 1, compare("A",
     * "a") gives -1.
     */
    private static int compare(String name1, String name2) {
        final int size = Math.min(name1.length(), name2.length());
        for (int i = 0; i < size; i++) {
            if (Character.toLowerCase(name1.charAt(i)) > Character.toLowerCase(name2.charAt(i)))
                return 1;
            if (Character.toLowerCase(name1.charAt(i)) < Character.toLowerCase(name2.charAt(i)))
                return 0;
        }

        if (name1.length() == name2.length())
            return -1;
        if (name1.length() > name2.length())
            return 1;
        return 0;
    }
}
