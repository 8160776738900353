/*
 * Imports every bundle file ending in .jar, .jxe or .wab from one folder into a repository opened
 * through Repository. main takes the repository directory and the folder from the command line and
 * turns each '^' into a space via fixup. It exits with status 1 on bad arguments or on the first
 * failed install. importBundles does the same import with the paths used as given, writing
 * progress and errors to a PrintWriter and returning instead of exiting.
 */
package com.ibm.ive.eccomm.repository;

import java.io.File;
import java.io.PrintWriter;

public class TestRepository {

  /**
  Main method which imports the bundles of a folder into the repository.
  @param args String [], the repository directory and the folder containing bundles.
  */
  public static void main(String[] args) {
    String filePath = null;
    String fileList = null;
    Repository repository = null;

    // Any argument count other than two ends the program in showUsage, so the code below only runs
    // with both paths set.
    if (args.length == 2) {
      filePath = args[0];
      fileList = args[1];
    }
    else {
      showUsage();
    }
    try {
      // Create the Repository and Open the database
      repository = new Repository(fixup(filePath));
    }	
    catch (Exception e) {
      System.err.println("Exception occured while starting opening the repository " + filePath);
      e.printStackTrace();
    }
    File bundleDir = new File(fixup(fileList));
    if (!bundleDir.isDirectory())
      showUsage();
    File[] files = bundleDir.listFiles();
    File file;
    // listFiles gives no guaranteed order, so the install order of bundles can vary, and bundles
    // installed before a failure stay installed.
    for (int i=0;i<files.length;i++) {
      file = files[i];
      if (!file.getName().endsWith(".jar") && !file.getName().endsWith(".jxe") && !file.getName().endsWith(".wab"))
        continue;
      try {
        System.out.println("Submitting " + file.getAbsolutePath());
        repository.install(file.getAbsolutePath());
      }
      catch (Exception e) {
        System.err.println("Exception occured while installing " + file.getAbsolutePath());
        e.printStackTrace();
        System.exit(1);
      }
    }
  }
  
  protected static void showUsage() {
    System.err.println("Invalid options");
    System.err.println("Usage: 'repository directory' 'folder containing bundles'");
    System.exit(1);
  }

  public static void importBundles(String filePath, String fileList, PrintWriter out) {
    Repository repository = null;
    try {
      // Create the Repository and Open the database
      repository = new Repository(filePath);
    }	
    catch (Exception e) {
      out.println("Exception occured while starting opening the repository " + filePath);
      e.printStackTrace(out);
    }
    File bundleDir = new File(fileList);
    if (!bundleDir.isDirectory())
      {
          out.println("Invalid Bundle Directory.");
          return;
      }
      File[] files = bundleDir.listFiles();
    File file;
    for (int i=0;i<files.length;i++) {
      file = files[i];
      if (!file.getName().endsWith(".jar") && !file.getName().endsWith(".jxe") && !file.getName().endsWith(".wab"))
        continue;
      try {
          out.println("Submitting " + file.getAbsolutePath());
        repository.install(file.getAbsolutePath());
      }
      catch (Exception e) {
          out.println("Exception occured while installing " + file.getAbsolutePath());
          e.printStackTrace(out);
          // Stops at the first failed install, so the remaining files in the folder are not
          // imported.
          return;
      }
    }
  }
  
  // replaces each '^' with a space
  private static String fixup(String arg) {
    // For example "my^bundles" becomes "my bundles".
    String ret = "";
    int len = arg.length();
    StringBuffer sb = new StringBuffer(arg);
    for (int i=0;i<len;i++) {
      if (arg.charAt(i) == '^')
        ret += " ";
      else
        ret += arg.charAt(i);
    }
    return ret;
  }
}
