/*
 * Creates a memory space with a 64 KB old segment and a 16 KB new segment, and checks that a
 * second space named test is refused after Test. It then makes the space current, moves a
 * 1000-byte array into it and reads back its objects and segments. Removal fails while the space
 * holds objects and succeeds with the three-argument description, after which the array is
 * reported in the base space. A bounded SharedHashtable of two entries accepts a replaced key but
 * throws on a third key.
 */
package com.ibm.ive.memoryModel;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** Memory spaces over the ivemsp stand-in (stubs/native/ivemsp15): one base space holds the JVM heap. */
public class MemorySpaceTest {

	@Test
	public void createsMakesCurrentAllocatesListsSegmentsAndRemoves() throws Exception {
		MemorySpace base = MemorySpace.getCurrentMemorySpace();
		assertEquals(MemorySpace.BASE_MS_NAME, base.getName());

		// 64 * 1024 = 65536 and 16 * 1024 = 16384, the segment sizes checked below.
		MemorySpace ms = MemorySpace.createMemorySpace(new MemorySpaceDescription("Test", 64 * 1024, 16 * 1024));
		try {
			MemorySpace.createMemorySpace(new MemorySpaceDescription("test", 1024, 1024));
			fail("a second space of the same name");
		} catch (MemorySpaceException expected) {
		}
		MemorySpace.setCurrentMemorySpace(ms);
		assertSame(ms, MemorySpace.getCurrentMemorySpace());

		byte[] data = new byte[1000];
		ms.moveObjectToMemorySpace(data);
		assertSame(ms, MemorySpace.getMemorySpaceFor(data));
		assertTrue(Arrays.asList(ms.getObjects()).contains(data));

		MemorySegment[] segments = ms.getMemorySegments();
		assertEquals(2, segments.length);
		assertEquals(64 * 1024, ms.getOldSpaceSegment().getSize());
		assertEquals(16 * 1024, ms.getNewSpaceSegment().getSize());
		// The 1000-byte array lies in the old segment, so at least 1000 bytes are used there.
		assertTrue(ms.getOldSpaceSegment().getUsedSpace() >= 1000);

		// Switches back to the base space so the removal below doesn't target the current space.
		MemorySpace.setCurrentMemorySpace(base);
		try {
			MemorySpace.removeMemorySpaces(new MemorySpaceRemovalDescription(ms));
			fail("removed a space that holds objects");
		} catch (MemorySpaceException expected) {
		}
		MemorySpace.removeMemorySpaces(new MemorySpaceRemovalDescription(ms, true, null));
		assertFalse(ms.isValid());
		assertNull(MemorySpace.getMemorySpace("Test"));
		assertSame(base, MemorySpace.getMemorySpaceFor(data));
	}

	@Test
	public void aFullBoundedTableReplacesAnExistingKeyAndRefusesANewOne() {
		// Replacing key a returns the old value 1 and adds no entry; the new key c would be a
		// third entry, so it throws.
		SharedHashtable table = new SharedHashtable(2, 0.75f, 2);
		table.put("a", "1");
		table.put("b", "2");
		assertEquals("1", table.put("a", "3"));
		assertEquals("3", table.get("a"));
		try {
			table.put("c", "4");
			fail("a third key in a table of two");
		} catch (SharedCollectionFullException expected) {
		}
	}
}
