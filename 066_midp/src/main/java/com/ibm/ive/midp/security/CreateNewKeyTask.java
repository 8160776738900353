package com.ibm.ive.midp.security;

/**
 * Builds the text of keytool arguments from the key-pair values. It does not run anything itself.
 */
public class CreateNewKeyTask  
{
	private String fAlias;
	private String fDname;
	private String fValidity;
	private String fStoreType;
	private String fKeyStore;
	private String fProvider;

	
	public static final String COMMA_AND_SPACE = ", ";	//$NON-NLS-1$
	public static final String QUOTE = "\""; //$NON-NLS-1$
	
	public CreateNewKeyTask()
	{
		super();
	}
	
	/** 
	 * Common Name Parameter needed to generate the String input to the 
	 * -dname option of JAVA keytool.exe
	 */
	public String getCommonName(String commonName) {
		// Each helper puts its fixed attribute prefix in front of the value it is given. The value
		// is inserted as is, with no escaping of commas or quotes.
		return new StringBuffer("CN")//$NON-NLS-1$
							 .append("=")	//$NON-NLS-1$
							 .append(commonName)
							 .toString();
	}
	/** 
	 * Organizational Unit Name Parameter needed to generate the String input to the 
	 * -dname option of JAVA keytool.exe
	 */
	public String getOrgUnit(String orgUnit) {
		return new StringBuffer("OU")//$NON-NLS-1$
							 .append("=")	//$NON-NLS-1$
							 .append(orgUnit)
							 .toString();
	}
	/** 
	 * Organization Name Parameter needed to generate the String input to the 
	 * -dname option of JAVA keytool.exe
	 */
	public String getOrgName(String orgName){
		return new StringBuffer("O")//$NON-NLS-1$
							 .append("=")	//$NON-NLS-1$
							 .append(orgName)
							 .toString();
	}
	/** 
	 * Location Name Parameter needed to generate the String input to the 
	 * -dname option of JAVA keytool.exe
	 */
	public String getLocalityName(String localityName){
		return new StringBuffer("L")//$NON-NLS-1$
							 .append("=")	//$NON-NLS-1$
							 .append(localityName)
							 .toString();
	}
	/** 
	 * State Name Parameter needed to generate the String input to the 
	 * -dname option of JAVA keytool.exe
	 */
	public String getStateName(String stateName){
		return new StringBuffer("S")//$NON-NLS-1$
							 .append("=")	//$NON-NLS-1$
							 .append(stateName)
							 .toString();
	}
	/** 
	 * Country Parameter needed to generate the String input to the 
	 * -dname option of JAVA keytool.exe
	 */
	public String getCountry(String country){
		return new StringBuffer("C")//$NON-NLS-1$
							 .append("=")	//$NON-NLS-1$
							 .append(country)
							 .toString();
	}
	/** 
	 * calls the above helper funtions and prepares the command string 
	 * to be submitted as one of the parameter to the -dname option 
	 * of JAVA keytool.exe
	 * @param commonName
	 * @param orgUnit
	 * @param orgName
	 * @param localityName
	 * @param stateName
	 * @param country
	 */
	public String  generateDname(String commonName,String orgUnit,
								 String orgName,String localityName,
								 String stateName,String country )
	{
		// The attributes always come in the order CN, OU, O, L, S, C, separated by ", ". The whole
		// list is wrapped in double quotes so that it stays a single -dname value even though it
		// contains spaces.
		String Dname = 
			new StringBuffer(QUOTE)
				.append(getCommonName(commonName))
				.append(COMMA_AND_SPACE)
				.append(getOrgUnit(orgUnit))
				.append(COMMA_AND_SPACE)
				.append(getOrgName(orgName))
				.append(COMMA_AND_SPACE)
				.append(getLocalityName(localityName))
				.append(COMMA_AND_SPACE)
				.append(getStateName(stateName))
				.append(COMMA_AND_SPACE)
				.append(getCountry(country))
				.append(QUOTE)
				.toString();
		
		return Dname;
	}
	/**
	 * Generates the whole command string which is the exec command for 
	 * JAVA keytool.exe
	 * @param alias
	 * @param dname
	 * @param keyStore
	 * @param storePasswd
	 * @param validity
	 * @param keyPasswd
	 */
	public String generateNewKeyCmd(String alias,String dname,
									String keyStore,String storePasswd,
									String validity,String keyPasswd)
	{
		// Option and value pairs are joined with single spaces and none of the values are quoted.
		// A null argument is appended as the text "null", as StringBuffer does.
		String newKeyCmd = new StringBuffer("-genkey") //$NON-NLS-1$
							 .append(" ") //$NON-NLS-1$
							 .append("-alias") //$NON-NLS-1$
							 .append(" ") //$NON-NLS-1$
							 .append(alias)
							 .append(" ") //$NON-NLS-1$
							 .append("-dname") //$NON-NLS-1$
							 .append(" ") //$NON-NLS-1$
							 .append(dname)
							 .append(" ") //$NON-NLS-1$
							 .append("-keystore") //$NON-NLS-1$
							 .append(" ") //$NON-NLS-1$
							 .append(keyStore)
							 .append(" ") //$NON-NLS-1$
							 .append("-storepass") //$NON-NLS-1$
							 .append(" ") //$NON-NLS-1$
							 .append(storePasswd)
							 .append(" ") //$NON-NLS-1$
							 .append("-validity") //$NON-NLS-1$
							 .append(" ") //$NON-NLS-1$
							 .append(validity)
							 .append(" ") //$NON-NLS-1$
							 .append("-keypass") //$NON-NLS-1$
							 .append(" ") //$NON-NLS-1$
							 .append(keyPasswd)
							 .toString();
		return newKeyCmd;
	}
}
