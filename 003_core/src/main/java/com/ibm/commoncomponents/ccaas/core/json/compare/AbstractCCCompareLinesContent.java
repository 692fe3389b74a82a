package com.ibm.commoncomponents.ccaas.core.json.compare;

import com.ibm.commoncomponents.ccaas.core.json.AbstractSerializable;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareBase.DIFF_TYPE;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareLine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * This is the transient content of {@link AbstractSerializable}
 * This extention will make easier the compatibility with the current ui.
 *
 */
public abstract class AbstractCCCompareLinesContent extends AbstractSerializable {
	
	/** The ID of the file */
	public final String fileId;
	
	/** The ID of the flowpoint */
	public final String fpId;
	
	/** The type of the entry */
	public final DIFF_TYPE type;
	
	/** The name of the flowpoint */
	public final String name;
	
	/** The merged lines of adjacent line ranges */
	protected List<LineObject> lines;
	
	/** The children of the flowpoint */
	protected List<AbstractCCCompareLinesContent> children;
	
	/** 
	 * This container was created ONLY for the purpose of holding references for 
	 * generating the lines.
	 * This is because we lose the references of the source containers after serialization
	 */
	transient List<AbstractCCCompareLinesContent> fAllChildren;
	
	// used only to calculate the lines container
	public int currFirstLine, // first line of current source 
			currLastLine, // last line of current source
			prevFirstLine, // first line of previous source
			prevLastLine; // last line of previous source
	
	/** the lines consist the fp itself and the lines of it's children */
	transient List<LineObject> fAllLines; 
	
	/** The line comparator */
	transient static Comparator<ICCCompareLine> fLineComparator = new Comparator<ICCCompareLine>() {
		// Compares by current line when both have one (above 0). Otherwise a line without a
		// current number is compared by its previous number. For example, current 5 against
		// previous-only 3 gives 2, so the previous-only line sorts first.
		@Override
		public int compare(ICCCompareLine line1, ICCCompareLine line2) {
			int line1Curr = line1.getCurrentLine();
			int line1Prev = line1.getPreviousLine();
			
			int line2Curr = line2.getCurrentLine();
			int line2Prev = line2.getPreviousLine();
			
			if (line1Curr > 0 && line2Curr > 0) return line1Curr - line2Curr;
			else if (line1Curr > 0) return line1Curr - line2Prev;
			else if (line2Curr > 0) return line1Prev - line2Curr;
			
			return line1Prev - line2Prev;
		}
	};
	
	/**
	 * Creates a new AbstractCCCompareLinesContent
	 * @param fileId the file ID 
	 * @param d the difference type
	 * @param n the name
	 * @param fp the FlowPoint ID
	 */
	public AbstractCCCompareLinesContent(String fileId, DIFF_TYPE d, String n, String fp) {
		this.fileId = fileId;
		type = d;
		name = n;
		fpId = fp;
	}
	
	public static Comparator<ICCCompareLine> getCCCompareLineComparator() {
		return fLineComparator;
	}
	
	/**
	 * A line comparator == used for all containers
	 * @return a new Comparator
	 */
	public static Comparator<LineObject> getLineComparator() {
		// Returns a new instance on each call, unlike getCCCompareLineComparator, which returns
		// the shared one. The order matches fLineComparator. The branch for two negative current
		// numbers returns what the final return would.
		return new Comparator<LineObject>() {
			@Override
			public int compare(LineObject line1, LineObject line2) {
				int line1Curr = line1.currNo;
				int line1Prev = line1.prevNo;
				
				int line2Curr = line2.currNo;
				int line2Prev = line2.prevNo;
				
				if (line1Curr > 0 && line2Curr > 0) return line1Curr - line2Curr;
				else if (line1Curr < 0 && line2Curr < 0) return line1Prev - line2Prev;
				else if (line1Curr > 0) return line1Curr - line2Prev;
				else if (line2Curr > 0) return line1Prev - line2Curr;
				
				return line1Prev - line2Prev;
			}
		};
	}
	
	/**
	 * Set lines.
	 * For reconstructing AbstractSerializable.lines since it is impossible to initiate it in the constructor.
	 */
	void setLines(List<LineObject> lines) {
		this.lines = lines;
	}
	
	/**
	 * Set all children.
	 * For keeping the references needed to generate the lines.
	 */
	void setAllChildren(List<AbstractCCCompareLinesContent> children) {
		fAllChildren = children;
	}
	
	List<LineObject> getAllLines() {
		return fAllLines;
	}
	
	/**
	 * This is usualy to select the lines that this flowpoint is responsible for.
	 */
	List<LineObject> genearateAllLines(final List<LineObject> parentLines) {
		// Selects the parent lines inside this entry's inclusive ranges. For example, a current
		// range of 10 to 12 keeps lines whose currNo is 10, 11 or 12. When a first line is 0 or
		// less, that side is treated as absent and only the other side is checked.
		final List<LineObject> allLines = new ArrayList<LineObject>();
		
		// try the smallest number of comparisons as possible!
		
		if (currFirstLine <= 0) {
			// simple case - no current lines - we only need to access the previous lines (deleted)
			for (LineObject line : parentLines) {
				if (line.prevNo >= prevFirstLine && line.prevNo <= prevLastLine) 
					allLines.add(line);
			}
		} else if (prevFirstLine <= 0) {
			// Also simple case - no previous lines - we only need to access the current lines (added)
			for (LineObject line : parentLines) {
				if (line.currNo >= currFirstLine && line.currNo <= currLastLine) 
					allLines.add(line);
			}
		} else {
			for (LineObject line : parentLines) {
				// A line without a current number can match only through its previous number. The
				// else-if adds each line at most once.
				if (line.currNo > 0 && line.currNo >= currFirstLine && line.currNo <= currLastLine)
					allLines.add(line);
				// this might be called for unchanged file as well (although not the best practice)
				else if (line.prevNo >= prevFirstLine && line.prevNo <= prevLastLine) 
					allLines.add(line);
			}
		}
		
		return allLines;
	}
	
	/**
	 * Remove the lines of the children of the current Serializable
	 * @param child the child that should be removed
	 * @param allLines the current lines
	 * @return the lines WITHOUT the lines of the children.
	 */
	List<LineObject> removeChildLines(AbstractCCCompareLinesContent child, List<LineObject> allLines) {
		// Removes the grandchildren's lines first, then the child's own. Every descendant needs
		// fAllChildren and lines set, or this throws NullPointerException. The passed list is
		// changed in place and then returned.
		for (AbstractCCCompareLinesContent grandChild : child.fAllChildren) 
			allLines = removeChildLines(grandChild, allLines);
		 
		for (LineObject childLine : child.lines)
			allLines.remove(childLine);
		
		return allLines;
	}

	/**
	 * Creates the {@link AbstractCCCompareLinesContent} children. We have to do that manually
	 * since the documentaion contradicts itself in the case of the lists and Gson.
	 * @param depth the max number of children levels that should be serialized
	 */
	public void setChildren(int depth) {
		final List<AbstractCCCompareLinesContent> collectedChildren = new ArrayList<AbstractCCCompareLinesContent>();

		// A depth of 0 or less gives an empty list, not null. A depth of 2 keeps children and
		// grandchildren. When depth is above 0, fAllChildren must be set.
		if (depth > 0) {
			for (AbstractCCCompareLinesContent child : fAllChildren) {
				// Each child is trimmed to one level less before it is added.
				child.setChildren(depth-1);
				collectedChildren.add(child);
			}
		}
		
		children = collectedChildren;
	}
	
	public List<AbstractCCCompareLinesContent> getAllChildren() {
		return fAllChildren;
	}
}
