/*
 * Loads JAD text into a PropertyFile and checks values and the comment text kept before a key,
 * then checks that edits are serialized in the original key order with new keys appended at the
 * end. The other tests pass the serialized stream through UTF8EscapeFilterInputStream and read it
 * back in blocks, and take a subset of keys by prefix.
 */
package com.ibm.ive.j9.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

import com.ibm.ive.j9.UTF8EscapeFilterInputStream;

/**
 * A JAD/manifest file is read with its comments, changed and written back in its order.
 */
public class PropertyFileTest {

	@Test
	public void jadIsReadChangedAndWritten() throws Exception {
		// The input mixes 'Key: value' and 'Key:value', a blank line and comments; the asserts
		// show values come back without the space, and the blank line plus '# the MIDlets' before
		// MIDlet-1 become that key's comment.
		String jad= "# suite\nMIDlet-Name: Demo\nMIDlet-Version:1.0\n\n# the MIDlets\nMIDlet-1: Demo, /icon.png, demo.Main\n# end\n"; //$NON-NLS-1$
		PropertyFile file= PropertyFile.load(new ByteArrayInputStream(jad.getBytes()), true);
		assertEquals("Demo", file.getProperty("MIDlet-Name")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("1.0", file.getProperty("MIDlet-Version")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("\n# the MIDlets\n", file.getComment("MIDlet-1")); //$NON-NLS-1$ //$NON-NLS-2$

		file.setProperty("MIDlet-Version", "1.1"); //$NON-NLS-1$ //$NON-NLS-2$
		file.setProperty("MIDlet-Vendor", "Me", "vendor"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		file.removeProperty("MIDlet-Name"); //$NON-NLS-1$
		ByteArrayOutputStream out= new ByteArrayOutputStream();
		file.serialize(out, new NullProgressMonitor());
		// Worked through: MIDlet-Name goes together with its '# suite' comment, MIDlet-Version is
		// written as 'MIDlet-Version: 1.1' with a space after the colon, the other lines keep
		// their text and order, and the new key comes last, as '#vendor' then 'MIDlet-Vendor: Me',
		// after the trailing '# end'.
		assertEquals("MIDlet-Version: 1.1\n\n# the MIDlets\nMIDlet-1: Demo, /icon.png, demo.Main\n# end\n#vendor\nMIDlet-Vendor: Me\n", out.toString()); //$NON-NLS-1$

		// serialize() with no arguments yields a stream that load reads again.
		PropertyFile reread= PropertyFile.load(file.serialize(), false);
		assertNull(reread.getProperty("MIDlet-Name")); //$NON-NLS-1$
		assertEquals("Me", reread.getProperty("MIDlet-Vendor")); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(reread.equals(file));
	}

	@Test
	public void jadThroughTheEscapeFilterArrivesWhole() throws Exception {
		PropertyFile file= PropertyFile.load(new ByteArrayInputStream("MIDlet-Name: Demo\n".getBytes()), true); //$NON-NLS-1$
		InputStream in= new UTF8EscapeFilterInputStream(file.serialize());
		ByteArrayOutputStream out= new ByteArrayOutputStream();
		byte[] buffer= new byte[8192];
		// All bytes must arrive across repeated block reads, not only in the first read.
		for (int n; (n= in.read(buffer)) != -1;) // as IFile.setContents reads it
			out.write(buffer, 0, n);
		assertEquals("MIDlet-Name: Demo\n", out.toString()); //$NON-NLS-1$
		// The filter also takes a String, and a 4-character ASCII string fills a 4-byte buffer in
		// one read.
		assertEquals(4, new UTF8EscapeFilterInputStream("abcd").read(new byte[4])); //$NON-NLS-1$
	}

	@Test
	public void prefixedSubsetOfAFileWithTrailingComments() throws Exception {
		PropertyFile file= PropertyFile.load(new ByteArrayInputStream("MIDlet-Name: Demo\nHigh-Score: 10\n# end\n".getBytes()), true); //$NON-NLS-1$
		// The file ends in a comment with no key after it; only keys beginning with 'MIDlet-' are
		// kept, so High-Score is absent.
		PropertyFile subset= file.prefixedSubset(Collections.singleton("MIDlet-")); //$NON-NLS-1$
		assertEquals("Demo", subset.getProperty("MIDlet-Name")); //$NON-NLS-1$ //$NON-NLS-2$
		assertNull(subset.getProperty("High-Score")); //$NON-NLS-1$
	}
}
