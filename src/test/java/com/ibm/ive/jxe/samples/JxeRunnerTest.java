package com.ibm.ive.jxe.samples;

import static org.junit.Assert.assertTrue;

import com.ibm.ive.examples.MainRun;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import org.junit.Test;

public class JxeRunnerTest {

	/** The startup class put into the jxe. */
	public static class Hello {
		public static void main(String[] args) {
			System.out.println("hello " + args[0] + " from " + Hello.class.getClassLoader().getClass().getName());
		}
	}

	@Test
	public void runsTheStartupClassOfTheJxe() throws Exception {
		File jxe = new File(Files.createTempDirectory("jxe").toFile(), "hello.jxe");
		Manifest manifest = new Manifest();
		Attributes a = manifest.getMainAttributes();
		a.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		a.put(Attributes.Name.MAIN_CLASS, Hello.class.getName());
		a.put(Attributes.Name.IMPLEMENTATION_TITLE, "hello");
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(jxe), manifest);
		String name = Hello.class.getName().replace('.', '/') + ".class";
		jar.putNextEntry(new JarEntry(name));
		InputStream in = Hello.class.getClassLoader().getResourceAsStream(name);
		for (int n; (n = in.read()) >= 0;)
			jar.write(n);
		in.close();
		jar.close();
		// only the main classes: the startup class is found in the jxe alone
		String classes = new File(JxeRunner.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		String out = MainRun.run(classes, JxeRunner.class.getName(), new String[] { jxe.getPath(), "world" }, "", 0, 20000);
		assertTrue(out, out.contains("name:         hello"));
		assertTrue(out, out.contains("Invoking " + Hello.class.getName() + ".main()"));
		assertTrue(out, out.contains("hello world from com.ibm.oti.vm.JxeClassLoader"));
	}
}
