/*
 * Eclipse update install handler that drives the data-file installation through the feature's
 * install and configure callbacks. initialize builds the shared WSDDPathsInfo, the custom
 * installer and the journal, resolves the base, Eclipse, workbench and local feature directories,
 * and opens the log. completeInstall and completeConfigure then locate the data archive and run
 * the extraction once all five paths are known. setStatus is the single reporting point: it builds
 * a Status and hands it to the journal; for ERROR it shuts the journal down and throws a
 * CoreException, which is how every method here aborts.
 */
package com.ibm.ive.installhandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.eclipse.core.boot.BootLoader;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.update.core.BaseInstallHandler;
import org.eclipse.update.core.ContentReference;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureContentConsumer;
import org.eclipse.update.core.IFeatureContentProvider;
import org.eclipse.update.core.IInstallHandlerEntry;
import org.eclipse.update.core.INonPluginEntry;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.IVerificationListener;
import org.eclipse.update.core.InstallMonitor;

public class WSDDInstallHandler extends BaseInstallHandler {
	private WSDDJournal wsddJournal;
	private WSDDPathsInfo wsddPathsInfo;
	private WSDDCustomInstaller wsddCustomInstaller;
	/**
	 * Last status built by setStatus; the journal reads it back through getStatus.
	 */
	private Status status;

	public void initialize(int type, IFeature feature, IInstallHandlerEntry data,
		InstallMonitor monitor) throws CoreException {
		// setStatus and determineLocalFeaturePath read the inherited feature field, so the base
		// initialization runs before any status is set.
		super.initialize(type, feature, data, monitor);
		try {
			// The paths info is created first because the installer and journal constructors copy
			// its reference from this handler.
			setWsddPathsInfo(new WSDDPathsInfo());
			setWsddCustomInstaller(new WSDDCustomInstaller(WSDDInstallHandler.this));
			setWsddJournal(new WSDDJournal(WSDDInstallHandler.this));
			// Statuses set before initializeLogFile are not written to the log, since the journal
			// drops messages while its log writer is null.
			determineBasePath();
			determineEclipsePath();
			// The workbench path must be resolved before initializeLogFile, because the log file
			// is placed in that directory.
			determineWsddWBPath();
			determineLocalFeaturePath();
			getWsddJournal().initializeLogFile(true);
			setStatus(IStatus.OK, WSDDJournal.NONE, "Installer initialized.");
		}
		catch (Exception e) {
			// An inner ERROR has already thrown a CoreException that lands here; passing it to
			// setStatus rethrows the same exception, while any other exception is wrapped in a new
			// one.
			setStatus(IStatus.ERROR, WSDDJournal.NONE, "Unable to initialize Install handler", e);
		}
	}
	
	public void installInitiated() throws CoreException {
		super.installInitiated();
		setStatus(IStatus.OK, WSDDJournal.NONE, "Install initiated");
	}

	public void nonPluginDataDownloaded(INonPluginEntry[] data,
		IVerificationListener verifier) throws CoreException {
		super.nonPluginDataDownloaded(data, verifier);
		setStatus(IStatus.OK, WSDDJournal.NONE, "Non-plugin Data has been downloaded.");
	}

	public void pluginsDownloaded(IPluginEntry[] data) throws CoreException {
		super.pluginsDownloaded(data);
		setStatus(IStatus.OK, WSDDJournal.NONE, "Plugin data has been downloaded.");
	}

	public void completeInstall(IFeatureContentConsumer consumer) throws CoreException {
		super.completeInstall(consumer);
		setStatus(IStatus.OK, WSDDJournal.NONE, "Beginning Complete Install.");
		determineDataFile();
		// Replaces the local feature path found in initialize with one based on the consumer's
		// feature site. The journal reads that path when it first opens the install list during
		// the extraction that follows, so the list lands under this directory.
		determineLocalFeaturePath(consumer.getFeature());
		performSetup();
	}

	public void installCompleted(boolean success) throws CoreException {
		super.installCompleted(success);
		setStatus(IStatus.INFO, WSDDJournal.CLOSE, 
			"Install completed: " +(success ? "Successfully" : "UNSuccessfully!"));
	}

	public void configureInitiated() throws CoreException {
		super.configureInitiated();
		setStatus(IStatus.OK, WSDDJournal.NONE, "Configure initiated.");
	}

	public void completeConfigure() throws CoreException {
		super.completeConfigure();
		setStatus(IStatus.OK, WSDDJournal.NONE, "Beginning Complete Configure.");
		// Unlike completeInstall, this keeps the local feature path from initialize.
		determineDataFile();
		performSetup();
	}

	public void configureCompleted(boolean success) throws CoreException {
		super.configureCompleted(success);
		if (success) {
			// On success the downloaded archive is deleted; the second message logs whether
			// File.delete reported success.
			File dataFile = getWsddPathsInfo().getInfo(WSDDPathsInfo.DATAFILE);
			if (dataFile != null) {
				setStatus(IStatus.INFO, WSDDJournal.NONE, 
					"Deleting data file: " +dataFile.getAbsolutePath());
				setStatus(IStatus.INFO, WSDDJournal.NONE, 
					"Deletion was successful: " +dataFile.delete());
			}
		}
		// The CLOSE code makes the journal shut down after writing this line.
		setStatus(IStatus.INFO, WSDDJournal.CLOSE, 
			"Configure completed: " +(success ? "Successfully" : "UNSuccessfully!"));
	}

	private void determineBasePath() throws CoreException {
		File wsddBasePath = null;
		setStatus(IStatus.OK, WSDDJournal.NONE, "Attempting to determine base path.");
		try {
			// The parent of the Eclipse install directory; an install URL path of
			// /opt/wsdd/eclipse/ gives /opt/wsdd.
			wsddBasePath = new File(BootLoader.getInstallURL().getPath()).getParentFile();			
			getWsddPathsInfo().setInfo(WSDDPathsInfo.WSDDBASEDIR, wsddBasePath);		
		}
		catch (Exception e) {
			// Because setStatus throws for ERROR, a failure leaves the method from this catch and
			// the closing message below is not logged.
			setStatus(IStatus.ERROR, WSDDJournal.NONE, "Exception caught " +e);
		}
		setStatus(IStatus.OK, WSDDJournal.NONE, 
			"Base path determined as: " +getWsddPathsInfo().getInfo(WSDDPathsInfo.WSDDBASEDIR));
	}

	private void determineEclipsePath() throws CoreException {
		File eclipsePath = null;
		setStatus(IStatus.OK, WSDDJournal.NONE, "Attempting to determine eclipse path.");
		try {
			eclipsePath = new File(BootLoader.getInstallURL().getPath());			
			getWsddPathsInfo().setInfo(WSDDPathsInfo.ECLIPSEDIR, eclipsePath);
		}
		catch (Exception e) {
			setStatus(IStatus.ERROR, WSDDJournal.NONE, "Exception caught " +e);
		}
		setStatus(IStatus.OK, WSDDJournal.NONE, 
			"Eclipse path determined as: " +getWsddPathsInfo().getInfo(WSDDPathsInfo.ECLIPSEDIR));
	}

	private void determineLocalFeaturePath() throws CoreException {
		determineLocalFeaturePath(this.feature);
	}

	private void determineLocalFeaturePath(IFeature feature) throws CoreException {
		String destRelativeFromFEPath = 
			"/features/" +feature.getVersionedIdentifier();
		setStatus(IStatus.OK, WSDDJournal.NONE, "Attempting to determine local feature path.");
		try {
			File localFeaturePath = new File(
				feature.getSite().getURL().getFile() +
				destRelativeFromFEPath);
			getWsddPathsInfo().setInfo(WSDDPathsInfo.LOCALFEATUREDIR, localFeaturePath);
		}
		catch (Exception e) {
			setStatus(IStatus.ERROR, WSDDJournal.NONE, "Exception caught " +e);
		}
		setStatus(IStatus.OK, WSDDJournal.NONE, 
			"Local feature path determined as: " +getWsddPathsInfo().getInfo(WSDDPathsInfo.LOCALFEATUREDIR));
	}

	private void determineWsddWBPath() throws CoreException {
		String relativeToLinksFromEclipse = "/links/";
		String linkFileName = "com.ibm.ive.wsdd.link";
		setStatus(IStatus.OK, WSDDJournal.NONE, "Attempting to determine WSDD Workbench Path.");
		try {
			// Recomputes the Eclipse directory if it is missing, so this method does not depend on
			// determineEclipsePath having run first.
			if (!getWsddPathsInfo().isSet(WSDDPathsInfo.ECLIPSEDIR)) {
				determineEclipsePath();
			}
			String eclipsePath = getWsddPathsInfo().getInfo(WSDDPathsInfo.ECLIPSEDIR).getPath();
			BootLoader.getCurrentPlatformConfiguration().getPrimaryFeatureIdentifier();
			// the link file holds a "path=<location>" line
			BufferedReader br = new BufferedReader(new FileReader(eclipsePath +
				(relativeToLinksFromEclipse +
				linkFileName)));
			// Only the first line of the link file is read; an empty file makes readLine return
			// null, and the resulting exception is reported as ERROR.
			String tmp = br.readLine();
			br.close();
			// Takes everything after the first '=': path=/opt/wsdd gives /opt/wsdd, and a line
			// with no '=' is used whole, since indexOf returns -1 and the substring starts at 0.
			String toReturn = tmp.substring(tmp.indexOf('=') +1);
			File wsddWBPath = new File(toReturn);
			getWsddPathsInfo().setInfo(WSDDPathsInfo.WSDDWBDIR, wsddWBPath);
		}
		catch (Exception e) {
			setStatus(IStatus.ERROR, WSDDJournal.NONE, "Exception caught " +e);
		}
		setStatus(IStatus.OK, WSDDJournal.NONE, 
			"WSDD WB path determined as: " +getWsddPathsInfo().getInfo(WSDDPathsInfo.WSDDWBDIR));
	}

	private void determineDataFile() throws CoreException {
		File dataFile = null;
		setStatus(IStatus.OK, WSDDJournal.NONE, "Attempting to determine data file.");
		try {
			// Only the first non-plugin entry and its first archive reference are used as the data
			// file.
			INonPluginEntry dataEntry = feature.getNonPluginEntries()[0];
			IFeatureContentProvider provider = feature.getFeatureContentProvider();
			ContentReference[] crs =
				provider.getNonPluginEntryArchiveReferences(dataEntry, monitor);
			dataFile = crs[0].asFile();
			// A missing file is reported only as INFO; DATAFILE stays unset, so isReady is false
			// and performSetup skips the extraction.
			if (!dataFile.exists()) {
				setStatus(IStatus.INFO, WSDDJournal.NONE, 
					"Data file " +dataFile.getName()+ " does NOT exist.");
			}
			else {
				getWsddPathsInfo().setInfo(WSDDPathsInfo.DATAFILE, dataFile);
			}
		}
		catch (Exception e) {
			// A CoreException from the content provider is logged as INFO and does not stop the
			// install; DATAFILE then stays unset as above.
			if (e instanceof CoreException) {
				setStatus(IStatus.INFO, WSDDJournal.NONE, "Exception caught but ignored " +e);
			}
			else {
				setStatus(IStatus.ERROR, WSDDJournal.NONE, "Exception caught " +e);
			}
		}
		setStatus(IStatus.OK, WSDDJournal.NONE, 
			"Data file determined as: " +getWsddPathsInfo().getInfo(WSDDPathsInfo.DATAFILE));
	}

	public void performSetup() throws CoreException {
		// isReady requires all five slots, including the data file, to have been set.
		if (getWsddPathsInfo().isReady()) {
			getWsddCustomInstaller().performSetup();
		}
		else {
				setStatus(IStatus.INFO, WSDDJournal.NONE, 
					"All paths are not calculated. Can not perform setup.");
		}
	}

	public WSDDCustomInstaller getWsddCustomInstaller() {
		return wsddCustomInstaller;
	}

	public WSDDPathsInfo getWsddPathsInfo() {
		return wsddPathsInfo;
	}

	public void setWsddCustomInstaller(WSDDCustomInstaller wsddCustomInstaller) {
		this.wsddCustomInstaller = wsddCustomInstaller;
	}

	public void setWsddPathsInfo(WSDDPathsInfo wsddPathsInfo) {
		this.wsddPathsInfo = wsddPathsInfo;
	}

	public WSDDJournal getWsddJournal() {
		return wsddJournal;
	}

	public void setWsddJournal(WSDDJournal wsddJournal) {
		this.wsddJournal = wsddJournal;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(int severity, int code, String message) throws CoreException {
		setStatus(severity, code, message, null);
	}

	/**
	 * The status plugin id is the feature's versioned identifier. Until the journal exists,
	 * statuses are kept only in the status field.
	 */
	public void setStatus(int severity, int code, String message, Throwable e) throws CoreException {
		status = new Status(severity, this.feature.getVersionedIdentifier().toString(), code, message, 
			e);
		if (getWsddJournal() != null) {
			getWsddJournal().journal(getStatus());
		}
		if (severity == IStatus.ERROR) {
			if (getWsddJournal() != null) {
				getWsddJournal().shutDown();
			}
			// A CoreException cause is rethrown as is, so its original status reaches the caller;
			// any other error is wrapped in a CoreException carrying the new status.
			if (e instanceof CoreException) {
				throw (CoreException) e;
			}
			throw new CoreException(getStatus());
		}
	}

	/**
	 * Used by the journal to write the feature identifier in each log header.
	 */
	public String getVersionedIdentifier() {
		return this.feature.getVersionedIdentifier().toString();
	}
}
