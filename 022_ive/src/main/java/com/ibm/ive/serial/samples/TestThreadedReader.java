package com.ibm.ive.serial.samples;

/**
 * This class allows test messages to be sent and received on the serial port.
 */


/*************************************************************************
    Data is read from the comm port and written back to the port with
    its letter case swapped.
************************************************************************ */
        

public class TestThreadedReader {

    public static void main(String[] args) {

        String portName;                // eg. "COM1" 
        int baudRate  = 9600;                // baud rate

        
        /** Read arguments from command line  **/
        int numArgs = args.length;
        if (numArgs == 0) {
            System.out.println("Arguments: ComPort  <baudRate>");
            return;
        }

        portName = new String(args[0]);
        if (numArgs >= 2)
           baudRate = Integer.parseInt(args[1]);
        
    
        // main returns right after starting the reader. The JVM keeps running because that
        // non-daemon thread loops until System.exit.
        new ThreadedReader(portName, baudRate).start();
        System.out.println(" Main ...Thread Started ... Quitting \n");
        System.out.flush();
    } 
}
