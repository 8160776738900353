package com.ibm.ive.jxe.builder;

/**
 * Receives log messages from an Ant build.
 */
public interface IAntBuildLogger {

  /**
   * Logs an 'informative' message at the default level.
   * 
   * @param message the message to log.
   */
  public void log(String message);

  /**
   * Logs a message at the given level.
   * 
   * @param message the message to log.
   * @param level the level at which to log the message.
   */
  public void log(String message, int level);

}
