/*
 * Holds a default location and a table of addresses for each segment. The table grows when needed,
 * and new slots are filled with -1 to mark them unset. getAddress falls back to the default for a
 * slot that is missing or not positive. fIsSet and fAdressSet record whether values were given.
 */
package com.ibm.ive.jxe.options;

/**
 * Store segment value for codeOrg and dataOrg 
 */
public class SegmentValues {

	private long[] adresses = new long[0];
	private long adress;
	private boolean fIsSet = false;
	private boolean fAdressSet = false;
	
	SegmentValues() {
	    this.adress = 0;
	}

	public void setLocation(int segment, long adress) throws InvalidOptionParameterException {
	    fIsSet=true;
		long[] newAdresses;
		// The table grows with 20 spare slots, so segment 5 on an empty table allocates 25
		// entries.
		if (segment >= adresses.length) {
			newAdresses = new long[segment + 20];
			System.arraycopy(adresses, 0, newAdresses, 0, adresses.length);
			for (int i =adresses.length;i<newAdresses.length;i++){
				newAdresses[i] = -1;
			}
			adresses = newAdresses;
		}

		InvalidOptionParameterException toThrow = null;

		if (segment < 0) {
			throw new InvalidValueException(String.valueOf(segment), "segment");
		}

		// The parameter hides the field here, so this rejects a zero or negative address that was
		// passed in.
		if (adress <= 0) {
			throw new InvalidValueException(String.valueOf(adress), "address");
		}

		if (toThrow != null)
			throw toThrow;

		adresses[segment] = adress;
	}

	public void setLocation(long adress) throws InvalidOptionParameterException {
		setLocationImplicit(adress);
		fIsSet = true;
		fAdressSet = true;
	}

	public void setLocationImplicit(long adress) throws InvalidOptionParameterException {
		if (adress < 0) {
			throw new InvalidRangeException(String.valueOf(adress), String.valueOf(0L), String.valueOf(0L));
		}
		// An implicit location counts as set only when it differs from the current one;
		// setLocation then forces both flags to true.
		fIsSet = this.adress != adress;
		fAdressSet = fIsSet;
		this.adress = adress;
	}

	public void clearSegments() {
		this.adresses = new long[0];
	}

	/**
	 * @return Returns the addresses.
	 */
	public long[] getAdresses() {
		return adresses;
	}

	/**
	 * @return Returns the adress.
	 */
	public long getAdress() {
		return adress;
	}
	
	public long getAddress(int i) {
		if (i < adresses.length && adresses[i] > 0)
			return adresses[i];
		else
			return adress;
	}
	
	boolean isSet() {
		return fIsSet;
	}
	
	boolean adressIsSet() {
		return fAdressSet;
	}

}
