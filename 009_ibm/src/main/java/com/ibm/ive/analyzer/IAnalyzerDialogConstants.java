/*
 * Dialog button IDs offset above JFace's CLIENT_ID so they never collide with the standard button
 * IDs; the offsets run 1 to 3 and 5 to 8.
 */
package com.ibm.ive.analyzer;

import org.eclipse.jface.dialogs.IDialogConstants;

public interface IAnalyzerDialogConstants {
	int ADDTRIGGER_ID = IDialogConstants.CLIENT_ID + 1;
	int ADDCONDITION_ID = IDialogConstants.CLIENT_ID + 2;
	int DELETECONDITION_ID = IDialogConstants.CLIENT_ID + 3;
	int CONDITIONTYPE_ID = IDialogConstants.CLIENT_ID + 5;
    int START_POLLING_ID = IDialogConstants.CLIENT_ID + 6;
    int STOP_POLLING_ID = IDialogConstants.CLIENT_ID + 7;
    int POLL_NOW_ID = IDialogConstants.CLIENT_ID + 8;
}
