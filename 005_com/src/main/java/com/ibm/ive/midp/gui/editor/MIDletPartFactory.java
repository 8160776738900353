/*
 * Creates GEF edit parts for the MIDlet GUI model by looking up a model object's exact class name
 * in a fixed table of model-to-part class names. The static initializer loads every listed model
 * and part class once, so one missing class stops this class from initializing. It then freezes
 * the table. createEditPart passes the model's class to getPartClass, which resolves the part name
 * with Class.forName, then builds the part through its no-argument constructor and attaches the
 * model; unmapped models and caught failures yield null.
 */
package com.ibm.ive.midp.gui.editor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class MIDletPartFactory implements EditPartFactory {

	/**
	 * Keys and values are fully qualified class names held as Strings, not Class objects, so a
	 * lookup matches only the exact runtime class name.
	 */
	public static final Map partMappings;

	static {
		// Filled with seventeen model-to-part pairs in the order below before being published.
		Map map = new HashMap();
		
		Class midletModelClass = null;
		{
			try {
				// Class.forName loads and initializes the named class; its getName() returns the
				// same string, so the round trip serves to check that the class is present.
				midletModelClass = Class.forName("com.ibm.ive.midp.gui.model.MIDletModel");
			} catch (ClassNotFoundException e) {
				// An Error leaves the static initializer unwrapped and the class fails to
				// initialize, so every later use of MIDletPartFactory throws NoClassDefFoundError.
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		// modelClassName is reused for every pair and is always reset from the model class just
		// loaded before the matching put.
		String modelClassName = midletModelClass.getName();
		
		Class midletEditPartClass = null;
		
		{
			try {
				// Part classes are checked the same way, so both halves of each pair must be on
				// the class path.
				midletEditPartClass = Class.forName("com.ibm.ive.midp.gui.editor.parts.MIDletEditPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		// Only a model of exactly this class gets the part; a subclass of it would find no entry.
		map.put(modelClassName, midletEditPartClass.getName());

		Class notAMIDletModelClass = null;
		{
			try {
				notAMIDletModelClass = Class.forName("com.ibm.ive.midp.gui.model.NotAMIDletModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		// The same load, name, load, put sequence repeats for each remaining pair; a duplicate
		// model key would replace the earlier part name, since HashMap.put overwrites.
		modelClassName = notAMIDletModelClass.getName();
		
		Class notAMIDletEditPartClass = null;
		
		{
			try {
				notAMIDletEditPartClass = Class.forName("com.ibm.ive.midp.gui.editor.parts.NotAMIDletEditPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		map.put(modelClassName, notAMIDletEditPartClass.getName());

		Class canvasModelClass = null;
		{
			try {
				canvasModelClass = Class.forName("com.ibm.ive.midp.gui.model.CanvasModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		modelClassName = canvasModelClass.getName();
		
		Class canvasEditPartClass = null;
		
		{
			try {
				canvasEditPartClass = Class.forName("com.ibm.ive.midp.gui.editor.parts.CanvasEditPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		map.put(modelClassName, canvasEditPartClass.getName());			

		Class alertModelClass = null;
		{
			try {
				alertModelClass = Class.forName("com.ibm.ive.midp.gui.model.AlertModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		modelClassName = alertModelClass.getName();
		
		Class alertEditPartClass = null;
		
		{
			try {
				alertEditPartClass = Class.forName("com.ibm.ive.midp.gui.editor.parts.AlertEditPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		map.put(modelClassName, alertEditPartClass.getName());			

		Class textBoxModelClass = null;
		{
			try {
				textBoxModelClass = Class.forName("com.ibm.ive.midp.gui.model.TextBoxModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		modelClassName = textBoxModelClass.getName();
		
		Class textBoxEditPartClass = null;
		
		{
			try {
				textBoxEditPartClass = Class.forName("com.ibm.ive.midp.gui.editor.parts.TextBoxEditPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		map.put(modelClassName, textBoxEditPartClass.getName());			

		Class formModelClass = null;
		{
			try {
				formModelClass = Class.forName("com.ibm.ive.midp.gui.model.FormModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		modelClassName = formModelClass.getName();
		
		Class formEditPartClass = null;
		
		{
			try {
				formEditPartClass = Class.forName("com.ibm.ive.midp.gui.editor.parts.FormEditPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		map.put(modelClassName, formEditPartClass.getName());			

		Class listModelClass = null;
		{
			try {
				listModelClass = Class.forName("com.ibm.ive.midp.gui.model.ListModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		modelClassName = listModelClass.getName();
		
		Class listEditPartClass = null;
		
		{
			try {
				listEditPartClass = Class.forName("com.ibm.ive.midp.gui.editor.parts.ListEditPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		map.put(modelClassName, listEditPartClass.getName());			

		Class stringItemModelClass = null;
		{
			try {
				stringItemModelClass = Class.forName("com.ibm.ive.midp.gui.model.StringItemModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		modelClassName = stringItemModelClass.getName();
		
		Class stringItemEditPartClass = null;
		
		{
			try {
				stringItemEditPartClass = Class.forName("com.ibm.ive.midp.gui.editor.parts.StringItemEditPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		map.put(modelClassName, stringItemEditPartClass.getName());			

		Class gaugeModelClass = null;
		{
			try {
				gaugeModelClass = Class.forName("com.ibm.ive.midp.gui.model.GaugeModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		modelClassName = gaugeModelClass.getName();
		
		Class gaugeItemPartClass = null;
		
		{
			try {
				gaugeItemPartClass = Class.forName("com.ibm.ive.midp.gui.editor.parts.GaugeItemPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		// The part name ends in ItemPart rather than EditPart, so part names cannot be derived
		// from model names and the table spells each one out.
		map.put(modelClassName, gaugeItemPartClass.getName());			

		Class dateFieldModelClass = null;
		{
			try {
				dateFieldModelClass = Class.forName("com.ibm.ive.midp.gui.model.DateFieldModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		modelClassName = dateFieldModelClass.getName();
		
		Class dateFieldItemPartClass = null;
		
		{
			try {
				dateFieldItemPartClass = Class.forName("com.ibm.ive.midp.gui.editor.parts.DateFieldItemPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		// Same ItemPart naming as the gauge entry.
		map.put(modelClassName, dateFieldItemPartClass.getName());			

		Class choiceGroupModelClass = null;
		{
			try {
				choiceGroupModelClass = Class.forName("com.ibm.ive.midp.gui.model.ChoiceGroupModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		modelClassName = choiceGroupModelClass.getName();
		
		Class choiceGroupEditPartClass = null;
		
		{
			try {
				choiceGroupEditPartClass = Class.forName("com.ibm.ive.midp.gui.editor.parts.ChoiceGroupEditPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		// ChoiceGroupModel and the later ChoiceItemModel are separate keys with separate parts;
		// exact-name lookup never confuses them.
		map.put(modelClassName, choiceGroupEditPartClass.getName());			

		Class textFieldModelClass = null;
		{
			try {
				textFieldModelClass = Class.forName("com.ibm.ive.midp.gui.model.TextFieldModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		modelClassName = textFieldModelClass.getName();
		
		Class textFieldEditPartClass = null;
		
		{
			try {
				textFieldEditPartClass = Class.forName("com.ibm.ive.midp.gui.editor.parts.TextFieldEditPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		map.put(modelClassName, textFieldEditPartClass.getName());			

		Class imageItemModelClass = null;
		{
			try {
				imageItemModelClass = Class.forName("com.ibm.ive.midp.gui.model.ImageItemModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		modelClassName = imageItemModelClass.getName();
		
		Class imageItemEditPartClass = null;
		
		{
			try {
				imageItemEditPartClass = Class.forName("com.ibm.ive.midp.gui.editor.parts.ImageItemEditPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		map.put(modelClassName, imageItemEditPartClass.getName());			

		Class customItemModelClass = null;
		{
			try {
				customItemModelClass = Class.forName("com.ibm.ive.midp.gui.model.CustomItemModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		modelClassName = customItemModelClass.getName();
		
		Class customItemEditPartClass = null;
		
		{
			try {
				customItemEditPartClass = Class.forName("com.ibm.ive.midp.gui.editor.parts.CustomItemEditPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		map.put(modelClassName, customItemEditPartClass.getName());			

		Class choiceItemModelClass = null;
		{
			try {
				choiceItemModelClass = Class.forName("com.ibm.ive.midp.gui.model.ChoiceItemModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		modelClassName = choiceItemModelClass.getName();
		
		Class choiceItemEditPartClass = null;
		
		{
			try {
				choiceItemEditPartClass = Class.forName("com.ibm.ive.midp.gui.editor.parts.ChoiceItemEditPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		map.put(modelClassName, choiceItemEditPartClass.getName());			

		Class imageModelClass = null;
		{
			try {
				imageModelClass = Class.forName("com.ibm.ive.midp.gui.model.ImageModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		modelClassName = imageModelClass.getName();
		
		Class imageEditPartClass = null;
		
		{
			try {
				imageEditPartClass = Class.forName("com.ibm.ive.midp.gui.editor.parts.ImageEditPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		// ImageModel and the earlier ImageItemModel likewise map to different parts.
		map.put(modelClassName, imageEditPartClass.getName());			

		Class tickerModelClass = null;
		{
			try {
				tickerModelClass = Class.forName("com.ibm.ive.midp.gui.model.TickerModel");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		modelClassName = tickerModelClass.getName();
		
		Class tickerEditPartClass = null;
		
		{
			try {
				tickerEditPartClass = Class.forName("com.ibm.ive.midp.gui.editor.parts.TickerEditPart");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		// Ticker is the last pair; a new model type needs its own load, load, put block here,
		// before the map is frozen.
		map.put(modelClassName, tickerEditPartClass.getName());			

		// Readers of partMappings cannot change it; a put or remove on the wrapper throws
		// UnsupportedOperationException.
		partMappings = Collections.unmodifiableMap(map);
	}
	
	/**
	 * Returns null when the model's class has no entry, without walking superclasses or
	 * interfaces; the part name is resolved again through Class.forName on each call.
	 */
	private Class getPartClass(Class clazz) throws ClassNotFoundException { 
		Class partClass = null;
		String modelClassName = clazz.getName();
		String partClassName = (String)partMappings.get(modelClassName);
		if (partClassName != null) {
			// A ClassNotFoundException here is declared, not handled, and is caught by
			// createEditPart.
			partClass = Class.forName(partClassName);
		}
		return partClass;  
	}

	public EditPart createEditPart(EditPart context, Object model) {     
        //Try to create an instance of the EditPart appropriate for this model.       
        //If an instance was created, set the model on it.        
		EditPart editPart = null;
        try {
            // Trace: a CanvasModel instance gives "com.ibm.ive.midp.gui.model.CanvasModel", the
            // table yields the CanvasEditPart name, and a new CanvasEditPart holding that model is
            // returned. A null model fails at getClass() and, like any exception in this block,
            // ends in null.
            Class clazz = getPartClass(model.getClass());
              if (clazz != null) {
                  // newInstance needs an accessible no-argument constructor; an abstract class, a
                  // missing constructor or a failed cast lands in the catch.
                  editPart = (EditPart)clazz.newInstance();
                  // editPart is already assigned here, so if setModel throws, the catch still lets
                  // the new part be returned.
                  editPart.setModel(model);
              }
          } catch (Exception e) {
        }
        // Null means no part was made: an unmapped or null model, or a failed load or
        // instantiation.
        return editPart;
	}
}
