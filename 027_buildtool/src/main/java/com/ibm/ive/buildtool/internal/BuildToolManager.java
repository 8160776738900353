/*
 * Builds an in-memory catalogue of types, categories, builds, deploys and build stages from the
 * Eclipse plugin registry's extension points, and serves lookups by id. init must run first. Its
 * initialize step reads each extension point, turns each configuration element into a model object
 * and skips any element whose creation throws. Its validate step then checks categories, types and
 * stages and drops those that fail. Types and categories go into ChildParentMap instances that
 * link children to parents by id; builds, deploys and stages sit in plain maps keyed by id, and
 * deploys are also grouped by the build id they name.
 */
package com.ibm.ive.buildtool.internal;

import com.ibm.ive.buildtool.instance.IBuildManager;
import com.ibm.ive.buildtool.instance.IBuildStageManager;
import com.ibm.ive.buildtool.instance.IDeployManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IPluginRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public final class BuildToolManager {

    /**
     * Extension point ids read by the initialize methods; contributions must use these exact ids
     * to be found.
     */
    public static final String BUILD_POINT_ID = "com.ibm.ive.buildtool.build"; // build point id //$NON-NLS-1$

    public static final String BUILDSTAGE_POINT_ID = "com.ibm.ive.buildtool.buildStage"; // buildstage point id //$NON-NLS-1$

    public static final String CATEGORY_POINT_ID = "com.ibm.ive.buildtool.category"; // category point id //$NON-NLS-1$

    public static final String TYPE_POINT_ID = "com.ibm.ive.buildtool.type"; // type point id //$NON-NLS-1$

    public static final String DEPLOY_POINT_ID = "com.ibm.ive.buildtool.deploy"; // deploy point id //$NON-NLS-1$

    /**
     * Attribute and child element names read from the configuration elements.
     */
    public static final String OUTPUT = "output";

    public static final String CONSUMED = "consumed";

    public static final String TYPE = "type";

    public static final String INPUT = "input";

    public static final String SUPERTYPE = "supertype";

    public static final String PARENT = "parent";

    public static final String CATEGORY = "category";

    public static final String ICON = "icon";

    public static final String CLASS = "class";

    public static final String NAME = "name";

    public static final String DESCRIPTION = "description";

    public static final String ID = "id";
    
    public static final String BUILDID = "buildid";

    /**
     * Categories keyed by id, with parent links resolved even when a parent is declared after its
     * child.
     */
    private ChildParentMap fCategories;

    private ChildParentMap fTypes;

    /**
     * Stage, build and deploy maps are keyed by the element's id attribute; a later element with
     * the same id replaces the earlier one in its map.
     */
    private Map fStageMap;

    private Map fBuildMap;

    private Map fDeployMap;
    
    /**
     * Build id to the list of Deploy objects naming it, in registry order; a missing buildid gives
     * a null key, which HashMap accepts.
     */
    private Map fBuildToDeployMap;
    
    /**
     * Cached Class objects for Category and Type, loaded by name once and shared across instances;
     * ChildParentMap uses them to create correctly typed arrays.
     */
    static Class categoryClass;
    static Class typeClass;
    
    public BuildToolManager(){
        // Loads the class on first use only; a missing class is rethrown as NoClassDefFoundError
        // because the constructor declares no checked exceptions.
        Class categoryClass = BuildToolManager.categoryClass;
        if (categoryClass == null) {
	        try {
		        categoryClass = Class.forName("com.ibm.ive.buildtool.internal.Category");
			} catch (ClassNotFoundException e) {
		        throw new NoClassDefFoundError(e.getMessage());		
			}
	        BuildToolManager.categoryClass = categoryClass;
        }
        fCategories = new ChildParentMap(categoryClass);

        Class typeClass = BuildToolManager.typeClass;
        if (typeClass == null) {
	        try {
		        typeClass = Class.forName("com.ibm.ive.buildtool.internal.Type");
			} catch (ClassNotFoundException e) {
		        throw new NoClassDefFoundError(e.getMessage());		
			}
	        BuildToolManager.typeClass = typeClass;
        }
        fTypes = new ChildParentMap(typeClass);
        fStageMap = new HashMap();
        fBuildMap = new HashMap();
        fDeployMap = new HashMap();
        fBuildToDeployMap = new HashMap();
    }
    
    /**
     * The cast works because ChildParentMap builds its array with Type as the component type; a
     * plain Object[] would fail here.
     */
    public Type[] getToplevelTypes(){
        return (Type[])fTypes.getToplevelElements();
    }
    
    public Category[] getToplevelCategories(){
        return (Category[])fCategories.getToplevelElements();
    }
    
    public Build[] getBuilds(){
        // Returns a fresh array in the map's iteration order, not registry order.
        return (Build[])fBuildMap.values().toArray(new Build[fBuildMap.size()]);
    }
    
    public Build getBuild(String id){
        return (Build)fBuildMap.get(id);
    }
    
    public Deploy[] getDeploys(){
        return (Deploy[])fDeployMap.values().toArray(new Deploy[fDeployMap.size()]);
    }
    
    /**
     * Returns the manager's own list when deploys exist, so changes made by a caller are seen by
     * later calls; an unknown build id gets a new empty list.
     */
    public List getDeploys(String buildId){
        List deploys = (List)fBuildToDeployMap.get(buildId);
        if (deploys != null){
            return deploys;
        } else {
	        return new ArrayList(0);
        }
    }
    
    public Deploy getDeploy(String id){
        return (Deploy)fDeployMap.get(id);
    }
    
    public BuildStage getStage(String id){
        return (BuildStage)fStageMap.get(id);
    }
    
    public Category getCategory(String id){
        return (Category)fCategories.get(id);
    }
    
    public Type getType(String id){
        return (Type)fTypes.get(id);
    }
    
    /**
     * Each extension point is read independently; stages only record category ids as strings, so
     * linking stages to categories waits for validate.
     */
    private void initialize(){
        IPluginRegistry registry = Platform.getPluginRegistry();
        
        initializeTypes(registry);
        initializeCategories(registry);
        initializeBuilds(registry);
        initializeDeploys(registry);
        initializeBuildStages(registry);
    }
    
    /**
     * Categories run before stages because stage validation looks categories up through the
     * plugin's shared manager; a category removed here makes any stage naming it fail and be
     * dropped.
     */
    private void validate(){
        validateCategories();
        validateTypes();
        validateStages();
        validateBuilds();
    }
    
    private void validateBuilds(){
    }
    
    private void validateTypes(){
        
        fTypes.validate();
    }
    
    /**
     * Removing through the iterator lets failing stages be dropped mid-iteration without a
     * ConcurrentModificationException; the stage is removed without any report.
     */
    private void validateStages(){
        Iterator i = fStageMap.values().iterator();
        while (i.hasNext()){
            BuildStage stage = (BuildStage)i.next();
            try {
                stage.validate();
            } catch (CoreException e) {
                i.remove();
            }
        }
    }
    
    private void validateCategories(){
        fCategories.validate();
    }
    
    private void initializeBuilds(IPluginRegistry registry){
        IExtensionPoint buildPoint = registry.getExtensionPoint(BUILD_POINT_ID);
        IConfigurationElement[] elements = buildPoint.getConfigurationElements();
        for (int i = 0; i < elements.length; i++) {
	        IConfigurationElement element = elements[i];
            try {
                // Slots 0 to 3 hold the id, name, description and icon descriptor.
                Object[] attributes = getIconicAttributes(element);
                // Instantiates the class named by the class attribute; if that throws
                // CoreException, only this element is skipped.
                IBuildManager manager = (IBuildManager) element.createExecutableExtension(CLASS);
                Build build = new Build ((String)attributes [0], (String)attributes [1], (String)attributes[2], manager, (ImageDescriptor)attributes[3]);
                // The id in slot 0 is the key, so two builds with the same id leave only the later
                // one.
                fBuildMap.put (attributes [0], build);
            } catch (CoreException e) {
                e.printStackTrace();
            }
        }
    }
    
	private void initializeDeploys(IPluginRegistry registry) {
		IExtensionPoint deployPoint = registry.getExtensionPoint(DEPLOY_POINT_ID);
		IConfigurationElement[] elements = deployPoint.getConfigurationElements();
		for (int i = 0; i < elements.length; i++) {
			IConfigurationElement element = elements[i];
			try {
				Object [] attributes = getIconicAttributes (element);
				IDeployManager manager = (IDeployManager) element.createExecutableExtension (CLASS);
				// An absent buildid attribute gives null, and such deploys are grouped under the
				// null key.
				String buildId = element.getAttribute(BUILDID);
				Deploy deploy = new Deploy ((String)attributes [0], (String)attributes [1], (String)attributes[2], manager, (ImageDescriptor)attributes[3], buildId);
				fDeployMap.put (attributes [0], deploy);
				// Creates the list on the first deploy for a build id, then appends later deploys
				// in registry order.
				List deployList = (List)fBuildToDeployMap.get(buildId);
				if (deployList == null) {
				    deployList = new ArrayList();
				    deployList.add(deploy);
				    fBuildToDeployMap.put(buildId, deployList);
				} else {
				    deployList.add(deploy);
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}
    
    private void initializeTypes(IPluginRegistry registry){
        IExtensionPoint typePoint = registry.getExtensionPoint(TYPE_POINT_ID);
        IConfigurationElement[] elements = typePoint.getConfigurationElements();
        for (int i = 0; i < elements.length; i++) {
            try {
                initializeTypeFromElement(elements[i]);
            } catch (CoreException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Types carry no icon, so only id, name and description are read before the supertype id.
     */
    private void initializeTypeFromElement(IConfigurationElement element) throws CoreException{
        Object[] attributes = getDescribedAttributes(element);
        String superType = element.getAttribute(SUPERTYPE);
        Type type = new Type((String)attributes[0],
                (String)attributes[1],
                (String)attributes[2],
                superType);
        fTypes.add(type);
    }
    
    private void initializeCategories(IPluginRegistry registry){
        IExtensionPoint categoryPoint = registry.getExtensionPoint(CATEGORY_POINT_ID);
        IConfigurationElement[] elements = categoryPoint.getConfigurationElements();
        for (int i = 0; i < elements.length; i++) {
            try {
                initializeCategoryFromElement(elements[i]);
            } catch (CoreException e) {
                e.printStackTrace();
            }
        }
    }

    
    private void initializeCategoryFromElement(IConfigurationElement element) throws CoreException{
        Object [] attributes = getIconicAttributes(element);
        String parentId = element.getAttribute(PARENT);
        Category category = new Category((String)attributes [0],
                (String)attributes[1],
                (String)attributes[2],
                parentId,
                (ImageDescriptor)attributes[3]);
        // ChildParentMap.add links the category to a parent added earlier, or parks it until that
        // parent is added, so the registry order of parent and child does not matter.
        fCategories.add(category);
    }
    

    /**
     * Resolves the icon path against the plugin that declared the extension; without an icon
     * attribute the descriptor is null.
     */
    private ImageDescriptor createIconDescriptor(IConfigurationElement element){
        ImageDescriptor descriptor = null;
        String iconName = element.getAttribute(ICON);
        if (iconName != null) {
            descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(element.getDeclaringExtension().getNamespace(), iconName);
        }
        return descriptor;
    }
    
    private void initializeBuildStages(IPluginRegistry registry){
        IExtensionPoint buildStagePoint = registry.getExtensionPoint(BUILDSTAGE_POINT_ID);
        IConfigurationElement[] elements = buildStagePoint.getConfigurationElements();
        for (int i = 0; i < elements.length; i++) {
            try {
                initializeBuildStageFromElement(elements[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private void initializeBuildStageFromElement(IConfigurationElement element) throws Exception{
        Object [] attributes = getIconicAttributes(element);
        IBuildStageManager manager = (IBuildStageManager) element.createExecutableExtension(CLASS);
        BuildStage entry = new BuildStage((String)attributes[0],
               (String)attributes[1],
               (String)attributes[2],
               manager,
               (ImageDescriptor) attributes[3]);
        // Input and output children are attached before the stage enters the map; category ids are
        // only recorded here and resolved later by validate.
        initializeInputForStage(entry,element.getChildren(INPUT));
        initializeOutputForStage(entry,element.getChildren(OUTPUT));
        fStageMap.put(attributes[0],entry);
        initializeCategoriesForStage(entry,element.getChildren(CATEGORY));
    }
    
    private void initializeOutputForStage(BuildStage entry, IConfigurationElement[] elements) {
        for (int i = 0; i < elements.length; i++) {
            IConfigurationElement element = elements[i];
            String typeId = element.getAttribute(TYPE);
            String defaultName = element.getAttribute(NAME);
            // Each variable keeps a reference to this manager; the name attribute is passed as its
            // default name and may be null.
            OutputVariable variable = new OutputVariable(this,typeId,defaultName);
            entry.addOutput(variable);
        }
    }

    private void initializeInputForStage(BuildStage entry, IConfigurationElement[] elements) {
        for (int i = 0; i < elements.length; i++) {
            IConfigurationElement element = elements[i];
            String typeId = element.getAttribute(TYPE);
            String name = element.getAttribute(NAME);
            // Boolean.valueOf is true only for a case-insensitive "true", so a missing or
            // misspelled consumed attribute means not consumed.
            boolean consumed = Boolean.valueOf(element.getAttribute(CONSUMED)).booleanValue();
            InputVariable variable = new InputVariable(this,typeId, consumed, name);
            entry.addInput(variable);
        }
    }

    private void initializeCategoriesForStage(BuildStage entry, IConfigurationElement[] elements) {
        for (int i = 0; i < elements.length; i++) {
            IConfigurationElement element = elements[i];
            String id = element.getAttribute(ID);
            entry.addCategory(id);
        }
        
    }
    
    /**
     * Must run before lookups; on a manager that has not run it, lookups return null, empty arrays
     * or empty lists.
     */
    public void init(){
        initialize();
        validate();
    }
    
    /**
     * Returns the id, name and description in that order; missing attributes stay null.
     */
    public Object[] getDescribedAttributes(IConfigurationElement element) throws CoreException{
        Object [] describedAttributes = new Object[3];
        describedAttributes[0] = element.getAttribute(ID);
        describedAttributes[1] = element.getAttribute(NAME);
        describedAttributes[2] = element.getAttribute(DESCRIPTION);
        return describedAttributes;
    }
    
    public Object [] getIconicAttributes(IConfigurationElement element) throws CoreException{
        Object [] iconicAttributes = new Object[4];
        Object[] describedElements = getDescribedAttributes(element);
        // Copies the three described slots and puts the icon descriptor, possibly null, in slot 3.
        System.arraycopy(describedElements, 0, iconicAttributes, 0, 3);
        iconicAttributes[3] = createIconDescriptor(element);
        return iconicAttributes;
    }

    
    
}
