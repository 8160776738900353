/*
 * Holds the preference keys used across the plug-in and the defaults they start with.
 * initDefaultPreferences must be run on a store to register those defaults; any key it skips falls
 * back to the store's built-in default for its type. getPreference reads any key as a string from
 * the plug-in's own store, which is fetched on first use and kept afterwards. The build keys all
 * share one prefix, so changing that prefix moves every build setting to a new key.
 */
package com.ibm.ive.eccomm.bde.ui.common;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.tooling.BundleAttributes;

import org.eclipse.jface.preference.IPreferenceStore;

public class PreferenceConstants
{
    /**
     * A boolean preference for if the client should show an information dialog when
     * a bundle is successfully installed/started.
     */
    public static final String PREF_SHOW_CLIENT_INFO = "com.ibm.ive.bundles.client.ui.show.info"; //$NON-NLS-1$

    /**
     * A boolean preference for the double click action on the client.
     */
    public static final String PREF_INSTALL_ON_DOUBLE_CLICK = "com.ibm.ive.eccomm.bde.ui.client.doubleclick.action"; //$NON-NLS-1$

    /**
     * The server alias preferences.
     */
    public static final String PREF_SERVER_ALIAS_DEVTOOLS = "com.ibm.ive.eccomm.server.alias.devtools"; //$NON-NLS-1$

    /**
     * Path of the server web application, which defaults to "/smf".
     */
    public static final String PREF_SERVER_WEBAPP = "com.ibm.ive.eccomm.server.webapp"; //$NON-NLS-1$

    public static final String PREF_SERVER_ALIAS_DEVADMIN = "com.ibm.ive.eccomm.server.alias.devadmin"; //$NON-NLS-1$

    /**
     * A boolean preference for if the console should show on change output.
     */
    public static final String PREF_SHOW_CONSOLE_ON_CHANGE = "com.ibm.ive.eccomm.bde.ui.client.console.showOnChange"; //$NON-NLS-1$

    /**
     * Key under which directory targets are stored; no default is registered for it here.
     */
    public static final String PREF_DIR_TARGETS = "com.ibm.ive.eccomm.bde.base.file.targets"; //$NON-NLS-1$

    /**
     * Boolean key that defaults to false; the three bundle dependency keys below default to true.
     */
    public static final String PREF_BUNDLE_INSTALL_SMFBDPROTOCOLONLY = "com.ibm.osg.smf.bd.smfbdProtocolOnly";

    public static final String PREF_BUNDLEDEPENDENCY_INCLUDEPACKAGES = "com.ibm.osg.smf.bundledependency.includepackages";

    public static final String PREF_BUNDLEDEPENDENCY_INCLUDESERVICES = "com.ibm.osg.smf.bundledependency.includeservices";

    public static final String PREF_BUNDLEDEPENDENCY_INCLUDEACTIVESERVICES = "com.ibm.osg.smf.bundledependency.includeactiveservices";

    /************ build preferences ****************/
    public static final String fgBundleToolingPrefix = "com.ibm.ive.eccomm.bde.ui.tooling."; //$NON-NLS-1$

    /**
     * Each build key is fgBundleToolingPrefix plus a suffix, so this one resolves to
     * "com.ibm.ive.eccomm.bde.ui.tooling.manifest_collapse_empty".
     */
    public static final String PREF_MANIFEST_COLLAPSE_EMPTY = fgBundleToolingPrefix + "manifest_collapse_empty"; //$NON-NLS-1$

    /**
     * Of the collapse keys, only the two "empty" ones get a default (true); this and the rest
     * start at the store's built-in boolean default.
     */
    public static final String PREF_MANIFEST_COLLAPSE_USER_DEFINED = fgBundleToolingPrefix + "manifest_collapse_user_defined"; //$NON-NLS-1$

    public static final String PREF_MANIFEST_COLLAPSE_IMPORT_PACKAGES = fgBundleToolingPrefix + "manifest_collapse_import_packages"; //$NON-NLS-1$

    public static final String PREF_MANIFEST_COLLAPSE_IMPORT_SERVICES = fgBundleToolingPrefix + "manifest_collapse_import_services"; //$NON-NLS-1$

    public static final String PREF_MANIFEST_COLLAPSE_EXPORT_PACKAGES = fgBundleToolingPrefix + "manifest_collapse_export_packages"; //$NON-NLS-1$

    public static final String PREF_MANIFEST_COLLAPSE_EXPORT_SERVICES = fgBundleToolingPrefix + "manifest_collapse_export_services"; //$NON-NLS-1$

    public static final String PREF_MANIFEST_COLLAPSE_NATIVE_CODE_CLAUSES = fgBundleToolingPrefix + "manifest_collapse_native_code_clauses"; //$NON-NLS-1$

    // holds values for bundle-contactaddress, bundle-docurl, bundle-copyright, and bundle-vendor
    public static final String fgManifestPreferenceKeys[] = { "Bundle-ContactAddress", "Bundle-Copyright", "Bundle-DocURL", "Bundle-Vendor" }; //$NON-NLS-1$

  
    /**
     * These names refer to the arrays defined in BundleAttributes; the assignment makes no copy,
     * so both names share the same elements.
     */
    public static final String fgCompilerPreferenceKeys[] = BundleAttributes.DEFINED_ATTRIBUTE_COMPILER_NAMES;
    public static final String fgIveAttrsPreferenceKeys[] = BundleAttributes.DEFINED_ATTRIBUTE_NAMES;
    
    public static final String PREF_IVERES_COLLAPSE_EMPTY = fgBundleToolingPrefix + "iveres_collapse_empty";

    public static final String PREF_IVERES_COLLAPSE_USER_DEFINED = fgBundleToolingPrefix + "iveres_collapse_user_defined";

    /**
     * Name formats are placeholders in braces joined by '+'; the jar default
     * "{bundleName}+{version}" uses two of the ten placeholders in the jxe default.
     */
    public static final String PREF_JAR_NAME_FORMAT = fgBundleToolingPrefix + "jar_name_format";

    public static final String PREF_JXE_NAME_FORMAT = fgBundleToolingPrefix + "jxe_name_format";

    public static final String PREF_BUILD_INFORMATION_MANIFEST = fgBundleToolingPrefix + "build_information_manifest";
    
    public static final String PREF_BUILD_INFORMATION_JAR = fgBundleToolingPrefix + "build_information_jar";

    /**
     * Its default text is "Built {date} on {host}", and the two build information flags above
     * default to false.
     */
    public static final String PREF_BUILD_INFORMATION_FORMAT = fgBundleToolingPrefix + "build_information_format";

    public static final String PREF_JXE_SUPPRESS_VM_PATCH_MESSAGE = fgBundleToolingPrefix + "jxe_suppress_vm_patch_message";

    /**
     * Holds a comma-separated list of file names, and its default lists four project files.
     */
    public static final String PREF_SUBMIT_EXCLUSION_FILTER = fgBundleToolingPrefix + "submit_exclusion_filter";
    /************ end build preferences ****************/

    /**
     * Initialize default preference values.
     */
    public static void initDefaultPreferences(IPreferenceStore store)
    {
        store.setDefault(PREF_SHOW_CLIENT_INFO, true);
        store.setDefault(PREF_INSTALL_ON_DOUBLE_CLICK, false);
        store.setDefault(PREF_SHOW_CONSOLE_ON_CHANGE, true);
        store.setDefault(PREF_BUNDLE_INSTALL_SMFBDPROTOCOLONLY, false);
        store.setDefault(PREF_BUNDLEDEPENDENCY_INCLUDEPACKAGES, true);
        store.setDefault(PREF_BUNDLEDEPENDENCY_INCLUDESERVICES, true);
        store.setDefault(PREF_BUNDLEDEPENDENCY_INCLUDEACTIVESERVICES, true);
        store.setDefault(PREF_SERVER_ALIAS_DEVTOOLS, "/EServer/DEVTOOLS");
        store.setDefault(PREF_SERVER_ALIAS_DEVADMIN, "/DevAdminServlet");
        store.setDefault(PREF_SERVER_WEBAPP, "/smf");
        store.setDefault(PREF_MANIFEST_COLLAPSE_EMPTY, true);
        store.setDefault(PREF_IVERES_COLLAPSE_EMPTY, true);
        store.setDefault(PREF_JAR_NAME_FORMAT, "{bundleName}+{version}");
        store.setDefault(PREF_JXE_NAME_FORMAT, "{bundleName}+{version}+{processor}+{endian}+{os}+{osVersion}+{implType}+{vm}+{language}+{country}");
        store.setDefault(PREF_BUILD_INFORMATION_MANIFEST, false);
        store.setDefault(PREF_BUILD_INFORMATION_JAR, false);
        store.setDefault(PREF_BUILD_INFORMATION_FORMAT, "Built {date} on {host}");
        store.setDefault(PREF_JXE_SUPPRESS_VM_PATCH_MESSAGE, false);
        store.setDefault(PREF_SUBMIT_EXCLUSION_FILTER, ".classpath,.project,.applicationProfile,.smfProjectSettings");
    }
    
    /**
     * Set on the first getPreference call, so CDSPlugin.getDefault() must already return the
     * running plug-in by then; later calls reuse the same store.
     */
    private static IPreferenceStore store = null;
    public static String getPreference(String preference)
    {
        if (store == null)
        {
            store = CDSPlugin.getDefault().getPreferenceStore();
        }
        // Every key is read as a string, so a boolean preference comes back in text form, such as
        // "true".
        return store.getString(preference);
    }
}
