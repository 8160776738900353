package com.ibm.ive.eccomm.bde.ui.common.celleditors;

import com.ibm.ive.eccomm.bde.tooling.validation.VersionValidator;

/**
 * Checks a version typed into a cell (x, x.y or x.y.z); an empty value is allowed
 * while typing.
 */
public class VersionCellValidator implements ICellValidator {

	public static final VersionCellValidator INSTANCE = new VersionCellValidator();

	private VersionValidator fValidator = new VersionValidator(3);

	/**
	 * Blank input passes, so the field can be emptied; anything else goes to VersionValidator.
	 */
	public String isValid(Object value) {
		if (value == null || value.toString().trim().length() == 0)
			return null;
		return fValidator.isValid(value);
	}
}
