/*
 * Entry point that simply runs Sample08's main with the same arguments.
 */
package com.ibm.ive.bmg.sample;

public class Sample08_CLDC {

    public static void main(String[] args) throws InterruptedException {
	Sample08.main(args);
    }
    
}
