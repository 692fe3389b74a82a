/*
 * Turns coverage results into JSON strings for the REST output, either for a single result or as a
 * comparison of two results of the same program. Both paths first copy result-level totals and
 * messages into a serializable object. They then pick the file or module items selected by
 * URLParamsResultType, sort them, and convert each item and its children recursively. In a
 * comparison, items are matched to the second result by name at each tree level, their previous
 * counts are attached, and unmatched items are marked new. An I, W or E message level is computed
 * for the result and for every item.
 */
package com.ibm.commoncomponents.ccaas.core.utilities.transformer;

import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerIllegalStateException;
import com.ibm.commoncomponents.ccaas.core.model.CCResultSerializable;
import com.ibm.commoncomponents.ccaas.core.model.CCTreeItemSerializable;
import com.ibm.commoncomponents.ccaas.core.model.ComparedCCResultSerializable;
import com.ibm.commoncomponents.ccaas.core.model.ComparedCCTreeItemSerializable;
import com.ibm.commoncomponents.ccaas.core.model.URLParamsResultType;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.CCMessageUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.ICCCoverageDataBasic;
import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.ICCFlowPoint;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.ICCSource;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTreeItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The CCResultTransformerUtilities class contains methods for transforming the basic coverage result data to the serializable type for the REST API output.
 */
public class CCResultTransformerUtilities {

	private CCResultTransformerUtilities() throws CCaaSInternalServerException {
		throw new CCaaSInternalServerIllegalStateException();
	}

	/**
	 * 
	 * @param iccResult the coverage result.
	 * @param type, the  URLParamsResultType value converted from the value of the type parameter comes from the URL parameter.
	 * @return a string json for the coverage result.
	 */
	public static String getCCResult(ICCResult iccResult, URLParamsResultType type) {
		if (iccResult != null) {
			CCResultSerializable ccResult = new CCResultSerializable();
			ccResult.setName(iccResult.getName());
			ccResult.setAnalyzedDate(HelperUtilities.covertDateFormat(iccResult.getInfo().getCreatedTime()));
			ccResult.setTotalLines(iccResult.getNumExecutableLines());
			ccResult.setTotalCoveredLines(iccResult.getNumHitLines());
			// Uncovered lines are executable lines minus hit lines, so 120 executable and 90 hit
			// give 30.
			ccResult.setTotalUncoveredLines(iccResult.getNumExecutableLines() - iccResult.getNumHitLines());
			ccResult.setTotalPercent(iccResult.getPercentCoverage());
			// Dividing by 1000.0 keeps the fraction, so an elapsed value of 2500 becomes 2.5.
			ccResult.setElapsedTime(iccResult.getInfo().getElapsedTime() / 1000.0);
			ccResult.setMessages(iccResult.getDecodedMessages(Locale.getDefault()));
			ccResult.setMessagesErrorLevel(getHighestMessagesErrorLevel(iccResult.getMessages()));
			// Tree items come back sorted by their natural order, and each one becomes a
			// serializable node with its own nested children.
			ccResult.setResults(getCCTreeItemList(getICCTreeItem(iccResult, type)));
			return HelperUtilities.gsonToJSON(ccResult);
		}
		// A null result yields an empty string rather than JSON.
		return "";
	}

	/**
	 * 
	 * @param firstCCResult the first coverage result.
	 * @param secondCCResult the second coverage result from the same program as the firstCCResult.
	 * @param resultType, the  URLParamsResultType value converted from the value of the type parameter comes from the URL parameter.
	 * @return a string json for the compare results.
	 */
	public static String getCompareCCResult(ICCResult firstCCResult, ICCResult secondCCResult, URLParamsResultType resultType) {
		// After this swap the second result is null, so the previous totals are skipped and every
		// item in the output is marked new.
		if (firstCCResult == null && secondCCResult != null) { // use the second result as the base when the first is missing
			firstCCResult = secondCCResult;
			secondCCResult = null;
		}
		// If both results are null nothing is built and an empty string is returned.
		if (firstCCResult != null) {
			ComparedCCResultSerializable ccResult = new ComparedCCResultSerializable();
			ccResult.setName(firstCCResult.getName());
			ccResult.setAnalyzedDate(HelperUtilities.covertDateFormat(firstCCResult.getInfo().getCreatedTime()));
			ccResult.setTotalLines(firstCCResult.getNumExecutableLines());
			ccResult.setTotalCoveredLines(firstCCResult.getNumHitLines());
			ccResult.setTotalUncoveredLines(firstCCResult.getNumExecutableLines() - firstCCResult.getNumHitLines());
			ccResult.setTotalPercent(firstCCResult.getPercentCoverage());
			ccResult.setElapsedTime(firstCCResult.getInfo().getElapsedTime() / 1000.0);
			ccResult.setMessages(firstCCResult.getDecodedMessages(Locale.getDefault()));
			ccResult.setMessagesErrorLevel(getHighestMessagesErrorLevel(firstCCResult.getMessages()));
			if (secondCCResult != null) {
				int prevTotalLines = 0;
				int prevTotalCoveredLines = 0;
				// Previous totals are summed only over files whose names occur in both results, so
				// files that exist only in the second result are left out. A file name repeated in
				// the second result is counted once per occurrence.
				for (ICCFile file : firstCCResult.getFiles()) {
					for (ICCFile previousFile : secondCCResult.getFiles()) {
						if (previousFile.getName().equals(file.getName())) {
							prevTotalLines+=((ICCCoverageDataBasic) previousFile).getNumExecutableLines(); 
							prevTotalCoveredLines+=((ICCCoverageDataBasic) previousFile).getNumHitLines();
						}
					}
				}
				// Gives the rounded integer percent of previously covered lines: 2 of 3 lines is
				// 66.67, which rounds to 67. Zero covered lines gives 0 directly, which also
				// avoids dividing by zero when no files matched.
				int prevTotalPercentage = (prevTotalCoveredLines == 0) ? 0 : (int) Math.round(((double) prevTotalCoveredLines / prevTotalLines) * 100);
				ccResult.setPrevName(secondCCResult.getName());
				ccResult.setPrevAnalyzedDate(HelperUtilities.covertDateFormat(secondCCResult.getInfo().getCreatedTime()));
				ccResult.setPrevTotalLines(prevTotalLines);
				ccResult.setPrevTotalCoveredLines(prevTotalCoveredLines);
				ccResult.setPrevTotalUncoveredLines(prevTotalLines - prevTotalCoveredLines);
				ccResult.setPrevTotalPercent(prevTotalPercentage);
			}
			// With no second result, getICCTreeItem returns null for it, so every compared item is
			// flagged as new.
			ccResult.setResults(getComparedCCTreeItemList(getICCTreeItem(firstCCResult, resultType), getICCTreeItem(secondCCResult, resultType)));
			return HelperUtilities.gsonToJSON(ccResult);
		}
		return "";
	}

	private static List<CCTreeItemSerializable> getCCTreeItemList(ICCTreeItem[] iccTreeItems) {
		List<CCTreeItemSerializable> ccTreeItemList = new ArrayList<CCTreeItemSerializable>();
		// Recursion follows getChildren, so the depth of the output equals the depth of the
		// coverage tree.
		for (ICCTreeItem iccTreeItem : iccTreeItems) {
			CCTreeItemSerializable ccTreeItem = new CCTreeItemSerializable();
			ccTreeItem.setName(iccTreeItem.getName());
			ccTreeItem.setPercent(((ICCCoverageDataBasic) iccTreeItem).getPercentCoverage());
			ccTreeItem.setCoveredLines(((ICCCoverageDataBasic) iccTreeItem).getNumHitLines());
			ccTreeItem.setLines(((ICCCoverageDataBasic) iccTreeItem).getNumExecutableLines());
			ccTreeItem.setUncoveredLines(((ICCCoverageDataBasic) iccTreeItem).getNumExecutableLines() - ((ICCCoverageDataBasic) iccTreeItem).getNumHitLines());
			ccTreeItem.setMessages(iccTreeItem.getDecodedMessages(Locale.getDefault()));
			ccTreeItem.setMessagesErrorLevel(getHighestMessagesErrorLevel(iccTreeItem.getMessages()));
			// A file carries its own UUID. A flow point takes the UUID of its owning file when
			// that file is known, plus its line number. Other item kinds get neither.
			if (iccTreeItem instanceof ICCFile) {
				ccTreeItem.setFileUUID(HelperUtilities.encodeString(iccTreeItem.getUUID()));
				ccTreeItem.setSourceAvailable(((ICCSource) iccTreeItem).isSourceAvailable());
			} else if (iccTreeItem instanceof ICCFlowPoint) {
				if (((ICCFlowPoint) iccTreeItem).getCCFile() != null) {
					ccTreeItem.setFileUUID(HelperUtilities.encodeString(((ICCFlowPoint) iccTreeItem).getCCFile().getUUID()));
				}
				ccTreeItem.setFpLineNumber(((ICCFlowPoint) iccTreeItem).getLine());
				ccTreeItem.setSourceAvailable(((ICCSource) iccTreeItem).isSourceAvailable());
			}
			ccTreeItem.setChildren(getCCTreeItemList(iccTreeItem.getChildren()));
			ccTreeItemList.add(ccTreeItem);
		}
		return ccTreeItemList;
	}


	private static String getHighestMessagesErrorLevel(String[] messages) {
		char highestErrorLevel = 'I';
		for (String msg : messages) {
			char errorLevel = CCMessageUtilities.getErrorLevel(msg);
			if (errorLevel == 'W') {
				highestErrorLevel = 'W';
			} else if (errorLevel == 'E') {
				return String.valueOf(errorLevel);
			}
		}
		return String.valueOf(highestErrorLevel);
	}

	/**
	 * 
	 * @param firstIccTreeItems all ICCTreeItem[] object of the first ICCResult.
	 * @param secondIccTreeItems all ICCTreeItem[] object of the second ICCResult.
	 * @return a List<ComparedCCTreeItemSerializable> object for the compare results.
	 */
	private static List<ComparedCCTreeItemSerializable> getComparedCCTreeItemList(ICCTreeItem[] firstIccTreeItems, ICCTreeItem[] secondIccTreeItems) {
		List<ComparedCCTreeItemSerializable> ccTreeItemList = new ArrayList<ComparedCCTreeItemSerializable>();
		for (ICCTreeItem firstIccTreeItem : firstIccTreeItems) {
			ComparedCCTreeItemSerializable ccTreeItem = new ComparedCCTreeItemSerializable();
			ccTreeItem.setName(firstIccTreeItem.getName());
			ccTreeItem.setPercent(((ICCCoverageDataBasic) firstIccTreeItem).getPercentCoverage());
			ccTreeItem.setCoveredLines(((ICCCoverageDataBasic) firstIccTreeItem).getNumHitLines());
			ccTreeItem.setLines(((ICCCoverageDataBasic) firstIccTreeItem).getNumExecutableLines());
			ccTreeItem.setUncoveredLines(((ICCCoverageDataBasic) firstIccTreeItem).getNumExecutableLines() - ((ICCCoverageDataBasic) firstIccTreeItem).getNumHitLines());
			ccTreeItem.setMessages(firstIccTreeItem.getDecodedMessages(Locale.getDefault()));
			ccTreeItem.setMessagesErrorLevel(getHighestMessagesErrorLevel(firstIccTreeItem.getMessages()));
			if (firstIccTreeItem instanceof ICCFile) {
				ccTreeItem.setFileUUID(HelperUtilities.encodeString(firstIccTreeItem.getUUID()));
				ccTreeItem.setSourceAvailable(((ICCSource) firstIccTreeItem).isSourceAvailable());
			} else if (firstIccTreeItem instanceof ICCFlowPoint) {
				if (((ICCFlowPoint) firstIccTreeItem).getCCFile() != null) {
					ccTreeItem.setFileUUID(HelperUtilities.encodeString(((ICCFlowPoint) firstIccTreeItem).getCCFile().getUUID()));
				}
				ccTreeItem.setFpLineNumber(((ICCFlowPoint) firstIccTreeItem).getLine());
				ccTreeItem.setSourceAvailable(((ICCSource) firstIccTreeItem).isSourceAvailable());
			}
			// Matching is by name within the same tree level only. If several items in the second
			// array share the name, the last one wins, because the loop does not stop at the first
			// match.
			ICCTreeItem matchedItem = null;
			if (secondIccTreeItems != null) {
				for (ICCTreeItem secondIccTreeItem : secondIccTreeItems) {
					if (secondIccTreeItem.getName().equals(firstIccTreeItem.getName())) {
						matchedItem = secondIccTreeItem;
					}
				}
			}
			// A matched item supplies the previous counts, and its children are compared against
			// the match's children. An unmatched item is marked new and its subtree is compared
			// against null, so all its descendants are marked new too.
			if (matchedItem != null) {
				ccTreeItem.setPrevPercent(((ICCCoverageDataBasic) matchedItem).getPercentCoverage());
				ccTreeItem.setPrevCoveredLines(((ICCCoverageDataBasic) matchedItem).getNumHitLines());
				ccTreeItem.setPrevLines(((ICCCoverageDataBasic) matchedItem).getNumExecutableLines());
				ccTreeItem.setPrevUncoveredLines(((ICCCoverageDataBasic) matchedItem).getNumExecutableLines() - ((ICCCoverageDataBasic) matchedItem).getNumHitLines());
				ccTreeItem.setChildren(getComparedCCTreeItemList(firstIccTreeItem.getChildren(), matchedItem.getChildren()));
			} else {
				ccTreeItem.setNewItem(true);
				ccTreeItem.setChildren(getComparedCCTreeItemList(firstIccTreeItem.getChildren(), null));
			}
			ccTreeItemList.add(ccTreeItem);
		}
		return ccTreeItemList;
	}

	/**
	 * Returns null for a null result, which the compare path relies on when there is no second
	 * result. File or module items are chosen by type and sorted with Arrays.sort, which uses the
	 * elements' natural ordering and needs them to be Comparable.
	 */
	private static ICCTreeItem[] getICCTreeItem(ICCResult iccResult, URLParamsResultType type) {
		Object[] treeItems = null;
		if (iccResult != null) {
			if (type == URLParamsResultType.file) {
				treeItems = iccResult.getFiles();
			} else if (type == URLParamsResultType.module) {
				treeItems = iccResult.getModules();
			}
			Arrays.sort(treeItems);
		}
		// The cast from Object[] succeeds only if the array's runtime component type is
		// ICCTreeItem or a subtype of it.
		return (ICCTreeItem[]) treeItems;
	}
}
