package com.ibm.ive.jxe.options.ui;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.options.CopyParser;
import com.ibm.ive.jxe.options.InclusionType;
import com.ibm.ive.jxe.options.MacroContainer;
import com.ibm.ive.jxe.options.ObjectParser;
import com.ibm.ive.jxe.options.RuleSerializer;

import java.text.MessageFormat;
import java.util.MissingResourceException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class OptionWidgetFactory {
	
	private final static String PREFIX = "jxelinkoptions.";  //$NON-NLS-1$
	private static final String OPTDESCR = PREFIX + "description."; //$NON-NLS-1$
	
	//Dialog texts
	private final static String OPT_DIALOG_PREFIX = PREFIX + "dialog."; //$NON-NLS-1$
	private final static String OPT_DIALOG_TITLE_PREFIX = OPT_DIALOG_PREFIX + "title."; //$NON-NLS-1$
	private final static String OPT_DIALOG_MSG_PREFIX = OPT_DIALOG_PREFIX + "msg."; //$NON-NLS-1$
	
	private static final String HELPIDPREFIX = "com.ibm.ive.j9.jxe_option_"; //$NON-NLS-1$
	private static final String HELPIDPOSTFIX = "_context"; //$NON-NLS-1$
	
	private final static String PROPVALPREFIX = PREFIX + "propval."; //$NON-NLS-1$
	private final static String PROP_NAME_PREFIX = PROPVALPREFIX + "name."; //$NON-NLS-1$
	private static final String PROP_VALUE_PREFIX = PROPVALPREFIX + "value."; //$NON-NLS-1$
	private IPropertyChangeListener fPropertyChangeListener;
	private JxeOptionsPreferenceStore fPrefStore;
	private IJavaProject fProject;
	private MacroContainer fOptionsMacros;
	private WidgetStyle fStyle;
	
	/**
	 * Some options are ordinary flat lists of items and should not be sorted,
	 * as their order is important. This is a list of the options that have
	 * the order significant property.
	 */
	private static final String[] orderListOptions =
		{"@", "macro", "cp", "srcDir", "includeMainMethod"}; //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-1$
		
	
	/**
	 * A linear scan is enough because the list is short. A null name returns false and does not
	 * throw.
	 */
	private static boolean isOrderedOption(String optName){
		for(int i=0; i<orderListOptions.length; i++){
			if (orderListOptions[i].equals(optName)) return true;
		}
		return false;
	}
	
	/**
	 * Plugs in to events that cause the editor to change. Valid values are
	 * stored, invalid ones show a parse error and are reloaded.
	 * @param prefStore
	 */
	public OptionWidgetFactory(final JxeOptionsPreferenceStore prefStore,
								IJavaProject project,
								MacroContainer optMacros, 
								WidgetStyle style){
		fPrefStore = prefStore;
		fOptionsMacros = optMacros;
		fStyle = style;
		fProject = project;
		fPropertyChangeListener = new IPropertyChangeListener(){
			
			public void propertyChange(PropertyChangeEvent e) {
				// The listener is shared by every editor this factory creates, and the cast
				// assumes each event's source is one of those field editors.
				FieldEditor source = (FieldEditor)e.getSource();
				if (source.isValid()){
				 	// Only a value the editor accepts as valid is written to the preference store;
				 	// nothing invalid reaches it.
				 	source.store();
				 	
				}else {
					// objectVal stays null, so the first argument of the parse-error message is
					// always null rather than the rejected text.
					String objectVal = null;
					String optName = source.getPreferenceName();
					
					String msgformat = J9Plugin.getString("Jxe.Options.Could_not_parse_{0}_as_{1}_value_11"); //$NON-NLS-1$
					String[] msgargs = {objectVal, optName};
					String msg = MessageFormat.format(msgformat,
						msgargs);
					IStatus status = new Status(IStatus.ERROR, "com.ibm.ive.j9", 0, msg, null); //$NON-NLS-1$
					OptionsEditorPrefStore.parseErrorWindow(status);
					// After an invalid edit, reloading from the store puts the editor back to the
					// last stored value, discarding the rejected input.
					source.load();
				}
			}
		};
	}
	
	/**
	 * Returns the option description from the ResourceBundle based on known id <code>optName</code>.
	 * This is different from <code>getOptionValueDescription</code> in that it displays text
	 * that describes what the whole option is and does, not descriptions of specific values.
	 * If a description cannot be found, the description falls back to the option name.
	 * @param optName
	 * @return
	 */
	static String getOptionDescription(String optName){
		//optName is used as id to get description
		String descId = OPTDESCR + optName;
		try{
			return J9Plugin.getString(descId);
		}catch(MissingResourceException e){
			String msg = J9Plugin.getString("Jxe.Options.No_jxe_link_option_description_found_for_{0}_(expected_with_id_{1}_)_12"); //$NON-NLS-1$
			J9Plugin.logErrorMessage(MessageFormat.format(msg, 
						new String[]{optName, descId}));
			// Falling back to the bare option name keeps the label readable when the resource is
			// missing. The miss is logged so the missing key can be seen.
			return optName;
		}
		
	}
	
	/**
	 * Returns the option value description from the ResourceBundle. 
	 * This is different to <code>getOptionDescription</code> in that it
	 * returns a description of a specific value of an option.
	 * If a description cannot be found, the resource id is returned.
	 * @param optName
	 * @param value
	 * @return
	 */
	private static final String getOptionValueDescription(String optName, 
			final Object value) {
		//optName is used as id to get description
		String descId = OPTDESCR + optName + "." + value.toString(); //$NON-NLS-1$
		try{
			return J9Plugin.getString(descId);
		}catch(MissingResourceException e){
			String msg = J9Plugin.getString("Jxe.Options.No_option_value_description_found_for_option_{0}_value_{1}_14"); //$NON-NLS-1$
			J9Plugin.logErrorMessage(MessageFormat.format(msg, 
						new String[]{optName, value.toString()}));
			// Unlike getOptionDescription, this returns the resource id itself on a miss, so the
			// missing key shows up in the UI.
			return descId;
		}
	}
	
	/**
	 * Returns the title of the browse dialog for the option, or the resource id if none is found.
	 * @param optName
	 * @return
	 */
	private static String getOptionBrowseTitle(String optName) {
		//optName is used as id to get description
		String descId = OPTDESCR + optName + ".browse_title"; //$NON-NLS-1$
		try{
			return J9Plugin.getString(descId);
		}catch(MissingResourceException e){
			String msg = J9Plugin.getString("Jxe.Options.No_browse_title_found_for_option_{0}_id_{1}_16"); //$NON-NLS-1$
			J9Plugin.logErrorMessage(MessageFormat.format(msg, 
						new String[]{optName, descId}));
			return descId;
		}
	}
	
	/**
	 * For example, optName "cp" gives "com.ibm.ive.j9.jxe_option_cp_context". No resource lookup
	 * is done here, so this never fails.
	 */
	static String getOptionHelpId(String optName){
		return HELPIDPREFIX + optName + HELPIDPOSTFIX;
	}
	
	/**
	 * Returns Dialog title for options that have a dialog that prompts the user for input.
	 * @param optName
	 * @return
	 */
	static String getDialogTitle(String optName){
		// For example, optName "cp" looks up "jxelinkoptions.dialog.title.cp". On a miss a
		// formatted title is built from the option name and returned.
		String tId = OPT_DIALOG_TITLE_PREFIX + optName;
		try{
			return J9Plugin.getString(tId);
		}catch(MissingResourceException e){
			String[] msgargs = {optName};
			String msgformat = J9Plugin.getString("Jxe.Options.No_dialog_jxelinkoptions.description.__17"); //$NON-NLS-1$
			J9Plugin.logErrorMessage(MessageFormat.format(msgformat, msgargs));
			msgformat = J9Plugin.getString("Jxe.Options.title_for__18"); //$NON-NLS-1$
			return MessageFormat.format(msgformat, msgargs);
		}
	}
	
	private static String getDialogMessage(String optName){
		// For example, optName "cp" looks up "jxelinkoptions.dialog.msg.cp". On a miss the
		// fallback text is formatted with the option name.
		String tId = OPT_DIALOG_MSG_PREFIX + optName;
		
		try{
			return J9Plugin.getString(tId);
			
		}catch (MissingResourceException e){
			String[] msgargs = {optName};
			String msgformat = J9Plugin.getString("Jxe.Options.No_dialog_msg_for__19"); //$NON-NLS-1$
			J9Plugin.logErrorMessage(MessageFormat.format(msgformat, msgargs));
			msgformat = J9Plugin.getString("Jxe.Options.msg_for__20"); //$NON-NLS-1$
			return MessageFormat.format(msgformat, msgargs);
		}
	}
	
	/**
	 * Property/value dialogs share the ordinary dialog title key.
	 */
	private static String getPropValDialogTitle(String optName){
		return getDialogTitle(optName);
	}
	
	private static String getPropName(String optName){
		// For example, optName "x" looks up "jxelinkoptions.propval.name.x". On a miss the id is
		// returned.
		String descId = PROP_NAME_PREFIX + optName;
		try{
			return J9Plugin.getString(descId);
		}catch(MissingResourceException e){
			String msg = J9Plugin.getString("Jxe.Options.No_prop_name_found_for_option_{0}_id_{1}_21"); //$NON-NLS-1$
			J9Plugin.logErrorMessage(MessageFormat.format(msg, 
						new String[]{optName, descId}));
			return descId;
		}	
	}	
	private static String getValName(String optName){
		String descId = PROP_VALUE_PREFIX + optName;
		try{
			return J9Plugin.getString(descId);
		}catch(MissingResourceException e){
			// This miss reuses the browse-title message text, although the lookup is for a value
			// name.
			String msg = J9Plugin.getString("Jxe.Options.No_browse_title_found_for_option_{0}_id_{1}_22"); //$NON-NLS-1$
			J9Plugin.logErrorMessage(MessageFormat.format(msg, 
						new String[]{optName, descId}));
			return descId;
		}
	}
	
	private void initFieldEditor(FieldEditor f, String optName){
		f.setPreferenceStore(fPrefStore);
		// load runs before the listener is attached, so filling the editor from the store does not
		// fire a change that would store the value back or raise a parse error.
		f.load();
		f.setPropertyChangeListener(fPropertyChangeListener);
	}
	
	/**
	 * Create new composite if true, use parent if false
	 * @param p
	 * @param ownComposite
	 * @return
	 */
	private Composite getBox(Composite p, boolean ownComposite){
		// With ownComposite false, the widgets go straight into the parent and share its layout.
		Composite result = null;
		if (ownComposite){
			result = new Composite(p, SWT.NULL);
			result.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			result.setBackground(fStyle.getBackground());
		}else {
			result = p;
		}
		return result;
	}
	
	private Composite getBox(Composite p, boolean ownComposite, String groupTitle){
		Composite result = null;
		if (ownComposite){
			// The group is created with the style's group style and given a title, and the same
			// background is used for both box kinds.
			result = new Group(p, fStyle.getGroupStyle());
			((Group)result).setText(groupTitle);
			result.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			result.setBackground(fStyle.getBackground());
		}else {
			result = p;
		}
		return result;
	}
	
	/**
	 * 
	 * @param optName
	 * @param parent
	 * @return
	 */
	public FieldEditor getBooleanOption(final String optName, Composite parent, boolean ownComposite){
		Composite booleanBox = getBox(parent, ownComposite);
		BooleanFieldEditor result = new BooleanFieldEditor(optName, 
				getOptionDescription(optName), 
				booleanBox);
		result.setHelpId(getOptionHelpId(optName));
		initFieldEditor(result, optName);
		return result;
	}

	/**
	 * Creates a boolean option, each in its own composite.
	 * @param optionNames
	 * @param parent
	 */
	public void getBooleanOptions(String[] optionNames, Composite parent) {
		// Each boolean gets its own composite, so every checkbox sits on its own horizontally
		// filling row.
		for (int i=0; i <  optionNames.length; i++){
			getBooleanOption(optionNames[i], parent, true);
		}
	}
	
	/**
	 * @param optName
	 * @param parent
	 */
	public FieldEditor getIntegerOption(String optName, Composite parent, boolean ownComp) {
		Composite intBox = getBox(parent, ownComp);
		FieldEditor result = new LateValidateIFieldEditor(optName, 
									getOptionDescription(optName),			
									intBox,
									fStyle);
		// Here the editor is loaded before the help id is set. Other factory methods do it the
		// other way round, and the shown code does not depend on either order.
		initFieldEditor(result, optName);
		result.setHelpId(getOptionHelpId(optName));
		return result;
	}
	
	/**
	 * @param optName
	 * @param parent
	 * @return
	 */
	public FieldEditor getPercentageOption(final String optName, Composite parent, boolean ownComp) {
		Composite percBox = getBox(parent, ownComp);
		FieldEditor result = new PercentageFieldEditor(
				optName, getOptionDescription(optName), percBox, fStyle);
		result.setHelpId(getOptionHelpId(optName));
		
		//set listener and other trigger actions.
		initFieldEditor(result, optName);
		return result;
	
	}
	
	public FieldEditor getStringOption(final String optName, Composite parent, boolean ownComp) {
		return getStringObjectOption(optName, new CopyParser(), parent, ownComp);
	}
	
	public FieldEditor getStringObjectOption(final String optName, ObjectParser p,
											Composite parent,
											boolean ownComp) {
		Composite stringBox = getBox(parent, ownComp);
		StringObjectFieldEditor result = new StringObjectFieldEditor(
				optName, getOptionDescription(optName), 
				p, stringBox, fStyle);
		result.setHelpId(getOptionHelpId(optName));
		
		initFieldEditor(result, optName);
		return result;
	}
	
	public FieldEditor getStringListOption(final String optName, Composite parent,
					boolean ownComp) {
		Composite p = getBox(parent, ownComp);
		StringBrowser lBrowser = new StringBrowser(optName, getDialogTitle(optName), 
			getDialogMessage(optName));
		ListObjectFieldEditor result =
			new ListObjectFieldEditor(optName, getOptionDescription(optName), lBrowser, isOrderedOption(optName), p, fStyle);
		result.setHelpId(getOptionHelpId(optName));
		
		initFieldEditor(result, optName);
		return result;
	}
		
	/**
	 * @param optName
	 * @param parent
	 * @return always null
	 */
	public FieldEditor getPathOption(final String optName, Composite parent, boolean ownComp) {
		return null;
	}
	
	/**
	 * @param optName
	 * @param parent
	 * @return
	 */
	public FieldEditor getSegmentValueOption(final String optName, Composite parent, boolean ownComp){
		//if parent is wrapped in tabfolder tab, no need to draw own group rectangle
		Composite p = null;
		// A wrapped style already frames the editor, for example in a tab, so a titled group would
		// draw a second frame.
		if (fStyle.isWrapped()){
			p = getBox(parent, ownComp);
		}else {
			p = getBox(parent, ownComp, getOptionDescription(optName));
		}
		
		SegmentValueFieldEditor segEditor = new SegmentValueFieldEditor(optName, 
				getOptionDescription(optName + "_val"), 
				getOptionDescription(optName + "_list"),
				getPropValDialogTitle(optName),
				getPropName(optName),
				getValName(optName),
				p, fStyle);
		initFieldEditor(segEditor, optName);
		segEditor.setHelpId(getOptionHelpId(optName));
		return segEditor;	
	}
	
	public FieldEditor getFileOption(final String optName, Composite parent, boolean newFile, boolean ownComp){
		Composite p = getBox(parent, ownComp);
		StringObjectButtonFieldEditor result = new StringObjectButtonFieldEditor(optName, 
				getOptionDescription(optName),
				new PathObjectBrowser(optName, 
						getOptionBrowseTitle(optName), 
						fProject,
						fOptionsMacros,
						false,
						newFile,
						1),p,fStyle);
		result.setHelpId(getOptionHelpId(optName));
		
		initFieldEditor(result, optName);
		return result;	
	}
	
	public FieldEditor getFileListOption(final String optName,
									Composite parent,
									boolean multiSelection, boolean newFile, 
									int elementTypeBits,  
									boolean ownComp){
		Composite p = getBox(parent, ownComp);
		ListObjectFieldEditor result = new ListObjectFieldEditor(optName,
				getOptionDescription(optName),
				new PathObjectBrowser(optName, getOptionBrowseTitle(optName), fProject, fOptionsMacros,
							multiSelection, newFile, elementTypeBits), 
				isOrderedOption(optName),
				p,
				fStyle);
		result.setHelpId(getOptionHelpId(optName));
		
		initFieldEditor(result, optName);
		return result;
	}
	
	/**
	 * 
	 * @param optName
	 * @param parent
	 * @param ownComp
	 * @return
	 */
	public FieldEditor getClasspathResourceListOption(final String optName, Composite parent, boolean ownComp){
		Composite p = getBox(parent, ownComp);
		ListObjectFieldEditor result = new ListObjectFieldEditor(optName,
				getOptionDescription(optName),
				new StringBrowser(optName, 
						getOptionBrowseTitle(optName),
						getDialogMessage(optName)),
				isOrderedOption(optName),
				p,
				fStyle);
		
		result.setHelpId(getOptionHelpId(optName));
		
		initFieldEditor(result, optName);
		return result;
	}
	
	
	public FieldEditor getSpecificationOption(final String optName, Composite parent, boolean ownComp){
		Composite p = getBox(parent, ownComp);
		ListObjectFieldEditor result = new ListObjectFieldEditor(optName,
				getOptionDescription(optName),
				new SpecificationBrowser(optName,
						getOptionBrowseTitle(optName),
						fProject,
						fOptionsMacros,
						false,
						false,
						1), 
				isOrderedOption(optName),
				p,
				fStyle);
		result.setHelpId(getOptionHelpId(optName));
		
		initFieldEditor(result, optName);
		return result;
	}
	
	public FieldEditor getRuleListOption(final String optName,
								Composite parent,
								InclusionType iType,
								int ruleType,
								boolean ownComp){
		Composite p = getBox(parent, ownComp);
		ListObjectFieldEditor result = new ListObjectFieldEditor(optName,
			getOptionDescription(optName),
			new RuleBrowser(fPrefStore, optName, getDialogTitle(optName), iType, ruleType),
			isOrderedOption(optName), p, fStyle);
		
		// Rule lists are stored through RuleSerializer rather than the editor's default
		// serializer, so the stored format differs from plain string lists.
		result.setSerializer(new RuleSerializer());
		result.setHelpId(getOptionHelpId(optName));
		
		initFieldEditor(result, optName);
		return result;
	}
	
	public FieldEditor getMapRuleListOption(final String optName,
											Composite parent,
											boolean ownComp){
		
		Composite p = getBox(parent, ownComp);
		ListObjectFieldEditor result = new ListObjectFieldEditor(optName,
					getOptionDescription(optName),
					new RuleBrowser(fPrefStore, optName, getDialogTitle(optName),
									true, InclusionType.methodType, 
									18),
					isOrderedOption(optName), p, fStyle);
		result.setSerializer(new RuleSerializer());
		result.setHelpId(getOptionHelpId(optName));
		
		initFieldEditor(result,optName);
		return result;
	}
	
	public FieldEditor getPropertyValueOption(final String optName, Composite parent, boolean ownComp){
		Composite p = getBox(parent, ownComp);
		ListObjectFieldEditor result = new ListObjectFieldEditor(optName,
					getOptionDescription(optName),
					new PropertyValueBrowser(optName,
							getPropValDialogTitle(optName),
							getPropName(optName),
							getValName(optName)),
					isOrderedOption(optName), p, fStyle);
		result.setHelpId(getOptionHelpId(optName));
		
		initFieldEditor(result, optName);
		return result;
	}

	public FieldEditor getChoiceOption(final String optName,
										Object[] optValues, 
										Composite parent, 
										boolean ownComp){
		// Descriptions are built in the same order as optValues, so index i of each array
		// describes the same value.
		String[] valDescriptions = new String[optValues.length];
		for (int i=0; i < optValues.length; i++){
			valDescriptions[i] = getOptionValueDescription(optName, optValues[i]);
		}
		
		Composite choiceBox = getBox(parent, ownComp);
		ChoiceFieldEditor result = new ChoiceFieldEditor(optName,
			getOptionDescription(optName),
			optValues.length,
			optValues,
			valDescriptions,
			choiceBox, fStyle);
		result.setHelpId(getOptionHelpId(optName));
		
		initFieldEditor(result, optName);
		return result;
		
	}
	
	/**
	 * @param optName option name
	 * @param optValues list of values to choose from
	 * @param defaultValue default value - must be contained in the optValues list or it will be ignored
	 * @param parent parent composite
	 * @param ownComp should this box have its own composite
	 * @return the combo editor
	 */
	public FieldEditor getComboChoiceOption(final String optName,
										Object[] optValues,
										Object defaultValue,
										Composite parent, 
										boolean ownComp){
		String[] valDescriptions = new String[optValues.length];
		for (int i=0; i < optValues.length; i++){
			valDescriptions[i] = getOptionValueDescription(optName, optValues[i]);
		}
		
		Composite comboBox = getBox(parent, ownComp);
		ComboFieldEditor result = new ComboFieldEditor(optName,
				getOptionDescription(optName), 
				optValues, valDescriptions, comboBox, fStyle);
		result.setHelpId(getOptionHelpId(optName));
		initFieldEditor(result, optName);
		if (defaultValue != null){
			// The default is applied after initFieldEditor has loaded the stored value, so when
			// defaultValue is given it is used only if nothing was loaded. It only changes the combo
			// selection and does not store anything.
			CCombo combo = result.getComboControl(parent);
			for (int i=0; i< optValues.length; i++){
				// The first value equal to defaultValue is selected. If none is equal the combo
				// keeps its loaded selection, which is how a default outside optValues gets
				// ignored.
				if (combo.getSelectionIndex() == -1 && optValues[i].equals(defaultValue)){
					combo.select(i);
					break;
				}
			}
		}
		
		return result;
	} 
	
		/**
		 * Combo choice option without a default value.
		 * @param optName
		 * @param optValues
		 * @param parent
		 * @param ownComp
		 * @return
		 */
		public FieldEditor getComboChoiceOption(final String optName,
										Object[] optValues, 
										Composite parent, 
										boolean ownComp){
			// A null default leaves the selection as loaded from the store.
			return getComboChoiceOption(optName, optValues, null, parent, ownComp);
		}
			
	public WidgetStyle getStyle(){
		return fStyle;
	}
	
	public JxeOptionsPreferenceStore getPrefStore(){
		return fPrefStore;
	}
	
	public IJavaProject getProject(){
		return fProject;
	}


}
