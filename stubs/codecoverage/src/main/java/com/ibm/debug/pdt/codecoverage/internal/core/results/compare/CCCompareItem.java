/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.compare;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import com.ibm.debug.pdt.codecoverage.core.results.ICCFlowPoint;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTreeItem;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareBase;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareLine;

/** A compared file or flow point: its compared lines, their counters and its compared flow points. */
abstract class CCCompareItem implements ICCCompareBase {

	private final String fUUID;
	private final String fName;
	DIFF_TYPE fType;
	final List<ICCCompareLine> fLines = new ArrayList<>();
	private final List<ICCCompareBase> fChildren = new ArrayList<>();

	CCCompareItem(String uuid, String name) {
		fUUID = uuid;
		fName = name;
	}

	@Override
	public String getUUID() {
		return fUUID;
	}

	@Override
	public String getName() {
		return fName;
	}

	@Override
	public DIFF_TYPE getDifferenceType() {
		return fType;
	}

	public int getNumberExecutable(DIFF_TYPE type) {
		return (int) fLines.stream().filter(l -> l.getDifferenceType() == type).count();
	}

	public int getNumberHit(DIFF_TYPE type) {
		return (int) fLines.stream().filter(l -> l.getDifferenceType() == type && l.isHit()).count();
	}

	public int getNumberPrevHit(DIFF_TYPE type) {
		return (int) fLines.stream().filter(l -> l.getDifferenceType() == type && l.wasHit()).count();
	}

	public List<ICCCompareBase> getChildren() {
		return fChildren;
	}

	/** Adds the flow points under the two items as children, matched by name, over this item's lines. */
	void addFlowPoints(CCCompareFlowPoint parent, ICCTreeItem previous, ICCTreeItem current) {
		List<ICCFlowPoint> prevLeft = flowPoints(previous);
		for (ICCFlowPoint curFp : flowPoints(current)) {
			ICCFlowPoint prevFp = prevLeft.stream().filter(fp -> Objects.equals(fp.getName(), curFp.getName()))
					.findFirst().orElse(null);
			prevLeft.remove(prevFp);
			fChildren.add(new CCCompareFlowPoint(parent, prevFp, curFp, fLines));
		}
		for (ICCFlowPoint prevFp : prevLeft) {
			fChildren.add(new CCCompareFlowPoint(parent, prevFp, null, fLines));
		}
	}

	private static List<ICCFlowPoint> flowPoints(ICCTreeItem item) {
		return item == null ? new ArrayList<>()
				: Arrays.stream(item.getChildren()).filter(ICCFlowPoint.class::isInstance).map(ICCFlowPoint.class::cast)
						.collect(Collectors.toList());
	}

	/** @return the item's UUID, "" for an absent item */
	static String id(ICCTreeItem item) {
		return item == null ? "" : item.getUUID();
	}

	/** @return a UUID that is the same for the same parts */
	static String uuid(String... parts) {
		return UUID.nameUUIDFromBytes(String.join("|", parts).getBytes(StandardCharsets.UTF_8)).toString();
	}
}
