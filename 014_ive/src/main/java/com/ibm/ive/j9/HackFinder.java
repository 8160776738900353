package com.ibm.ive.j9;

/**
 * Calls to these no-op methods mark code that still needs work; searching for callers lists every
 * place.
 */
public class HackFinder {
    
    /**
     * This method is used as a simple tag to mark actual "To Do's" in the code.  These "To Do's"
     * are otherwise hacks which need to be fixed at some point.
	 *  
	 * @param args Description of this hack
     */
    public static void fixMeLater(String args) {
        // Intentionally empty; calls only mark places in the code.
    }
    
    /**
     * This method is used as a simple tag to mark actual "To Do's" in the code.  These "To Do's"
     * are otherwise hacks which need to be fixed now.
	 * 
	 * @param args Description of this hack
     */
    public static void fixMeSoon(String args) {
        // Search through the code for this method so that you know where
        // hacks are in the code base and fix them later
    }	
}
