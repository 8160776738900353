/*
 * Reads jxelink option text into an OptionAccess with read, wraps it in a preference store and
 * checks what the editors see and set. The first test edits through JxeOptionsPreferenceStore,
 * records every PropertyChangeEvent and serializes the wrapped access to show that the edits
 * landed in it. The second shows OptionsEditorPrefStore refusing a value out of range, keeping the
 * old one and sending no event.
 */
package com.ibm.ive.jxe.options.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.junit.Test;

import com.ibm.ive.jxe.options.CommandLineSerializer;
import com.ibm.ive.jxe.options.IEnvVarProvider;
import com.ibm.ive.jxe.options.IOptionConstants;
import com.ibm.ive.jxe.options.IOptionNames;
import com.ibm.ive.jxe.options.J9JarBuilderCLParser;
import com.ibm.ive.jxe.options.OptionAccess;
import com.ibm.ive.jxe.options.OptionException;
import com.ibm.ive.jxe.options.PropertyValue;
import com.ibm.ive.jxe.options.SegmentValues;

/**
 * The values the jxelink option editors show and set: an options file read, changed through the
 * editors' store (as the editors store their values) and written back.
 */
public class OptionsEditorPrefStoreTest {

	private static OptionAccess read(String text) {
		// The environment provider has no variables, and the text is read as if it came from
		// app.jxeLinkOptions.
		J9JarBuilderCLParser parser= new J9JarBuilderCLParser(false, true, true, null, new IEnvVarProvider() {
			public String getEnvironment(String name) {
				return null;
			}
		});
		parser.readFromFile(new ByteArrayInputStream(text.getBytes()), new File("app.jxeLinkOptions")); //$NON-NLS-1$
		return parser.getOptionAccess();
	}

	@Test
	public void editedOptionsAreWrittenBack() throws Exception {
		OptionAccess options= read("-o out/app -outputType jar -cp a.jar -cp b.jar -noremoveUnused\n"); //$NON-NLS-1$
		JxeOptionsPreferenceStore store= new JxeOptionsPreferenceStore(options, null);
		final List events= new ArrayList();
		store.addPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				events.add(event);
			}
		});

		// Values come back typed: an Integer for the output type, a Boolean for flags, a String
		// for -o and a List for -cp in file order.
		assertEquals(new Integer(IOptionConstants.OutputTypeJar), store.getValue(IOptionNames.outputType));
		assertEquals(Boolean.FALSE, store.getValue(IOptionNames.removeUnused));
		assertEquals("out/app", store.getValue(IOptionNames.o)); //$NON-NLS-1$
		assertEquals(Arrays.asList(new String[] {"a.jar", "b.jar"}), store.getValue(IOptionNames.cp)); //$NON-NLS-1$ //$NON-NLS-2$

		store.setValue(IOptionNames.outputType, new Integer(IOptionConstants.OutputTypeJxe));
		store.setValue(IOptionNames.removeUnused, Boolean.TRUE);
		store.setValue(IOptionNames.cp, Arrays.asList(new String[] {"b.jar", "c.jar"})); //$NON-NLS-1$ //$NON-NLS-2$
		// The Long sets the base address and each PropertyValue a numbered segment; '2000' is read
		// as hex, giving 0x2000 for segment 2.
		store.setValue(IOptionNames.maxSegmentSize, Arrays.asList(new Object[] {new Long(0x1000), new PropertyValue("2", "2000")})); //$NON-NLS-1$ //$NON-NLS-2$

		PropertyChangeEvent first= (PropertyChangeEvent) events.get(0);
		assertEquals(IOptionNames.outputType, first.getProperty());
		assertEquals(new Integer(IOptionConstants.OutputTypeJar), first.getOldValue());
		assertEquals(new Integer(IOptionConstants.OutputTypeJxe), first.getNewValue());
		// Each of the four setValue calls fires one event, and the first carries the old jar and
		// the new jxe output types.
		assertEquals(4, events.size());
		SegmentValues segments= (SegmentValues) store.getValue(IOptionNames.maxSegmentSize);
		assertEquals(0x1000, segments.getAdress());
		assertEquals(0x2000, segments.getAddress(2));

		// The store wrote into options itself, so serializing options carries every edit into the
		// reread text.
		OptionAccess reread= read(new CommandLineSerializer(options, null).serializeOptions());
		assertEquals(IOptionConstants.OutputTypeJxe, reread.getIntegerOptionValue(IOptionNames.outputType));
		assertTrue(reread.getBoolOptionValue(IOptionNames.removeUnused));
		assertEquals(Arrays.asList(new String[] {"b.jar", "c.jar"}), reread.getListOptionValue(IOptionNames.cp)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(0x2000, reread.getSegmentValues(IOptionNames.maxSegmentSize).getAddress(2));
	}

	@Test
	public void valueTheOptionRefusesIsNotTaken() throws Exception {
		OptionAccess options= read("-precompileByGain 20\n"); //$NON-NLS-1$
		OptionsEditorPrefStore store= new OptionsEditorPrefStore(options);
		final List events= new ArrayList();
		store.addPropertyChangeListener(new IPropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				events.add(event);
			}
		});
		try {
			// 150 is over 100 and is refused with OptionException.
			store.setValue(IOptionNames.precompileByGain, new Integer(150));
			fail("a percentage over 100 is taken"); //$NON-NLS-1$
		} catch (OptionException e) {
			// refused
		}
		// The old 20 stays, and no listener was told of a change.
		assertEquals(new Integer(20), store.getValue(IOptionNames.precompileByGain));
		assertTrue(events.isEmpty());
	}
}
