import com.ibm.ive.eccomm.server.framework.services.Config;

import java.io.FileOutputStream;
import java.lang.reflect.Method;

/**
 * The ServerStartup class starts a JSDK web server for either JSDK 2.0 or JSDK 2.1
 */
class ServerStartup
{
   //*********************************************
   //*** is the passed character numeric (0-9) ***
   //*********************************************
   private static boolean isNumeric(char ch)
   {
        // 48 and 57 are the ASCII codes of '0' and '9', so signs, spaces and non-ASCII digits all
        // fail.
        if((ch>=48) && (ch<=57))
          return true;
        else
          return false;
   }

   //**********************************************************
   //*** Changes ^ to blank, | to /, all other characters ***
   //*** are left unchanged.                               ***
   //**********************************************************
   private static String fixup(String aString)
   {
        // Example: "SERVERHOME=C:|my^dir" becomes "SERVERHOME=C:/my dir". The whole argument is
        // rewritten before the '=' split, so names and values are both affected.
        String newString="";
        int len = aString.length();
        StringBuffer sb = new StringBuffer(aString);
        for(int i=0;i<len;i++)
           if(aString.charAt(i) == '^')
              newString = newString + " ";
           else if (aString.charAt(i) == '|')
                   newString = newString + "/";
                else
                    newString = newString + aString.charAt(i);
        return newString;
   }

   //**************************************************
   //*** is the entire passed string numeric (0-9) ***
   //**************************************************
   private static boolean isNumeric(String aString)
   {
        int i;
        // An empty string has no characters to reject and so counts as numeric.
        for(i=0;i<aString.length();i++)
          if(isNumeric(aString.charAt(i)))
            ;
          else
            return false;

        return true;
   }

   /**
    * The main method that will run a standalone server based on the operating
    * environment.
    */
   public static void main(String args[])
   {

      Class     server     = null;
      int       serverPort = 8080;
      int       x          = 0;
      int       inargs     = 0;
      int       i          = 0;
      int       jsdkLevel  = 0;  // 20 for JSDK 2.0, 21 for JSDK 2.1
      String    ss         = "";
      String    serverName = null;
      String    propertyFile     = null;
      String    buildInfo  = null;
      int       homeIndex  = -1;
      int       propertyIndex  = -1;
      int       portIndex  = -1;

      //********************************************************************
      //*** Determine the JSDK level                                     ***
      //********************************************************************
      try
      {
           // The JSDK 2.0 class is tried first, so when both levels are on the classpath, 2.0 is
           // the one started.
           server     = Class.forName("sun.servlet.http.HttpServer");
           buildInfo  = "2.0";
           jsdkLevel  = 20;
      }
      catch (ClassNotFoundException eCNF)
      {
           try
           {
               server     = Class.forName("com.sun.web.shell.Startup");
               buildInfo  = "2.1";
               jsdkLevel  = 21;
           }
           catch (ClassNotFoundException eCNF2)
           {
                // With neither class there is nothing to start, so startup ends before any
                // arguments are processed or files written.
                System.out.println("Unable to find the server startup class for JSDK 2.0 or JSDK 2.1.");
                return;
           }
      }

      //********************************************************************
      //*** Search through the command input parameters and reformat.    ***
      //*** Also find embedded server parameters and create command line ***
      //*** ones for the server.                                         ***
      //********************************************************************
      inargs = args.length;

      // most counts the arguments passed through unchanged, and later becomes the size of
      // realArgs.
      int most=0;

      for(i=0;i<inargs;i++)
	  {
         //*** Change characters before going further.
         args[i] = fixup(args[i]);

         //*** Get the argument name; make upper case and compare.
         x = args[i].indexOf("=");

         // Only "name=value" with a non-empty name is inspected; arguments without '=' or starting
         // with it are passed through.
         if (x > 0)
	     {
             ss = args[i].substring(0,x).toUpperCase();

             if(ss.equalsIgnoreCase("SERVERHOME"))
              {
                  serverName = args[i].substring(x+1);
                  // The trailing separator is needed because the properties path is appended
                  // directly, e.g. "/srv/app" gives
                  // "/srv/app/resources/properties/servlet.properties".
                  if(!serverName.endsWith("/") && !serverName.endsWith("\\"))
                    serverName = serverName + "/";

                  //**********************************************************
                  //*** Need to set the server home directory so that the  ***
                  //*** various properties files can be found.             ***
                  //**********************************************************
                  Config.setServerHome(serverName);

                  // From here on, the value Config returns is what builds propertyFile.
                  serverName = Config.getServerHome();

                  //**************************************************************
                  //*** Set the server name information here. The servlet zone ***
                  //*** properties file can be found.                          ***
                  //**************************************************************
                  propertyFile  = serverName + "resources/properties/servlet.properties";
                  homeIndex     = i;
              }
		     else
              if(ss.equals("PORT"))
              {
                  // A value with any non-digit leaves the port at 8080; the argument is still kept
                  // out of the server's list.
                  if(isNumeric(args[i].substring(x+1)))
                     serverPort = Integer.parseInt(args[i].substring(x+1));
                  portIndex = i;
              }
	    	  else
	    		  most++;

         }
		 else
			most++;
      }

      if(jsdkLevel==20)
      {
         //***********************************************************
         //*** JSDK version 2.0: Must set the parameters manually. ***
         //***********************************************************
         most = most + 2; // for -p argument
         if(propertyFile != null)
           most = most + 2; // for -s argument
      }

      String realArgs[] = new String[most];


      int j=0;

      for(i=0;i<inargs;i++)
      {
         // Consumed SERVERHOME and PORT arguments are left out; everything else keeps its order.
         if((i != homeIndex) && (i != portIndex) && (i != propertyIndex))
         {
            //**********************************************
            //*** All other parameters just copied over. ***
            //**********************************************
            realArgs[j] = args[i];
            j++;
         }
      }

      // JSDK 2.0 takes the port and properties file as flags after the copied arguments.
      if(jsdkLevel==20)
      {
         realArgs[j] = "-p";
         j++;
         realArgs[j] = (new Integer(serverPort)).toString();
         j++;
         if(propertyFile != null)
         {
            realArgs[j] = "-s";
            j++;
            realArgs[j] = propertyFile;
            j++;
         }
      }
	  else
	  {
         //***********************************************************
         //***                 JSDK version 2.1                    ***
         //*** The default.cfg file must exist so create it here.  ***
         //***********************************************************
 		 try
		 {
		    // JSDK 2.1 gets no flags, so the port reaches it only through this file, written to
		    // the working directory and replaced on each run.
		    FileOutputStream fos = new FileOutputStream("default.cfg");

			ss = "server.port=" + serverPort + "\r\n";
		    fos.write(ss.getBytes(), 0, ss.getBytes().length);

			ss = "server.hostname=\r\n";
		    fos.write(ss.getBytes(), 0, ss.getBytes().length);

			ss = "server.inet=\r\n";
		    fos.write(ss.getBytes(), 0, ss.getBytes().length);

			ss = "server.docbase=resources\r\n";
		    fos.write(ss.getBytes(), 0, ss.getBytes().length);

			ss = "server.tempdir=tmp\r\n";
		    fos.write(ss.getBytes(), 0, ss.getBytes().length);

			fos.flush();
			fos.close();
		 }
		 catch(Exception e)
		 {
			 // The file must exist for 2.1, so a write failure ends startup.
			 System.out.println("Unable to create the 'default.cfg' file for JSDK Version 2.1");
			 System.out.println("in the current directory");
			 return;
		 }
	  }

      //************************************************
      //*** Invoke the correct startup method 	by ***
      //*** calling the main method on the startup  ***
      //*** class.	Use reflection.					***
      //************************************************
	  try
		{
			// Set before the server's main runs, so framework code can tell it is hosted under
			// JSDK.
			Config.jsdk = true;
	        Method main = server.getMethod("main", new Class[] {String[].class});
			System.out.println();
	        System.out.println("Starting JSDK Version " + buildInfo + " server on port: " + serverPort);
			System.out.println("Type Ctl-C to Stop Server");
			System.out.println();
			System.out.flush();
	        // main is static, so the receiver is ignored. This call blocks until the server's main
	        // returns, and exceptions it throws arrive wrapped and land in the catch below.
	        main.invoke(server,new Object[] {realArgs});
		}
		catch(Exception e)
		{
			System.out.println("Unable to start the server. Please verify that you have set up the");
			System.out.println("server classpath correctly.");
			return;
		}
   }
}
