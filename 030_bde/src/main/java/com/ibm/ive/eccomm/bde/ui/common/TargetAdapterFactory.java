/*
 * Supplies workbench adapters for file system targets. The static block looks up IWorkbenchAdapter
 * by name and keeps it as the only entry in the adapter list. If that class cannot be found,
 * loading this factory fails with NoClassDefFoundError.
 */
package com.ibm.ive.eccomm.bde.ui.common;

import com.ibm.ive.eccomm.bde.base.internal.FileSystemTarget;

import org.eclipse.core.runtime.IAdapterFactory;

public class TargetAdapterFactory implements IAdapterFactory
{
    private static Class[] PROPERTIES;

    static Class workbenchAdapterClass;
    static
    {
        Class class_ = workbenchAdapterClass;
        if (class_ == null)
        {
            try
            {
                class_ = Class.forName("org.eclipse.ui.model.IWorkbenchAdapter");
            }
            catch (ClassNotFoundException _ex)
            {

                throw new NoClassDefFoundError(_ex.getMessage());
            }
            workbenchAdapterClass = class_;
        }
        PROPERTIES = new Class[] { class_ };
    }

    @Override
    public Object getAdapter(Object adaptableObject, Class adapterType)
    {
        // The requested adapter type is not checked: a FileSystemTarget gets a new TargetAdapter
        // on each call, and any other object gets null.
        if (adaptableObject instanceof FileSystemTarget)
        {
            return new TargetAdapter();
        }
        return null;
    }

    @Override
    public Class[] getAdapterList()
    {
        return PROPERTIES;
    }
}
