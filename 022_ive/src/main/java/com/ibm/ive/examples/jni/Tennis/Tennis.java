package com.ibm.ive.examples.jni.Tennis;

import com.ibm.ive.examples.jni.vio.VioConstants;

/***************************************************************
 Function:  This class contains the "main" entry point for the 
            Tennis program

 ****************************************************************/
public class Tennis implements VioConstants {

	/***************************************************************
	    * Play tennis
	    *
	    * 
		* @param args - command line arguments 
	    * 
	    ***************************************************************/
	public static void main(String[] args) {

		// The match owns the whole game loop and ends the process itself with System.exit, so
		// nothing after this call runs.
		TennisMatch playTennis = new TennisMatch();
		playTennis.go(args);

	}
}
