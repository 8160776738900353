package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.framework.common.Clock;
import com.ibm.ive.eccomm.server.impl.ServerConstants;
import com.ibm.ive.eccomm.server.impl.common.BundleRegInfo;
import com.ibm.ive.eccomm.server.impl.common.RightContainer;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleInfoImpl;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.KeyGenerator;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.SnapShotImpl;
import com.ibm.ive.eccomm.server.impl.web.WebConstants;

import java.util.Vector;

/**
 * Web admin facade over DataAccess for bundles, bundle registrations and rights. Every call goes
 * through the one DataConnection passed in, so the transactional methods below temporarily take
 * over its auto-commit mode.
 */
public class BundleManagerWeb implements ServerConstants, WebConstants, WebServerAdminConstants {

	protected DataConnection con = null;

	public BundleManagerWeb(DataConnection dataConn) {
		con = dataConn;
	}

	/**
	 * Connects rightsFor with rightsTo
	 */
	public void addStationRights(String rightsFor[], String rightsTo[])
		throws Exception {

		// The DataAccess is bound to con, so its inserts belong to the transaction opened below.
		DataAccess dataAccess = DatabaseFactory.getAccess(con);
		RightContainer rBean = new RightContainer();
		String groupName = null;
		String itemName = null;

		try {
			// Set AutoCommit to false so that the transaction can be rolled back if
			// anything goes wrong
			con.setAutoCommit(false);

			//	Process addition to Station Rights
			for (int i = 0; i < rightsFor.length; i++) {
				// Every left entry is paired with every right entry, so 3 x 4 inputs give up to 12
				// rights. A pair that already exists is skipped, so repeating a call adds nothing
				// new.
				for (int j = 0; j < rightsTo.length; j++) {
					//  If Left side is a GROUP string
					//  
					if (rightsFor[i].startsWith("GROUP")) {
						// Strips the "GROUP" prefix, so "GROUPabc" yields "abc". A bare "GROUP"
						// yields an empty group name.
						groupName = rightsFor[i].substring(new String("GROUP").length());
						if (rightsTo[j].startsWith("GROUP")) {
							// -------------------------------------------------
							//      Right Type = 6     GROUP -> GROUP
							// -------------------------------------------------
							itemName =
								rightsTo[j].substring(new String("GROUP").length());
							// rBean is reused across iterations and all four fields are set again
							// before each existence check, so no value from a previous pair can
							// leak into the next one.
							rBean.setRightFor(groupName);
							rBean.setRightTo(itemName);

							//  Check if Right already exists
							if (!dataAccess.doesStationRightExists(
								6,
								rBean)) {

								//  isnert Right into Database
								rBean.setID(KeyGenerator.generateKey());
								// The ID is generated only when the row will actually be inserted,
								// so no key is used up by a duplicate pair.
								dataAccess.insertStationRight(
									6,
									rBean);

							}

						} else {
							// -------------------------------------------------
							//      Right Type = 7     GROUP -> BUNDLE
							// -------------------------------------------------
							rBean.setRightFor(groupName);
							rBean.setRightTo(rightsTo[j]);

							//  Check if Right already exists
							if (!dataAccess.doesStationRightExists(
								7,
								rBean)) {

								//  isnert Right into Database
								rBean.setID(KeyGenerator.generateKey());
								dataAccess.insertStationRight(
									7,
									rBean);

							}
						}
					} else {
						// ------------------------------------------
						//  Left side is NOT a GROUP stringb
						//  <bundleName>
						// ------------------------------------------
						if (rightsTo[j].startsWith("GROUP")) {
							// -------------------------------------------------
							//      Right Type = 8     BUNDLE -> GROUP
							// -------------------------------------------------
							itemName =
								rightsTo[j].substring(new String("GROUP").length());
							rBean.setRightFor(rightsFor[i]);
							rBean.setRightTo(itemName);

							//  Check if Right already exists
							if (!dataAccess.doesStationRightExists(
								8,
								rBean)) {

								//  isnert Right into Database
								rBean.setID(KeyGenerator.generateKey());
								dataAccess.insertStationRight(
									8,
									rBean);

							}
						} else {
							// -------------------------------------------------
							//      Right Type = 9     BUNDLE -> BUNDLE
							// -------------------------------------------------
							rBean.setRightFor(rightsFor[i]);
							rBean.setRightTo(rightsTo[j]);

							//  Check if Right already exists
							if (!dataAccess.doesStationRightExists(
								9,
								rBean)) {

								//  isnert Right into Database
								rBean.setID(KeyGenerator.generateKey());
								dataAccess.insertStationRight(
									9,
									rBean);

							}
						}
					}
				}
			}
			//	  everything went ok
			con.commit();

		} catch (Exception e) {
			// Roolback the transaction if anything goes wrong
			//
			try {
				// A failure on any pair rolls back all rights added in this call, so the call is
				// all or nothing. The error text reads "AddUserRights" even though these are
				// station rights.
				con.rollback();
			} catch (Exception e2) {
				//  ERROR rolling back
				throw new Exception(
					"Rollback for addUserRights failed! <br>\r\n"
						+ e.getMessage());

			}

			// ERROR adding Right message
			//
			throw new Exception(
				"AddUserRights failure. <br>\r\n" + e.getMessage());
		} finally {
			// Set AutoCommit back to true
			con.setAutoCommit(true);
		}
	}

	/**
	 * Connects rightsFor with rightsTo
	 */
	public void addUserRights(String rightsFor[], String rightsTo[])
		throws Exception {

		DataAccess dataAccess = DatabaseFactory.getAccess(con);
		RightContainer rBean = new RightContainer();
		String groupName = null;
		String itemName = null;

		try {
			// Set AutoCommit to false so that the transaction can be rolled back if
			// anything goes wrong
			con.setAutoCommit(false);

			//	Process addition to User Rights
			for (int i = 0; i < rightsFor.length; i++) {
				// This is the same cross product and duplicate skipping as addStationRights, but
				// the checks and inserts go against the user rights tables.
				for (int j = 0; j < rightsTo.length; j++) {
					//  If Left side is a GROUP string
					//  
					if (rightsFor[i].startsWith("GROUP")) {
						// The "GROUP" prefix is removed, so "GROUPabc" becomes group "abc".
						groupName = rightsFor[i].substring(new String("GROUP").length());
						if (rightsTo[j].startsWith("GROUP")) {
							// -------------------------------------------------
							//      Right Type = 6     GROUP -> GROUP
							// -------------------------------------------------
							itemName =
								rightsTo[j].substring(new String("GROUP").length());
							rBean.setRightFor(groupName);
							rBean.setRightTo(itemName);

							//  Check if Right already exists
							if (!dataAccess.doesUserRightExists(
								6,
								rBean)) {

								//  isnert Right into Database
								rBean.setID(KeyGenerator.generateKey());
								dataAccess.insertUserRight(
									6,
									rBean);

							}

						} else {
							// -------------------------------------------------
							//      Right Type = 7     GROUP -> BUNDLE
							// -------------------------------------------------
							rBean.setRightFor(groupName);
							rBean.setRightTo(rightsTo[j]);

							//  Check if Right already exists
							if (!dataAccess.doesUserRightExists(
								7,
								rBean)) {

								//  isnert Right into Database
								rBean.setID(KeyGenerator.generateKey());
								dataAccess.insertUserRight(
									7,
									rBean);

							}
						}
					} else {
						// ------------------------------------------
						//  Left side is NOT a GROUP stringb
						//  <bundleName>
						// ------------------------------------------
						if (rightsTo[j].startsWith("GROUP")) {
							// -------------------------------------------------
							//      Right Type = 8     BUNDLE -> GROUP
							// -------------------------------------------------
							itemName =
								rightsTo[j].substring(new String("GROUP").length());
							rBean.setRightFor(rightsFor[i]);
							rBean.setRightTo(itemName);

							//  Check if Right already exists
							if (!dataAccess.doesUserRightExists(
								8,
								rBean)) {

								//  isnert Right into Database
								rBean.setID(KeyGenerator.generateKey());
								dataAccess.insertUserRight(
									8,
									rBean);

							}
						} else {
							// -------------------------------------------------
							//      Right Type = 9     BUNDLE -> BUNDLE
							// -------------------------------------------------
							rBean.setRightFor(rightsFor[i]);
							rBean.setRightTo(rightsTo[j]);

							//  Check if Right already exists
							if (!dataAccess.doesUserRightExists(
								9,
								rBean)) {

								//  isnert Right into Database
								rBean.setID(KeyGenerator.generateKey());
								dataAccess.insertUserRight(
									9,
									rBean);

							}
						}
					}
				}
			}
			//	  everything went ok
			con.commit();

		} catch (Exception e) {
			// Roolback the transaction if anything goes wrong
			//
			try {
				// Any failed insert undoes every right added earlier in this call.
				con.rollback();
			} catch (Exception e2) {
				//  ERROR rolling back
				throw new Exception(
					"Rollback for addUserRights failed! <br>\r\n"
						+ e.getMessage());

			}

			// ERROR adding Right message
			//
			throw new Exception(
				"AddUserRights failure. <br>\r\n" + e.getMessage());
		} finally {
			// Set AutoCommit back to true
			con.setAutoCommit(true);
		}
	}

	/**
	 * Marks the BundleRegInfo object (indicated by <i>bundleKey</i>)
	 * in the BundleRegistry with status 44
	 */
	public void deleteBundleRegInfo(String bundleKey) throws Exception {
		BundleRegInfo bundleRegInfo = null;

		if (bundleKey == null) {
			throw new Exception(
				"Invalid parameter for deleteBundleRegInfo(...) ");
		}

		DataAccess dataAccess = DatabaseFactory.getAccess(con);

		bundleRegInfo = dataAccess.selectBundleRegInfo(bundleKey);

		// A key with no registry entry is an error rather than a silent no-op.
		if (bundleRegInfo == null) {
			throw new Exception("Bundle does not exist in BundleRegistry.");

		} else {
			// The registry entry is only marked with status 44 and updated; no row is deleted
			// here.
			bundleRegInfo.setStatus(44);
			dataAccess.updateBundleRegInfo(bundleRegInfo);
		}
	}

	/**
	 * Returns a list of BundleInfoImpl objects that have the given bundle name
	 */
	public Vector getActiveBundleInfoByName(String name) throws Exception {

		// Get Data Access
		DataAccess dataAccess = DatabaseFactory.getAccess(con);

		// Perform Select
		return dataAccess.selectActiveBundleInfoByName(name);
	}

	/**
	 * Returns a list of distinct names for all ACTIVE bundles
	 */
	public Vector getActiveDistinctBundleNames() throws Exception {

		// Get Data Access
		DataAccess dataAccess = DatabaseFactory.getAccess(con);

		// Perform Select
		return dataAccess.selectActiveDistinctBundleNames();
	}

	/**
	 * Returns a list of all bundle registration information objects
	 */
	public Vector getAllBundleRegInfo() throws Exception {

		// Get Data Access
		DataAccess dataAccess = DatabaseFactory.getAccess(con);

		// Perform Select
		return dataAccess.selectAllBundleRegInfo();
	}

	/**
	 * Returns a BundleImpl object that matches the given bundle key
	 */
	public BundleImpl getBundle(String bundleKey) throws Exception {

		if (bundleKey == null) {
			throw new Exception("Invalid parameter for getBundle(...) ");
		}
		// Get Data Access
		DataAccess dataAccess = DatabaseFactory.getAccess(con);

		// Perform Select
		return dataAccess.selectBundleByKey(bundleKey);
	}

	/**
	 *Returns a bundle information object for the key provided
	 */
	public BundleInfoImpl getBundleInfo(String key) throws Exception {

		if (key == null) {
			throw new Exception("Invalid parameter for getBundleInfo(...) ");
		}
		// Get Data Access
		DataAccess dataAccess = DatabaseFactory.getAccess(con);

		// Perform Select
		return dataAccess.selectBundleInfoByKey(key);
	}

	/**
	 * Returns a list of BundleInfoImpl objects that have the given bundle name
	 */
	public Vector getBundleInfoByName(String name) throws Exception {

		// Get Data Access
		DataAccess dataAccess = DatabaseFactory.getAccess(con);

		// Perform Select
		return dataAccess.selectReleasedBundleInfoByName(name);
	}
	/**
	 * Returns the bundle registration information objects for the given user
	 */
	public Vector getBundleRegInfoForDev(String userName) throws Exception {

		// Get Data Access
		DataAccess dataAccess = DatabaseFactory.getAccess(con);

		// Perform Select
		return dataAccess.selectBundleRegInfoForUser(userName);
	}
	/**
	 * Returns a list of distinct names for all released bundles
	 */
	public Vector getDistinctBundleNames() throws Exception {

		// Get Data Access
		DataAccess dataAccess = DatabaseFactory.getAccess(con);

		// Perform Select
		return dataAccess.selectReleasedDistinctBundleNames();
	}

	/**
	 * Returns a list of all the package types defined in the bundles. One of such packages can be the implementationType
	 */
	public String[] getDistinctImpltypesDefined() throws Exception {

		// Get Data Access
		DataAccess dataAccess = DatabaseFactory.getAccess(con);

		// Perform Select
		return dataAccess.selectAllDistinctImplTypesDefined();
	}

	/**
	 * Returns the details of an implementation type, including its compatible types
	 */
	public ImplTypeDefinitions getImpltypeDetails(String implType)
		throws Exception {

		// Only the compatible types come from the database. The name is the argument exactly as
		// passed in.
		ImplTypeDefinitions details = new ImplTypeDefinitions(implType);

		details.setCompatibleTypes(
			DatabaseFactory.getAccess(con).selectImplTypeCompatibility(
				implType));

		return details;
	}

	/**
	 * Get Station Rights.
	 * 
	*	RIGHT TYPES
	*	-----------
	*		6   GROUP -> GROUP
	*		7   GROUP -> BUNDLE
	*		8   BUNDLE -> GROUP
	*		9   BUNDLE -> BUNDLE
	 */
	public Vector getStationRights(int rightType) throws Exception {

		// Get Data Access
		DataAccess dataAccess = DatabaseFactory.getAccess(con);

		// Perform Select
		return dataAccess.selectStationRights(rightType);
	}

	/**
	 * Get User Rights.
	 * 
	*	RIGHT TYPES
	*	-----------
	*		6   GROUP -> GROUP
	*		7   GROUP -> BUNDLE
	*		8   BUNDLE -> GROUP
	*		9   BUNDLE -> BUNDLE
	 */
	public Vector getUserRights(int rightType) throws Exception {

		// Get Data Access
		DataAccess dataAccess = DatabaseFactory.getAccess(con);

		// Perform Select
		return dataAccess.selectUserRights(rightType);
	}

	/**
	 * Purges the BundleRegistry.
	 */
	public void purgeBundleReg() throws Exception {

		// Get Data Access
		DataAccess dataAccess = DatabaseFactory.getAccess(con);

		// Perform Purge
		dataAccess.purgeBundleReg();

	}

	/**
	 * Releases the bundle: sets the status and release date of its bundle info
	 *	object and updates the associated BundleRegInfo from the BundleRegistry
	 *	with its new status.
	 */
	public void releaseBundle(String bundleKey) throws Exception {
		BundleInfoImpl bundleInfo;
		BundleRegInfo bundleRegInfo;
		DataAccess dataAccess;

		if (bundleKey == null) {
			throw new Exception("Invalid parameter for releaseBundle(...) ");
		}
		// Get Data Access
		dataAccess = DatabaseFactory.getAccess(con);
		try {
			// Set AutoCommit to false so that the transaction can be rolled back if
			// anything goes wrong
			con.setAutoCommit(false);

			// The BundleInfoImpl object should already be present.
			// We just need to fetch it.
			bundleInfo = dataAccess.selectBundleInfoByKey(bundleKey);
			// The check runs inside the try, so a missing bundle also goes through rollback and
			// comes back wrapped as "ReleaseBundle failure".
			if (bundleInfo == null) {
				throw new Exception(
					"Bundle does not exist. BundleKey: " + bundleKey);
			}
			// Status 45 together with a release timestamp. Both changes are rolled back if the
			// registry lookup or update below fails.
			bundleInfo.setStatus(45);
			bundleInfo.setDateReleased(new Clock().getDateTimeAsString());
			dataAccess.updateBundleInfo(bundleInfo);

			//  Get the BundleRegistration info
			bundleRegInfo = dataAccess.selectBundleRegInfo(bundleKey);
			// The bundle info update above is already done by this point, so this throw relies on
			// the rollback to undo it.
			if (bundleRegInfo == null) {
				throw new Exception(
					"BundleRegistry does not contain BundleKey: "
						+ bundleKey);
			}

			//  Change registration status
			bundleRegInfo.setStatus(43);

			//	Update Registration
			dataAccess.updateBundleRegInfo(bundleRegInfo);

			//	everything went ok
			con.commit();

		} catch (Exception e) {
			// Roolback the transaction if anything goes wrong
			//
			try {
				con.rollback();
			} catch (Exception e2) {
				//  ERROR rolling back
				throw new Exception(
					"Rollback for release Bundle failed! <br>\r\n"
						+ e.getMessage());

			}

			// ERROR releasing bundle
			//
			throw new Exception(
				"ReleaseBundle failure. <br>\r\n" + e.getMessage());
		} finally {

			// Set AutoCommit back to true
			con.setAutoCommit(true);
		}
	}

	/**
	 * Remove the bundle from the database
	 */
	public void removeBundle(String bundleKey) throws Exception {
		BundleInfoImpl bundleInfo;
		DataAccess dataAccess;
		Vector vec = null;
		Vector bundlesInGroup = null;

		if (bundleKey == null) {
			throw new Exception("Invalid parameter for removeBundle(...) ");
		}
		try {
			// Set AutoCommit to false so that the transaction can be rolled back if
			// anything goes wrong
			con.setAutoCommit(false);

			// Get Data Access
			dataAccess = DatabaseFactory.getAccess(con);

			//	look for snapshot references for this bundle
			vec = dataAccess.selectSnapshotReferencesForBundle(bundleKey);

			// A bundle referenced by any snapshot is refused, and the names are joined as "Bundle
			// is Referenced by SnapShots: a AND b".
			if (vec != null && vec.size() > 0) {
				String errorString = "";

				for (int i = 0; i < vec.size(); i++) {
					SnapShotImpl ss = (SnapShotImpl) vec.elementAt(i);

					if (i == 0)
						errorString += "Bundle is Referenced by SnapShots: ";
					else
						errorString += " AND ";
					errorString += ss.getName();
				}
				throw new Exception(errorString);
			}

			//  get DB object
			bundleInfo = dataAccess.selectBundleInfoByKey(bundleKey);

			// If this is the only released bundle with this name, remove
			// the group memberships and rights that refer to the name
			if (bundleInfo != null) {
				// This lookup runs on the same connection, so it sees the uncommitted state of
				// this transaction.
				bundlesInGroup = getBundleInfoByName(bundleInfo.getName());
				// Memberships and rights are keyed by bundle name, not key, so they are dropped
				// only when this is the sole released version with that name. If other versions
				// remain, the references stay.
				if (bundlesInGroup != null && bundlesInGroup.size() == 1
					&& bundleKey.equals(
						((BundleInfoImpl) bundlesInGroup.elementAt(0)).getBundleKey())) {

					dataAccess.deleteBndGrpMembership(bundleInfo.getName());

					//  Deletes any references inside the user rights
					dataAccess.deleteUserRightsByBndName(bundleInfo.getName());

					//  Deletes any references inside the station rights
					dataAccess.deleteStationRightsByBndName(
						bundleInfo.getName());
				}
			}

			// Perform delete
			dataAccess.deleteBundle(bundleKey);

			//	everything went ok
			con.commit();

		} catch (Exception e) {
			// Roolback the transaction if anything goes wrong
			//
			try {
				con.rollback();
			} catch (Exception e2) {
				//  ERROR rolling back
				throw new Exception(
					"Rollback for removeBundle failed! <br>\r\n"
						+ e.getMessage());

			}

			// ERROR
			throw new Exception(
				"Remove Bundle failure. <br>\r\n" + e.getMessage());
		} finally {
			// Set AutoCommit back to true
			con.setAutoCommit(true);
		}
	}

	/**
	 * This method opens no transaction of its own. Each ID is deleted under whatever auto-commit
	 * mode con currently has. A null or empty vector does nothing.
	 */
	public void removeStationRights(Vector vec) throws Exception {
		DataAccess dataAccess = DatabaseFactory.getAccess(con);

		//  Bail out early if no vector passed in or there are no elements
		if (vec == null || vec.size() == 0) {
			return;
		}
		//	Start deleting Station Rights
		for (int i = 0; i < vec.size(); i++) {
			dataAccess.deleteStationRight((String) vec.elementAt(i));
		}
	}

	/**
	 * As with removeStationRights, the elements must be String IDs or the cast fails.
	 */
	public void removeUserRights(Vector vec) throws Exception {
		DataAccess dataAccess = DatabaseFactory.getAccess(con);

		//  Bail out early if no vector passed in or there are no elements
		if (vec == null || vec.size() == 0) {
			return;
		}
		//	Start deleting User Rights
		for (int i = 0; i < vec.size(); i++) {
			dataAccess.deleteUserRight((String) vec.elementAt(i));
		}
	}

	/**
	 * Updates the DB with the new values.
	 * The bundleKey field value is used to locate the object that will be updated
	 */
	public void updateBundleInfo(BundleInfoImpl bundle) throws Exception {
		if (bundle == null) {
			throw new Exception("Invalid parameter for updateBundleInfo(...) ");
		}

		// Get Data Access
		DataAccess dataAccess = DatabaseFactory.getAccess(con);

		dataAccess.updateBundleInfo(bundle);
	}

	/**
	 * Updates the BundleInfo object
	 */
	public void updateBundleStatus(BundleInfoImpl bundleInfo, int status)
		throws Exception {

		// Only statuses 45 and 46 are accepted.
		if (bundleInfo == null
			|| (status != 45
				&& status != 46)) {
			throw new Exception(
				"Invalid parameter for updateBundleDtatus(...) ");
		}
		// If the status is already the requested one, nothing is written.
		if (bundleInfo.getStatus() != status) {
			// Update Bundle info with new status

			if (status == 46) {
				// Make sure it is not referenced by snapshots
				Vector vec =
					DatabaseFactory.getAccess(
						con).selectSnapshotReferencesForBundle(
						bundleInfo.getBundleKey());
				// A change to status 46 is refused while any snapshot still references the bundle.
				// A change to 45 has no such check.
				if (vec != null && vec.size() > 0) {
					String errorString = "";

					for (int i = 0; i < vec.size(); i++) {
						SnapShotImpl ss = (SnapShotImpl) vec.elementAt(i);
						if (i == 0)
							errorString += "Bundle is Referenced by SnapShots: ";
						else
							errorString += " AND ";
						errorString += ss.getName();
					}
					throw new Exception(errorString);

				}
			}

			// The passed object is changed before the write, so if the update throws, the caller's
			// copy still holds the new status.
			bundleInfo.setStatus(status);
			updateBundleInfo(bundleInfo);
		}
	}
}
