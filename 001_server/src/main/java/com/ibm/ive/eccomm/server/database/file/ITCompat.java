/*
 * Holds a name, a compatibility type string and an integer order.
 */
package com.ibm.ive.eccomm.server.database.file;

class ITCompat {
  String name = null;
  String compatType = null;
  int order;
}
