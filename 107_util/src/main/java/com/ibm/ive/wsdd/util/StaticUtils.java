/*
 * Static helpers for form input: string-to-number conversion, bounds checks built on those
 * conversions, character checks on names and addresses, collator sorting, and reading an
 * environment variable by running a shell command. The range checks call stringToInt or
 * stringToDouble and turn any exception into false.
 */
package com.ibm.ive.wsdd.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.Collator;
import java.util.Locale;
import java.util.StringTokenizer;

import org.eclipse.swt.widgets.Shell;

public class StaticUtils {
    public static final String copyright =
        "(c) Copyright Sample Vendor 2004.";

    
    /*  Convenience methods for converting a String to another type.
     *
     *  parameters:
     *      String            the text to convert
     *
     *  return value:
     *      appropriate conversion 
     */
    public static int stringToInt(String intString)  {
        // Trimming first sends a blank or all-space string to the zero branch, so "  " yields 0
        // while "abc" throws NumberFormatException.
        intString = intString.trim();
        if(intString.equals("") || intString == null)
            return 0;
        else
            return new Integer(intString).intValue();
    }

    public static long stringToLong(String longString)  {
        longString = longString.trim();
        return new Long(longString).longValue();
    }

    public static short stringToShort(String shortString)  {
        // Unlike the other variants, no trimming is done here, so surrounding spaces make the
        // parse throw.
        return new Short(shortString).shortValue();
    }

    public static double stringToDouble(String doubleString)  {
        return new Double(doubleString.trim()).doubleValue();
    }

    public static String[] sortStrings ( String[] words ) {
		// Sorts in place by exchange sort under US English collation and returns the same array,
		// so {"pear", "Apple"} becomes {"Apple", "pear"}.
		Collator myCollator = Collator.getInstance(new Locale("en","US"));
		String tmp;
	    for ( int i = 0 ; i < words.length ; i++)
	       for ( int j = i+1; j < words.length; j++) 
	         if( myCollator.compare(words[i], words[j]) > 0){
	             tmp = words[i];
	             words[i] = words[j];
	             words[j] = tmp;
	         }
	    return (words);
	}// end of method

    public static boolean isStringNumeric (String inputStr, Shell shell) {  
        if (inputStr != "") {
            try {
                stringToInt(inputStr);
            } catch (NumberFormatException ne) {
                return false;
            } catch (Exception e) {
            	return false;
            }
        }    
	  return true;
    }

    public static boolean isValidRange(String inputStr, int min, int max, Shell shell) {
        int inValue = 0;
        try {
        	inValue=stringToInt(inputStr);
        } catch (NumberFormatException ne) {
            return false;
        } catch (Exception e) {
            return false;
        }    
        // Bounds are inclusive: with min 1 and max 10, "10" passes and "15" fails, while a blank
        // string parses to 0 and passes only when 0 is in range.
        if ((inValue<min)||(inValue>max)) {
            return false;
        }            
           return true;
    }
    
    public static boolean isValidDoubleRange(String inputStr, double min, double max, Shell shell) {
        double inValue = 0;
        try {
        	// stringToDouble has no blank case, so "" throws and the check returns false.
        	inValue=stringToDouble(inputStr);
        } catch (NumberFormatException ne) {
            return false;
        } catch (Exception e) {
            return false;
        }    
        if ((inValue<min)||(inValue>max)) {
            return false;
        }            
           return true;
    }
 

    public static String getEnvironmentVariable(String name) {
        String ds = null;
        Process processObj =null;
        int index = 0;
        String cmd=null;
        String dsTmp = null;
        
        try{

            // The Windows set command prints each variable whose name starts with the given text
            // as NAME=value, and only the first line is read.
            cmd = new StringBuffer("cmd /c set ").append(name).toString();

            Runtime runtimeObj = Runtime.getRuntime();
          	processObj = runtimeObj.exec(cmd);
          
           
            BufferedReader in = new BufferedReader(new  InputStreamReader(processObj.getInputStream()));

            ds = in.readLine();
         
            // output has the form NAME=value; keep only the value
            if (ds != null) {
               // For "FOO=bar" the index is 3 and the value is "bar"; a line without '=' gives
               // index -1 and is kept whole.
               index = ds.indexOf('=');
               dsTmp = ds.substring(index+1);
               ds = dsTmp; 
            }

        } catch (IOException e) {
        	System.out.println(new StringBuffer(" Could not execute command <").append(cmd).append(">, ...").toString());
            // A failure to start the command yields null, as when the command prints nothing.
            ds = null;
        }
       
        return ds;
    }
    
    public static boolean isValidFileName(String fName) {
    	// Each listed punctuation character is a separator and every run between them must be
    	// letters or digits, so "my-file.txt" passes while "my file" fails on the space.
    	StringTokenizer stok = new StringTokenizer(fName, ":_@&#$-+=~`![]{}./\\");
    	String token = "";
    	while( stok.hasMoreTokens())
    	{
    	token = stok.nextToken();
	    	for (int i=0; i < token.length(); i++) {
	            if (!Character.isLetterOrDigit(token.charAt(i)))
	                return false;
	        }
    	}
    	return true;
	}
    
    public static boolean isValidEmail(String name) {
    	StringTokenizer stok = new StringTokenizer(name, "_@.-");
    	String token = "";
    	while( stok.hasMoreTokens())
    	{
    	token = stok.nextToken();
    	for (int i=0; i < token.length(); i++) {
            if (!Character.isLetterOrDigit(token.charAt(i)))
                return false;
        	}
    	}
        return true;
	}

    public static boolean isDigit(String name) {
    	// An empty delimiter set makes the whole string one token, so every character is tested;
    	// an empty string passes.
    	StringTokenizer stok = new StringTokenizer(name, "");
    	String token = "";
    	while( stok.hasMoreTokens())
    	{
    	token = stok.nextToken();
    	for (int i=0; i < token.length(); i++) {
            if (!Character.isDigit(token.charAt(i)))
                return false;
        	}
    	}
        return true;
	}

    public static boolean isLetterOrDigit(String name) {
    	// As in isDigit, the whole string is one token, and an empty string passes.
    	StringTokenizer stok = new StringTokenizer(name, "");
    	String token = "";
    	while( stok.hasMoreTokens())
    	{
    	token = stok.nextToken();
    	for (int i=0; i < token.length(); i++) {
            if (!Character.isLetterOrDigit(token.charAt(i)))
                return false;
        	}
    	}
        return true;
	}

    private static String[] trimServerProjectSize(String[] serverProjects) {
    	int j = 0;
    	int k = 0;
    	int i = 0;
    	int arraySize=0;
    	
    	try
    	{
	        // Nulls are counted first so the new array is sized exactly: {"a", null, "b"} gives j
	        // = 1 and {"a", "b"}; with no nulls the original array is returned.
	        for (i = 0; i < serverProjects.length; i++)
	        {
	    			if ( serverProjects[i] == null )
	    				j++;
	        }
	
	        if ( j > 0 )
	        {
	        	arraySize = serverProjects.length - j;
	        	String[] NewserverProjects = new String[arraySize];
	        	
	   		 for (i = 0; i < serverProjects.length; i++)
	         {
	      			if ( serverProjects[i] != null ){
	      				NewserverProjects[k] = serverProjects[i];
	      				k++;
	      			}	
	         }
	        return NewserverProjects;
	        }
	        	
    	}
    	catch(Exception e){
    		System.out.println(e);
    	}
        return serverProjects;
    }
    

   public static void main(String[] args) {
      new StaticUtils();
   }
}
