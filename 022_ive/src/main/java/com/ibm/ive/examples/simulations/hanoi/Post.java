package com.ibm.ive.examples.simulations.hanoi;

/**
 * One post of the puzzle: a stack of disks, index 0 at the bottom.
 */
public class Post {

	private int number;
	private Disk[] disks;
	private int numberOfDisks = 0;

	public Post(int number, int capacity) {
		this.number = number;
		disks = new Disk[capacity];
	}

	/**
	 * The array is the post's own; entries at getNumberOfDisks() and above are empty.
	 */
	public Disk[] getDisks() {
		return disks;
	}

	public int getNumber() {
		return number;
	}

	public int getNumberOfDisks() {
		return numberOfDisks;
	}

	public Disk pop() {
		// Popping an empty post or pushing beyond the capacity throws
		// ArrayIndexOutOfBoundsException.
		Disk disk = disks[--numberOfDisks];
		// Cleared so no entry at numberOfDisks or above holds a disk, as getDisks promises.
		disks[numberOfDisks] = null;
		return disk;
	}

	public void push(Disk disk) {
		disks[numberOfDisks++] = disk;
	}
}
