package com.ibm.ive.examples.simulations.hanoi;

/**
 * A disk of the puzzle; size 0 is the smallest.
 */
public class Disk {

	private int size;

	/**
	 * The size only orders disks; Hanoi reports size + 1 as the disk number.
	 */
	public Disk(int size) {
		this.size = size;
	}

	public int getSize() {
		return size;
	}
}
