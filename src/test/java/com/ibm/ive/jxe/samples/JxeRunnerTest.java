/*
 * Links the Hello class into hello.jxe by running devicetools.JxeLink through MainRun, then runs
 * JxeRunner on that image with the argument world. The output must name the image, report invoking
 * Hello.main, and show that Hello was loaded by JxeClassLoader.
 */
package com.ibm.ive.jxe.samples;

import static org.junit.Assert.assertTrue;

import com.ibm.ive.examples.MainRun;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import org.junit.Test;

public class JxeRunnerTest {

	/** The startup class put into the jxe. */
	public static class Hello {
		public static void main(String[] args) {
			// Printing the loader's class name shows which loader defined Hello; args[0] must be
			// given.
			System.out.println("hello " + args[0] + " from " + Hello.class.getClassLoader().getClass().getName());
		}
	}

	@Test
	public void runsTheStartupClassOfALinkedJxe() throws Exception {
		File dir = Files.createTempDirectory("jxe").toFile();
		// The resource path of the nested class, e.g.
		// com/ibm/ive/jxe/samples/JxeRunnerTest$Hello.class.
		String name = Hello.class.getName().replace('.', '/') + ".class";
		File classFile = new File(dir, "bin/" + name);
		classFile.getParentFile().mkdirs();
		InputStream in = Hello.class.getClassLoader().getResourceAsStream(name);
		Files.copy(in, classFile.toPath());
		in.close();
		// only the main classes: the startup class is found in the jxe alone
		String classes = new File(JxeRunner.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// the image as the jxelink stand-in makes it
		String base = new File(dir, "hello").getPath();
		MainRun.run(classes, "devicetools.JxeLink", new String[] { "-cp", new File(dir, "bin").getPath(),
				"-startupClass", Hello.class.getName(), "-o", base }, "", 0, 20000);
		// The linker wrote the image at base plus '.jxe'.
		String out = MainRun.run(classes, JxeRunner.class.getName(), new String[] { base + ".jxe", "world" }, "", 0, 20000);
		assertTrue(out, out.contains("name:         hello.jxe"));
		assertTrue(out, out.contains("Invoking " + Hello.class.getName() + ".main()"));
		assertTrue(out, out.contains("hello world from com.ibm.oti.vm.JxeClassLoader"));
	}
}
