package com.ibm.ive.examples.jni.Maze;

import static org.junit.Assert.assertTrue;

import com.ibm.ive.examples.MainRun;
import org.junit.Test;

/**
 * Maze draws on the terminal through the jnivio library (built from stubs/native/jnivio into
 * java.library.path); Esc stops it.
 */
public class MazeTest {

	@Test
	public void drawsTheMazeUntilEscIsPressed() throws Exception {
		// The only input is Esc ("\033"). The last check shows that it reached the program and
		// ended it.
		String out = MainRun.run(Maze.class.getName(), new String[] { "-q" }, "\033", 2500, 20000);
		// the frame's corner, the help line and the moving block
		assertTrue(out, out.contains("\u2554"));
		assertTrue(out, out.contains(" PgUp=FASTER PgDn=SLOWER Esc=QUIT "));
		assertTrue(out, out.contains("ooooo"));
		assertTrue(out, out.contains("Program Stopped at User Request"));
	}
}
