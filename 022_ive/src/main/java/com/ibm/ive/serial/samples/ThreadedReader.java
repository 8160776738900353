/*
 * Runs the reader side of the serial echo test on its own thread. run opens and configures the
 * port, prints its settings, and then loops forever, alternating one read with one write of the
 * received text with its letter case flipped. All state is local to run, and the only way out is
 * System.exit when opening the port, getting its streams, reading or writing fails.
 */
package com.ibm.ive.serial.samples;

import com.ibm.ive.serial.SerialPort;
import com.ibm.ive.serial.SerialPortConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ThreadedReader extends Thread {

    private String portName;
    private int baudRate;

    /**
     * Only stores the port name and baud rate; the port is opened in run, on the new thread that
     * start creates.
     */
    public ThreadedReader(String portName, int baudRate) {
       super();
       this.portName = portName;
       this.baudRate = baudRate;
    }

    public void run() {

    InputStream is; 
    OutputStream os;

    int i = 0;

    byte[] inbuf = new byte[100];
    byte[] outbuf = new byte[100];

    int bytesRead = 0;
    int scount = 0;
    int rcount = 0;

   /** configure the serial port **/
        SerialPortConfiguration config = new SerialPortConfiguration();
        SerialPort sport = null;
        String s; 

        config.baudRate = baudRate;              // baud rate
        config.readIntervalTimeout = 50;  
        config.readTotalTimeout = 3000;  
        config.writeTotalTimeout = 200;  


    /** open port  **/
        try {
            sport = new SerialPort(this.portName, config); 
        } catch(IOException e) {
            System.out.println("Exception opening port " + portName + " : " + e);
            System.exit(0);
        } 


        System.out.println(" JAVA:    open  port= " + sport.getPortName());
        System.out.println("            baudRate= " + config.baudRate);
        System.out.println("              parity= " + config.parity);
        System.out.println("            dataBits= " + config.dataBits);
        System.out.println("            stopBits= " + config.stopBits);
        System.out.println(" readIntervalTimeout= " + config.readIntervalTimeout);
        System.out.println("    readTotalTimeout= " + config.readTotalTimeout);
        System.out.println("   writeTotalTimeout= " + config.writeTotalTimeout);
        System.out.flush();

    /** get the input and output streams  **/
        try {
            is = sport.getInputStream();
            os = sport.getOutputStream();
        } catch(IOException e) {
            System.out.println("Exception getting io streams: " + e);
            System.exit(0);
            // This return lets the compiler treat is and os as assigned after the catch, since it
            // cannot know that System.exit never returns.
            return;
        }


       i = 0;

       // The loop has no exit condition: even i reads and odd i writes, so each read is answered
       // by exactly one write before the next read.
       while (true) {
           if ( (i%2) == 0) {
       
              /** read port  **/
              try {
                 bytesRead = 0;

                 // Every attempt prints its count, including reads that return 0 bytes, so an idle
                 // port prints one line per read that comes back empty.
                 while (bytesRead == 0) {
                    bytesRead =  is.read(inbuf, 0, inbuf.length);        
                    System.out.println("Bytes read = " + bytesRead);
                    System.out.flush();
                 } 
              }catch (Exception  e) {
                 System.out.println("Exception reading port : " + e);
                 System.exit(0);
              }


              s = new String(inbuf, 0, bytesRead);
              rcount++;
           
              System.out.println("(" + rcount + ") received " + bytesRead + " bytes: " + s);

              // Same rule as SimpleReadWrite: "Abc" goes back as "abc", and "aBC" as "ABC".
              if ( Character.isUpperCase((char)(inbuf[0])))
                 outbuf = s.toLowerCase().getBytes();
              else
                 outbuf = s.toUpperCase().getBytes();
              
           } else { 

              scount++;
              System.out.println("(" + scount + ")   sending  " + outbuf.length + " bytes: " + new String(outbuf) );
              try {
                 // Any write error exits the whole program, not just this thread.
                 os.write(outbuf);
              }catch (Exception  e) {
                 System.out.println("Exception writing port : " + e);
                 System.exit(0);
              }
           }

       // Once i overflows it turns negative, but i%2 is still 0 only for even values, so reads and
       // writes keep alternating.
       i++;
      }
   
    }

}
