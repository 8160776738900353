package com.ibm.ive.examples.misc.minidb;

/**
 * The CmdProcessor class is the one used by MiniDB
 * to execute the commands entered by the end user
 */
class CmdProcessor
{
  String cmd;
  String paramHelp;
  String [] helpLines;
  MiniDB db;

  CmdProcessor(MiniDB parent, String command, String pHelp, String [] hLines)
  {
     db = parent;
     cmd = command;
     paramHelp = pHelp;
     helpLines = hLines;
  }

  /**
   * Subclasses override this; the base version only reports the command as unimplemented.
   */
  void execute(String [] cmdArray)
  {
     System.out.println((cmd + " not yet implemented"));
  }

  /**
   * cmdArray must hold at least one token, which executeCmd(BufferedReader) ensures only for lines
   * containing a non-blank character.
   */
  boolean handles(String [] cmdArray)
  {
     return (cmd.equals(cmdArray[0]));
  }

  void print()
  {
      System.out.println (cmd + " " + paramHelp);
      for (int i = 0; i < helpLines.length; i++)
      {
        System.out.println ("    " + helpLines[i]);
      }
  }
}
