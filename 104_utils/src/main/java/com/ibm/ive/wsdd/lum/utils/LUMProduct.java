/*
 * Keeps one license record per (product id, version) pair in a static Hashtable keyed by
 * LUMProductKey. getProduct creates a record on first request, runs its license check once and
 * caches it, so later calls return the same object with firstCall cleared. The check opens a LUM
 * client session and then requests a single license. A non-zero server status at either step
 * stores that status and message and leaves licenseGranted false. The three isLicense predicates
 * compare the stored status with the error codes above.
 */
package com.ibm.ive.wsdd.lum.utils;

import com.ibm.LUMClient.LicenseTransaction;
import com.ibm.LUMClient.LumClient;

import java.util.Hashtable;

/**
* A 'LUMProduct' object holds license status for:
*	(product,version)
* The expire date and expire date string are only set when the license is granted.
*/
public class LUMProduct {

	public static long ERROR_NETLS_LIC_NOT_FND = 0x1D010001; //License not found
	public static long ERROR_NETLS_PAST_EXP_DATE = 0x1D010003; //License Expired
	public static long ERROR_NETLS_NOT_STARTED = 0x1D010005; //License not valid yet. 

	public static final int PRODUCT_WSAD = 1;
	public static final int PRODUCT_WSSDA = 2;
	public static final int PRODUCT_WSSD = 3;
	public static final int PRODUCT_WSADIE = 4;
	public static final int PRODUCT_WSED = 5;
	public static final int PRODUCT_WSDD = 6;

	/**
	 * Created on the first getProduct call and maps each LUMProductKey to its single LUMProduct.
	 */
	private static Hashtable table = null;

	private int productId;
	private String version;

	/**
	 * Stays 0 unless the license is granted; LUMManager counts any non-zero value as an evaluation
	 * copy.
	 */
	private long expireDate;
	private String expireDateString = null;

	private boolean licenseGranted = false;
	/**
	 * Set to false by every getProduct call after the one that created this record.
	 */
	private boolean firstCall = true;
	private String errMsg = "";
	/**
	 * Zero unless the session or the request failed, in which case it holds that step's status.
	 */
	private long serverStatus = 0;
	
	/**
	 * Private so records come only from getProduct, which fills and checks them before caching.
	 */
	private LUMProduct() {
	}
	
	public static LUMProduct getProduct(int product_id, String version) {

		LUMProductKey key = new LUMProductKey(product_id, version);

		if (table == null) {
			table = new Hashtable();
		}

		LUMProduct returnObject = (LUMProduct) table.get(key);

		// productId and version must be set before checkLicense, because the request reads them.
		if (returnObject == null) {
			returnObject = new LUMProduct();
			returnObject.productId = product_id;
			returnObject.version = version;
			returnObject.checkLicense();
			table.put(key, returnObject);

		} else {
			returnObject.firstCall = false;
		}

		return returnObject;
	}

	static String VENDOR_ID = "YOUR_VENDOR_ID";

	/*
	 * Checks out a license for this product and version in request mode
	 * and records the resulting status.
	 */
	private void checkLicense() {


		LicenseTransaction Lic = null;
		byte[] adv_opt = null;
	
		LumClient lumClient = LumClient.getLumClient();

		// If session setup fails, the method returns before any request is made, so licenseGranted
		// stays false.
		Lic = lumClient.initSession(VENDOR_ID);
		if (Lic.getServerStatus() != 0) {
			serverStatus = Lic.getServerStatus();
			errMsg = Lic.getServerErrMsg();
			System.out.println("INIT:" + Lic.getServerErrMsg());
			return;
		} //END INIT

		adv_opt = new byte[5];
		adv_opt[3] = 2;
		adv_opt[4] = 1;
		String acid = "";
		String ser = "";

		// Lic is replaced by the request's transaction, so the status checked next belongs to the
		// request, not the session.
		Lic = lumClient.requestLicense(
				1,
				productId, //productId
				version,//version 
				1, //qty
				0, //duration
				false, //billable
				acid, //acid
				ser, //service id
				adv_opt); // option vector

		if (Lic.getServerStatus() != 0) {
			serverStatus = Lic.getServerStatus();
			errMsg = Lic.getServerErrMsg();
			System.out.println("REQUEST:" + Lic.getServerErrMsg());
			return;
		}

		// Reached only when both the session and the request report status 0.
		licenseGranted = true;
		expireDate = Lic.getExpirationDate();
		expireDateString = Lic.getExpirationDateString();

	}

	public int getProductId() {
		return productId;
	}
	public String getProductName() {
		String buf;
		// PRODUCT_WSDD (6) has no case here, so its name comes back as the empty string.
		switch (productId) {
			case PRODUCT_WSAD :
				buf = LUMUtilsPlugin.getResourceString("PRODUCT_WSAD");
				break;
			case PRODUCT_WSSDA :
				buf = LUMUtilsPlugin.getResourceString("PRODUCT_WSSDA");
				break;
			case PRODUCT_WSSD :
				buf = LUMUtilsPlugin.getResourceString("PRODUCT_WSSD");
				break;
			case PRODUCT_WSADIE :
				buf = LUMUtilsPlugin.getResourceString("PRODUCT_WSADIE");
				break;
			case PRODUCT_WSED :
				buf = LUMUtilsPlugin.getResourceString("PRODUCT_WSED");
				break;
			default :
				buf = "";
				break;
		}
		return buf;
	}
	public String getVersion() {
		return version;
	}

	public long getExpireDate() {
		return expireDate;
	}

	public String getExpireDateString() {
		return expireDateString;
	}

	public boolean isLicenseGranted() {
		return licenseGranted;
	}

	public boolean isFirstCall() {
		return firstCall;
	}

	public String getErrMsg() {
		return errMsg;
	}
	public long getServerStatus() {
		return serverStatus;
	}
	/**
	 * A granted license, or a failure with any other status, leaves all three predicates false.
	 */
	public boolean isLicenseNotFound() {
		if (getServerStatus() == ERROR_NETLS_LIC_NOT_FND)
			return true;
		else
			return false;
	}
	public boolean isLicenseExpired() {
		if (getServerStatus() == ERROR_NETLS_PAST_EXP_DATE)
			return true;
		else
			return false;
	}
	public boolean isLicenseNotStarted() {
		if (getServerStatus() == ERROR_NETLS_NOT_STARTED)
			return true;
		else
			return false;
	}

	/**
	 * Looks up product 1, version 4.0.3, which runs a license check through the LUM client, then
	 * prints each stored result.
	 */
	public static void main(String arg[]) {
		LUMProduct product = LUMProduct.getProduct(PRODUCT_WSAD, "4.0.3");
		System.out.println("isLicenseGranted:" + product.isLicenseGranted());
		System.out.println("getServerStatus:" + product.getServerStatus());
		System.out.println("getExpireDate:" + product.getExpireDate());
		System.out.println("getExpiredDateString:" + product.getExpireDateString());
		System.out.println("isLicenseExpired:" + product.isLicenseExpired());
		System.out.println("isLicenseNotFound:" + product.isLicenseNotFound());
		System.out.println("isLicenseNotStarted:" + product.isLicenseNotStarted());
	}

}
