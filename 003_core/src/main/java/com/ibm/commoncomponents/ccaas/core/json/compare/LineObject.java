/*
 * Holds one row of a compare view for Gson to serialize: its difference type, its line number and
 * content on each side, whether it is executable, and whether the current and previous runs hit
 * it.
 */
package com.ibm.commoncomponents.ccaas.core.json.compare;

import com.ibm.commoncomponents.ccaas.core.json.AbstractSerializable;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareBase;

public class LineObject extends AbstractSerializable
{
	public final ICCCompareBase.DIFF_TYPE type;
	public final int currNo;
	public final int prevNo;
	public final String currContent;
	public final String prevContent;
	public final boolean executable;
	public final boolean currHit;
	public final boolean prevHit;

	/**
	 * For unchanged content, callers pass equal line numbers and an empty previous content.
	 * Non-executable rows pass false for both hit flags.
	 */
	public LineObject(ICCCompareBase.DIFF_TYPE type, int currNo, int prevNo, 
			String currContent, String prevContent, boolean executable, 
			boolean currHit, boolean prevHit)
	{
		super();
		this.type = type;
		this.currNo = currNo;
		this.prevNo = prevNo;
		this.currContent = currContent;
		this.prevContent = prevContent;
		this.executable = executable;
		this.currHit = currHit;
		this.prevHit = prevHit;
	}
}
