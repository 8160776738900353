package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.CDSPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Abstract subclass of Action that actually changes a property
 * in a plugin preference page, and listens for changes to that
 * preference so that the status is always updated.  The property
 * that the action represents is supplied by the subclass, and is
 * backed by a Boolean preference.
 * 
 * <p>
 * The listener is registered when the action is created, so
 * <code>dispose</code> must be called before this action is garbage
 * collected in order to remove the listener, or else there will be a
 * memory leak.
 */
public abstract class ChangeBooleanPropertyAction extends Action implements IPropertyChangeListener {

	
	/**
	 * Constructor to set up an instance of <code>ChangeBooleanPropertyAction</code>
	 * with the subclass's property and help context.  This only checks the
	 * state of the preference store one time for this property.
	 */
	public ChangeBooleanPropertyAction() {
		// Registered for the action's whole life; dispose must remove it.
		CDSPlugin.getDefault().getPreferenceStore().addPropertyChangeListener(this);
        // The constructor calls the abstract getters before any subclass fields are initialised,
        // so implementations must not depend on their own instance fields. The initial state is
        // read from the store once; later changes arrive through propertyChange.
        setChecked(shouldBeChecked());
		WorkbenchHelp.setHelp(this, getHelpContextId());
	}
	
	/**
	 * Returns <code>true</code> if the current state of the
	 * preference store is consistent with the query on the
	 * property name for this object.
	 *
	 * @return boolean <code>true</code> if consistent, <code>false</code> otherwise.
	 */
	public boolean shouldBeChecked() {
		return CDSPlugin.getDefault().getPreferenceStore().getBoolean(getPropertyName());
	}
	
	/**
	 * Get the property name for this instance to get or set in the preference
	 * store.
	 *
	 * @return <code>String</code> name of property.
	 */
	protected abstract String getPropertyName();

	/**
	 * Get the help context id for this action so it can be displayed when the
	 * user asks for help.
	 *
	 * @return <code>String</code> with the help context id.
	 */
	protected abstract String getHelpContextId();

	/**
	 * This must be called before garbage collection to remove
	 * the listener on the <code>CDSPlugin</code> preference store. 
	 * It will cause memory leakage otherwise.
	 */
	public void dispose() {
		CDSPlugin.getDefault().getPreferenceStore().removePropertyChangeListener(this);
	}
	
	/**
	 * @see IAction#run()
	 */
	public void run() {
		// Writing the store fires propertyChange back on this action, which sets the same checked
		// state again.
		CDSPlugin.getDefault().getPreferenceStore().setValue(getPropertyName(), isChecked());
	}

	/**
	 * @see IPropertyChangeListener#propertyChange(PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Only events for this action's property are handled. Their new value must be a Boolean,
		// or the cast fails.
		if (event.getProperty().equals(getPropertyName()))
			setChecked(((Boolean)event.getNewValue()).booleanValue());
	}
}
