package com.ibm.ive.examples.misc.minidb;

import static org.junit.Assert.assertTrue;

import com.ibm.ive.examples.MainRun;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class MiniDBTest {

	@Test
	public void recordsAreKeptInTheBtreeFile() throws Exception {
		File dir = Files.createTempDirectory("minidb").toFile();
		String db = new File(dir, "people").getPath();
		StringBuffer in = new StringBuffer();
		// enough records to split blocks
		for (int i = 0; i < 60; i++)
			in.append(":set key" + (100 + i) + " value number " + i + "\n");
		in.append(":exit\n");
		MainRun.run(MiniDB.class.getName(), new String[] { db }, in.toString(), 0, 20000);
		String out = MainRun.run(MiniDB.class.getName(), new String[] { db }, ":get key142\n:list\n:exit\n", 0, 20000);
		assertTrue(out, out.contains("Data for key142 is value number 42"));
		int first = out.indexOf("key: key100: value number 0");
		int last = out.indexOf("key: key159: value number 59");
		assertTrue(out, first >= 0 && last > first);
	}
}
