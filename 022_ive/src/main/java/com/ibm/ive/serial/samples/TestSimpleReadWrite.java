package com.ibm.ive.serial.samples;

import com.ibm.ive.serial.SerialPortConstants;

/**
 * This class allows test messages to be sent and received on the serial port.
 */


/*************************************************************************
    Data is read from the comm port and written back to the port with
    its letter case swapped.
************************************************************************ */
        

class TestSimpleReadWrite implements SerialPortConstants{

    /**
     * Arguments are a port name, an optional baud rate (9600 by default) and an optional third
     * argument. If its first letter is w or W this side runs as writer; anything else runs as
     * reader.
     */
    public static void main(String[] args) {
        
        boolean writer = false;
        String portName;                // eg. "COM1" 
        int baudRate  = 9600;                // baud rate

        
        /** Read arguments from command line  **/
        int numArgs = args.length;
        if (numArgs == 0) {
            System.out.println("Arguments: ComPort  <baudRate> <writer>");
            return;
        }

        portName = args[0];
        if (numArgs >= 2)
           baudRate = Integer.parseInt(args[1]);

        if (numArgs >= 3) {
           // An empty third argument makes substring(0,1) throw.
           String s = args[2].substring(0,1);
           if (s.equals("w") || s.equals("W"))
              writer = true;
        }
        
    
        System.out.println("** PORT: " + portName + "  BaudRate: " + baudRate);
        if (writer) {
           SimpleReadWrite rw = new SimpleReadWrite();
           rw.writer(portName, baudRate);
        } else {
           SimpleReadWrite rw = new SimpleReadWrite();
           rw.reader(portName, baudRate);
        }
    } 
}
