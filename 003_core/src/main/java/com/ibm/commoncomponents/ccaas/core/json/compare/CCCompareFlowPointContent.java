/*
 * Builds the line view of one flow point and, through generateAllChildren, of its nested flow
 * points. Each child is handed this flow point's fAllLines as its parent lines. The UUID goes in
 * the superclass's last argument with an empty first one, the reverse of the file content. Each
 * side's first and last line come from the previous or current flow point, and a side with none
 * gets 0 for both.
 */
package com.ibm.commoncomponents.ccaas.core.json.compare;

import com.ibm.debug.pdt.codecoverage.core.results.ICCFlowPoint;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareBase;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFlowPoint;

import java.util.ArrayList;
import java.util.List;

public class CCCompareFlowPointContent extends AbstractCCCompareLinesContent {

	
	private final transient ICCCompareFlowPoint fCompareFlowPoint;
	
	public CCCompareFlowPointContent(ICCCompareFlowPoint compareFlowPoint, List<LineObject> parentLines) {
		super("", compareFlowPoint.getDifferenceType(), compareFlowPoint.getName(), compareFlowPoint.getUUID());
		fCompareFlowPoint = compareFlowPoint;
		
		ICCFlowPoint prevfp = fCompareFlowPoint.getPreviousFlowPoint();
		prevFirstLine = (prevfp == null ? 0 : prevfp.getLine() );
		prevLastLine = (prevfp == null ? 0 : prevfp.getLastLine());
		
		ICCFlowPoint currfp = fCompareFlowPoint.getCurrentFlowPoint();
		currFirstLine = (currfp == null ? 0 : currfp.getLine());
		currLastLine = (currfp == null ? 0 : currfp.getLastLine());
		
		// fAllLines must be set before generateAllChildren runs, because that method passes it on
		// to each child.
		this.fAllLines = genearateAllLines(parentLines);
		
		setAllChildren(generateAllChildren());
		setLines(fAllLines);
	}
	
	private List<AbstractCCCompareLinesContent> generateAllChildren() {
		List<AbstractCCCompareLinesContent> collectedChildren = new ArrayList<>();
		for (ICCCompareBase childfp : fCompareFlowPoint.getChildren()) {
			if (childfp instanceof ICCCompareFlowPoint) {
				CCCompareFlowPointContent child = new CCCompareFlowPointContent((ICCCompareFlowPoint)childfp, fAllLines);
				collectedChildren.add(child);
			}
		}
		return collectedChildren;
	}
	

}
