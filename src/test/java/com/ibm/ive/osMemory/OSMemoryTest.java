/*
 * Checks OSMemory blocks: typed puts and gets in big-endian and native byte order, the bounds
 * check on reads, freeing, reading a stored zip entry out of a block, skipping on the block's
 * input stream, and that a portion keeps its parent block reachable.
 */
package com.ibm.ive.osMemory;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** OS memory over the iveosm stand-in (stubs/native/iveosm13). */
public class OSMemoryTest {

	@Test
	public void putsAndGetsInBothByteOrders() {
		OSMemory m = new OSMemory(16);
		// Big-endian puts the most significant byte first, so 0x01020304 is stored as 1, 2, 3, 4.
		m.putIntBE(0, 0x01020304);
		assertArrayEquals(new byte[] {1, 2, 3, 4}, m.getBytes(0, 4));
		m.putShortBE(4, (short) 0x0A0B);
		assertEquals(0x0A, m.getByte(4));
		m.putLongBE(8, 0x1122334455667788L);
		assertEquals(0x1122334455667788L, m.getLongBE(8));
		assertEquals(0x11, m.getByte(8));
		// The unsuffixed put and get use the platform's order, so the expected values depend on
		// it: on a little-endian platform 0x01020304 is stored as 4, 3, 2, 1 and reads back
		// big-endian as 0x04030201.
		boolean big = OSMemory.isBigEndian();
		m.putInt(0, 0x01020304);
		assertEquals(big ? 1 : 4, m.getByte(0));
		assertEquals(0x01020304, m.getInt(0));
		assertEquals(big ? 0x01020304 : 0x04030201, m.getIntBE(0));
		m.putShort(4, (short) 0x0102);
		assertEquals(big ? 0x0102 : 0x0201, m.getShortBE(4));
		m.putLong(8, 5L);
		assertEquals(5L, m.getLong(8));
		// Offsets 13 to 15 are the last three bytes of the 16.
		m.putBytes(new byte[] {9, 8, 7}, 13);
		assertArrayEquals(new byte[] {9, 8, 7}, m.getBytes(13, 3));
		try {
			// 14 + 3 = 17 runs one byte past the 16-byte block.
			m.getBytes(14, 3);
			fail("read past the end");
		} catch (IllegalArgumentException expected) {
		}
		m.free();
		assertTrue(m.isNull());
	}

	@Test
	public void zipReaderReadsStoredEntriesOfABlock() throws Exception {
		byte[] text = "hello from a zip in OS memory".getBytes("US-ASCII");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		ZipEntry entry = new ZipEntry("dir/hello.txt");
		// A STORED entry needs its size and CRC set before putNextEntry.
		entry.setMethod(ZipEntry.STORED);
		entry.setSize(text.length);
		CRC32 crc = new CRC32();
		crc.update(text);
		entry.setCrc(crc.getValue());
		zip.putNextEntry(entry);
		zip.write(text);
		zip.closeEntry();
		zip.close();

		OSMemoryZipFile file = new OSMemoryZipFile(new OSMemory(bytes.toByteArray()));
		OSMemoryZipEntry found = file.getEntry("dir/hello.txt");
		assertNotNull(found);
		assertEquals(text.length, found.getSize());
		InputStream in = file.getInputStream(found);
		byte[] read = new byte[text.length];
		int n = 0;
		while (n < read.length) n += in.read(read, n, read.length - n);
		assertArrayEquals(text, read);
		assertNull(file.getEntry("missing.txt"));
		file.free();
	}

	@Test
	public void skipPastTheEndStopsAtTheEnd() throws Exception {
		InputStream in = new OSMemory(16).getInputStream();
		// Only the 16 bytes that are there are skipped, not the requested count.
		assertEquals(16, in.skip(Long.MAX_VALUE));
		assertEquals(-1, in.read());
	}

	@Test
	public void portionKeepsItsBlockAlive() {
		OSMemory parent = new OSMemory(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
		WeakReference ref = new WeakReference(parent);
		// Four bytes from offset 2 of the parent: 3, 4, 5, 6.
		OSMemory view = new OSMemory(parent, 2, 4);
		parent = null;
		// With the parent's local reference cleared, only the portion can keep the block reachable
		// through these collections.
		for (int i = 0; i < 5; i++) {
			System.gc();
			System.runFinalization();
		}
		assertNotNull("the block is held by its portion", ref.get());
		assertArrayEquals(new byte[] {3, 4, 5, 6}, view.getBytes());
	}
}
