/*
 * Starts the BMG system under this class's fully qualified name and then stops it at once.
 */
package com.ibm.ive.bmg.sample;

import com.ibm.ive.bmg.BmgSystem;

public class Sample01 {

    public static void main(String[] args) throws InterruptedException {
        new Sample01().runMain();
    }

    private void runMain() throws InterruptedException {
        BmgSystem.start(getClass().getName());
        BmgSystem.stop();
    }

}
