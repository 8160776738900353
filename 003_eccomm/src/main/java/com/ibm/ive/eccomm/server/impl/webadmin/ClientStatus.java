package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.constants.EConstants;
import com.ibm.ive.eccomm.server.framework.common.Tools;
import com.ibm.ive.eccomm.server.framework.services.Config;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds one client's device details and bundle lists. The String fields start out empty rather
 * than null, so display() prints blanks for unset values.
 */
public class ClientStatus implements EConstants {
	private Hashtable bundleList = null;
	private Hashtable bundleStatusList = null;

	private String hostName = "";
	private String ipAddress = "";
	private String deviceType = "";
	private String deviceModel = "";
	private String deviceID = "";
	private String totalRAM = "";
	private String totalROM = "";
	private String availableRAM = "";
	private String availableROM = "";

	public ClientStatus() {
		bundleList = new Hashtable();
		bundleStatusList = new Hashtable();
	}

	public void addBundleStatus(String bundleKey, int stateKey)
		throws Exception {

		String bundleState;

		// The state codes are powers of two (1 through 32). Any other value, including a
		// combination of several bits, is recorded as "UnKnown".
		switch (stateKey) {
			case 32 :
				bundleState = "Active";
				break;
			case 2 :
				bundleState = "Installed";
				break;
			case 4 :
				bundleState = "Resolved";
				break;
			case 8 :
				bundleState = "Starting";
				break;
			case 16 :
				bundleState = "Stopping";
				break;
			case 1 :
				bundleState = "Uninstalled";
				break;
			default :
				bundleState = "UnKnown";
				break;
		}

		// A repeated bundleKey replaces the earlier state.
		bundleStatusList.put(bundleKey, bundleState);

	}

	void display() {
		Config.console.println();
		Config.console.println("--------------- Client Status -------------");
		Config.console.println("hostName     = " + hostName);
		Config.console.println("ipAddress    = " + ipAddress);
		Config.console.println("deviceType   = " + deviceType);
		Config.console.println("deviceModel  = " + deviceModel);
		Config.console.println("deviceID     = " + deviceID);
		Config.console.println("totalRAM     = " + totalRAM);
		Config.console.println("totalROM     = " + totalROM);
		Config.console.println("availableRAM = " + availableRAM);
		Config.console.println("availableROM = " + availableROM);

		// -----------------------------------
		//   Display statuses of bundles
		// -----------------------------------
		Config.console.println("\n   --- Bundles Installed ---\n");
		// Hashtable order is not defined, so the printed order of bundles can vary from run to
		// run.
		Enumeration enumeration = bundleStatusList.keys();
		String str = null;
		String str2 = null;
		while (enumeration.hasMoreElements()) {
			str = (String) enumeration.nextElement();
			str2 = (String) bundleStatusList.get(str);
			Config.console.println("   " + Tools.floatLeft(str2, 12) + " " + str);
		}
		Config.console.println();
		Config.console.flush();

	}

	/**
	 * Returns the availableRAM.
	 * @return String
	 */
	public String getAvailableRAM() {
		return availableRAM;
	}

	/**
	 * Returns the availableROM.
	 * @return String
	 */
	public String getAvailableROM() {
		return availableROM;
	}

	/**
	 * Returns the bundleList.
	 * @return Hashtable
	 */
	public Hashtable getBundleList() {
		return bundleList;
	}

	/**
	 * Returns the bundleStatus.
	 * @return Hashtable
	 */
	public Hashtable getBundleStatusList() {
		return bundleStatusList;
	}

	/**
	 * Returns the deviceID.
	 * @return String
	 */
	public String getDeviceID() {
		return deviceID;
	}

	/**
	 * Returns the deviceModel.
	 * @return String
	 */
	public String getDeviceModel() {
		return deviceModel;
	}

	/**
	 * Returns the deviceType.
	 * @return String
	 */
	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * Returns the hostName.
	 * @return String
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * Returns the ipAddress.
	 * @return String
	 */
	public String getIPAddress() {
		return ipAddress;
	}

	/**
	*	Sorts bundle names Alphabetically.
	*	
	*	Returns an array of String objects.
	*/
	public String[] getSortedKeys() {

		// setBundleList can store null, in which case the result is an empty array.
		int totalKeys = (bundleList == null) ? 0 : bundleList.size();
		String[] sortedList = new String[totalKeys];

		int index = 0;
		if (bundleList != null) {
			Enumeration enumeration = bundleList.keys();

			while (enumeration.hasMoreElements()) {
				sortedList[index] = (String) enumeration.nextElement();
				index++;
			}
		}

		sort(sortedList);

		return sortedList;
	}

	/**
	 * Returns the totalRAM.
	 * @return String
	 */
	public String getTotalRAM() {
		return totalRAM;
	}

	/**
	 * Returns the totalROM.
	 * @return String
	 */
	public String getTotalROM() {
		return totalROM;
	}

	/**
	 * Sets the availableRAM.
	 * @param availableRAM The availableRAM to set
	 */
	public void setAvailableRAM(String availableRAM) {
		this.availableRAM = availableRAM;
	}

	/**
	 * Sets the availableROM.
	 * @param availableROM The availableROM to set
	 */
	public void setAvailableROM(String availableROM) {
		this.availableROM = availableROM;
	}

	/**
	 * Sets the bundleList.
	 * @param bundleList The bundleList to set
	 */
	void setBundleList(Hashtable bundleList) {
		this.bundleList = bundleList;
	}

	/**
	 * Sets the deviceID.
	 * @param deviceID The deviceID to set
	 */
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	/**
	 * Sets the deviceModel.
	 * @param deviceModel The deviceModel to set
	 */
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	/**
	 * Sets the deviceType.
	 * @param deviceType The deviceType to set
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	/**
	 * Sets the hostName.
	 * @param hostName The hostName to set
	 */
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	/**
	 * Sets the ipAddress.
	 * @param ipAddress The ipAddress to set
	 */
	public void setIPAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	/**
	 * Sets the totalRAM.
	 * @param totalRAM The totalRAM to set
	 */
	public void setTotalRAM(String totalRAM) {
		this.totalRAM = totalRAM;
	}

	/**
	 * Sets the totalROM.
	 * @param totalROM The totalROM to set
	 */
	public void setTotalROM(String totalROM) {
		this.totalROM = totalROM;
	}

	/**
	 * Insertion sort in place, ascending by String.compareTo, which makes it case sensitive. Equal
	 * strings are never moved past each other, so the sort is stable. An empty or single-element
	 * array is left unchanged.
	 */
	private static void sort(String a[]) {
		int start = 0, n = a.length - 1;

		// This is a straight insertion sort...
		for (int i = start + 1; i <= n; i++) {
			String t = a[i];
			int j = i;
			while (j > start && a[j - 1].compareTo(t) >= 1) {
				a[j] = a[j - 1];
				j--;
			}
			a[j] = t;
		}
	}

}
