/*
 * Writes bundle JXE jars and rewrites the bundle attributes file so it matches the chosen target
 * VM. write() replaces any resource of the IVE_ATTRS type with a patched copy and passes other
 * resources to BundleJarWriter. close() then adds a generated META-INF/IVEATTRS.XML if none was
 * written. Patching sets Endian and AddressLength from the BundleJxePackageData and forces VM to
 * "J9". When VM had to be changed, close() reports it as an INFO CoreException after the jar is
 * closed, unless a preference suppresses it.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.operations;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleAttributes;
import com.ibm.ive.eccomm.bde.tooling.BundleModelManager;
import com.ibm.ive.eccomm.bde.tooling.IBundleFileConstants;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.ui.tooling.IBundleUIStatusConstants;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;

/**
 * An extended JarWriter for bundle JXE jars. This JarWriter patches up the
 * IVEATTRS.XML, if any, to conform with target VM. It also adds the appropriate
 * attributes to META-INF/IVEATTRS.XML if there is none present in the bundle.
 */
public class BundleJxeJarWriter extends BundleJarWriter {

	private BundleJxePackageData fJxePackage;
	/**
	 * Set by write() when the bundle's own attributes file is copied, so close() does not add a
	 * second entry.
	 */
	private boolean fIveAttrsWritten = false;
	/**
	 * Non-null only after validateVMAttribute replaced a missing or different VM value, and
	 * close() reads it to decide whether to report.
	 */
	private String fVMOverride = null;
 
	private static final IPath fgIveAttrsPath = new Path("META-INF") //$NON-NLS-1$
		.append("IVEATTRS.XML"); //$NON-NLS-1$

	public BundleJxeJarWriter(BundleJxePackageData jxePackage, Shell parent) throws CoreException {
		super(jxePackage, parent);
		fJxePackage = jxePackage;
	}

	/**
	 * Starts from an empty BundleAttributes, so the generated file holds only the patched Endian,
	 * AddressLength and VM entries, stamped with the current time.
	 */
	void writeIveAttrs(IPath path) throws CoreException {
		BundleAttributes ba = new BundleAttributes();
		byte content[] = getPatchedIveAttrsContent(ba);
		long lastModified = System.currentTimeMillis();
		try {
			super.write(path, content, lastModified);
		} catch (java.io.IOException ex) {
			throw getPatchException(path, ex);
		}
	}

	public void write(IFile resource, final IPath destinationPath) throws CoreException {

		BundleModelManager bmm = BundleModelManager.getBundleModelManager();
		int type = bmm.getBundleFileType(resource);

		// 4 is the bundle attributes file type
		if (type == IBundleFileConstants.IVE_ATTRS) {

			// Set before the patch runs, so a patch failure still keeps close() from generating a
			// replacement file.
			fIveAttrsWritten = true;

			BundleAttributes ba = getBundleAttributes(resource);
			byte content[] = getPatchedIveAttrsContent(ba);
			long lastModified = System.currentTimeMillis();
			try {
				super.write(destinationPath, content, lastModified);
			} catch (java.io.IOException ex) {
				throw getPatchException(destinationPath, ex);
			}
		} else {
			super.write(resource, destinationPath);
		}
	}

	/**
	 * Must run after all write() calls, because only then does fIveAttrsWritten show whether a
	 * generated file is needed.
	 */
	public void close() throws CoreException {

		if (!fIveAttrsWritten) {
			writeIveAttrs(fgIveAttrsPath);
		}
		// The jar is closed before the VM notice is thrown, so the archive is complete even though
		// the caller sees an exception.
		super.close();
		if (fVMOverride != null) {

			IPreferenceStore store = CDSPlugin.getDefault().getPreferenceStore();
			boolean suppress = store.getBoolean("com.ibm.ive.eccomm.bde.ui.tooling.jxe_suppress_vm_patch_message"); //$NON-NLS-1$
			if (!suppress) {
				// INFO severity with JXE_VM_APPLIED lets the caller tell this notice apart from
				// real failures.
				throw new CoreException(
					new Status(
						IStatus.INFO,
						"com.ibm.ive.eccomm.bde", //$NON-NLS-1$
						IBundleUIStatusConstants.JXE_VM_APPLIED,
						CDSBundleToolUIMessages.getFormattedString(
							"BundleJxeJarWriter.info.vm_set",
							fVMOverride), //$NON-NLS-1$
						null));
			}
		}
	}

	BundleAttributes getBundleAttributes(IFile resource) throws CoreException {

		BundleAttributes ba = BundleAttributes.fromStorage(resource);
		// An attributes file that cannot be parsed becomes an ERROR status with no cause attached.
		if (null == ba) {
			throw getPatchException(resource.getFullPath(), null);
		}
		return ba;
	}

	CoreException getPatchException(IPath path, Throwable cause) {
		return new CoreException(
			new Status(
				IStatus.ERROR,
				"com.ibm.ive.eccomm.bde", //$NON-NLS-1$
				IBundleUIStatusConstants.JXE_ADDRESSING_UPDATE_FAILED,
				CDSBundleToolUIMessages.getFormattedString(
					"BundleJxeJarWriter.error.patching_iveattrs",
					path.toString()), //$NON-NLS-1$
				cause));
	}

	/**
	 * Mutates the given attributes in place before serializing them, and the VM check may record
	 * fVMOverride as a side effect.
	 */
	byte[] getPatchedIveAttrsContent(BundleAttributes ba) {
		patchEndianAttribute(ba);
		patchAddressLengthAttribute(ba);
		validateVMAttribute(ba);
		return createByteArray(ba);
	}

	/**
	 * BundleJxePackageData reports big-endian exactly when not little-endian, so one of "le" or
	 * "be" is always chosen.
	 */
	void patchEndianAttribute(BundleAttributes ba) {
		String value = null;
		if (fJxePackage.isLittleEndian()) {
			value = "le"; //$NON-NLS-1$
		} else if (fJxePackage.isBigEndian()) {
			value = "be"; //$NON-NLS-1$
		}

		ba.put("Endian", value); //$NON-NLS-1$
	}

	void patchAddressLengthAttribute(BundleAttributes ba) {
		String value = null;
		if (fJxePackage.is32Bit()) {
			value = "32"; //$NON-NLS-1$
		} else if (fJxePackage.is64Bit()) {
			value = "64"; //$NON-NLS-1$
		}

		ba.put("AddressLength", value); //$NON-NLS-1$
	}

	/**
	 * The comparison is case-sensitive, so a value such as "j9" is also replaced and reported.
	 */
	void validateVMAttribute(BundleAttributes ba) {
		String value = ba.get("VM"); //$NON-NLS-1$
		// Check for key existence and value
		if (value == null || !value.equals("J9")) { //$NON-NLS-1$
			// override iveattrs
			fVMOverride = "J9"; //$NON-NLS-1$
			ba.put("VM", fVMOverride); //$NON-NLS-1$
		}
	}

	byte[] createByteArray(BundleAttributes ba) {
		// PrintStream encodes with the platform default charset, and the flush pushes any buffered
		// output into the byte array before it is read.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		ba.outputTo(ps);
		ps.flush();
		return baos.toByteArray();
	}

}
