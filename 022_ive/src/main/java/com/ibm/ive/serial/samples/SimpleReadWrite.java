/*
 * Runs one side of a serial-port echo test. Both methods open and configure the named port, print
 * its settings, and then alternate reading and writing on the port's streams. reader waits for
 * data first and answers each batch with its letter case flipped, for 100 exchanges. writer sends
 * HELLO WORLD first and then echoes each reply the same way, for 10 exchanges. Every failure to
 * open the port, get its streams, read or write prints a message and exits the JVM, and each
 * method returns 0 after closing the port.
 */
package com.ibm.ive.serial.samples;

import com.ibm.ive.serial.SerialPort;
import com.ibm.ive.serial.SerialPortConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class allows test messages to be sent and received on the serial port.
 */


/*************************************************************************
    Data is read from the comm port and written back to the port with
    its letter case swapped.
************************************************************************ */
        

class SimpleReadWrite {

    /**
     * Streams of the currently open port, set by reader or writer before their loops use them.
     */
    InputStream is; 
    OutputStream os;
    /**
     * i picks the kind of step by parity (even reads, odd writes), and j counts steps toward
     * count*2.
     */
    int i = 0;
    int j = 0;

    /**
     * Receive buffer; one read takes at most 100 bytes.
     */
    byte[] inbuf = new byte[100];
    /**
     * Next bytes to send; after each read it is replaced by the case-flipped text, whose length
     * can differ from the bytes read.
     */
    byte[] outbuf = new byte[100];

    int bytesRead = 0;

    public int reader(String portName, int baudRate) {

        int count = 0;
        int scount = 0;
        int rcount = 0;

    /** configure the serial port **/
        SerialPortConfiguration config = new SerialPortConfiguration();
        SerialPort sport = null;
        String s;

        config.baudRate = baudRate;              // baud rate
        config.readIntervalTimeout = 30;  
        config.readTotalTimeout = 100;  
        config.writeTotalTimeout = 100;  


    /** open port  **/
        try {
            sport = new SerialPort(portName, config); 
        } catch(IOException e) {
            System.out.println("Exception opening port " + portName + " : " + e);
            System.exit(0);
        } 


        // sport is not null here, because a failed open exits before this line.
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
        }


       count = 100;
       i = 0;
       j = 0;

       // With count 100 and i starting at 0, steps 0, 2, …, 198 read and steps 1, 3, …, 199 write,
       // so each of the 100 reads is answered by one write.
       while (j < count*2) {
           if ( (i%2) == 0) {
       
              /** read port  **/
              try {
                 bytesRead = 0;

                 // A read that returns 0 bytes is retried at once, so this waits until data
                 // arrives.
                 while (bytesRead == 0) {
                    bytesRead =  is.read(inbuf, 0, inbuf.length);        
                 }
              }catch (IOException  e) {
                 System.out.println("Exception reading port : " + e);
                 System.exit(0);
              }


              // Decodes only the bytes just read, using the platform default charset.
              s = new String(inbuf, 0, bytesRead);
              rcount++;
           
              System.out.println("(" + rcount + ") received " + bytesRead + " bytes: " + s);

              // The case of the first byte decides the direction for the whole text: "Abc" is sent
              // back as "abc", and "aBC" as "ABC".
              if ( Character.isUpperCase((char)(inbuf[0])))
                 outbuf = s.toLowerCase().getBytes();
              else
                 outbuf = s.toUpperCase().getBytes();
              
           } else { 

              scount++;
              System.out.println("(" + scount + ")   sending  " + outbuf.length + " bytes: " + new String(outbuf) );
              try {
                 os.write(outbuf);
              }catch (IOException  e) {
                 System.out.println("Exception writing port : " + e);
                 System.exit(0);
              }
           }

       i++;
       j++;
      }

    /** close port  **/
      try {
         // Errors on close are ignored, and the success line prints either way.
         sport.close();
      } catch (IOException e) {
      }

      System.out.println(" JAVA: closePort OK");
      System.out.flush();
      return 0;
    }



    public int writer(String portName, int baudRate) {
        int count = 0;
        int scount = 0;
        int rcount = 0;

    /** configure the serial port **/
        SerialPortConfiguration config = new SerialPortConfiguration();
        SerialPort sport = null;
        String s;

        config.baudRate = baudRate;              // baud rate
        config.readIntervalTimeout = 50;  
        config.readTotalTimeout = 200;  
        config.writeTotalTimeout = 200;  


    /** open port  **/
        try {
            sport = new SerialPort(portName, config); 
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
        }


       // i starts at 1 here, so the first step writes HELLO WORLD; the 20 steps give 10 writes,
       // each followed by a read whose case-flipped text becomes the next write.
       count = 10;
       i = 1;
       outbuf = new String("HELLO WORLD").getBytes();
       j = 0;

       while (j < count*2) {
           if ( (i%2) == 0) {
       
              /** read port  **/
              try {
                 bytesRead = 0;

                 while (bytesRead == 0) {
                    bytesRead =  is.read(inbuf, 0, inbuf.length);        
                 }
              }catch (Exception  e) {
                 System.out.println("Exception reading port : " + e);
                 System.exit(0);
              }


              s = new String(inbuf, 0, bytesRead);
              rcount++;
           
              System.out.println("(" + rcount + ") received " + bytesRead + " bytes: " + s);

              if ( Character.isUpperCase((char)(inbuf[0])))
                 outbuf = s.toLowerCase().getBytes();
              else
                 outbuf = s.toUpperCase().getBytes();
              
           } else { 

              scount++;
              System.out.println("(" + scount + ")   sending  " + outbuf.length + " bytes: " + new String(outbuf) );
              try {
                 os.write(outbuf);
              }catch (IOException  e) {
                 System.out.println("Exception writing port : " + e);
                 System.exit(0);
              }
           }

       i++;
       j++;
      }
    
    /** close port  **/
      try {
         sport.close();
      } catch (IOException e) {
      }

      System.out.println(" JAVA: closePort OK");
      System.out.flush();
      return 0;
    }
}
