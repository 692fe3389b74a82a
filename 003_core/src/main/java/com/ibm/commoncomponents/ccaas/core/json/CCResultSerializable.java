/*
 * Takes a snapshot of a whole coverage result for JSON: line totals, percent, elapsed time, the
 * creation date as text and decoded messages. It adds the top-level files or modules, each
 * converted through CCTreeItemSerializable. The shorter constructors delegate to the longest one.
 * That constructor passes the root, test id, name filter and detail options to every tree item and
 * keeps only the items not marked excluded.
 */
package com.ibm.commoncomponents.ccaas.core.json;

import com.ibm.commoncomponents.ccaas.core.http.HttpUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.CCMessageUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTreeItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Represents the JSON data for a coverage results, such as files/modules extracted from the coverage results
 */
public class CCResultSerializable extends AbstractSerializable {
	private static final String version = "1.0";

	public enum TYPE {
		FILES, MODULES;
	}

	private final String  name;
	private final int     totalCoveredLines;
	private final int     totalUncoveredLines;
	private final long    elapsedTime;
	private final int     totalLines;
	private final int     totalPercent;
	private List<CCTreeItemSerializable> results = new ArrayList<>();
	private final String analyzedDate;
	private final List<String>    messages = new ArrayList<>();

	public CCResultSerializable(ICCResult result) {
		// Defaults to the file view with no root, exclusion, line details, test id or name filter.
		this(result, TYPE.FILES, null, false, false, null, null, false);
	}

	public CCResultSerializable(ICCResult result, TYPE type, String root, Boolean excludeNonRootSrc, boolean includeLineDetails, String testId, String nameFilter, boolean cleanName) { 
		this(result, type, 0, 0, root, excludeNonRootSrc, includeLineDetails, testId, nameFilter, cleanName);
	} 

	public CCResultSerializable(ICCResult result, TYPE type, int offset, int num, String root, Boolean excludeNonRootSrc, Boolean includeLineDetails, String testId, String nameFilter, boolean cleanName) {
		super();

		this.name            = result.getName();
		this.totalCoveredLines    = result.getNumHitLines();
		// Uncovered lines are executable minus hit lines, so 120 executable and 90 hit give 30.
		this.totalUncoveredLines  = result.getNumExecutableLines() - result.getNumHitLines();
		this.elapsedTime     = result.getInfo().getElapsedTime();
		this.totalLines      = result.getNumExecutableLines();
		this.totalPercent    = result.getPercentCoverage();
		this.results = new ArrayList<>();		
		ICCTreeItem[] items = null;
		
		// A null type throws NullPointerException at the switch instead of reaching the default.
		switch (type) {
		case FILES:
			items = result.getFiles();
			break;
			
		case MODULES:
			items = result.getModules();
			
			break;
		default:
			items = result.getFiles();
			break;
		}

		for (ICCTreeItem item : items) {
			CCTreeItemSerializable treeItem = new CCTreeItemSerializable(item, root, excludeNonRootSrc, includeLineDetails, testId, nameFilter, cleanName);
			// Tree items apply the root, name and test filters themselves, and excluded ones are
			// left out of results.
			if(!treeItem.excludeFromResult) {
				results.add(treeItem);
			}
		}
		Date createDate = new Date(result.getInfo().getCreatedTime());
		// Date.toString uses the JVM's default time zone, so the same result can render
		// differently on another server.
		this.analyzedDate = createDate.toString();

		// Only values, not keys...
		for(String msg : result.getMessages()) {
			messages.add(CCMessageUtilities.getMessage(msg));
		}
	}
	
	public static CCResultSerializable fromJson(String json) {
		return HttpUtilities.getGson().fromJson(json, CCResultSerializable.class);
	}
	
	public CCTreeItemSerializable[] getResults() {
		// Returns a new array on each call; changes to it do not affect results.
		return results.toArray(new CCTreeItemSerializable[results.size()]);
	}

}
