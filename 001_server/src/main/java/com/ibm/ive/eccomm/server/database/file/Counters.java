/*
 * Holds three integer counters, each starting at zero.
 */
package com.ibm.ive.eccomm.server.database.file;

class Counters {
  int Cnt_001 = 0;
  int Cnt_002 = 0;
  int Cnt_003 = 0;
}
