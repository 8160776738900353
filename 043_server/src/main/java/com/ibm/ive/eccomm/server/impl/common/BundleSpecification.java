package com.ibm.ive.eccomm.server.impl.common;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;

/******************************************************************************
 * BundleSpecification.
 * Describes the requirements of the bundle for the client to accept the bundle.
 *****************************************************************************/

public class BundleSpecification implements java.lang.Cloneable, EConstants, ServerConstants {

    private String          name                   = "";   // package name
    private String          specData               = "";   // version or other additional information
    private String          version                = "";   // packed

    private String        associatedBundleKey    = null;
    private int             type;                          // (import vs. export)
 

    public BundleSpecification() { }

    public BundleSpecification(String name) {
	parseSpecification(name);
    }

    public Object clone() {
        try {
            // Shallow copy: the String fields are shared, which is harmless because Strings are
            // immutable.
            return((BundleSpecification) super.clone());
        } catch (java.lang.CloneNotSupportedException e) {
            return(null);
        }
    }


    public void display() {
	Config.console.println("Name=   : " + getName());
	Config.console.println("Version : " + getVersion());
	// Type 66 is shown as IMPORT; every other value, including the default 0, is shown as EXPORT.
	Config.console.println("Type    : " + (getType()==66 ? "IMPORT" : "EXPORT"));
	Config.console.println("SpecData: " + getSpecData());
    }

    /**************************************************************************
     * get/set functions ...
     **************************************************************************/
    public String      getAssociatedBundleKey()                       { return(associatedBundleKey);           }
    public String      getName              ()                        { return(name);                         }
    public String      getSpecData          ()                        { return(specData);                     }
    public int         getType              ()                        { return(type);                         }    
    public String      getVersion           ()                        { return(version);                      }

 
    // This method separates the version and specData from the Bundle Specification name
    protected void parseSpecification(String tmpName) {
	String resultName = "";
	String semiColon = "";
	String subName = "";
	String right = "";
	int i;
	resultName = tmpName; // need to initialize to the complete string for no qualifiers !!

	// A ";" at index 0 fails the "> 0" test, so the whole string, ";" included, is kept as the
	// name with no qualifiers.
	if((i = tmpName.indexOf(";")) > 0) {  // if semiColon, check for version or run parms 
	    semiColon = tmpName.substring(i+1).trim(); // leave the ";" behind
	    resultName = tmpName.substring(0, i);
	}
	// a ";" has been found indicating version and or run parms.
	if (semiColon.length() > 0) {  // may have version and/or parms.  (check for "=" eg. version, parms)
	    subName = semiColon; // isolate the pieces
	    right = "";
	    // Only the first "=" splits the qualifier, and an "=" at index 0 counts as no "=" at all.
	    // For example, "a;specification-version=\"1.0\"" gives name "a" and version "1.0".
	    if((i = subName.indexOf("=")) > 0) {
		//  look for equal and version keywords or parm keywords
		subName = semiColon.substring(0,i); // version or parms
		right = semiColon.substring(i); //
		// A trailing "=" with nothing after it stores just the key, with quotes stripped, as
		// specData.
		if (right.length() > 1) {
		    right = right.substring(1);    // remove the "=" sign

		    // The keyword match ignores case. Any other key is kept in specData as key=value with
		    // quotes removed, and the version keeps its default.
		    if (subName.equalsIgnoreCase("specification-version")) { 	
			// right side contains the version
			setVersion(   Tools.stripRight(Tools.stripLeft(right, '"'), '"')); 
		    }
		    else { 
			// right side contains the attribute information.
			String tmpLeft = Tools.stripRight(Tools.stripLeft(subName, '"'), '"');
			String tmpRight = Tools.stripRight(Tools.stripLeft(right, '"'), '"');
			setSpecData(tmpLeft+"="+tmpRight);
		    }
		}
		else {
		    setSpecData(Tools.stripRight(Tools.stripLeft(subName, '"'), '"'));
		}
	    }
	    else {
		// not an equal ... check for attribute name only
		setSpecData(Tools.stripRight(Tools.stripLeft(semiColon, '"'), '"'));
	    }

	}
	setName(resultName);  // stripped of semiColon (version and/or parms)
    }


    public void setAssociatedBundleKey(String associatedBundleKey  ) { this.associatedBundleKey = associatedBundleKey; }
    public void setName               (String name        ) { this.name                = name;         }
    public void setSpecData           (String specData    ) { this.specData            = specData;     }
    public void setType               (int    type        ) { this.type                = type;         }
    /**
     * The version is always stored in SpecVersion's condensed form, never as given.
     */
    public void setVersion            (String version     ) { this.version             = new SpecVersion(version).asCondensedString(); }

}
