/*
 * Builds a text command line from the current option values. At construction, each row of
 * OptionInfo.optionInfo is mapped to an OptionSerializer, chosen by its option type at index 1
 * and, for lists, its object type at index 2, and stored under its canonical name at index 0.
 * serializeOptions then writes any pending comments and walks the names supplied by an
 * IOptionOrderInfo. It lets each matching serializer append its text and ends every non-empty
 * option with a newline.
 */
package com.ibm.ive.jxe.options;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the serialization of a command line
 */
public class CommandLineSerializer {
	private OptionAccess fOptionAccess;

	private Iterator myCommentIter;

	private Map fSerializers;

	/**
	 * Chooses how single list elements are written, based on the object type at index 2 of the
	 * option's info row; unknown types fail with a RuntimeException naming the type and the
	 * option.
	 */
	private ObjectSerializer createObjectSerializer(Object optionInfo[]) {
		int objectType = ((Integer) optionInfo[2]).intValue();
		ObjectSerializer result = null;
		switch (objectType) {
		case 3:
		case 9:
		case 10:
		case 11:
		case 18:
		case 19:
		case 20: {
			result = new NullSerializer();
			break;
		}

		case 6:
		case 17: {
			result = new PropertyValueSerializer();
			break;
		}

		case 7: {
			result = new RuleSerializer();
			break;
		}

		case 8: {
			result = new RuleSerializer();
			break;
		}
		default: {
			throw new RuntimeException(new StringBuffer(String
					.valueOf(Messages
							.getString("SmartlinkerOptions.Unknown_object_type__16"))) //$NON-NLS-1$
					.append(objectType).append(
							Messages
									.getString("SmartlinkerOptions._for_option__17")) //$NON-NLS-1$
					.append(optionInfo[0]).append(
							Messages
									.getString("SmartlinkerOptions._(CommandLineSerializer)_18")) //$NON-NLS-1$
					.toString());
		}
		}
		return result;
	}

	private OptionSerializer createOptionSerializer(Object optionInfo[]) {
		int optType = ((Integer) optionInfo[1]).intValue();
		OptionSerializer result = null;
		String optCannonical = (String) optionInfo[0];
		// The current value object is looked up by canonical name and handed to the serializer
		// built below.
		Object opt = fOptionAccess.getOptionValue(optCannonical);
		switch (optType) {
		case 0: {
			result = new BoolSerializer(optCannonical, (BoolOption) opt);
			break;
		}

		case 1: {
			// Option type 1 uses the table of string/int pairs found at index 2 of the info row.
			result = new ArgumentOptionSerializer(optCannonical, opt,
					new StringIntSerializer((Object[][]) optionInfo[2]));
			break;
		}

		case 2:
		case 26: {
			result = new ArgumentOptionSerializer(optCannonical, opt,
					new IntegerSerializer());
			break;
		}

		case 3:
		case 4:
		case 16:
		case 20: {
			result = new ArgumentOptionSerializer(optCannonical, opt,
					new StringOptionSerializer());
			break;
		}

		case 5:
		case 17:
		case 18: {
			// object type 19 is the include list
			if (((Integer) optionInfo[2]).intValue() == 19) {
				result = new IncludeSerializer(fOptionAccess);
			} else {
				ObjectSerializer os = createObjectSerializer(optionInfo);
				result = new ListSerializer(optCannonical, (List) opt, os);
			}
			break;
		}

		case 12: {
			result = new ArgumentOptionSerializer(optCannonical, opt,
					new SegmentValueSerializer(optCannonical));
			break;
		}
		case 13: {
			result = new SpecificationsSerializer(fOptionAccess);
			break;
		}

		case 14:
		case 24: {
			result = new OnlyPosBoolSerializer(optCannonical, (BoolOption) opt);
			break;
		}

		// These types get no serializer, so initSerializers leaves them out of the map and
		// serializeOptions skips them.
		case 15:
		case 23: {
			result = null;
			break;
		}

		case 21: {
			// Type 21 takes its true and false flag texts from indexes 3 and 4 of the info row.
			result = new DualBoolSerializer((String) optionInfo[3],
					(String) optionInfo[4], (BoolOption) opt);
			break;
		}

		case 22: {
			result = new UUIDSerializer(fOptionAccess);
			break;
		}
		case 25: {
			result = new ArgumentOptionSerializer(optCannonical, opt,
					new ObjectSerializer() {
						// Writes the message value only when it is set; returning false makes
						// ArgumentOptionSerializer remove the "-name " it already wrote.
						public boolean serialize(Object value, StringBuffer buffer)
								throws InvalidOptionParameterException {
							MessageOption opt = (MessageOption) value;
							if (opt.isSet()) {
								buffer.append(opt.getValue());
							}
							return opt.isSet();
						}
					});
			break;
		}
		case 27: {
			result = new CommentSerializer(fOptionAccess);
			break;
		}
		default: {
			throw new RuntimeException(new StringBuffer(String
					.valueOf(Messages
							.getString("SmartlinkerOptions.Unknown_option_type__16"))) //$NON-NLS-1$
					.append(optType).append(
							Messages
									.getString("SmartlinkerOptions._for_option__17")) //$NON-NLS-1$
					.append(optCannonical).append(
							Messages
									.getString("SmartlinkerOptions._(CommandLineSerializer)_21")) //$NON-NLS-1$
					.toString());
		}
		}
		return result;
	}

	/**
	 * Runs once from the constructor. The map is sized to the table, and rows whose type yields no
	 * serializer are not stored, so getSerializer returns null for them.
	 */
	private void initSerializers() {
		fSerializers = new HashMap(OptionInfo.optionInfo.length);
		for (int i = 0; i < OptionInfo.optionInfo.length; i++) {
			OptionSerializer ser = createOptionSerializer(OptionInfo.optionInfo[i]);
			if (ser != null) {
				fSerializers.put(OptionInfo.optionInfo[i][0], ser);
			}
		}
	}

	/**
	 * Drains the comment iterator passed to the constructor, one line per comment; since the
	 * iterator is consumed, a second serializeOptions call writes no comments.
	 */
	private void serializeComments(StringBuffer result) {
		while (myCommentIter != null && myCommentIter.hasNext()) {
			result.append(myCommentIter.next());
			result.append('\n');
		}
	}

	/**
	 * Serialize the current smartlinker options into a string.
	 * 
	 * @return a String for the options to the linker
	 * @exception InvalidOptionException
	 */
	public String serializeOptions() throws InvalidOptionException {
		return serializeOptions(new DefaultOptionOrder());
	}

	/**
	 * Serialize the current smartlinker options into a string.
	 * 
	 * @param orderInfo
	 *            the order in which the options should be printed
	 * @return a String for the options to the linker
	 * @exception InvalidOptionException
	 */
	public String serializeOptions(IOptionOrderInfo orderInfo)
			throws InvalidOptionException {
		StringBuffer result = new StringBuffer();
		serializeComments(result);

		// Passing null asks the order for its first option; each later call passes the previous
		// entry, until null ends the loop.
		OptionLineInfo optInfo = orderInfo.getNextOption(null);
		while (optInfo != null) {
			OptionSerializer serializer = (OptionSerializer) fSerializers
					.get(optInfo.getOptionName());
			if (serializer != null) {
				// Entries that carry an option object are only reported on standard error and
				// produce no output.
				if (optInfo.getOptionObject() != null) {
					System.err
							.println(Messages
									.getString("SmartlinkerOptions.Real_order_not_supported_yet_!_22")); //$NON-NLS-1$
				} else {
					// Comparing lengths adds a newline only when the serializer wrote something,
					// so unset options leave no blank lines.
					int oLength = result.length();
					serializer.serialize(result);
					if (result.length() > oLength) {
						result.append('\n');
					}
				}
			}
			optInfo = orderInfo.getNextOption(optInfo);

		}

		return result.toString();
	}

	/**
	 * fOptionAccess must be assigned before initSerializers, which uses it to look up each
	 * option's value.
	 */
	public CommandLineSerializer(OptionAccess options, Iterator comments) {
		fOptionAccess = options;
		myCommentIter = comments;
		initSerializers();
	}

	/**
	 * Returns null for option names that have no serializer.
	 */
	public OptionSerializer getSerializer(String optionName) {
		return (OptionSerializer) fSerializers.get(optionName);
	}

}
