package com.ibm.ive.wsdd.lum.utils;

import java.text.MessageFormat;
import java.util.Hashtable;

import org.eclipse.core.boot.BootLoader;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * A LUMManager object holds the combined license status of a (product, version) configuration.
 */

public class LUMManager {
	private static Hashtable table = null;
	//product_id
	public static final int CONFIG_WSDD = 6;
	public static final int CONFIG_WSAD = 1;
	public static final int CONFIG_WSSDA = 2;
	public static final int CONFIG_WSSD = 3;
	public static final int CONFIG_WSADIE = 4;
	public static final int CONFIG_WSED = 5;
	//variables
	private int productId;
	private String version;
	private LUMProduct[] productList;
	private LUMProduct noLicenseProduct = null;
	private boolean validLicense = true;
	//if true, report license status to the user
	private static boolean firstCall = true;

	/**
	 * The manager of the Device Developer configuration; its license is checked here.
	 */
	public LUMManager() {
		this(CONFIG_WSDD, "5.0.0");
	}

	private LUMManager(int product_id, String version) {
		this.productId = product_id;
		this.version = version;
		checkLicense();
	}

	/**
	* Returns the LUMManager object.
	* Use factory methods to create the LUMManager object.
	* @shortdesc Factory methods.
	*/
	public static LUMManager getManager(int product_id, String version) {
		// One manager per (product, version), built on first lookup; the license is checked only
		// at that point and the result is reused for the rest of the session.
		LUMProductKey key = new LUMProductKey(product_id, version);
		if (table == null) {
			table = new Hashtable();
		}
		LUMManager returnObject = (LUMManager) table.get(key);
		if (returnObject == null) {
			returnObject = new LUMManager(product_id, version);
			table.put(key, returnObject);
			// firstCall is static and shared by every manager: it is true only right after a new
			// manager was created, so a later cache hit for any key turns the report off.
			firstCall = true;
		} else {
			firstCall = false;
		}
		return returnObject;
	}

	public static boolean checkThisPlatform() {
		if(BootLoader.getOS().equals(BootLoader.OS_SOLARIS)){
			return false;
		}
		return true;
	}
	/**
	* Check the license for this LUMManager object.
	* For this LUMManager object, there may be 0,1 or more underline LUMproduct object, depends on the struture provided
	*   in the getProductKeyDepending(). 
	* NOTE: Supose there are two LUMproduct object, product P1 and P2, the final license status for
	*          LUMManager's status will be decided as below:
	*       P1 is license granted
	*        P2 is not
	*       => this LUMManager is NOT license grated, and, the 'noLicenseProduct' is P2 (the first one that goes into NOT-grated status) 
	*/
	private void checkLicense() {
		// A null list means the (product, version) pair is not supported, which counts as
		// unlicensed with no failing product recorded.
		LUMProductKey[] productDepending = getProductKeyDepending();
		if (productDepending != null) {
			int i;
			productList = new LUMProduct[productDepending.length];
			// Products are checked in list order and every one is checked, even after a failure.
			for (i = 0; i < productDepending.length; i++) {
				productList[i] = LUMProduct.getProduct(productDepending[i].productId, productDepending[i].version);
				if (!(productList[i].isLicenseGranted())) {
					// Only the first product without a license is kept. For WSAD 4.0.3 the WSSDA
					// license is checked before the WSAD one.
					if (validLicense == true) noLicenseProduct = productList[i];
					validLicense = false;
				}
			}
			return;
		} else {
			validLicense = false;
		}
	}

	public boolean hasValidLicense() {
		return validLicense;
	}

	/**
	 * A valid license that carries an expiry date is an evaluation copy.
	 */
	public boolean isEvaluationCopy() {
		if (!validLicense || productList == null)
			return false;
		for (int i = 0; i < productList.length; i++) {
			if (productList[i].getExpireDate() != 0)
				return true;
		}
		return false;
	}

	/**
	 * Tells the user about the license: 1 when no valid license is installed, 2 when an
	 * evaluation copy is in use. Without a running workbench the notice goes to the plugin log.
	 */
	public static void NotifyUser(int reason) {
		String msg = LUMUtilsPlugin.getResourceString(reason == 1 ? "LICENSE_NOT_FOUND" : "LICENSE_EVALUATION");
		String title = LUMUtilsPlugin.getResourceString("LUMInformationDialogTitle");
		if (PlatformUI.isWorkbenchRunning()) {
			openInformation(title, msg);
		} else {
			LUMUtilsPlugin.getDefault().logMessage(msg);
		}
	}

	/**
	 * Lists the products whose licenses must all be granted for this configuration. Any version or
	 * id without a case here returns null.
	 */
	private LUMProductKey[] getProductKeyDepending() {
		LUMProductKey[] productKeyList;
		if (version.equals("5.0.0")) {
			switch (productId) {
				case CONFIG_WSDD :
					productKeyList = new LUMProductKey[1];
					productKeyList[0] = new LUMProductKey(CONFIG_WSDD, "5.0.0");
					break;
				default :
					return null;
			}
		} else if (version.equals("4.0.3")) {
			switch (productId) {
				case CONFIG_WSAD :
					// The WSAD configuration also needs the WSSDA license, and WSADIE needs both
					// of those plus its own.
					productKeyList = new LUMProductKey[2];
					productKeyList[0] = new LUMProductKey(CONFIG_WSSDA, "4.0.3");
					productKeyList[1] = new LUMProductKey(CONFIG_WSAD, "4.0.3");
					break;
				case CONFIG_WSSDA :
					productKeyList = new LUMProductKey[1];
					productKeyList[0] = new LUMProductKey(CONFIG_WSSDA, "4.0.3");
					break;
				case CONFIG_WSADIE :
					productKeyList = new LUMProductKey[3];
					productKeyList[0] = new LUMProductKey(CONFIG_WSSDA, "4.0.3");
					productKeyList[1] = new LUMProductKey(CONFIG_WSAD, "4.0.3");
					productKeyList[2] = new LUMProductKey(CONFIG_WSADIE, "4.0.3");
					break;
				default :
					return null;
			}
		} else {
			return null;
		}
		return productKeyList;
	}

	private static void openInformation(final String title, final String message) {
		// Without a display or an active workbench window there is nothing to parent the dialog,
		// so the message goes to the plugin log instead.
		if (Display.getDefault() != null && getActiveWorkbenchShell() != null) {
			// syncExec blocks the caller until the user closes the dialog.
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openInformation(LUMManager.getActiveWorkbenchShell(), title, message);
				}
			});
		} else {
			LUMUtilsPlugin.getDefault().logMessage(message);
		}
	}

	public void runLUMEngine(Plugin workingPlugin) throws CoreException {
		// On Solaris the check is skipped completely and nothing is logged.
		if (!checkThisPlatform())
			return;
		if (hasValidLicense() == false) {
			// The nag dialog can only appear on the call that created this manager. When randomNag
			// declines, firstCall stays true until another lookup changes it.
			if (firstCall) {
				if (randomNag() == true) {
					String msg = LUMUtilsPlugin.getResourceString("LICENSE_NOT_FOUND_NAG");
					String title = LUMUtilsPlugin.getResourceString("LUMInformationDialogTitle");
					openInformation(title, msg);
					firstCall = false;
				}
			}
			// The log message is written on every call, whether or not the dialog was shown.
			String str = LUMUtilsPlugin.getResourceString("PLUGIN_WITHOUT_LICENSE");
			String[] arg = new String[2];
			arg[0] = workingPlugin.getDescriptor().getUniqueIdentifier();
			arg[1] = getFirstNoLicenseProduct().getProductName();
			String msg = MessageFormat.format(str, arg);
			LUMUtilsPlugin.getDefault().logMessage(msg);
		} else {
			String str = LUMUtilsPlugin.getResourceString("PLUGIN_WITH_LICENSE");
			String[] arg = new String[1];
			arg[0] = workingPlugin.getDescriptor().getUniqueIdentifier();
			String msg = MessageFormat.format(str, arg);
			LUMUtilsPlugin.getDefault().logMessage(msg);
		}
	}
	public boolean randomNag() {
		int dftTestNum = 5;
		int testNum = 0;
		// Integer.decode also accepts hex ("0x10", "#10") and octal ("010") values. A value of
		// zero or one that cannot be parsed falls back to 5.
		String testStr = LUMUtilsPlugin.getResourceString("LUMWsddFreq");
		try {
			testNum = Integer.decode(testStr).intValue();
		} catch (NumberFormatException e) {
			testNum = 0;
		}
		if (testNum == 0) {
			testNum = dftTestNum;
		}
		long time = System.currentTimeMillis();
		// The cast applies before the modulo. With testNum 5, a clock value of 1000 gives 0 and
		// the dialog appears. 1003 gives 3 and it does not, so about one call in five shows it.
		int tst = (int) time % testNum;
		if (tst == 0)
			return true;
		else
			return false;
	}
	/**
	* Run the LUM engine, use in enablement/disablement.
	* If hasValidLicense() is false, a CoreException will be thorn, and the message will be logged.
	* @param workingPlugin the plugin to run the LUM engine for.
	*/
	public void runLUMEngineDisabling(Plugin workingPlugin) throws CoreException {
		// Unlike runLUMEngine, this method runs on every platform, always shows the dialog on a
		// first call, and always throws when there is no license.
		if (hasValidLicense() == false) {
			if (firstCall) {
				String msg = LUMUtilsPlugin.getResourceString("LICENSE_NOT_FOUND");
				String title = LUMUtilsPlugin.getResourceString("LUMInformationDialogTitle");
				openInformation(title, msg);
				firstCall = false;
			}
			String str = LUMUtilsPlugin.getResourceString("PLUGIN_WITHOUT_LICENSE");
			String[] arg = new String[2];
			arg[0] = workingPlugin.getDescriptor().getUniqueIdentifier();
			arg[1] = getFirstNoLicenseProduct().getProductName();
			String msg = MessageFormat.format(str, arg);
			// we throw CoreException below, so log the message here.
			LUMUtilsPlugin.getDefault().logMessage(msg);
			// The status has INFO severity. The message was logged above because the caller may
			// not log the exception.
			throw new CoreException(
				new Status(
					Status.INFO,
					((Plugin) LUMUtilsPlugin.getDefault()).getDescriptor().getUniqueIdentifier(),
					0,
					msg,
					null));
		} else {
			String str = LUMUtilsPlugin.getResourceString("PLUGIN_WITH_LICENSE");
			String[] arg = new String[1];
			arg[0] = workingPlugin.getDescriptor().getUniqueIdentifier();
			String msg = MessageFormat.format(str, arg);
			LUMUtilsPlugin.getDefault().logMessage(msg);
		}
	}

	/**
	 * This is null when the license is valid, or when the configuration is unsupported.
	 */
	public LUMProduct getFirstNoLicenseProduct() {
		return noLicenseProduct;
	}
	public String getConfigName(int configId) {
		String buf;
		switch (configId) {
			case CONFIG_WSAD :
				buf = LUMUtilsPlugin.getResourceString("CONFIG_WSAD");
				break;
			case CONFIG_WSSDA :
				buf = LUMUtilsPlugin.getResourceString("CONFIG_WSSDA");
				break;
			case CONFIG_WSSD :
				buf = LUMUtilsPlugin.getResourceString("CONFIG_WSSD");
				break;
			case CONFIG_WSADIE :
				buf = LUMUtilsPlugin.getResourceString("CONFIG_WSADIE");
				break;
			case CONFIG_WSDD :
				buf = LUMUtilsPlugin.getResourceString("CONFIG_WSDD");
				break;
			default :
				// Ids without a case give an empty name, not an error.
				buf = "";
				break;
		}
		return buf;
	}
	private static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return (window != null ? window.getShell() : null);
	}
}
