/*
 * Loads the device finders contributed to this plug-in's "deviceFinder" extension point into two
 * static maps, one keyed by finder id and one by device type, built on first use and shared by all
 * instances. Instances then use these finders in one of two ways. getDefaultDeviceConfigs gathers
 * the defaults for a type and keeps any warnings as the last status. runDeviceFind runs the finder
 * ids queued earlier through queueDeviceFinder under a progress dialog and saves the
 * configurations they find. It remembers each finder's installed names in plug-in preferences so
 * they are never created twice, and it asks before overwriting an existing configuration.
 */
package com.ibm.ive.j9.deviceconfig;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.forms.eclipse.YesNoConfirmationDialog;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

/**
 * Class used to launch the device finding mechanism.
 */
public class GlobalDeviceFinder {
    
    public static final String DEFAULT_DATANAME = "devices.properties"; //$NON-NLS-1$
    
    /**
     * Simple extension point id, resolved against this plug-in's own descriptor in initFinders.
     */
    private static final String EXTENSION_POINT_ID = "deviceFinder"; //$NON-NLS-1$
    private static final String ATTR_ID = "id"; //$NON-NLS-1$
    private static final String ATTR_CLASS = "class"; //$NON-NLS-1$
    private static final String ATTR_TYPEID = "deviceTypeId"; //$NON-NLS-1$
    private static final String ATTR_DATA = "data"; //$NON-NLS-1$
    /**
     * A finder's preference key is its id plus this suffix; the value lists names, each followed
     * by the separator, e.g. id "x" with names A and B gives key "x.defaultNames" and value
     * "A;B;".
     */
    private static final String PREF_FINDERSUFFIX = ".defaultNames"; //$NON-NLS-1$
    private static final String PREF_SEPARATOR = ";";
    
    /**
     * Both maps stay null until initFinders runs; each call assigns fresh maps, so calling it
     * again rebuilds them.
     */
    private static Map _idToFinder;
    private static Map _typeToFinders;
    /**
     * Warnings from the last getDefaultDeviceConfigs call, or null when that call produced none.
     */
    private IStatus _searchStatus;

    /**
     * Each configuration element yields one finder, which is initialized and then indexed by id
     * and by type. A CoreException from any element is logged and ends the loop, so the maps keep
     * only the finders registered before it.
     */
    private static synchronized void initFinders() {
        _idToFinder = new HashMap();
        _typeToFinders = new HashMap();
        try {
            IExtensionPoint extPt = J9Plugin.getPlugin().getDescriptor()
            .getExtensionPoint(EXTENSION_POINT_ID);
            IExtension[] extensions = extPt.getExtensions();
            for (int i=0; i < extensions.length; i++) {
                IConfigurationElement[] configElements = extensions[i].getConfigurationElements();
                // The contributing plug-in's descriptor is handed to the finder so it can locate
                // its data resource; GenericDeviceFinder resolves its data name through it.
                IPluginDescriptor descriptor = Platform.getPluginRegistry().getPluginDescriptor(extensions[i].getNamespace());
                for (int j=0; j < configElements.length; j++) {
                    String id = configElements[j].getAttribute(ATTR_ID);
                    IDeviceType deviceType = DeviceFactory.getInstance().getDeviceType(
                            configElements[j].getAttribute(ATTR_TYPEID));
                    String dataName = configElements[j].getAttribute(ATTR_DATA);
            		// Instantiates the class named by the "class" attribute; init must run before
            		// the finder is used.
            		IDeviceFinder deviceFinder = (IDeviceFinder) configElements[j].createExecutableExtension(ATTR_CLASS);
                    deviceFinder.init(id, deviceType, descriptor, dataName);
                    // A repeated id replaces the earlier finder here, while both stay in the
                    // per-type list.
                    _idToFinder.put(id, deviceFinder);

                    // The list is created once per type and reused; the put below re-stores the
                    // same list on later passes.
                    List findersForType = (List)_typeToFinders.get(deviceType);
                    if (findersForType == null) {
                        findersForType = new ArrayList();
                    }
                    findersForType.add(deviceFinder);
                    _typeToFinders.put(deviceType, findersForType);
                }
            }
        }
        catch (CoreException e) {
        	J9Plugin.log(e);
         }
    }
    
    /**
     * Lazily builds the maps on first access; the type map getter works the same way.
     */
    private static Map getIdToFinderMap() {
        if (_idToFinder == null) {
            initFinders();
        }
        return _idToFinder;
    }

    private static Map getTypeToFindersMap() {
        if (_typeToFinders == null) {
            initFinders();
        }
        return _typeToFinders;
    }

    /**
     * Returns a collection of the finders that have been registered.
     * @return java.util.Collection of IDeviceFinders.
     */
    public static Collection getFinders () {
        return getIdToFinderMap().values();
    }

    /**
     * Returns a collection of the finders for the given type that have been registered.
     * @return java.util.Collection of IDeviceFinders. 
     */
    public static Collection getFinders (IDeviceType deviceType) {
        // Yields null, not an empty collection, when no finder is registered for the type.
        return (List)getTypeToFindersMap().get(deviceType);
    }
    
    
    /**
     * Returns an IDeviceFinder given an implementation's class.  null is
     * returned if the device finder cannot be found.
     */
    public static IDeviceFinder getFinder (Class finderClass) {
        // Matches the exact class only, not subclasses; with several finders of one class, the
        // first in the map's iteration order wins.
        for (Iterator iter=getFinders().iterator(); iter.hasNext(); ) {
            IDeviceFinder finder = (IDeviceFinder)iter.next();
            if (finder.getClass().equals(finderClass)) {
                return finder;
            }
        }
        return null;
    }
    
    /**
     * Given a device finder type id, returns the finder or null if it cannot
     * be found.
     */
    public static IDeviceFinder getFinder(String finderId) {
        // Null for an unknown id.
        return (IDeviceFinder)getIdToFinderMap().get(finderId);
    }

    /**
     * Queued finder ids in queue order; nothing clears the list, so another runDeviceFind reruns
     * them all.
     */
    private List _deviceFinders;
    /**
     * Holds the most recent overwrite dialog so its "to all" answer applies to later prompts in
     * the same run.
     */
    private YesNoConfirmationDialog _confirmDialog;

    /**
     * Construct an instance
     */
    public GlobalDeviceFinder() {
    	_deviceFinders = new ArrayList();
    }
    
    /**
     * Finds the default device configurations for the given device type
     * using all finders registered for it.  The list of all default
     * configurations is returned.
     */
    public DeviceConfigurationInfo[] getDefaultDeviceConfigs (
            IDeviceType deviceType,
            IProgressMonitor monitor
    ) throws InterruptedException {
        List finders = (List)getTypeToFindersMap().get(deviceType);
        if (finders == null) {
            return new DeviceConfigurationInfo[0];
        }

        List deviceConfigs = new ArrayList();
        // Finders add their problems as children; the status is kept only if at least one was
        // added.
        MultiStatus warningStatus = new MultiStatus(
                "com.ibm.ive.j9", 
                IStatus.OK, 
                J9Plugin.getString("GlobalDeviceFinder.Problems_while_searching_for_default_devices_8"), //$NON-NLS-1$
                null); 

        for (Iterator iter=finders.iterator(); iter.hasNext(); ) {
            IDeviceFinder finder = (IDeviceFinder)iter.next();
            // Every finder receives the same monitor rather than a sub-monitor.
            DeviceConfigurationInfo[] defaultConfigs = finder.findDefaultDevices(warningStatus, monitor);
            deviceConfigs.addAll(Arrays.asList(defaultConfigs));
        }
        
        if (warningStatus.getChildren().length > 0) {
            _searchStatus = warningStatus;
        } else {
            _searchStatus = null;
        }
        
        return (DeviceConfigurationInfo[])deviceConfigs.toArray(new DeviceConfigurationInfo[deviceConfigs.size()]);
    }
    
    /**
     * Used to return the status of the last attempted automatic device finding
     * mechanism.
     */
    public IStatus getLastStatus() {
        return _searchStatus;
    }

    /**
     * Queues a device finder to be invoked upon a call to runDeviceFind.
     */
    public void queueDeviceFinder(String deviceFinderId) {
        _deviceFinders.add(deviceFinderId);
    }
    
    /**
     * Invokes the device finding mechanism.
     */
    public void runDeviceFind() {
		// syncExec blocks the caller until the dialog closes. The dialog runs invokeFinders on the
		// display thread (no fork) and allows cancelling. Both exceptions, cancellation included,
		// are swallowed, so the caller learns nothing about the outcome.
		AbstractWSDDPlugin.getDisplay(null).syncExec(
		        new Runnable() {
		            public void run() {
		                try {
		                    new ProgressMonitorDialog(AbstractWSDDPlugin.getActiveWorkbenchShell()).run(
		                            false,
		                            true,
		                            new IRunnableWithProgress() {
		                                public void run(IProgressMonitor monitor) 
		                                        throws InvocationTargetException, InterruptedException {
		                                    invokeFinders(monitor);
		                                }
		                            }
		                    );
		                } catch (InvocationTargetException e) {
		                } catch (InterruptedException e) {
		                }
		            }
		        }
		);
    }
    
    private void invokeFinders(IProgressMonitor monitor) throws InterruptedException {
        // One work unit per queued finder, each handed to a sub-monitor of size 1.
        monitor.beginTask(J9Plugin.getString("GlobalDeviceFinder.Searching_for_default_devices..._9"), _deviceFinders.size()); //$NON-NLS-1$
        // Case-insensitive sorting means "Phone" and "phone" appear once in the summary, listed
        // alphabetically.
        SortedSet addedDeviceNames = new TreeSet(
            new Comparator() {
                public int compare(Object left, Object right) {
                    return ((String)left).compareToIgnoreCase((String)right);
                }
            }
        );
        MultiStatus warningStatus = new MultiStatus(
                "com.ibm.ive.j9", 
                IStatus.OK, 
                J9Plugin.getString("GlobalDeviceFinder.Problems_while_searching_for_default_devices..._10"), //$NON-NLS-1$
                null);
        
        // Clears the previous run's dialog so its yes-to-all or no-to-all does not carry over.
        _confirmDialog = null;
        for (Iterator iter=_deviceFinders.iterator(); iter.hasNext(); ) {
            // Cancellation is checked only between finders; configurations saved for earlier
            // finders remain.
            if (monitor.isCanceled()) {
                throw new InterruptedException();
            }
            IDeviceFinder finder = getFinder((String)iter.next());
            // never create anything that has existed before
            Set installedDeviceNames = getPreviouslyInstalledNames(finder); 
            DeviceConfigurationInfo[] defaultConfigs = finder.findDefaultDevices(
                            warningStatus, new SubProgressMonitor(monitor, 1));
            for (int i=0; i < defaultConfigs.length; i++) {
                // Names recorded earlier are skipped even if the user has since deleted them, e.g.
                // with stored "Phone;" and found Phone and Tablet, only Tablet is considered.
                if (!installedDeviceNames.contains(defaultConfigs[i].getName())) {
                    IDeviceConfiguration existingDevice = DeviceFactory.getInstance().
                        getDeviceConfiguration(defaultConfigs[i].getName());
                    // A prompt appears only when a configuration of that name already exists. A
                    // declined overwrite leaves the name unrecorded, so the same question returns
                    // next run.
                    if (existingDevice == null || promptOverwrite(defaultConfigs[i].getName())) {
                        DeviceFactory.getInstance().saveConfiguration(defaultConfigs[i]);
                        addedDeviceNames.add(defaultConfigs[i].getName());
                        installedDeviceNames.add(defaultConfigs[i].getName());
                    }
                }
            }
            // The preference value is set for each finder even when nothing new was added; it
            // reaches disk only at the save below.
            saveInstalledPrefs(finder, installedDeviceNames);
        }
        
        J9Plugin.getPlugin().savePluginPreferences();

        monitor.done();
        
        // The summary dialog appears only when at least one configuration was saved.
        if (addedDeviceNames.size() > 0) {
            StringBuffer buff = new StringBuffer(
                    J9Plugin.getString("GlobalDeviceFinder.WSDD_has_created_the_following_device_configurations_for_you__11")); //$NON-NLS-1$
            for (Iterator i=addedDeviceNames.iterator(); i.hasNext(); ) {
                buff.append("\n - ").append(i.next());
            }
            AbstractWSDDPlugin.informationDialog(J9Plugin.getString("GlobalDeviceFinder.New_Devices_13"), buff.toString(), null); //$NON-NLS-1$
        }
    }
        
    /**
     * An empty preference gives an empty set; StringTokenizer drops empty tokens, so the trailing
     * separator adds nothing.
     */
    private static Set getPreviouslyInstalledNames(IDeviceFinder finder) {
        Set deviceNames = new HashSet();
        String deviceList = J9Plugin.getPlugin().getPluginPreferences().getString(
                finder.getId() + PREF_FINDERSUFFIX);
        for (StringTokenizer tokenizer = new StringTokenizer(deviceList, PREF_SEPARATOR); tokenizer.hasMoreTokens(); ) { 
            deviceNames.add(tokenizer.nextToken());
        }
        return deviceNames;
    }
    
    /**
     * The set is written in its own iteration order, each name followed by ";", replacing the
     * finder's previous value.
     */
    private void saveInstalledPrefs(IDeviceFinder finder, Set installedDeviceNames) {
        StringBuffer buff = new StringBuffer();
        for (Iterator iter=installedDeviceNames.iterator(); iter.hasNext(); ) {
            buff.append((String)iter.next()).append(PREF_SEPARATOR);
        }
        J9Plugin.getPlugin().getPluginPreferences().setValue(finder.getId() + PREF_FINDERSUFFIX, buff.toString());
    }
    
    /**
     * returns true if the configuration name can be overwritten.
     * if 'yes to all' was chosen, true is returned.
     * if 'no to all' was chosen, false is returned.
     */
    private boolean promptOverwrite(final String configName) throws InterruptedException {
        // A prior "to all" answer decides without showing a dialog.
        if (_confirmDialog != null) {
            if (_confirmDialog.yesToAll()) {
                return true;
            }
            if (_confirmDialog.noToAll()) {
                return false;
            }
        }
        // The one-element array lets the Runnable hand back the shell, which is read on the
        // display thread.
        final Shell[] shell = new Shell[1];
		AbstractWSDDPlugin.getDisplay(null).syncExec(
		        new Runnable() {
		            public void run() {
		                shell[0] = AbstractWSDDPlugin.getActiveWorkbenchShell();
		            }
		        }
		);

        // Each prompt builds a new dialog that replaces the old one, so its "to all" answer
        // governs the next prompts.
        _confirmDialog = new YesNoConfirmationDialog(
                shell[0],
                J9Plugin.getString("GlobalDeviceFinder.Default_Device_Finder_14"), //$NON-NLS-1$
                MessageFormat.format(
                        J9Plugin.getString("GlobalDeviceFinder.The_device_configuration___{0}___already_exists,_overwrite_the_configuration__15"), //$NON-NLS-1$
                        new String[] { configName }));
        _confirmDialog.open();
        // Cancel aborts the whole run; the InterruptedException leaves invokeFinders and is
        // swallowed in runDeviceFind.
        if (_confirmDialog.cancelled()) {
            throw new InterruptedException();
        }
        return _confirmDialog.yesReturned();
    }
}
