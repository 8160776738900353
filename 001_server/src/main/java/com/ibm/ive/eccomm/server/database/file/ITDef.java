/*
 * Holds a name, a package name and a version string, each null by default.
 */
package com.ibm.ive.eccomm.server.database.file;

class ITDef {
  String name = null;
  String packageName = null;
  String version = null;
}
