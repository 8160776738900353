/*
 * Completes an Eclipse update feature install by unpacking the feature's single non-plugin
 * archive, its payload, into the directory above the feature's site. completeConfigure and
 * completeInstall both open the install log, locate the payload through getPayloadFile, and try to
 * read a layout file stored beside it. When readLayoutFile leaves a non-null model in the shared
 * model field, handleNewInstallMechanism extracts through ModelExtractor. Otherwise model stays or
 * is reset to null, and handleOldInstallMechanism unpacks through OldWsddInstallHandler. The model
 * field is written and then read within one completing call, so the layout must be read before the
 * mechanism is chosen.
 */
package com.ibm.ive.installhandler;

import com.ibm.ive.installhandler.model.InstallLayoutReader;
import com.ibm.ive.installhandler.model.InstallModel;
import com.ibm.ive.installhandler.model.ModelExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.update.core.BaseInstallHandler;
import org.eclipse.update.core.ContentReference;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IFeatureContentProvider;
import org.eclipse.update.core.INonPluginEntry;
import org.eclipse.update.core.VersionedIdentifier;

/**
 * The feature and monitor fields used throughout come from BaseInstallHandler.
 */
public class WSDDInstallHandler extends BaseInstallHandler {

	/*
	 * @see BaseInstallHandler#completeConfigure()
	 */
	public void completeConfigure() throws CoreException {

		// The log must exist before getPayloadFile runs, since that method logs through
		// InstallHandlerLog.
		InstallHandlerLog.newInstance(super.feature);


		File payLoadFile = getPayloadFile(super.feature);
		// A null payload means the provider had no archive references; in either case nothing is
		// installed and the method returns.
		if ((payLoadFile == null) || (!payLoadFile.exists())) {
			String action =
				Messages.getString("installhandler.complete.configure.no.payload"); //$NON-NLS-1$			
			InstallHandlerLog.logCons(action);
			return;
		}

		// Both mechanisms install into the parent of this directory: a site path of /opt/eclipse/
		// becomes /opt/eclipse here and /opt below.
		File eclipseDir = new File(super.feature.getSite().getURL().getPath());

		String parent = payLoadFile.getParent();
		// The layout path is the payload's directory, a separator and layoutFileName, so a payload
		// at /tmp/f/p.zip gives /tmp/f/wsddlayout.xml on Unix.
		StringBuffer buffer = new StringBuffer(parent.length() + layoutFileName.length() + 1);
		buffer.append(parent);
		buffer.append(File.separatorChar);
		buffer.append(layoutFileName);
		// Any failure here, such as a missing layout file or malformed XML, is logged and clears
		// model, which routes the install to the old mechanism.
		try {
			readLayoutFile(buffer.toString());
		} catch (Exception e) {
			String action =
				Messages.getString("installhandler.complete.install"); //$NON-NLS-1$			
			String message =
				Messages.getFormattedString(
					"installhandler.no.layout.file", //$NON-NLS-1$
						new String[] { layoutFileName } );			
			InstallHandlerLog.logCons(action,message);
			model = null;
		}
		
		if (model != null) {
			// we have the new deploy mechanism
			handleNewInstallMechanism(eclipseDir, payLoadFile, super.feature);
		} else {
			// we have the older installation
			handleOldInstallMechanism(eclipseDir, payLoadFile);
		}

		InstallHandlerLog.close();
	}

	/*
	 * @see BaseInstallHandler#completeInstall(IFeatureContentConsumer)
	 */
	public void completeInstall(IFeatureContentConsumer consumer) throws CoreException {

		// Unlike completeConfigure, this method checks only for a null payload before calling
		// getParent.
		InstallHandlerLog.newInstance(consumer.getFeature());
		
		File payLoadFile = getPayloadFile(super.feature);			
		if (payLoadFile == null) {
			String action =
				Messages.getString("installhandler.complete.configure.no.payload"); //$NON-NLS-1$
			InstallHandlerLog.logCons(action);
			InstallHandlerLog.close();
			return;
		}
		// Here the destination is taken from the site of the consumer's feature.
		File eclipseDir = new File(consumer.getFeature().getSite().getURL().getPath());

		String parent = payLoadFile.getParent();
		StringBuffer buffer = new StringBuffer(parent.length() + layoutFileName.length() + 1);
		buffer.append(parent);
		buffer.append(File.separatorChar);
		buffer.append(layoutFileName);
		try {
			readLayoutFile(buffer.toString());
		} catch (Exception e) {
			String action =
				Messages.getString("installhandler.complete.install"); //$NON-NLS-1$			
			String message =
				Messages.getFormattedString(
					"installhandler.no.layout.file", //$NON-NLS-1$
						new String[] { layoutFileName } );			
			InstallHandlerLog.logCons(action,message);
			model = null;
		}
		
		if (model != null) {
			// we have the new deploy mechanism
			handleNewInstallMechanism(eclipseDir, payLoadFile, consumer.getFeature());
		} else {
			// we have the older installation
			handleOldInstallMechanism(eclipseDir, payLoadFile);
		}

		InstallHandlerLog.close();
	}

	/*
	 * @see BaseInstallHandler#completeUnconfigure()
	 */
	public void completeUnconfigure() throws CoreException {

		// Unconfiguring only delegates to the base class; no installed files are removed here.
		super.completeUnconfigure();
	}

	/**
	 * Requires exactly one non-plugin entry whose provider yields exactly one archive reference,
	 * and returns that reference as a local file. Any other count, or an IOException while
	 * producing the file, is logged and thrown as a CoreException with ERROR severity under the
	 * feature id; two non-plugin entries, for example, fail before the provider is asked.
	 */
	protected File getPayloadFile(IFeature feature) throws CoreException {
		
		String id = feature.getVersionedIdentifier().getIdentifier();
		String message = null;
		
		INonPluginEntry[] nonPluginEntries = feature.getNonPluginEntries();
		if (nonPluginEntries.length != 1) {
			message =
				Messages.getString("installhandler.expecting.one.entry"); //$NON-NLS-1$
			InstallHandlerLog.logCons("getPayloadFile", message); //$NON-NLS-1$
			IStatus status = new Status(IStatus.ERROR, id, IStatus.OK, message, null);
			throw new CoreException(status);
		}

		// get first non plugin entry
		INonPluginEntry entry = nonPluginEntries[0];

		message = Messages.getFormattedString("installhandler.handling.non-plugin.entry", //$NON-NLS-1$
			new String[] { entry.getIdentifier()} );
		InstallHandlerLog.logCons("getPayloadFile", message); //$NON-NLS-1$

		IFeatureContentProvider provider = super.feature.getFeatureContentProvider();

		ContentReference[] contentReferences;
		try {
			// A provider failure is read as having no payload, so callers log and return instead
			// of failing the install.
			contentReferences = provider.getNonPluginEntryArchiveReferences(entry, super.monitor);
		} catch (CoreException ce) {
			// no archive references available, so there is no payload file
			return null;
		}

		if (contentReferences.length != 1) {
			message =
				Messages.getString("installhandler.content.references.not.one"); //$NON-NLS-1$
			InstallHandlerLog.logCons("getPayloadFile", message);  //$NON-NLS-1$
			message = Messages.getFormattedString("installhandler.expecting.one.content.ref", //$NON-NLS-1$
				new String[] { entry.getIdentifier()});
			IStatus status = new Status(IStatus.ERROR, id, IStatus.OK, message, null);
			throw new CoreException(status);
		}

		try {
			return contentReferences[0].asFile();
		} catch (IOException e) {
			message =
				Messages.getString("installhandler.ioexception.opening.content.reference"); //$NON-NLS-1$
			InstallHandlerLog.logCons("getPayloadFile", message); //$NON-NLS-1$
			message = Messages.getFormattedString("installhandler.ioexception.opening.content.reference.for.entry", //$NON-NLS-1$
				new String[] { entry.getIdentifier()});
			IStatus status = new Status(IStatus.ERROR, id, IStatus.OK, message, e);
			throw new CoreException(status);
		}
	}
	
	/**
	 * Runs ModelExtractor on the payload with the model read from the layout, rooted one directory
	 * above the site. Any exception is logged whole and rethrown as a CoreException whose message
	 * combines the feature id with the trimmed exception message.
	 */
	protected void handleNewInstallMechanism(File eclipseDir, File entryFile, IFeature currFeature) throws CoreException {

		VersionedIdentifier vi = currFeature.getVersionedIdentifier();
		String id = vi.getIdentifier();

		try {
			// Only this local reference changes; the caller's eclipseDir is untouched.
			eclipseDir = eclipseDir.getParentFile();
			ModelExtractor extractor = new ModelExtractor(entryFile, model, eclipseDir);
				extractor.extract();	
		} catch (Exception e) {
			String message = Messages.getFormattedString("installhandler.could.not.install.reason", //$NON-NLS-1$
				new String[] { id, e.getMessage().trim()} );
			InstallHandlerLog.logCons(e);
						
			IStatus status = new Status(IStatus.ERROR, id, IStatus.OK, message, null);
			throw new CoreException(status);
		}
	}
	
	/**
	 * Only an IOException from the old installer is converted, into a CoreException naming the
	 * payload file and keeping the IOException as cause.
	 */
	protected void handleOldInstallMechanism(File eclipseDir, File entryFile) throws CoreException {
		
		OldWsddInstallHandler installer = new OldWsddInstallHandler(eclipseDir.getParentFile(), entryFile);
		try {
			installer.install();
		} catch (IOException e) {
			InstallHandlerLog.logCons(e);
			String id = super.feature.getVersionedIdentifier().getIdentifier();
			IStatus status = new Status(IStatus.ERROR, id, IStatus.OK, "IOException unzipping " + entryFile.getName(), e);
			throw new CoreException(status);
		}
	}

	/**
	 * A missing file surfaces as FileNotFoundException from the stream constructor and, like any
	 * parse error, propagates to the caller's catch, which then clears model.
	 */
	protected void readLayoutFile(final String fileName) throws Exception {

		FileInputStream stream = new FileInputStream(fileName);
		if (stream == null) {
			String message = Messages.getFormattedString("installhandler.no.layout.file", //$NON-NLS-1$
				new String[] {layoutFileName});
			InstallHandlerLog.logCons("readLayoutFile", message); //$NON-NLS-1$
		} else {
			InstallLayoutReader reader = new InstallLayoutReader(stream);
			reader.read();
			stream.close();
			model = reader.getModel();
		}
	}
	
	/**
	 * Same value as InstallLayoutReader.LAYOUT_FILE_NAME; the layout file is looked up only beside
	 * the payload.
	 */
	private String layoutFileName = "wsddlayout.xml"; //$NON-NLS-1$

	/**
	 * Null selects the old install mechanism; set by readLayoutFile when a layout is read.
	 */
	private InstallModel model;
	private String wsddFolderName;
}
