/*
 * Writes HTML lines about the objects of a MemorySpace to a PrintWriter. getClassesIn counts
 * objects by class. listReferencesFrom prints objects of the given space that appear in
 * getReferencesTo results for objects of other spaces. listReferencesTo goes the other way,
 * printing out-of-space entries under each object of the space. The deeper walk passes a chain of
 * seen objects and arrays into a recursive overload, with printReferenceObject writing each
 * indented line.
 */
package com.ibm.osg.vmadmin;

import com.ibm.oti.vm.MemorySpace;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

public class MemorySpaceTools {

  static final private int MAX_LISTING = 100;

  
  /**
   * Maps each Class to an Integer count of its objects; objects of classes A, A, B give A=2, B=1,
   * and an empty space gives an empty table.
   */
  static Hashtable getClassesIn(MemorySpace ms) {
    Object[] objects = ms.getObjects();
    Hashtable result = new Hashtable();
    for (int i = 0; i < objects.length; i++) {
      Class klass = objects[i].getClass();
      Integer howMuch = (Integer) result.get(klass);
      if (howMuch == null)
	howMuch = new Integer(1);
      else
	howMuch = new Integer(howMuch.intValue() + 1);
      result.put(klass, howMuch);
    }
    return result;
  }


  static void listReferencesFrom(PrintWriter out, MemorySpace ms) {
    MemorySpace[] memorySpaces = MemorySpace.getMemorySpaces();
    // The given space itself is skipped, so only cross-space entries are reported.
    for (int i = 0; i < memorySpaces.length; ++i)
      if (ms != memorySpaces[i]) {
	out.println("<br>References from " + ms + " to "
		    + memorySpaces[i] + "<br>");
	Object[] objects = memorySpaces[i].getObjects();
	for (int j = 0; j < objects.length; ++j) {
	  Object[] references = MemorySpace.getReferencesTo(objects[j]);
	  // An entry identical to the scanned objects array is skipped; each printed entry in ms is
	  // followed by the object of the other space it was found for.
	  for (int k = 0; k < references.length; ++k)
	    if (references[k] != objects
		&& ms == MemorySpace.getMemorySpaceFor(references[k])) {
	      out.println("-&nbsp;<samp>"
			  + TestTools.toString(references[k])
			  + "</samp><br>");
	      out.println("<nobr>&nbsp;&nbsp;&nbsp;&gt;&nbsp;<samp>"
			  + TestTools.toString(objects[j])
			  + "</samp></nobr><br>");
	    }
	}
      }
  }


  static void listReferencesTo(PrintWriter out, MemorySpace ms) {
    // Depth 1 prints direct entries only and never recurses.
    listReferencesTo(out, ms, 1);
  }

  static void listReferencesTo(PrintWriter out,
			       MemorySpace ms,
			       int maxDepth) {
    Object[] target = ms.getObjects();
    out.println(target.length + " objects in " + ms
		+ "<br>"); 
    Vector objectTree = new Vector();
    // The chain starts with the target array, so deeper calls skip that array wherever it appears.
    objectTree.addElement(target);
    for (int i = 0; i < target.length; ++i) {
      if (MemorySpace.getMemorySpaceFor(target[i]) == ms) {
	Object[] references = MemorySpace.getReferencesTo(target[i]);
	Vector pathTree = (Vector) objectTree.clone();
	pathTree.addElement(references);
	// Counts entries that are neither the target array nor in ms, nulls included; five entries
	// with one target array, two in ms and one null give 2.
	int actualNumberOfReferences = references.length;
	for (int j = 0; j < references.length; ++j) {
	  if (references[j] == null)
	    ;
	  else if (references[j] == target)
	    --actualNumberOfReferences;
	  else if (ms == MemorySpace.getMemorySpaceFor(references[j]))
	    --actualNumberOfReferences;
	}
	if (actualNumberOfReferences > 0) {
	  out.println("- " + actualNumberOfReferences + " reference"
		      + (actualNumberOfReferences == 1 ? "" : "s")
		      + " to <samp>" +
		      TestTools.toString(target[i]) + "</samp>" + "<br>");
	  for (int j = 0; j < references.length; ++j) {
	    if (references[j] == null)
	      out.println("&nbsp;&lt;&nbsp;NULL reference!!!!!!!!!!!!!!!!!!<br>");
	    else if (references[j] == target)
	      ;
	    else if (ms == MemorySpace.getMemorySpaceFor(references[j]))
	      ;
	    else {
	      printReferenceObject(out, references[j], 1);
	      // Class objects are printed but not expanded, and with maxDepth 1 nothing is expanded;
	      // expansion starts at level 2.
	      if (references[j] instanceof Class || maxDepth <= 1)
		;
	      else
		listReferencesTo(out, references[j], 2, maxDepth, pathTree);
	    }
	  }
	}
      } else
	out.println(target[i] + " lives in "
		    + MemorySpace.getMemorySpaceFor(target[i]));
    }
  }
  
  /**
   * @param objectTree A vector of the objects and reference arrays which
   *         have been seen in the chain from the root object.
   */
  static void listReferencesTo(PrintWriter out,
			       Object target,
			       int level,
			       int maxDepth,
			       Vector objectTree) {
    Object[] references = MemorySpace.getReferencesTo(target);
    // Entries already in the chain passed in are skipped; the extended copy with this target and
    // its array goes only to deeper calls, so sibling branches keep separate chains.
    Vector newObjectTree = (Vector) objectTree.clone();
    newObjectTree.addElement(target);
    newObjectTree.addElement(references);
    for (int i = 0; i < references.length; ++i)
      if (references[i] == null) {
	StringBuffer margin = new StringBuffer(level);
	for (int j = 0; j < level; ++j)
	  margin.append("&nbsp;&nbsp;");
	out.println(margin + "&lt;&nbsp;Null reference!!!!!!!!!!!");
      } else if (objectTree.contains(references[i]))
	;
      else {
	printReferenceObject(out, references[i], level);
	// Recursion stops at Class objects or when level reaches maxDepth.
	if (references[i] instanceof Class || level >= maxDepth)
	  ;
	else
	  listReferencesTo(out,
			   references[i],
			   level + 1,
			   maxDepth,
			   newObjectTree);
      }
  }


  /**
   * Prints the object and its memory space, indented according
   * to the level.
   */
  static void printReferenceObject(PrintWriter out, Object o, int level) {
    StringBuffer margin = new StringBuffer(level);
    // Two &nbsp; per level, so level 2 gives four non-breaking spaces before the arrow.
    for (int j = 0; j < level; ++j)
      margin.append("&nbsp;&nbsp;");
    out.println(margin + "<nobr>&lt;&nbsp;<samp>"
		+ TestTools.toString(o) + "</samp>"
		+ "&nbsp;in&nbsp;<samp>" +
		MemorySpace.getMemorySpaceFor(o) + "</samp></nobr><br>");
  }
}
