/*
 * Gives the web admin pages their access to group data and memberships. Each method checks its
 * arguments, gets a DataAccess for the held connection from DatabaseFactory, and hands the work to
 * it. Adding and renaming are refused when another group already has the same name and type. The
 * three membership-replace methods delete the old links and insert the new ones inside one
 * transaction, then switch auto-commit back on. GroupAdmin makes a new instance for each request,
 * passing in its own connection.
 */
package com.ibm.ive.eccomm.server.impl.webadmin;

import com.ibm.ive.eccomm.server.database.DataAccess;
import com.ibm.ive.eccomm.server.database.DataConnection;
import com.ibm.ive.eccomm.server.database.DatabaseFactory;
import com.ibm.ive.eccomm.server.impl.common.Group;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.KeyGenerator;

import java.util.Vector;

/**
 * Provides a web access point for the web administration presentation layer to manipulate groups.
 * 
 * <P> This class provides web methods into the system.</p>
 * 
 * @see Group
 * 
 */
public class GroupManagerWeb
{
	/**
	 * Every method uses this connection; the membership-replace methods turn its auto-commit off
	 * and then back on.
	 */
	DataConnection con = null;
	
	public GroupManagerWeb(DataConnection con)
	{
		this.con = con;
	}
	
	/**
	 * Groups are unique by name plus type, so the same name may appear once for each of the user,
	 * station and bundle types.
	 */
	public void addGroup(Group g) throws Exception
	{
		if (g == null)
			throw new Exception("Invalid parameter-addGroup()");
		
		DataAccess acc = DatabaseFactory.getAccess(con);
		// Any ID already set on the group, such as the GROUPID form value, is replaced by a newly
		// generated key.
		g.setID(KeyGenerator.generateKey());
		// if group does already exist... throw exception
		Group exists = acc.selectGroup(g.getName(),g.getType());
		// A non-null result means a group of this name and type is already stored, so nothing is
		// inserted.
		if (exists != null)
		{
			throw new Exception ("Group does already exists.");
		}
		// insert group
		acc.insertGroup(g);
	}

	public Vector getActiveBundleNamesForGroup(String groupId) throws Exception
	{
		if (groupId == null)
			throw new Exception("Invalid parameter for selectActiveBundleNamesForGroup(...) ");
		
		DataAccess acc = DatabaseFactory.getAccess(con);
		
		return acc.selectActiveBundleNamesForGroup(groupId);
	}

	public Vector getAllGroups() throws Exception
	{
		DataAccess acc = DatabaseFactory.getAccess(con);
		
		return acc.selectAllGroups();
	}

	public Vector getBundleGroups() throws Exception
	{
		DataAccess acc = DatabaseFactory.getAccess(con);
		
		return acc.selectBundleGroups();
	}

	/**
	 * A null result is passed straight back; GroupAdmin takes null to mean the group does not
	 * exist.
	 */
	public Group getGroup(String id) throws Exception
	{
		if (id == null)
			throw new Exception("Invalid parameter for getGroup(...) ");
		
		DataAccess acc = DatabaseFactory.getAccess(con);
		
		return acc.selectGroup(id);
	}

	public Vector getGroupsForBundleName(String bundleName) throws Exception
	{
		if (bundleName == null)
			throw new Exception("Invalid parameter for getGroupsForBundleName(...) ");
		
		DataAccess acc = DatabaseFactory.getAccess(con);
		
		return acc.selectGroupsForBundleName(bundleName);
	}

	public Vector getGroupsForStation(String stationId) throws Exception
	{
		if (stationId == null)
			throw new Exception("Invalid parameter for getGroupsForStation(...) ");
		
		DataAccess acc = DatabaseFactory.getAccess(con);
		
		return acc.selectGroupsForStation(stationId);
	}

	public Vector getGroupsForUser(String userId) throws Exception
	{
		if (userId == null)
			throw new Exception("Invalid parameter for getGroupsForUser(...) ");
		
		DataAccess acc = DatabaseFactory.getAccess(con);
		
		return acc.selectGroupsForUser(userId);
	}

	public Vector getStationGroups() throws Exception
	{
		DataAccess acc = DatabaseFactory.getAccess(con);
		
		return acc.selectStationGroups();
	}

	public Vector getStationsForGroup(String groupId) throws Exception
	{
		if (groupId == null)
			throw new Exception("Invalid parameter for getStationsForGroup(...) ");
		
		DataAccess acc = DatabaseFactory.getAccess(con);
		
		return acc.selectStationsForGroup(groupId);
	}

	public Vector getUserGroups() throws Exception
	{
		DataAccess acc = DatabaseFactory.getAccess(con);
		
		return acc.selectUserGroups();
	}

	public Vector getUsersForGroup(String groupId) throws Exception
	{
		if (groupId == null)
			throw new Exception("Invalid parameter for getUsersForGroup(...) ");
		
		DataAccess acc = DatabaseFactory.getAccess(con);
		
		return acc.selectUsersForGroup(groupId);

	}

	public void removeGroup(String id) throws Exception
	{
		if (id == null)
			throw new Exception("Invalid parameter for removeGroup(...) ");
		
		DataAccess acc = DatabaseFactory.getAccess(con);
		acc.deleteGroup(id);
	}

	/**
	 * Renaming a group to a name its own type already uses is refused unless the match is this
	 * same group. For example, renaming group k1 to Ops while group k2 of that type is already
	 * called Ops throws, but saving k1 with its own name passes.
	 */
	public void updateGroup(Group g) throws Exception
	{
		if (g == null)
			throw new Exception("Invalid parameter for updateGroup(...) ");
		// if group does already exist... throw exception
		DataAccess acc = DatabaseFactory.getAccess(con);
		Group exists = acc.selectGroup(g.getName(),g.getType());
		if (exists != null)
		{
			if (!exists.getID().equals(g.getID()))
				throw new Exception ("A group with this name does already exist.");
		}
		// update group
		acc.updateGroup(g);
	}

	/**
	 * Replaces every group link of a bundle with the IDs given, in their order; an empty vector
	 * just clears the links.
	 */
	public void updateGroupsForBundleName(String bundleName, Vector groupIds) throws Exception
	{
		if (bundleName == null || groupIds == null)
			throw new Exception("Invalid parameter for updateGroupsForBundleName(...) ");
		
		DataAccess acc = DatabaseFactory.getAccess(con);
		
		try {
			// Auto-commit is off here so that the delete and all the inserts commit together or
			// not at all.
			con.setAutoCommit(false);
			
			acc.deleteBndGrpMembership(bundleName);
			
			// A null groupIds was already refused above, so only the size check matters here.
			if (groupIds != null && groupIds.size() > 0)
			{
				for (int i=0;i<groupIds.size();i++)
				{
					acc.insertBundleGroup(bundleName,
						(String)groupIds.elementAt(i));
				}
			}
			// Nothing is visible to other sessions until this single commit.
			con.commit();
			
		} catch (Exception e) {
			// If the rollback itself fails, the exception thrown still carries the first error's
			// message.
			try {
				con.rollback();
			} catch (Exception ex) {
				throw new Exception ("Rollback for " +
					"updateGroupsForBundleName(..) failed! "
					+ e.getMessage());
			} 

			// Only the message is kept, so the caller loses the first exception's type and stack
			// trace.
			throw new Exception (e.getMessage());
		} finally {
			// Auto-commit is turned back on after success, failure or a failed rollback, so later
			// plain calls on the connection commit straight away.
			con.setAutoCommit(true);
		} // end of try
	}
	
	/**
	 * Uses the same delete, insert and commit steps as the bundle method, but for a station's
	 * group links.
	 */
	public void updateGroupsForStation(String stationId, Vector groupIds) throws Exception
	{
		if (stationId == null || groupIds == null)
			throw new Exception("Invalid parameter for updateGroupsForStation(...) ");
		
		DataAccess acc = DatabaseFactory.getAccess(con);
		
		try {
			con.setAutoCommit(false);
			
			acc.deleteStaGrpMembership(stationId);
			
			if (groupIds != null && groupIds.size() > 0)
			{
				for (int i=0;i<groupIds.size();i++)
				{
					acc.insertStationGroup(stationId,
						(String)groupIds.elementAt(i));
				}
			}
			con.commit();
			
		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception ex) {
				throw new Exception ("Rollback for " +
					"updateGroupsForStation(..) failed! "
					+ e.getMessage());
			} 

			throw new Exception (e.getMessage());
		} finally {
			con.setAutoCommit(true);
		} // end of try
	}
	
	/**
	 * Uses the same transactional replace, but for a user's group links.
	 */
	public void updateGroupsForUser(String userId, Vector groupIds) throws Exception
	{
		if (userId == null || groupIds == null)
			throw new Exception("Invalid parameter for updateGroupsForUser(...) ");
		
		DataAccess acc = DatabaseFactory.getAccess(con);
		
		try {
			con.setAutoCommit(false);
			
			acc.deleteUsrGrpMembership(userId);
			
			if (groupIds != null && groupIds.size() > 0)
			{
				for (int i=0;i<groupIds.size();i++)
				{
					acc.insertUserGroup(userId,
						(String)groupIds.elementAt(i));
				}
			}
			con.commit();
			
		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception ex) {
				throw new Exception ("Rollback for " +
					"updateGroupsForUser(..) failed! "
					+ e.getMessage());
			} 

			throw new Exception (e.getMessage());
		} finally {
			con.setAutoCommit(true);
		} // end of try
	}
}
