package com.ibm.ive.eccomm.bde.server;

/**
 * <code>IUser</code> is a user of a bundle server and the groups (administrator, developer, client) it belongs to.
 */
public interface IUser extends IBundleServerElement {

	public String getID();
	public String getPasscode();
	public String getFirstName();
	public String getLastName();
	/**
	 * Membership is three separate flags, so a user may belong to any combination of groups.
	 */
	public boolean isAdministrator();
	public boolean isDeveloper();
	public boolean isClient();
	public void setPasscode(String passcode);
	public void setFirstName(String firstname);
	public void setLastName(String lastname);
	public void setAdministrator(boolean admin);
	public void setDeveloper(boolean developer);
	public void setClient(boolean client);
}
