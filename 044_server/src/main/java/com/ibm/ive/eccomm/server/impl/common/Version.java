package com.ibm.ive.eccomm.server.impl.common;

import java.util.StringTokenizer;

/**
 * This class contains information specifying the version of a server application.
 */
public class Version {

  /**
   * Always 3, taken from getNumTokens in the constructor. Every loop and comparison assumes that
   * both versions hold this many tokens.
   */
  protected int numTokens = 0;    // Number of version tokens
  private int[] tokens = null;  // Actual version token values

  /**
   * Constructor for a Version entry. Creates an uninitialized instance.
   *
   */
  private Version() {
  }

  /** 
   * Constructor for a Version entry. Creates a class
   * initialized to a version specified by the passed-in string.
   *
   * @param initialVersion a string containing up to 3 version tokens separated by "."s.
   */
  public Version(String initialVersion) {
    // Figure out how many elements in the version array
    this.numTokens = this.getNumTokens();
    // numTokens has to be set before initialize, because initialize sizes the array from it.
    initialize(initialVersion);
  }

  /**
   * Returns the version in a string of the form: xx.xx.xx. The version tokens are 
   * integers with no leading "0"'s, separated by ".". A zero version gives an empty string.
   *
   * @return the this version entry's value as a condensed string.
   */
  public String asCondensedString() {
    String versionString = "";

    // A zero version gives an empty condensed string, so "0.0.0" and "" display the same.
    if(!this.isZero()) {
      for(int i = 0; i < this.numTokens; i++) {
        versionString = versionString + "" + this.tokens[i];
        if(i  + 1  < this.numTokens)
          versionString = versionString + ".";
      }
    }
    return versionString;
  }

  /**
   * Returns the version in a string of the form: xxxx.xxxx.xxxx. The values are 
   * zero-filled from the left to be 4 digits each.
   *
   * @return the this version entry's value as an expanded string.
   */
  public String asExpandedString() {
    StringBuffer versionString = new StringBuffer(10);
    for(int i = 0; i < this.numTokens; i++) {
      // Each token is padded to four digits; 1.2.30 becomes "0001.0002.0030". Longer tokens are
      // not cut.
      versionString.append(padLeft((""+this.tokens[i]),'0',4));
      if(i + 1 < this.numTokens)
        versionString.append(".");
    }
    return versionString.toString();
  }

  /**
   * Returns version as an array of numbers.
   *
   * @return the this version entry's value as an int array
   */
  public int[] asIntArray() {
    // The internal array itself is returned, so changes by the caller alter this version.
    return this.tokens;
  }

  /**
   * Returns true if the value of this version is earlier than the passed-in version. 
   *
   * @param inVersion the input version to compare to this one.
   * @return boolean representing result of comparison.
   */
  public boolean earlierThan(Version inVersion) {
    return ((this.compareTo(inVersion)<0)?true:false);
  }

  /**
   * Returns true if the value of this version is earlier than the passed-in version. 
   *
   * @param inVersion the input version to compare to this one.
   * @return boolean representing result of comparison.
   */
  public boolean earlierThan(String inVersion) {
    Version version = new Version(inVersion);
    return this.earlierThan(version);
  }

  /**
   * Returns true if the value of this version is equal to or earlier than the passed-in version. 
   *
   * @param inVersion the input version to compare to this one.
   * @return boolean representing result of comparison.
   */
  public boolean equalOrEarlierThan(Version inVersion) {
    // equals runs first, and earlierThan repeats the comparison only when the versions differ.
    if(this.equals(inVersion))
      return true;
    else
      return this.earlierThan(inVersion);
  }

  /**
   * Returns true if the value of this version is equal to or earlier than the passed-in version. 
   *
   * @param inVersionStr the input version to compare to this one.
   * @return boolean representing result of comparison.
   */
  public boolean equalOrEarlierThan(String inVersionStr) {
    Version inVersion = new Version(inVersionStr);
    return this.equalOrEarlierThan(inVersion);
  }

  /**
   * Returns true if the value of this version is equal to or later than the passed-in version. 
   *
   * @param inVersion the input version to compare to this one.
   * @return boolean representing result of comparison.
   */
  public boolean equalOrLaterThan(Version inVersion) {
    if(this.equals(inVersion))
      return true;
    else
      return this.laterThan(inVersion);
  }

  /**
   * Returns true if the value of this version is equal to or later than the passed-in version. 
   *
   * @param inVersionStr the input version to compare to this one.
   * @return boolean representing result of comparison.
   */
  public boolean equalOrLaterThan(String inVersionStr) {
    Version inVersion = new Version(inVersionStr);
    return this.equalOrLaterThan(inVersion);
  }

  /**
   * Returns true if the value of this version is equal to the passed-in version. 
   *
   * @param inVersion the input version to compare to this one.
   * @return boolean representing result of comparison.
   */
  public boolean equals(Version inVersion) {
    boolean areEqual = true;
    int[] inVersionTokens = inVersion.asIntArray();
    // Tokens are compared position by position over this version's count, so both arrays must have
    // at least numTokens entries.
    for(int i = 0; i < this.numTokens; i++) {
      if(this.tokens[i] != inVersionTokens[i]) {
        areEqual = false;
        // Setting i to the limit ends the loop at the first mismatch.
        i = this.numTokens;
      }
    }
    return areEqual;
  }

  /**
   * Returns true if the value of this version is equal to the passed-in version. 
   *
   * @param inVersionStr the input version to compare to this one.
   * @return boolean representing result of comparison.
   */
  public boolean equals(String inVersionStr) {
    Version inVersion = new Version(inVersionStr);
    return this.equals(inVersion);
  }

  /**
   * Returns the number of tokens allowed to represent the version value.
   *
   * @return the number of tokens used to represent the version value.
   */
  public int getNumTokens() {
    return 3;
  }

  /**
   * Initializes the instance variables of this class using the constructor's argument. 
   *
   * @param initialVersion string to use in converting to version.
   */
  private void initialize(String initialVersion) {
    // Missing or non-numeric tokens stay 0, so "1.x" parses as 1.0.0 and null parses as 0.0.0.
    this.tokens = new int[this.numTokens];
    for(int i = 0; i < this.numTokens; i++)
      this.tokens[i] = 0;
    if(initialVersion == null || initialVersion.trim().length() == 0)
      return;

    // Parse the initial version and put the tokens into the data structure...
    //  if it's not a number it's ignored. Note we only take the first numTokens tokens.
    int stop = initialVersion.length();
    StringTokenizer fieldTokens = new StringTokenizer(initialVersion, ".");
    int currentTokenNum = 0;
    while(currentTokenNum<this.numTokens && fieldTokens.hasMoreTokens()) {
      String tokenString = fieldTokens.nextToken().trim();
      // An empty token counts as numeric but would fail parseInt; StringTokenizer never yields
      // one, since it skips runs of dots.
      if(this.isNumeric(tokenString))
        this.tokens[currentTokenNum] = Integer.parseInt(tokenString);
      // else it remains 0
      currentTokenNum++;
    }    
  }

  /**
   * Returns true if the value is a number, false otherwise. 
   *
   * @param check the character to check.
   * @return boolean value indicating whether or not the character is a digit.
   */
  private boolean isNumeric(char check) {
    if((check >= '0') && (check <= '9'))
      return true;
    else
      return false;
  }

  /**
   * Returns true if the value is a number, false otherwise. 
   *
   * @param check the string value to check.
   * @return boolean value indicating whether or not the string contains nothing but numbers.
   */
  private boolean isNumeric(String check) {
    boolean allNumeric = true;
    // Only ASCII digits pass, so signs and spaces inside a token make it count as 0.
    for(int i = 0; i <check.length() && allNumeric; i++) {
      allNumeric = this.isNumeric(check.charAt(i));
    }
    return allNumeric;
  }

  /**
   * Returns true if the value of this version is equal to 0; false otherwise. 
   *
   * @return boolean value indicating whether or not the version is equal to zero.
   */
  public boolean isZero() {
    boolean isZero = true;
    for(int i = 0; i < this.numTokens; i++) {
      if(this.tokens[i] != 0) {
        isZero = false;
        i = this.numTokens;
      }
    }
    return isZero;
  }

  /**
   * Returns true if the value of this version is later than the passed-in version. 
   *
   * @param inVersion the input version to compare to this one.
   * @return boolean representing result of comparison.
   */
  public boolean laterThan(Version inVersion) {
    return((this.compareTo(inVersion)>0)?true:false);
  }

  /**
   * Returns true if the value of this version is later than the passed-in version. 
   *
   * @param inVersionStr the input version to compare to this one.
   * @return boolean representing result of comparison.
   */
  public boolean laterThan(String inVersionStr) {
    Version inVersion = new Version(inVersionStr);
    return this.laterThan(inVersion);
  }

  /**
   * Pads the start of a string with the padChar until it reaches the desired length size. 
   *
   * @param theString the string to receive the padChar.
   * @param padChar the character to use to pad the input string.
   * @param size the desired length of the string when padded.
   * @return the padded input string.
   */
  private String padLeft(String theString, char padChar, int size) {
    String answer = theString;
    // The loop count comes from the original length, and nothing is padded when the string is
    // already at least the target size.
    for(int i = 0; i < (size-theString.length()); i++)
      answer = padChar + answer;
    return answer;
  }

  /**
   * Returns a string representation of this class (actually returns a condensed string). 
   *
   * @return the string-version of this class
   */
  public String toString() {
    return this.asCondensedString();
  }

  /**
   * Compares the current Version object with the Version object that was passed in.
   * Returns -1 if this version is before the argument version, 0 if they are the same, 
   * and 1 if this version is after the argument version. 
   *
   * @param inVersion the input version to compare to this one.
   * @return int value representing result of comparison, -1 for earlier, 0 for equal, 1 for later
   */
  public int compareTo(Version inVersion) {
    // The most significant token decides first: 1.10.0 is later than 1.9.5, because 10 is greater
    // than 9.
    for(int i = 0; i < this.numTokens; i++) {
      if(this.tokens[i] < inVersion.tokens[i])
        return -1;
      else if(this.tokens[i] > inVersion.tokens[i])
        return 1;
    }
    return 0;
  }
}
