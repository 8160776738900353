/*
 * Holds one package or service specification: a name, an optional version, an optional spec-data
 * string, an integer type and an associated bundle key. The String constructor fills the name and
 * either the version or the spec data by parsing text of the form name;attribute. The type is
 * never set by parsing, so it stays 0 until setType is called. display prints the fields through
 * Config.console.
 */
package com.ibm.ive.eccomm.server.impl.common;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.ServerConstants;

public class BundleSpecification implements Cloneable, EConstants, ServerConstants {
	private String name = "";
	private String specData = "";
	private Version version = null;
	private String associatedBundleKey = null;
	private int type;

	public BundleSpecification() {
		super();
	}

	/*
	 * BundleSpecification
	 */
	public BundleSpecification(String specStr) {
		super();
		parseSpecification(specStr);
	}



	/*
	 * clone
	 *
	 *	Provides a clone of the object
	*/
	public Object clone() {
		try {
			// Object.clone copies fields shallowly, so the clone shares the same Version object as
			// the original.
			return (BundleSpecification) super.clone();
		} catch (CloneNotSupportedException bcne) {
		}

		return null;
	}



	/*
	 * display
	*/
	public void display() {
		MsgUtil mu = new MsgUtil();

		Config.console.println(mu.getString("Name_______4") + getName());
		Config.console.println(mu.getString("Version____5") + getVersion());
		// Only type 66 prints the IMPORT label. Every other value, including the default 0, prints
		// EXPORT.
		if (getType() == 66) {
			Config.console.println(mu.getString("Type_______6") + mu.getString("IMPORT_7"));
		} else {
			Config.console.println(mu.getString("Type_______6") + mu.getString("EXPORT_9"));
		}

		Config.console.println(mu.getString("SpecData___10") + getSpecData());
	}




	/*
	 * getAssociatedBundleKey
	*/
	public String getAssociatedBundleKey() {
		return associatedBundleKey;
	}


  /*
   * getName
   */
  public String getName() {
    return name;
  }


	/*
	 * getSpecData
	*/
	public String getSpecData() {
		return specData;
	}


  /*
   * getType
   */
  public int getType() {
    return type;
  }


  /*
   * getVersion
   */
  public Version getVersion() {
		// A missing version is replaced lazily by Version("") and stored, so callers never receive
		// null.
		if (version == null) {
			version = new Version("");
		}

    return version;
  }




	/*
	 * parseSpecification
	*/
	protected void parseSpecification(String specStr) {
		int n = 0;
		String spec = "";
		String name = "";
		String value = "";
		String aKey = "";
		String aName = "";
		String aValue = "";
		
		// Splits only at the first semicolon, and only when that semicolon is not the first
		// character. For "a;b" the name is "a" and the attribute text is "b". For ";b" the whole
		// string becomes the name. The name itself is not trimmed.
		if ((n = specStr.indexOf(";")) > 0) {
			name = specStr.substring(0,n);
			spec = specStr.substring(n + 1).trim();
		} else {
			name = specStr;
		}

		if (spec.length() > 0) {
			// Everything after the first "=" is one value, so "x=1;y=2" gives the key "x" and the
			// value "1;y=2". The key is not trimmed, so a space before "=" prevents the
			// specification-version match.
			if ((n = spec.indexOf("=")) > 0) {
				aKey = spec.substring(0,n);
				aValue = spec.substring(n);
				if (aValue.length() > 1) {
					aValue = aValue.substring(1);
					// A key of specification-version, in any case, sets the version and leaves
					// specData empty. Any other key is stored, after quote stripping, as key=value
					// spec data.
					if (aKey.equalsIgnoreCase("specification-version")) {
						setVersion(Tools.stripRight(Tools.stripLeft(aValue,'"'),'"'));
					} else {
						aName = Tools.stripRight(Tools.stripLeft(aKey,'"'),'"');
						aValue = Tools.stripRight(Tools.stripLeft(aValue,'"'),'"');
						setSpecData(aName + "=" + aValue);
					}
				} else {
					// When "=" is the last character, only the key is kept, as spec data.
					setSpecData(Tools.stripRight(Tools.stripLeft(aKey,'"'),'"'));
				}
			} else {
				setSpecData(Tools.stripRight(Tools.stripLeft(spec,'"'),'"'));
			}
		}

		setName(name);
	}


  /*
   * setAssociatedBundleKey
   */
  public void setAssociatedBundleKey(String associatedBundleKey) {
		this.associatedBundleKey = associatedBundleKey;
  }
	
	

	/*
	 * setName
	 */
	public void setName(String nameParm) {
		name = nameParm;
	}


	/*
	 * setSpecData
	*/
	public void setSpecData(String s) {
		specData = s;
	}


	/*
	 * setType
	 */
	public void setType(int typeParm) {
		type = typeParm;
	}


	/*
	 * setVersion
	 */
	public void setVersion(String v) {
		version = new Version(v);
	}
}
