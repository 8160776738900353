/*
 * Checks two ways a bundle jar gets into the repository: a tool run over a folder of jars, and a
 * multipart upload to the shared test server. The first test builds a private copy of the shipped
 * resources and runs the tool in a child JVM. It then reads the first record the tool wrote. The
 * second test posts one jar three times. It expects success, then a duplicate refusal, then a
 * password refusal.
 */
package com.ibm.ive.eccomm.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.LineNumberReader;

import org.junit.Test;

/**
 * Registering bundles: the repository tool over a folder, and DevAdminServlet's upload.
 */
public class BundleRegistrationTest {

	@Test
	public void repositoryToolRegistersTheJarsOfAFolder() throws Exception {
		File home = TestServer.start();
		// The jar folder and the tool's resource copy sit beside the temporary server home and
		// take its name as a prefix, so the server's own files stay untouched.
		File bundles = new File(home.getParentFile(), home.getName() + "-bundles");
		bundles.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(bundles, "tool.jar"));
		out.write(TestServer.bundle("META-INF/MANIFEST.MF", "tool", "2.0.0"));
		out.close();
		new FileOutputStream(new File(bundles, "notes.txt")).close();
		File resources = new File(home.getParentFile(), home.getName() + "-tool");
		TestServer.copy(new File("001_server/home/resources"), resources);
		// a JVM of its own: the tool opens the FILE database the way the server does
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"com.ibm.ive.eccomm.repository.TestRepository", resources.getPath(), bundles.getPath()).inheritIO().start();
		// An exit code of 0 means the tool finished without error, so the data file is read only
		// after that.
		assertEquals(0, p.waitFor());
		LineNumberReader r = new LineNumberReader(new FileReader(new File(resources, "repository/bundle.data")));
		String line = r.readLine();
		r.close();
		// Version 2.0.0 is stored as zero-padded four-digit fields, so the record begins
		// name|0002.0000.0000|.
		assertTrue(line, line.startsWith("tool|0002.0000.0000|"));
	}

	@Test
	public void uploadRegistersOnceAndChecksThePassword() throws Exception {
		byte[] jar = TestServer.bundle("META-INF/MANIFEST.MF", "upload", "1.0.0");
		assertEquals("STATUS=0", TestServer.register(jar, "upload.jar", "admin").trim());
		assertEquals("STATUS=1\r\nREASON=Bundle Already Exists", TestServer.register(jar, "upload.jar", "admin").trim());
		// The jar is the duplicate from above, yet the reply reports the bad password (205) rather
		// than the duplicate.
		assertEquals("STATUS=205\r\nREASON=Password Invalid", TestServer.register(jar, "upload.jar", "wrong").trim());
	}
}
