/*
 * Static helpers for threads, arrays and object text. Thread and thread-group lookups enumerate
 * recursively from the root group found by getTopThreadGroup and trim the array to the count
 * actually filled. Both randomize methods share one static Random, and the sort overloads order by
 * toString or by a parallel Comparable array. The toString variants give class-prefixed or padded
 * text.
 */
package com.ibm.osg.vmadmin;

import java.util.Random;
import java.util.StringTokenizer;

public class TestTools {

  /**
   * Private constructor: only the static members are usable.
   */
  private TestTools() {
  }

  static private int SwapCounter;

  public static void destroyEmptyThreadGroups() {
    ThreadGroup[] tg = getAllThreadGroups();
    // Recursive enumeration lists a group before its subgroups, so walking backwards tries
    // children before parents; destroy throws IllegalThreadStateException for a non-empty group,
    // which is ignored so the loop goes on.
    for (int i = tg.length - 1; i >= 0; --i)
      try {
	tg[i].destroy();
      } catch (IllegalThreadStateException e) {}
  }

  public static ThreadGroup[] getAllThreadGroups() {
    ThreadGroup rootThreadgroup = getTopThreadGroup();
    ThreadGroup[] expendable =
      new ThreadGroup[rootThreadgroup.activeGroupCount()];
    // enumerate returns how many slots it filled, which may differ from the activeGroupCount
    // estimate; a shorter fill is copied into an exact-size array.
    int number = rootThreadgroup.enumerate(expendable, true);
    if (number == expendable.length)
      return expendable;
    else {
      ThreadGroup[] result =
	new ThreadGroup[number];
      System.arraycopy(expendable, 0, result, 0, number);
      return result;
    }
  }

  public static Thread[] getAllThreads() {
    ThreadGroup rootThreadGroup = getTopThreadGroup();
    Thread[] result = new Thread[rootThreadGroup.activeCount()];
    int number;
    // Same trimming as for thread groups, so callers never see trailing null slots.
    number = rootThreadGroup.enumerate(result, true);
    if (number == result.length)
      return result;
    else {
      Thread[] reallyReturn = new Thread[number];
      System.arraycopy(result, 0, reallyReturn, 0, number);
      return reallyReturn;
    }
  }

  /**
   * Returns a thread by a given name.
   * @param name The name of the thread to search.
   */
  public static Thread getThread(String name) {
    Thread[] threads = getAllThreads();
    for (int i = 0; i < threads.length; ++i)
      if (threads[i].getName().equals(name))
	return threads[i];
    return null;
  }

  /**
   * Returns a thread group by a given name.
   * @param name The name of the thread group to search.
   */
  public static ThreadGroup getThreadGroup(String name) {
    ThreadGroup[] threadGroups = getAllThreadGroups();
    for (int i = 0; i < threadGroups.length; ++i)
      if (threadGroups[i].getName().equals(name))
	return threadGroups[i];
    return null;
  }

  public static ThreadGroup getTopThreadGroup() {
    ThreadGroup me = Thread.currentThread().getThreadGroup();
    // If the current thread has no group, null is returned and callers like getAllThreads would
    // fail on it.
    if (me != null)
    while (me.getParent() != null)
      me = me.getParent();
    return me;
  }
  
  static Random random = new Random();

  public static void randomize(int[] array) {
    final int size = array.length;
    for (int i = 0; i < size; ++i) {
      // A remainder lies between -(size-1) and size-1, so its absolute value is a valid index;
      // size 4 and nextInt -7 give -3, then index 3. An empty array never reaches the division.
      int newI = Math.abs(random.nextInt() % size);
      int swap = array[newI];
      array[newI] = array[i];
      array[i] = swap;
    }
  }

  public static void randomize(Object[] array) {
    final int size = array.length;
    for (int i = 0; i < size; ++i) {
      int newI = Math.abs(random.nextInt() % size);
      Object swap = array[newI];
      array[newI] = array[i];
      array[i] = swap;
    }
  }

  /**
   * Returns the simple class name of Object o. The simple class
   * name of e.g. class com.example.foo.Bar is Bar.
   * @param o The object which class to fetch the simple name of.
   */
  public static String simpleClassName(Object o) {
    StringTokenizer st =
      new StringTokenizer(o.getClass().getName(), ".");
    // Skip all tokens but the last one.
    int count = st.countTokens();
    // With java.lang.String there are three tokens, two are skipped and String is returned; a
    // nested class name such as a.B$C yields B$C.
    for (int i = 1; i < count; ++ i)
      st.nextToken();
    return st.nextToken();
  }

  public static void sort(Object[] array) {
    int numberOfNulls = 0;
    for (int i = 0; i < array.length; ++i)
      if (array[i] == null)
	numberOfNulls ++;

    Object[] sorted = array;
    // Nulls are compacted out first because the toString comparisons would throw on them; [b,
    // null, a] sorts to [a, b] and is written back as [a, b, null].
    if (numberOfNulls > 0) {
      Object[] resultArray = new Object[array.length - numberOfNulls];
      int resultIndex = 0;
      for (int j = 0; j < array.length; ++j)
	if (array[j] != null)
	  resultArray[resultIndex++] = array[j];
      sorted = resultArray;
    }
    sort(sorted, 0, sorted.length - 1);
    if (sorted != array) {
      // Write the sorted elements back, nulls go to the end.
      System.arraycopy(sorted, 0, array, 0, sorted.length);
      for (int k = sorted.length; k < array.length; ++k)
	array[k] = null;
    }
  }

  /**
   * Sorts the given array from index a to index b.
   */
  public static void sort(Object[] array, int a, int b) {
    // Quicksort on toString text with the middle element as pivot string; the lower < b and upper
    // > a guards keep the scans inside the range.
    if (a >= b)
      return;
    int upper = b;
    int lower = a;
    String s = array[(a + b) / 2].toString();
    while (lower <= upper) {
      while (lower < b && array[lower].toString().compareTo(s) < 0) {
	++lower;
      }
      while (upper > a && s.compareTo(array[upper].toString()) < 0) {
	--upper;
      }
      if (lower <= upper) {
	Object temp = array[lower];
	array[lower++] = array[upper];
	array[upper--] = temp;
      }
    }
    if (a < upper) 
      sort(array, a, upper);
    if (lower < b)
      sort(array, lower, b);
  }


  /**
   * Sorts the given array from index a to b according to
   * the Comparable that is to be found at array[i] ==
   * comparator[i].
   */
  public static void sort(Object[] array,
			  Comparable[] comparator,
			  int a,
			  int b) {
    if (a >= b)
      return;

    // Mismatched lengths return silently, leaving both arrays unsorted.
    if (array.length != comparator.length) {
      return;
    }
 
    int upper = b;
    int lower = a;
    Comparable c = comparator[(a + b) / 2];
    while (lower <= upper) {
      while (lower < b && comparator[lower].compareTo(c) < 0) {
	++lower;
      }
      while (upper > a && c.compareTo(comparator[upper]) < 0) {
	--upper;
      }
      // Both arrays are swapped at the same indices so each object stays paired with its
      // Comparable.
      if (lower <= upper) {
	Object o = array[lower];
	Comparable c2 = comparator[lower];
	array[lower] = array[upper];
	comparator[lower] = comparator[upper];
	array[upper] = o;
	comparator[upper] = c2;
	lower++;
	upper--;
      }
    }
    if (a < upper) 
      sort(array, comparator, a, upper);
    if (lower < b)
      sort(array, comparator, lower, b);
  }

  /**
   * Returns a string: either "alive", "daemon", "interrupted" or "dead".
   */
  public static String threadState(Thread t) {
    // Checks run in this order, so a live daemon reports alive, and only a dead thread can report
    // daemon or interrupted.
    if (t.isAlive())
      return "alive";
    else if (t.isDaemon())
      return "daemon";
    else if (t.isInterrupted())
      return "interrupted";
    else
      return "dead";
  }

  public static String toString(Object o) {
    String result = o.toString();
    String className = o.getClass().getName();
    // The class name is prefixed unless the text already holds it, as Object's default text does.
    if (result.indexOf(className) == -1)
      result = className + ": " + result;
    // A char[] has class name [C, so its default text starts with [C; up to 64 of its characters
    // are then appended.
    if (result.startsWith("[C")) {
      int length = ((char[]) o).length;
      if (length > 64)
	length = 64;
      result += ": " + new String((char[]) o, 0, length);
    }
    return result;
  }

  public static String toString(Object o, int l) {
    // Numbers are right-adjusted and other objects left-adjusted, padded with spaces.
    return toString(o, l, ' ', o instanceof Number);
  }
  
  public static String
    toString(Object o, int l, char padder, boolean rightAdjust) {
    String s = String.valueOf(o);
    final int length = s.length();
    char[] result = new char[length];
    s.getChars(0, length, result, 0);
    // Text longer than l is cut: "12345" with l 3 gives "345" right-adjusted, "123" otherwise.
    if (length >= l) {
      if (rightAdjust)
	return new String(result, length - l, l);
      else
	return new String(result, 0, l);
    } else {
      StringBuffer buf = new StringBuffer(l);
      buf.append(result, 0, length);
      // Shorter text is padded to l: "7" with l 3 gives "  7" right-adjusted, "7  " otherwise;
      // String.valueOf turns null into "null".
      for (int i = length; i < l; ++i)
	if (rightAdjust)
	  buf.insert(0, padder);
	else
	  buf.append(padder);
      return buf.toString();
    }
  }

  static void thoroughGc() {
    System.gc();
    System.gc();
    // Pending finalizers are run after the collections, then the short sleep lets other threads
    // proceed; an interrupt cuts the sleep short and is ignored.
    System.runFinalization();
    try {
      Thread.sleep(100);
    } catch (InterruptedException e) {}
  }
}
