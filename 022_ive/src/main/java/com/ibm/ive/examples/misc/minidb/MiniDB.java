package com.ibm.ive.examples.misc.minidb;

import com.ibm.ive.examples.misc.minidb.btree.Btree;
import com.ibm.ive.examples.misc.minidb.btree.BtreeCursor;
import com.ibm.ive.examples.misc.minidb.btree.BtreeException;
import com.ibm.ive.examples.misc.minidb.btree.BtreeRecord;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * This class implements a very low-function database management system
 * which uses the btree class to provide fast access to records.
 * <p>
 * This class utilizes an array of CmdProcessor objects to carry out
 * specific commands.
 */
public class MiniDB
{

Btree theDB;

boolean running;

boolean echoing;

CmdProcessor[] cmdProcessors;

/**
 * The constructor builds a Btree object based on the
 * input btreeName.  At this point the btree is not opened.
 *
 * @param btreeName  - The name of the btree to be managed by this instance of minidb
 */
   public MiniDB(String btreeName)
   {
      // The constructor does not open the btree; run opens it, while main with a wrong argument
      // count only prints help.
      running = true;
      echoing = false;
      theDB = new Btree(btreeName);
      setupCmdProcessors();
   }

   void delete(String [] cmdArray)
   {
   }

   /**
    * This method echos the input cmd array
    *
    * @param cmd - the command itself as a string array
    */
   void echo(String [] cmd)
   {
       for (int i = 0; i < cmd.length; i++)
       {
           System.out.print(cmd[i]);
           System.out.print(' ');
       }
       System.out.println();
    }


   /**
    * This method interpets and executes a command.  It is the responsibilty
    * of each CmdProcessor object to actually do the work involved in
    * executing a command.
    *
    * @param cmd - the command itself as a string array
    */
   void executeCmd(String [] cmd)
   {
     // Processors are tried in array order, and the first match runs.
     for (int i = 0; i < cmdProcessors.length; i++)
     {
       if (cmdProcessors[i].handles (cmd))
       {
          cmdProcessors[i].execute(cmd);
          return;
       }
     }
     // When echoing is on, the command has already been echoed, so it is echoed here only when
     // echoing is off.
     if (!echoing)
       echo(cmd);
     System.out.println ("Invalid command!");
   }

    void executeCmd(BufferedReader r)
    {
      int cmdlen = 0;
      try
      {
        String cmdLine = r.readLine();
        // End of input stops the main loop just as :exit does.
        if (cmdLine == null)
        {
           running = false;
           return; // eof
        }
        cmdlen = cmdLine.length();
        // A line of only blanks passes this check but parses to an empty array, which is
        // skipped below.
        if (cmdlen == 0)
           return;  // empty line
        String[] cmd = parseCmd(cmdLine);
        if (cmd.length == 0)
           return;  // blank line
        if (echoing)
          echo(cmd);
        executeCmd(cmd);
      }
      catch (IOException e)
      {
        System.out.println ("Error getting command");
        e.printStackTrace();
      }
    }

   void exit()
   {
     running = false;
   }

   /**
    * Expects a key token at cmdArray[1]; ":get" with no key prints a message and returns.
    */
   void get(String[] cmdArray)
   {
      String data;
      if (cmdArray.length < 2)
      {
          System.out.println ("Missing keyString");
          return;
      }
      try
      {
	data = theDB.getString(cmdArray[1]);
      }
      catch (BtreeException e)
      {
          System.out.println ("Could not retrieve " + cmdArray[1] + " (" + e + ")");
          e.printStackTrace();
          return;
      }
      System.out.println ("Data for " + cmdArray[1] + " is " + data);
   }

   void list(String[] cmdArray)
   {
      try
      {
         BtreeCursor cursor = theDB.getCursorForFirst();
         while(cursor.hasMoreElements())
         {
           BtreeRecord record = cursor.next();
           // The record bytes are decoded with the platform default charset.
           System.out.println ("key: " + record.key() + ": " +
                               new String(record.allBytes()));
         }
      }
      catch (BtreeException e)
      {
          System.out.println ("Exception during list (" + e + ") ");
          e.printStackTrace();
      }

   }

   public static void main(String[] args)
   {
      if (args.length != 1)
      {
        new MiniDB("").printHelp();
      }
      else
        new MiniDB(args[0]).run();
   }

   /*
    * This method splits the input line into whitespace-delimited tokens.
    *
    * @param String input line which is assumed to hold the command
    * @return String[] where each token in the line is put into a separate element
    */
   String[] parseCmd(String cmdLine)
   {
     StringTokenizer st = new StringTokenizer(cmdLine);
     String [] result = new String [st.countTokens()];
     for (int i = 0; i < result.length; i++)
        result[i] = st.nextToken();
     return result;
   }

   /**
    * This method prints the list of commands executed by minidb
    *
    */
   void printCmds()
   {
     System.out.println ("All command lines are processed after removing extra whitespace");
     System.out.println ("In other words the two commands:");
     System.out.println ("    :set fred wilma's husband");
     System.out.println ("  and");
     System.out.println ("    :set fred     wilma's          husband");
     System.out.println ("  are equivalent");
     System.out.println ("Commands are:");

     for (int i = 0; i < cmdProcessors.length; i++)
     {
       cmdProcessors[i].print();
     }
   }

   /**
    * This method prints a brief description of the function of minidb
    * and the list of commands available to the end user
    *
    */
   void printHelp()
   {
     System.out.println("MiniDB Application");
     System.out.println(" takes one parameter which is the name of the btree used to store the data");
     System.out.println();
     printCmds();
   }

   /**
    * Reopens with open(true) after closing. If close fails, the database is not reopened; if
    * reopen fails, it stays closed for the remaining commands.
    */
   void purge(String[] cmdArray)
   {
     try
     {
       theDB.close();
     }
     catch (BtreeException e)
     {
       System.out.println ("Exception closing database (" + e + ")");
       e.printStackTrace();
       return;
     }
     try
     {
       theDB.open(true);
     }
     catch (BtreeException e)
     {
       System.out.println ("Exception reopening database (" + e + ")");
       e.printStackTrace();
     }

   }

    /**
     * This is the main loop for the class. It opens the btree for use and then
     * it reads commands as fast as it can.
     */
   void run()
   {
      BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
      try
      {
         // open(false) is used for normal startup, while purge reopens with true.
         theDB.open(false);
      }
      catch (BtreeException e)
       {
          System.out.println ("Failed to open the database (" + e + ")");
          e.printStackTrace();
          return;
      }
      System.out.println ("MiniDB awaits your command! ? for help");
      while (running)
      {
          executeCmd(br);
      }
      try
      {
        theDB.close();
      }
      catch (BtreeException e)
      {
          System.out.println ("Failed to close the database (" + e + ")");
          e.printStackTrace();
          return;
      }
  }
   /**
    * Joins the tokens after the key with single spaces, so runs of blanks in the data collapse. A
    * bare ":set key" stores an empty string, and ":set" alone prints a message and returns.
    */
   void set(String[] cmdArray)
   {
     String data = "";
     if (cmdArray.length < 2)
     {
        System.out.println ("Missing keyString");
        return;
     }
     for (int i = 2; i < cmdArray.length; i++)
     {
        data += cmdArray[i];
        if (i < (cmdArray.length - 1))
           data += " ";
     }
     try
     {
       theDB.put(cmdArray[1],data);
     }
     catch (BtreeException e)
     {
         System.out.println ("Failed updating the database (" + e + ")");
         e.printStackTrace();
     }
   }

   /**
    * This method creates and initializes the array of CmdProcessor objects operated upon
    *
    */
    void setupCmdProcessors()
    {
       // Allocate space for and setup the array of commands recognized by minidb

       int numberOfCommands = 7;
       // The array size must equal the number of processors added below, or the array either
       // overflows or holds a trailing null that executeCmd would hit.
       cmdProcessors = new CmdProcessor[numberOfCommands];
       int cmdNumber = 0;

       String[] helpHelplines = {"prints this command list" };
       // Each anonymous subclass forwards to the matching MiniDB method through db.
       cmdProcessors[cmdNumber++]  = new CmdProcessor(this,"?","",helpHelplines)
       {
            final void execute(String[] cmdArray)
            {
               db.printCmds();
            }
       };

       String[] echoHelplines = {"toggles flag controlling whether commands are echoed, initially false" };
       cmdProcessors[cmdNumber++]  = new CmdProcessor(this,":echo","",echoHelplines)
       {
            final void execute(String[] cmdArray)
            {
               db.toggleEcho();
            }
       };

       String[] setHelplines = {"inserts or updates a record whose key is key string",
                                       "keyString is delimited by blanks",
                                       "the data written for the key is the remainder of the input line",
                                       "after stripping leading blanks"
                                      };
       cmdProcessors[cmdNumber++]  = new CmdProcessor(this,":set","keyString data data",setHelplines)
       {
            final void execute(String[] cmdArray)
            {
               db.set(cmdArray);
            }
       };

       String[] getHelplines= {"retrieves the record whose key is key string",
                                      "keyString is delimited by blanks",
                                      "anything after keyString is ignored."
                                      };
       cmdProcessors[cmdNumber++]  = new CmdProcessor(this,":get","keyString",getHelplines)
       {
            final void execute(String[] cmdArray)
            {
               db.get(cmdArray);
            }
       };

       String[] listHelplines = {"lists all of the records in the database in key order" };
       cmdProcessors[cmdNumber++]  = new CmdProcessor(this,":list","",listHelplines)
       {
            final void execute(String[] cmdArray)
            {
               db.list(cmdArray);
            }
       };

       String[] purgeHelplines = {"purges the database" };
       cmdProcessors[cmdNumber++]  = new CmdProcessor(this,":purge","",purgeHelplines)
       {
            final void execute(String[] cmdArray)
            {
               db.purge(cmdArray);
            }
       };

       String[] exitHelplines = {"exits MiniDB" };
       cmdProcessors[cmdNumber++]  = new CmdProcessor(this,":exit","",exitHelplines)
       {
            final void execute(String[] cmdArray)
            {
               db.exit();
            }
       };
    }


   /**
    * This method toggles the flag controlling whether commands are echoed
    *
    */
   void toggleEcho()
   {
      echoing = !echoing;
      System.out.println("Command echoing is now " +
              (echoing ? "on" : "off"));
   }

}
