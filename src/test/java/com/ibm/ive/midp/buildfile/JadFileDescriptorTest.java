/*
 * Checks that JadFileDescriptor reads MIDlet entries and custom properties from a .jad held in
 * memory, that edits survive a serialize and a fresh read, and that swapping still works after a
 * removal. The file helper builds IFile and IProject proxies over a one-element byte array. Every
 * call of file() with the same array sees the bytes the last setContents stored, so a later
 * descriptor reads what an earlier one wrote.
 */
package com.ibm.ive.midp.buildfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

/**
 * The model of the JAD editor: the MIDlets and the custom properties of a .jad file are read,
 * changed and written back.
 */
public class JadFileDescriptorTest {

	/** A workspace file held in memory, in a project that is not a Java project. */
	private static IFile file(final byte[][] contents) {
		// The project answers only its name, hashCode, equals and getType; other boolean methods,
		// such as nature checks, answer false, and everything else null.
		final IProject project= (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class[] {IProject.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name= method.getName();
				if (name.equals("getName")) { //$NON-NLS-1$
					return "Game"; //$NON-NLS-1$
				}
				if (name.equals("hashCode")) { //$NON-NLS-1$
					// Identity hash and identity equality keep these calls from going back into
					// the handler, so the proxy can be used as a map key.
					return new Integer(System.identityHashCode(proxy));
				}
				if (name.equals("equals")) { //$NON-NLS-1$
					return Boolean.valueOf(proxy == args[0]);
				}
				if (name.equals("getType")) { //$NON-NLS-1$
					return new Integer(IResource.PROJECT);
				}
				// A proxy method with a primitive return type cannot hand back null without a
				// NullPointerException, so boolean methods get Boolean.FALSE.
				return method.getReturnType() == boolean.class ? (Object) Boolean.FALSE : null;
			}
		});
		// Any method the descriptor calls that is not handled here throws
		// UnsupportedOperationException with the method's name, so the test fails at the
		// unexpected call.
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class[] {IFile.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				String name= method.getName();
				if (name.equals("getContents")) { //$NON-NLS-1$
					// Each call gets a new stream over the current element, so every read starts
					// at byte 0 and sees the latest write.
					return new ByteArrayInputStream(contents[0]);
				}
				if (name.equals("setContents")) { //$NON-NLS-1$
					ByteArrayOutputStream out= new ByteArrayOutputStream();
					InputStream in= (InputStream) args[0];
					// Copies byte by byte up to end of stream; the remaining setContents arguments
					// are ignored.
					for (int c; (c= in.read()) != -1;) {
						out.write(c);
					}
					// Replacing the array element, not the array, is what lets the caller's
					// contents and later file() proxies see the new bytes.
					contents[0]= out.toByteArray();
					return null;
				}
				if (name.equals("exists")) { //$NON-NLS-1$
					return Boolean.TRUE;
				}
				if (name.equals("getProject")) { //$NON-NLS-1$
					return project;
				}
				if (name.equals("getName")) { //$NON-NLS-1$
					return "Game.jad"; //$NON-NLS-1$
				}
				throw new UnsupportedOperationException(name);
			}
		});
	}

	@Test
	public void readsChangesAndWritesMidletsAndCustomProperties() throws Exception {
		String jad= "MIDlet-Name: Game\n" //$NON-NLS-1$
				+ "MIDlet-Version: 1.0\n" //$NON-NLS-1$
				+ "MIDlet-Vendor: Demo\n" //$NON-NLS-1$
				+ "MIDlet-1: Snake, /snake.png, demo.Snake\n" //$NON-NLS-1$
				+ "MIDlet-2: Tetris, , demo.Tetris\n" //$NON-NLS-1$
				+ "High-Score-Server: example.org\n"; //$NON-NLS-1$
		byte[][] contents= {jad.getBytes("UTF-8")}; //$NON-NLS-1$

		JadFileDescriptor descriptor= JadFileDescriptor.getDescriptor(file(contents));
		// MIDlets are numbered from 1, matching the MIDlet-n keys. Each value is "name, icon,
		// class", and Tetris has an empty icon field.
		assertEquals(2, descriptor.getMIDletCount());
		assertEquals("demo.Snake", descriptor.getMIDlet(1).getClassname()); //$NON-NLS-1$
		assertEquals("/snake.png", descriptor.getMIDlet(1).getIcon()); //$NON-NLS-1$
		assertEquals("Tetris", descriptor.getMIDlet(2).getName()); //$NON-NLS-1$
		// The MIDlet-Name, -Version, -Vendor and MIDlet-n keys are not counted as custom; only
		// High-Score-Server is.
		assertArrayEquals(new String[] {"High-Score-Server"}, descriptor.getCustomKeys()); //$NON-NLS-1$

		// Removing MIDlet 1 moves Tetris to number 1, so the added Pong becomes number 2, as the
		// reread asserts.
		descriptor.removeMIDlet(1);
		descriptor.addMIDlet("Pong", "/pong.png", "demo.Pong"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		descriptor.setProperty("High-Score-Server", "scores.example.org"); //$NON-NLS-1$ //$NON-NLS-2$
		// Serialize writes through a new proxy over the same array, and the reread parses those
		// bytes.
		descriptor.serialize(file(contents), new NullProgressMonitor());

		JadFileDescriptor reread= JadFileDescriptor.getDescriptor(file(contents));
		assertEquals(2, reread.getMIDletCount());
		assertEquals("demo.Tetris", reread.getMIDlet(1).getClassname()); //$NON-NLS-1$
		assertEquals("demo.Pong", reread.getMIDlet(2).getClassname()); //$NON-NLS-1$
		assertEquals("scores.example.org", reread.getProperty("High-Score-Server")); //$NON-NLS-1$ //$NON-NLS-2$
		// A property that was not edited is written back unchanged.
		assertEquals("Game", reread.getProperty("MIDlet-Name")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void midletsCanBeSwappedAfterOneIsRemoved() throws Exception {
		String jad= "MIDlet-1: Snake, , demo.Snake\n" //$NON-NLS-1$
				+ "MIDlet-2: Tetris, , demo.Tetris\n" //$NON-NLS-1$
				+ "MIDlet-3: Pong, , demo.Pong\n"; //$NON-NLS-1$
		JadFileDescriptor descriptor= JadFileDescriptor.getDescriptor(file(new byte[][] {jad.getBytes("UTF-8")})); //$NON-NLS-1$

		descriptor.removeMIDlet(1);
		// After the removal Tetris is 1 and Pong is 2; swap exchanges them, and getValue returns
		// the raw "name, icon, class" text.
		descriptor.swap(1, 2);
		assertEquals("Pong, , demo.Pong", descriptor.getMIDlet(1).getValue()); //$NON-NLS-1$
		assertEquals("Tetris, , demo.Tetris", descriptor.getMIDlet(2).getValue()); //$NON-NLS-1$
	}
}
