package com.ibm.pvc.persistence.impl;

import static org.junit.Assert.assertTrue;

import com.ibm.pvc.persistence.PersistenceNode;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The preferences store's nodes, as the preferences service makes them. */
public class PNodeImplTest {

	/** Nodes that threads create at once below one parent each get a directory of their own */
	@Test
	public void nodesMadeAtOnceGetDirectoriesOfTheirOwn() throws Exception {
		for (int round = 0; round < 50; round++) {
			final PersistenceNode root = new PersistenceManagerImpl(Files.createTempDirectory("pnodes").toFile()).getUserNode("alice");
			Thread[] threads = new Thread[8];
			for (int i = 0; i < threads.length; i++) {
				final PersistenceNode start = root.node("start" + i);
				final int n = i;
				threads[i] = new Thread() {
					public void run() {
						for (int j = 0; j < 20; j++)
							start.node("/node" + n + "-" + j);
					}
				};
				threads[i].start();
			}
			Set<File> dirs = new HashSet<File>();
			for (int i = 0; i < threads.length; i++) {
				threads[i].join();
				for (int j = 0; j < 20; j++)
					assertTrue("node" + i + "-" + j, dirs.add(((PNodeImpl) root.node("/node" + i + "-" + j)).nodeFile.getParentFile()));
			}
			PNodeImpl.clearStatics();
		}
	}
}
