package com.ibm.ive.nokia.builder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The deployer program as DeployRunner starts it: a VM of its own that connects back over the
 * local socket, reports the phones it sees and deploys the suite on the DEPLOY command, the phone
 * being the Nokia suite's stand-in.
 */
public class NokiaDeviceDeployerTest {

	@Rule
	public TemporaryFolder tmp= new TemporaryFolder();

	/** Runs a deployer for the suite, sends the command and returns the lines it answered. */
	private List deploy(File jad, File jar, File phones, String command) throws Exception {
		// Port 0 picks a free port. The backlog is 1 because one deployer connects. The deployer
		// is given only the port number.
		ServerSocket server= new ServerSocket(0, 1, InetAddress.getLocalHost());
		String java= System.getProperty("java.home") + File.separator + "bin" + File.separator + "java"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The child VM sees two phones, "Phone 1" and "Phone 2", separated by ';'. A deployed
		// suite is written to a folder named after the phone under obex.devices.dir.
		Process process= new ProcessBuilder(java, "-Dobex.terminals=Phone 1;Phone 2", //$NON-NLS-1$
				"-Dobex.devices.dir=" + phones, "-cp", System.getProperty("java.class.path"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				NokiaDeviceDeployer.class.getName(), jad.getPath(), jar.getPath(), Integer.toString(server.getLocalPort()))
				.redirectErrorStream(true).start();
		List lines= new ArrayList();
		try {
			// A deployer that never connects or answers fails the test after 20 s instead of
			// hanging it.
			server.setSoTimeout(20000);
			Socket connection= server.accept();
			connection.setSoTimeout(20000);
			BufferedReader in= new BufferedReader(new InputStreamReader(connection.getInputStream()));
			PrintWriter out= new PrintWriter(connection.getOutputStream(), true);
			// The deployer sends the terminal list as soon as it connects, before it is given any
			// command.
			lines.add(in.readLine());
			out.println(command);
			// Reads every response up to the deployer closing the connection, which it does after
			// its final status line.
			for (String line; (line= in.readLine()) != null;) {
				lines.add(line);
			}
			connection.close();
		} finally {
			// Runs even when accept times out, so neither the port nor the child VM is left
			// behind.
			server.close();
			process.destroy();
		}
		return lines;
	}

	private File file(String name, String text) throws Exception {
		File file= tmp.newFile(name);
		FileOutputStream out= new FileOutputStream(file);
		out.write(text.getBytes("UTF-8")); //$NON-NLS-1$
		out.close();
		return file;
	}

	@Test
	public void deploysTheSuiteToTheChosenPhone() throws Exception {
		File jad= file("Game.jad", "MIDlet-Name: Game\nMIDlet-Jar-URL: Game.jar\n"); //$NON-NLS-1$ //$NON-NLS-2$
		File jar= file("Game.jar", "jar bytes"); //$NON-NLS-1$ //$NON-NLS-2$
		File phones= tmp.newFolder("phones"); //$NON-NLS-1$

		List lines= deploy(jad, jar, phones, IDeployerCommands.DEPLOY + ",Phone 2"); //$NON-NLS-1$

		assertEquals(IDeployerResponses.TERMINAL_LIST + ",Phone 1,Phone 2", lines.get(0)); //$NON-NLS-1$
		// The whole sequence and its order are checked, not only the final status.
		assertArrayEquals(new Object[] {"3," + IDeployerResponses.OPENING_CONNECTION, "3," + IDeployerResponses.CONNECTION_OPENED, //$NON-NLS-1$ //$NON-NLS-2$
				"3," + IDeployerResponses.DEPLOYING_FILE, "3," + IDeployerResponses.CONNECTION_CLOSED, //$NON-NLS-1$ //$NON-NLS-2$
				"3," + IDeployerResponses.DEPLOYMENT_SUCCESSFUL}, lines.subList(1, lines.size()).toArray()); //$NON-NLS-1$
		assertEquals("jar bytes", new String(Files.readAllBytes(new File(phones, "Phone 2/Game.jar").toPath()), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The jad arrives with the same length as the one given.
		assertEquals(jad.length(), new File(phones, "Phone 2/Game.jad").length()); //$NON-NLS-1$
	}

	@Test
	public void reportsAPhoneThatIsNotThereAsFailed() throws Exception {
		File phones= tmp.newFolder("phones"); //$NON-NLS-1$
		List lines= deploy(file("A.jad", "x"), file("A.jar", "y"), phones, IDeployerCommands.DEPLOY + ",Phone 9"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

		assertEquals("3," + IDeployerResponses.FAILED_TO_FIND_DESTINATION_DEVICE, lines.get(1)); //$NON-NLS-1$
		assertEquals("3," + IDeployerResponses.DEPLOYMENT_FAILED, lines.get(2)); //$NON-NLS-1$
		// A failed deployment creates no folder for the phone that was asked for, and nothing else
		// in the phones folder.
		assertFalse(new File(phones, "Phone 9").exists()); //$NON-NLS-1$
		assertEquals(0, phones.list().length);
	}
}
