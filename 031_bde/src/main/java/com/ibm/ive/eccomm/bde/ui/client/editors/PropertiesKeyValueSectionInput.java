/*
 * Adapts one property group of a client into the input a key/value form section expects.
 * getKeyValues reads the client's properties for the given type, for example "System", and returns
 * them as key/value pairs sorted by key. getCellProvider links the cells back to the owning
 * PropertiesForm, so edits are applied by PropertiesForm.updateValue and not by this class. Its
 * own methods that would create, remove, rename or update keys do nothing, and createKey returns
 * null.
 */
package com.ibm.ive.eccomm.bde.ui.client.editors;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.client.IClient;
import com.ibm.ive.eccomm.bde.tooling.BundleKeyValue;
import com.ibm.ive.eccomm.bde.tooling.IKeyValue;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueCellProvider;
import com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueFormSectionInput;
import com.ibm.ive.eccomm.bde.util.Assert;

import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;

public class PropertiesKeyValueSectionInput implements IKeyValueFormSectionInput {

    protected IClient client;
    /**
     * The property group name passed to client.getProperties, such as "System".
     */
    protected String type;
    protected PropertiesForm form;

    public PropertiesKeyValueSectionInput(IClient client, String type, PropertiesForm form) {
        this.client = client;
        this.type = type;
        this.form = form;
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueFormSectionInput#getCellProvider()
     */
    public IKeyValueCellProvider getCellProvider() {
        // Each call returns a new CellProvider bound to the same form.
        return new CellProvider(form);
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueFormSectionInput#getKeyValues()
     */
    public IKeyValue[] getKeyValues() {
        try {
            // Every key and value is cast to String below, so an entry of another type would throw
            // ClassCastException.
            Hashtable table = client.getProperties(type);
            Enumeration e = table.keys();
            // Sort the entries by key
            TreeSet set = new TreeSet(new Comparator() {
                // Keys compare with String.compareTo, which is case-sensitive: "Zeta" sorts before
                // "alpha", and keys "b", "a", "c" come out as a, b, c.
                public int compare(Object obj1, Object obj2) {
                    IKeyValue k1 = (IKeyValue) obj1;
                    IKeyValue k2 = (IKeyValue) obj2;
                    return k1.getKey().compareTo(k2.getKey());
                }
            });

            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                String value = (String) table.get(key);
                // Two pairs whose keys compare equal would collapse into one, but Hashtable keys
                // are already unique.
                set.add(new BundleKeyValue(key, value));
            }

            int count = 0;
            Iterator iter = set.iterator();
            // The array is sized to the set, so the copy loop fills it exactly in ascending key
            // order.
            IKeyValue[] values = new IKeyValue[set.size()];
            while (iter.hasNext())
                values[count++] = (IKeyValue) iter.next();

            return values;
        } catch (BundleException exp) {
            // On failure the error is shown to the user and the method falls through to return an
            // empty array, never null.
            CDSPlugin.showError(exp);
        }
        return new IKeyValue[0];
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueFormSectionInput#asKeyValue(java.lang.Object)
     */
    public IKeyValue asKeyValue(Object eventData) {
        // Anything that is not an IKeyValue fails the isLegal assertion before the cast.
        Assert.isLegal(eventData instanceof IKeyValue);
        return (IKeyValue) eventData;
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueFormSectionInput#createKey()
     */
    public IKeyValue createKey() {
        // Returns null, so this input never supplies a new key.
        return null;
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueFormSectionInput#removeKeys(com.ibm.ive.eccomm.bde.tooling.IKeyValue[])
     */
    public void removeKeys(IKeyValue[] keyValues) {
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueFormSectionInput#renameKey(Object, String)
     */
    public void renameKey(String oldKey, String newKey) {
    }

    /* (non-Javadoc)
     * @see com.ibm.ive.eccomm.bde.ui.common.celleditors.IKeyValueFormSectionInput#updateValue(String, String)
     */
    public void updateValue(String key, String value) {
    }

    /**
     * The remaining accessors return null or 0 and add nothing to the section.
     */
    public IEditorInput getEditorInput() {
        return null;
    }

    public int getMarkerSectionId() {
        return 0;
    }

    public Object[] getEntries() {
        return null;
    }

    public String getDescription(Object entry) {
        return null;
    }

    public Image getImage(Object entry) {
        return null;
    }

}
