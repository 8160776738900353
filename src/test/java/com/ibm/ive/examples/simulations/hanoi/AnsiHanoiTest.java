/*
 * Checks the Hanoi example in two ways. One runs it in its own JVM with -noansi and compares the
 * exact move list for three disks. The other solves four disks in this JVM with System.out
 * captured, then inspects the posts and the drawing.
 */
package com.ibm.ive.examples.simulations.hanoi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.examples.MainRun;
import org.junit.Test;

public class AnsiHanoiTest {

	@Test
	public void plainSolutionMovesEveryDiskToPostThree() throws Exception {
		String out = MainRun.run(AnsiHanoi.class.getName(), new String[] { "-noansi", "3" }, "", 0, 20000);
		String expected = "Moving 3 disks from post 1 to post 3\n"
				+ "Move disk 1 from post 1 to post 3\n"
				+ "Move disk 2 from post 1 to post 2\n"
				+ "Move disk 1 from post 3 to post 2\n"
				+ "Move disk 3 from post 1 to post 3\n"
				+ "Move disk 1 from post 2 to post 1\n"
				+ "Move disk 2 from post 2 to post 3\n"
				+ "Move disk 1 from post 1 to post 3\n"
				+ "Puzzle solved!\n";
		// Carriage returns are dropped so the comparison holds whatever line separator the child
		// JVM prints.
		assertEquals(expected, out.replace("\r", ""));
	}

	@Test
	public void ansiDrawingEndsWithAllDisksOnPostThree() throws Exception {
		AnsiHanoi puzzle;
		java.io.PrintStream saved = System.out;
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		// The drawing goes into bytes instead of the console; finally restores System.out even if
		// solve throws.
		System.setOut(new java.io.PrintStream(bytes));
		try {
			puzzle = new AnsiHanoi(4);
			puzzle.setWidth(33);
			puzzle.solve();
		} finally {
			System.setOut(saved);
		}
		Post[] posts = puzzle.getPosts();
		assertEquals(0, posts[0].getNumberOfDisks());
		assertEquals(4, posts[2].getNumberOfDisks());
		// Index 0 holds the disk of size 3 and index 3 the disk of size 0.
		for (int i = 0; i < 4; i++)
			assertEquals(3 - i, posts[2].getDisks()[i].getSize());
		// the largest disk is drawn 8 wide
		assertTrue(bytes.toString().contains("<======>"));
	}
}
