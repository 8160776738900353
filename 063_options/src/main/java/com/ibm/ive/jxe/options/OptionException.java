package com.ibm.ive.jxe.options;

/** base class for errors that arise in processing options 
  */
public abstract class OptionException extends Exception {
}
