/*
 * Keeps a reference count, a bundle model and a dirty flag for each connected element, and tells
 * registered IElementStateListener objects when the dirty state flips or the content is replaced.
 * connect builds the model through createBundleElement on the first connection only. disconnect
 * drops the entry when the count reaches zero, after which getBundleElement returns null. changed
 * marks a connected element dirty, saveBundleElement writes through doSaveBundleElement and then
 * clears the flag, and resetBundleElement rereads the model and clears it. Each connect should be
 * paired with a disconnect, because changed and the dirty flag only work while an entry exists.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.providers;

import com.ibm.ive.eccomm.bde.tooling.IBundleElement;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.texteditor.IElementStateListener;

/**
 * Keeps, for each connected element, its bundle element, how many clients are
 * connected and whether it changed since it was read or saved. The subclass reads
 * (createBundleElement) and writes (doSaveBundleElement) the element's model of the
 * given type (0 manifest, 1 attributes, 2 resource definitions, 3 description).
 */
public abstract class AbstractBundleElementProvider implements IBundleElementProvider {

	/**
	 * Per-element state: the model, the number of open connections, and whether it holds unsaved
	 * changes.
	 */
	protected static class ElementInfo {
		IBundleElement fBundleElement;
		int fCount;
		boolean fCanBeSaved;
	}

	/**
	 * Selects which model kind the subclass reads and writes.
	 */
	protected int fElementType;
	/**
	 * Maps each connected element to its ElementInfo, matched by the element's equals and
	 * hashCode.
	 */
	private Map fElementInfoMap = new HashMap();
	private Vector fElementStateListeners = new Vector();

	protected AbstractBundleElementProvider(int elementType) {
		fElementType = elementType;
	}

	protected abstract IBundleElement createBundleElement(Object element) throws CoreException;

	protected abstract void doSaveBundleElement(IProgressMonitor monitor, Object element, IBundleElement bundleElement, boolean overwrite) throws CoreException;

	public void connect(Object element) throws CoreException {
		ElementInfo info = (ElementInfo) fElementInfoMap.get(element);
		if (info == null) {
			info = new ElementInfo();
			// If createBundleElement throws, nothing is stored and the count is not raised, so a
			// failed connect needs no disconnect.
			info.fBundleElement = createBundleElement(element);
			fElementInfoMap.put(element, info);
		}
		info.fCount++;
	}

	public void disconnect(Object element) {
		ElementInfo info = (ElementInfo) fElementInfoMap.get(element);
		if (info == null)
			return;
		// Example: two connects then two disconnects take the count from 2 to 1 to 0 and remove
		// the entry. Any further disconnect finds no entry and returns early.
		if (--info.fCount == 0)
			fElementInfoMap.remove(element);
	}

	public IBundleElement getBundleElement(Object element) {
		ElementInfo info = (ElementInfo) fElementInfoMap.get(element);
		return info == null ? null : info.fBundleElement;
	}

	public void resetBundleElement(Object element) throws CoreException {
		ElementInfo info = (ElementInfo) fElementInfoMap.get(element);
		if (info == null)
			return;
		// Listeners are copied to an array first, so a listener that adds or removes listeners
		// during notification does not disturb the loops.
		Object[] listeners = fElementStateListeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			((IElementStateListener) listeners[i]).elementContentAboutToBeReplaced(element);
		info.fBundleElement = createBundleElement(element);
		// The reread model matches storage, so it is clean. Listeners get dirty=false even if the
		// element was clean before.
		info.fCanBeSaved = false;
		for (int i = 0; i < listeners.length; i++) {
			((IElementStateListener) listeners[i]).elementDirtyStateChanged(element, false);
			((IElementStateListener) listeners[i]).elementContentReplaced(element);
		}
	}

	public void saveBundleElement(IProgressMonitor monitor, Object element, IBundleElement bundleElement, boolean overwrite) throws CoreException {
		// The write comes first. If it throws, the dirty flag stays set and no event fires.
		doSaveBundleElement(monitor, element, bundleElement, overwrite);
		ElementInfo info = (ElementInfo) fElementInfoMap.get(element);
		// Only a connected element that was dirty is cleared and announced, so saving a clean
		// element sends no event.
		if (info != null && info.fCanBeSaved) {
			info.fCanBeSaved = false;
			fireDirtyStateChanged(element, false);
		}
	}

	public boolean mustSaveBundleElement(Object element) {
		ElementInfo info = (ElementInfo) fElementInfoMap.get(element);
		return info != null && info.fCanBeSaved;
	}

	public boolean canSaveBundleElement(Object element) {
		// Saving is allowed exactly when it is needed, that is, while the element is connected and
		// dirty.
		return mustSaveBundleElement(element);
	}

	public void aboutToChange(Object element) {
	}

	/**
	 * The element's model was changed by its client: it now needs saving.
	 */
	public void changed(Object element) {
		ElementInfo info = (ElementInfo) fElementInfoMap.get(element);
		// Only the change from clean to dirty fires an event, so a series of edits notifies
		// listeners once.
		if (info != null && !info.fCanBeSaved) {
			info.fCanBeSaved = true;
			fireDirtyStateChanged(element, true);
		}
	}

	protected void fireDirtyStateChanged(Object element, boolean dirty) {
		Object[] listeners = fElementStateListeners.toArray();
		for (int i = 0; i < listeners.length; i++)
			((IElementStateListener) listeners[i]).elementDirtyStateChanged(element, dirty);
	}

	public void addElementStateListener(IElementStateListener listener) {
		// The same listener is never registered twice.
		if (!fElementStateListeners.contains(listener))
			fElementStateListeners.add(listener);
	}

	public void removeElementStateListener(IElementStateListener listener) {
		fElementStateListeners.remove(listener);
	}
}
