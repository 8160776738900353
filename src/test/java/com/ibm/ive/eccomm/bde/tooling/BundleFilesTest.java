/*
 * Reads the bundle model XML formats from in-memory UTF-8 strings, writes them back with
 * `outputTo`, and re-reads that output to check the round trip. The attributes parser returns its
 * problems as an array of statuses, where an empty array means a clean read. The resource
 * definition is read through a `BundleStorage` named IVERES.XML. A native-code clause string is
 * also parsed into paths and environment parameters.
 */
package com.ibm.ive.eccomm.bde.tooling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ive.eccomm.bde.base.BundleStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

/**
 * The bundle model files without the workbench: IVEATTRS.XML and IVERES.XML are
 * read, their problems reported, and written back.
 */
public class BundleFilesTest {

	/**
	 * Encodes the string as UTF-8, matching what the parsers are fed in every test.
	 */
	static ByteArrayInputStream in(String s) throws Exception {
		return new ByteArrayInputStream(s.getBytes("UTF-8"));
	}

	@Test
	public void attributesReadAndWritten() throws Exception {
		BundleAttributes ba = new BundleAttributes();
		// Two elements under the `IVEAttrs` root are read as name/value pairs keyed by element
		// name.
		IStatus[] problems = ba.parse(in("<?xml version=\"1.0\"?><IVEAttrs><Processor>x86</Processor><OS>linux</OS></IVEAttrs>"));
		assertEquals(0, problems.length);
		assertEquals("x86", ba.get("Processor"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ba.outputTo(out);
		BundleAttributes again = new BundleAttributes();
		// The written bytes must parse with no problems and give back both values.
		assertEquals(0, again.parse(new ByteArrayInputStream(out.toByteArray())).length);
		assertEquals("x86", again.get("Processor"));
		assertEquals("linux", again.get("OS"));
	}

	@Test
	public void missingRootIsAnError() throws Exception {
		// The root element is `Other` instead of `IVEAttrs`. At least one returned status must
		// have ERROR severity.
		IStatus[] problems = new BundleAttributes().parse(in("<?xml version=\"1.0\"?><Other/>"));
		boolean error = false;
		for (int i = 0; i < problems.length; i++)
			error |= problems[i].getSeverity() == IStatus.ERROR;
		assertTrue(error);
	}

	@Test
	public void resourceDefinitionsReadAndWritten() throws Exception {
		// The resource's `Name` becomes the key and its `Requirement` the value, so "Files" maps
		// to the string "4".
		BundleResourceDefinition brd = BundleResourceDefinition.fromStorage(new BundleStorage(
				in("<?xml version=\"1.0\"?><IVERes><Resource><Name>Files</Name><Requirement>4</Requirement></Resource></IVERes>"), "IVERES.XML"));
		assertEquals("4", brd.get("Files"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		brd.outputTo(out);
		BundleResourceDefinition again = BundleResourceDefinition.fromStorage(new BundleStorage(new ByteArrayInputStream(out.toByteArray()), "IVERES.XML"));
		assertEquals("4", again.get("Files"));
	}

	/** a parameter name other than the four defined ones is passed over */
	@Test
	public void nativeCodeClauseWithAnOtherParameterIsRead() {
		// The clause holds one path, a `processor` parameter and a `selection-filter` parameter
		// whose value is quoted.
		BundleNativeCodeClause clause = new BundleNativeCodeClause("lib/x.so; processor=x86; selection-filter=\"(a=b)\"");
		assertEquals("lib/x.so", clause.getPaths()[0]);
		assertEquals("x86", clause.getEnvironmentParameter(BundleNativeCodeClause.PROCESSOR_TAG)[0]);
	}
}
