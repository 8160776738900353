package com.ibm.ive.wsdd.forms.container;

import com.ibm.ive.wsdd.util.IStateProvider;

import org.eclipse.jface.wizard.IWizard;

/**
 * Defines a wizard for a Form.
 */
public interface IFormWizard extends IWizard, IStateProvider {
}
