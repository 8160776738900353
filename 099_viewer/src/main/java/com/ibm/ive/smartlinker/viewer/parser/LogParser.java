package com.ibm.ive.smartlinker.viewer.parser;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.smartlinker.viewer.Messages;
import com.ibm.ive.smartlinker.viewer.model.OutputClass;
import com.ibm.ive.smartlinker.viewer.model.OutputField;
import com.ibm.ive.smartlinker.viewer.model.OutputMethod;
import com.ibm.ive.smartlinker.viewer.model.OutputOther;
import com.ibm.ive.smartlinker.viewer.model.OutputResource;
import com.ibm.ive.smartlinker.viewer.model.SmartLinkerOutput;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;

/**
 * The logs parser reads a &lt;smartlinker log&gt; file.
 * 
 *
 */
public class LogParser extends LineParser {
	private StringBuffer sBuffer;
	/**
	 * This starts at -1 and is incremented each time an output file line (id 10) is read. Entries
	 * that come before the first such line are tagged with -1.
	 */
	private int segment = -1;
	private boolean debug = false;

	/**
	 * Constructor for the parser.
	 * @param output SmartLinkerOutput
	 */
	public LogParser(SmartLinkerOutput output) {
		this.output = output;
		this.file = output.getLogFile();
	}

	/**
	 *  Read the &lt;smartLinker log&gt; file.
	 */
	protected void parseLoop() {

		readNextLine();

		// sBuffer is null at the end of the file. After readNextLine, its first two characters are
		// the message id used below.
		while (sBuffer != null) {
			// Ids that are not listed are ignored. A line whose first two characters are not
			// digits throws NumberFormatException.
			switch (Integer.parseInt(sBuffer.substring(0, 2))) {
				case 2 :
					classIncluded(sBuffer);
					break;
				case 10 :
					setOuputFileName(sBuffer);
					break;
				case 24 :
					classRemoved(sBuffer);
					break;
				case 25 :
					methodRemoved(sBuffer);
					break;
				case 26 :
					fieldRemoved(sBuffer);
					break;
				case 33 :
					excludeClass(sBuffer);
					break;
				case 34 :
					excludeMethod(sBuffer);
					break;
				case 35 :
					excludeField(sBuffer);
					break;
				case 39 :
					setSizes(sBuffer);
					break;
				case 41 :
					addResource(sBuffer);
					break;
				case 98 :
					setObfuscation();
					break;
			}

			readNextLine();
		}

	}

	/**
	 * Process reading the line corresponding to class included.
	 */
	private void classIncluded(StringBuffer sBuffer) {
		// ###: <message id> <TAB>: <time stamp> <space> <message>
		// delete 00###: <message id> <TAB>: <time stamp> <space>
		sBuffer.delete(0, 18);

		if (debug) {
			System.out.println("Class Included :" + sBuffer);
		}
		OutputClass aClass = output.addClass(sBuffer.toString());
		aClass.include();
		aClass.setSegment(segment);
	}

	private void setOuputFileName(StringBuffer sBuffer) {
		// ###: <message id> <TAB>: <time stamp> <space> <message>
		// delete 00###: <message id> <TAB>: <time stamp> <space>
		sBuffer.delete(0, 26);
		// This removes the final character of the line, which follows the file name.
		sBuffer.deleteCharAt(sBuffer.length() - 1);
		// Only the part after the last backslash is kept, so the archive is looked up next to the
		// log file.
		sBuffer.delete(0, sBuffer.toString().lastIndexOf('\\') + 1);
		sBuffer = new StringBuffer(sBuffer.toString().replace('/', '.'));

		if (debug) {
			System.out.println("Archive file : " + sBuffer.toString());
		}
		IFile archiveFile = (IFile) file.getParent().findMember(new Path(sBuffer.toString()));
		if (archiveFile != null)
			output.addArchiveFile(archiveFile);

		// The extension is replaced, e.g. "app.jxe" becomes "app.jxeStats", which is the stats
		// file looked up in the same folder.
		int index = sBuffer.toString().lastIndexOf('.');
		sBuffer.delete(index, sBuffer.length());
		sBuffer.append(".");
		sBuffer.append("jxeStats");
		if (debug) {
			System.out.println("Stats file : " + sBuffer.toString());
		}
		IFile statsFile = (IFile) file.getParent().findMember(new Path(sBuffer.toString()));
		if (statsFile != null)
			output.addStatsFile(statsFile);
		// Incrementing here means later class and resource lines belong to this archive, and the
		// value indexes output.getArchiveFiles().
		segment++;

	}

	private void classRemoved(StringBuffer sBuffer) {
		// ###: <message id> <TAB>: <time stamp> <space> <message>
		// delete 00###: <message id> <TAB>: <time stamp> <space>
		sBuffer.delete(0, 21);
		// This removes a fixed 9-character tail that follows the member name.
		sBuffer.delete(sBuffer.length() - 9, sBuffer.length());

		if (debug) {
			System.out.println("Class removed : " + sBuffer.toString());
		}

		// Removed members are all attached to the same "unreferenced" reason.
		OutputOther other = output.addOther(Messages.getString("SLViewer.Unreferenced_1")); //$NON-NLS-1$
		OutputClass aClass = output.addClass(sBuffer.toString());
		aClass.remove();
		aClass.includedBy(other);
		aClass.setSegment(segment);

	}

	private void methodRemoved(StringBuffer sBuffer) {
		// ###: <message id> <TAB>: <time stamp> <space> <message>
		// delete 00###: <message id> <TAB>: <time stamp> <space>
		sBuffer.delete(0, 22);
		sBuffer.delete(sBuffer.length() - 9, sBuffer.length());

		if (debug) {
			System.out.println("Method removed : " + sBuffer.toString());
		}

		OutputOther other = output.addOther(Messages.getString("SLViewer.Unreferenced_1")); //$NON-NLS-1$
		OutputMethod method = output.addMethod(sBuffer.toString());
		method.remove();
		method.includedBy(other);
		method.setSegment(segment);

	}

	private void fieldRemoved(StringBuffer sBuffer) {
		// ###: <message id> <TAB>: <time stamp> <space> <message>
		// delete 00###: <message id> <TAB>: <time stamp> <space>
		sBuffer.delete(0, 21);
		sBuffer.delete(sBuffer.length() - 9, sBuffer.length());

		if (debug) {
			System.out.println("Field removed : " + sBuffer.toString());
		}

		OutputOther other = output.addOther(Messages.getString("SLViewer.Unreferenced_1")); //$NON-NLS-1$
		OutputField field = output.addField(sBuffer.toString());
		field.remove();
		field.includedBy(other);
		field.setSegment(segment);

	}

	private void excludeClass(StringBuffer sBuffer) {
		// Keeping class
		// 00033: 647 <Tab>: 98027 ms Keeping class
		// accessBridge/win/AccessBridgeFontAccess$1 based on:c:\j9\accessbridge.rxe

		// ###: <message id> <TAB>: <time stamp> <space>
		// delete 00###: <message id> <TAB>: <time stamp> <space>
		sBuffer.delete(0, 8);

		// The member name runs up to the first space, and the rule text begins 18 characters after
		// that space.
		int index = sBuffer.toString().indexOf(" ");

		if (debug) {
			System.out.println("Exclude class : " + sBuffer.substring(0, index).toString());
		}

		OutputClass aClass = output.addClass(sBuffer.substring(0, index).toString());
		aClass.remove();
		sBuffer.delete(0, index + 18);
		// This drops the final character of the line, which follows the rule text.
		sBuffer.deleteCharAt(sBuffer.length() - 1);

		aClass.includedBy(output.addRule(sBuffer.toString()));

	}

	private void excludeMethod(StringBuffer sBuffer) {
		// Keeping method
		// 00034: 647 <Tab>: 98027 ms Keeping method
		// accessBridge/win/AccessBridgeFontAccess$1 based on:c:\j9\accessbridge.rxe

		// ###: <message id> <TAB>: <time stamp> <space>
		// delete 00###: <message id> <TAB>: <time stamp> <space>
		sBuffer.delete(0, 9);

		int index = sBuffer.toString().indexOf(" ");

		if (debug) {
			System.out.println("Exclude method : " + sBuffer.substring(0, index).toString());
		}

		OutputMethod method = output.addMethod(sBuffer.substring(0, index).toString());
		method.remove();
		sBuffer.delete(0, index + 18);
		sBuffer.deleteCharAt(sBuffer.length() - 1);

		method.includedBy(output.addRule(sBuffer.toString()));

	}

	private void excludeField(StringBuffer sBuffer) {
		// Keeping field
		// 00035: 647 <Tab>: 98027 ms Keeping field
		// accessBridge/win/AccessBridgeFontAccess$1 based on:c:\j9\accessbridge.rxe

		// ###: <message id> <TAB>: <time stamp> <space>
		// delete 00###: <message id> <TAB>: <time stamp> <space>
		sBuffer.delete(0, 8);

		int index = sBuffer.toString().indexOf(" ");

		if (debug) {
			System.out.println("Exclude field : " + sBuffer.substring(0, index).toString());
		}

		OutputField field = output.addField(sBuffer.substring(0, index).toString());
		field.remove();
		sBuffer.delete(0, index + 18);
		sBuffer.deleteCharAt(sBuffer.length() - 1);

		field.includedBy(output.addRule(sBuffer.toString()));

	}

	private void setSizes(StringBuffer sBuffer) {
		// 00039: 19173 <Tab>: 154827 ms
		// 60735623 total size (4975960(+1304) RAM, 2469648(+575484) ROM,
		// 53314731(+1630896) native code)

		// ###: <message id> <TAB>: <time stamp> <space>
		// delete 00###: <message id> <TAB>: <time stamp> <space>
		sBuffer.delete(0, 41);
		int index = sBuffer.toString().indexOf(' ');
		output.setTotalSize(Long.parseLong(sBuffer.substring(0, index).toString()));

		sBuffer.delete(0, index + 12);
		index = sBuffer.toString().indexOf('(');
		output.setRamNoJIT(Long.parseLong(sBuffer.substring(0, index).toString()));

		sBuffer.delete(0, index + 9);
		index = sBuffer.toString().indexOf('(');
		output.setRamJIT(Long.parseLong(sBuffer.substring(0, index).toString()));

	}

	private void addResource(StringBuffer sBuffer) {
		// The resource name starts 3 characters after the first "as", which covers "as" plus one
		// separator.
		int index = sBuffer.toString().indexOf("as");
		sBuffer.delete(0, index + 3);

		if (debug) {
			System.out.println("Add resource : " + sBuffer.toString());
		}

		OutputResource resource = output.addResource(sBuffer.toString());
		resource.setSegment(segment);

		if (output.getArchiveFiles() == null) {
			return;
		}
		// A resource counts only when its segment has a matching archive file. A segment of -1
		// has no archive file and is skipped here.
		if (segment < 0 || output.getArchiveFiles().size() <= segment) {
			return;
		}
		IFile archiveFile = (IFile) output.getArchiveFiles().get(segment);
		if (!archiveFile.exists()) {
			return;
		}

		try {
			FileInputStream fis = new FileInputStream(archiveFile.getLocation().toFile());
			ZipInputStream zis = new ZipInputStream(fis);
			for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
				if (entry.getName().equals(resource.getFullName())) {
					long size = entry.getCompressedSize();
					// A zip stream may report -1 until the entry has been read, and in that case
					// the uncompressed size is used.
					if (size == -1) {
						size = entry.getSize();
					}
					resource.setSize(size);
					break;
				}
			}
			zis.close();
		} catch (Exception e) {
			J9Plugin.log(e);
		}
	}

	private void setObfuscation() {
		if (!output.isObfuscate()) {
			output.setObfuscate(true);
		}
	}

	/**
	 * Get the next line and assign it, without its prefix, to sBuffer. If there
	 * are no more lines, sBuffer is set to null.
	 */
	protected void readNextLine() {
		try {
			nextLine = bReader.readLine();

			sBuffer = null;
			if (nextLine != null) {
				sBuffer = new StringBuffer(nextLine);
				// remove 00 from debug level
				sBuffer.delete(0, 6);
				// remove time stamp
				sBuffer.delete(2, 6);
			}
		} catch (IOException e) {
			sBuffer = null;
		}
	}

}
