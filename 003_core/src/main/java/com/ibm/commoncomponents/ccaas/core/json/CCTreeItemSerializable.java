/*
 * Converts a coverage tree item, and recursively its children, into a JSON node. The node holds
 * counts, percent and decoded messages and, for files, line numbers, language and source-mode and
 * include-file flags. Only file items can mark themselves excluded, through the root prefix, a
 * name regular expression and a test id list. The parent node, or CCResultSerializable at the top,
 * drops excluded nodes. A module or folder therefore stays in the output even when every child was
 * excluded.
 */
package com.ibm.commoncomponents.ccaas.core.json;

import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.CCMessageUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.ICCCoverageDataBasic;
import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.ICCFlowPoint;
import com.ibm.debug.pdt.codecoverage.core.results.ICCPercentItem;
import com.ibm.debug.pdt.codecoverage.core.results.ICCSource;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTestcase;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTreeItem;
import com.ibm.debug.pdt.codecoverage.internal.core.results.importers.CCImportFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents the JSON data for a file or module
 */
public class CCTreeItemSerializable extends AbstractSerializable {

	private final String version = "1.0";
	private String name;
	private final String qualifiedName;
	private final Integer percent;

	private final Integer coveredLines;
	private final Integer uncoveredLines;
	private final Integer lines;

	private final List<CCTreeItemSerializable> children = new ArrayList<>();
	private final List<String> messages = new ArrayList<>();
	private String messagesErrorLevel;
	private boolean sourceAvailable = false;
	private final String fileUUID;
	private Integer fpLineNumber;
	/**
	 * Kept out of the JSON and read by CCResultSerializable and by parent nodes to drop this item.
	 */
	protected transient boolean excludeFromResult = false;
	private Integer[] executableLineNums;
	private Integer[] coveredLineNums;
	private Boolean sourceMode;
	private Boolean includeFile;
	
	private Integer language;

	public CCTreeItemSerializable(ICCTreeItem treeItem, String root, Boolean excludeNonRootSrc, Boolean includeLineDetails, String testId, String nameFilter, boolean cleanName) {
		super();
		this.name = treeItem.getName();
		// These casts require the item to implement both ICCPercentItem and ICCCoverageDataBasic;
		// any other item throws ClassCastException.
		this.percent = ((ICCPercentItem) treeItem).getPercentCoverage();
		this.coveredLines = ((ICCCoverageDataBasic) treeItem).getNumHitLines();
		this.lines = ((ICCCoverageDataBasic) treeItem).getNumExecutableLines();
		this.uncoveredLines = this.lines - this.coveredLines;
		this.qualifiedName = treeItem.getQualifiedName();

		// Every child gets the same filter arguments, so filtering applies at all depths.
		for (ICCTreeItem childItem : treeItem.getChildren()) {
			CCTreeItemSerializable child = new CCTreeItemSerializable(childItem, root, excludeNonRootSrc, includeLineDetails, testId, nameFilter, cleanName);
			if(!child.excludeFromResult) {
				children.add(child);
			}
		}

		// Only values, not keys...
		for (String msg : treeItem.getMessages()) {
			messages.add(CCMessageUtilities.getMessage(msg));
		}

		if (treeItem instanceof ICCSource) {
			this.sourceAvailable = ((ICCSource) treeItem).isSourceAvailable();
		}

		this.fileUUID = treeItem.getUUID();

		if (treeItem instanceof ICCFlowPoint) {
			this.fpLineNumber = ((ICCFlowPoint) treeItem).getLine();
		}

		if (treeItem instanceof ICCFile) {
			ICCFile ccFile = (ICCFile)treeItem;
			// includeLineDetails is unboxed here, so a null value throws NullPointerException for
			// file items.
			if (includeLineDetails) {
				executableLineNums = ccFile.getLines(false);
				coveredLineNums = ccFile.getLines(true);
			}
			this.language = ccFile.getLanguage();

			Object s = treeItem.getProperty(SOURCE_MODE);
			if (s != null) {
				// The property may be any object; only a string form equal to "true", ignoring
				// case, gives true.
				sourceMode = Boolean.parseBoolean(String.valueOf(s));
			}
			Object include = treeItem.getProperty(INCLUDE_FILE);
			if (include != null) {
				includeFile = Boolean.parseBoolean(String.valueOf(include));
			}
			else {
				includeFile = isIncludeExtension(this.name, treeItem);
			}
			
			// excludeNonRootSrc is copied as is, so false keeps a file outside the root, and a
			// null value throws when unboxed.
			if(root != null && !treeItem.getQualifiedName().startsWith(root)) {
				this.excludeFromResult = excludeNonRootSrc;
			}
			
			String extractBaseName = HelperUtilities.extractBaseFileName(this.name);
			String extractBaseQualifiedName = HelperUtilities.extractBaseFileName(this.qualifiedName);
			if(cleanName) {
				this.name = extractBaseName;
			}
			
			// String.matches needs the whole name to match, so "AB.*" matches "ABC.cbl" but "BC"
			// does not; a malformed pattern throws PatternSyntaxException.
			if(nameFilter != null && !matchesNamefilter(nameFilter, extractBaseName, extractBaseQualifiedName)) {
				this.excludeFromResult = true;
			}
			
			// Test ids are split on commas without trimming, so "t1, t2" yields " t2", which
			// matches no test named "t2". The file is kept only if one of its testcases is listed.
			if(testId != null && !this.excludeFromResult) {
				ICCTestcase[] testCases = ccFile.getTestcases();
				this.excludeFromResult = true;
				List<String> testIDList = Arrays.asList(testId.split(","));
				for (ICCTestcase testCase : testCases) {
					if(testIDList.contains(testCase.getName())) {
						this.excludeFromResult = false;
						break;
					}
				}
				
			}

		}

	}

	private boolean matchesNamefilter(String nameFilter, String extractBaseName, String extractBaseQualifiedName) {
		return extractBaseName.matches(nameFilter) || extractBaseQualifiedName.matches(nameFilter);
	}

	private static transient final String SOURCE_MODE = "sourceMode";
	private static transient final String INCLUDE_FILE = "includeFile";
	private static transient final HashMap<Integer, String[]> fIncludeExtensionsByLangID = new HashMap<>();

	// include file extensions by language ID
	static {
		fIncludeExtensionsByLangID.put(1, new String[] {".h", ".inc", ".inl"});
		fIncludeExtensionsByLangID.put(2, new String[] {".hpp", ".hxx", ".h", ".t", ".inl"});
		fIncludeExtensionsByLangID.put(6, new String[] {".cpy"});
		fIncludeExtensionsByLangID.put(4, new String[] {".inc", ".mac"});
	}

	private boolean isIncludeExtension(String name, ICCTreeItem treeItem) {
		String extension = getExtension(name);
		// An import file whose language has a list is judged by that list alone, so ".h" is not an
		// include for language 6. Any other file matches an extension from any list.
		if (treeItem instanceof CCImportFile) {
			CCImportFile file = (CCImportFile)treeItem;
			String[] list = fIncludeExtensionsByLangID.get(file.getLanguage());
			if (list != null) {
				return Arrays.asList(list).contains(extension);
			}
		}

		for (Map.Entry<Integer, String[]> entry : fIncludeExtensionsByLangID.entrySet()) {
			String[] list = entry.getValue();
			if (list != null) {
				if (Arrays.asList(list).contains(extension)) {
					return true;
				}
			}
		}

		return false;
	}

	private String getExtension(String name) {
		// The extension keeps its dot, so "main.hpp" gives ".hpp"; a name without a dot is
		// returned whole and matches no listed extension.
		int idx = name.lastIndexOf('.');
		if (idx > -1) {
			return name.substring(idx);
		}

		return name;
	}


	public String getName() {
		return this.name;
	}

	public String getQualifiedName() {
		return this.qualifiedName;
	}

	public List<String> getMessages() {
		// Returns a copy, so callers cannot change the stored messages.
		return new ArrayList<>(this.messages);
	}

	public CCTreeItemSerializable[] getChildren() {
		return this.children.toArray(new CCTreeItemSerializable[this.children.size()]);
	}

	public Integer[] getExecutableLineNums() {
		return executableLineNums;
	}

	public Integer[] getCoveredLineNums() {
		return coveredLineNums;
	}

	public Boolean getSourceMode() {
		return sourceMode;
	}

	public Boolean isIncludeFile() {
		return includeFile;
	}
}
