/*
 * Copies the values of an ICCCompareFile into public final fields so the shared Gson instance can
 * write them as JSON, and fromJson reads such JSON back. The source object is kept in a transient
 * field, which Gson's default settings leave out of the JSON. Each child is wrapped in a
 * CCCompareFlowPointSerializable that also receives this file.
 */
package com.ibm.commoncomponents.ccaas.core.json.compare;

import com.ibm.commoncomponents.ccaas.core.http.HttpUtilities;
import com.ibm.commoncomponents.ccaas.core.json.AbstractSerializable;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareBase;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFile;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFlowPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper class for ICCCompareFile to allow for gson serialization
 *
 */
public class CCCompareFileSerializable extends AbstractSerializable {
	
	public final String id;
	public final String name;
	public final String baseName;
	public final String qualifiedName;
	public final ICCCompareBase.DIFF_TYPE type;
	public final int percentDiff;
	public final int prevFilePercent;
	public final int curFilePercent;
	public final String[] messages;
	public final int language;
	/**
	 * Each of these count arrays has one slot per difference type, indexed by ADDED_IDX,
	 * DELETED_IDX, CHANGED_IDX and UNCHANGED_IDX. The constructor fills all four slots of every
	 * array.
	 */
	public final int[] numExecuted = new int[4];
	public final int[] numHit = new int[4];
	public final int[] numPrevHit = new int[4];
	public final List<CCCompareFlowPointSerializable> children;
	
	private final transient ICCCompareFile compareFile;
	
	public CCCompareFileSerializable(ICCCompareFile compareFile) {
		this.compareFile = compareFile;
		this.id = compareFile.getUUID();
		this.name = compareFile.getName();
		this.baseName = compareFile.getBaseName();
		this.qualifiedName = compareFile.getQualifiedName();
		this.type = compareFile.getDifferenceType();
		this.percentDiff = compareFile.getPercentageDifference();
		this.prevFilePercent = compareFile.getPrevFilePercent();
		this.curFilePercent = compareFile.getCurFilePercent();
		this.messages = compareFile.getMessages();
		this.language = compareFile.getLanguage();
		
		this.numExecuted[ADDED_IDX] = compareFile.getNumberExecutable(ICCCompareBase.DIFF_TYPE.ADDED);
		this.numExecuted[DELETED_IDX] = compareFile.getNumberExecutable(ICCCompareBase.DIFF_TYPE.DELETED);
		this.numExecuted[CHANGED_IDX] = compareFile.getNumberExecutable(ICCCompareBase.DIFF_TYPE.CHANGED);
		this.numExecuted[UNCHANGED_IDX] = compareFile.getNumberExecutable(ICCCompareBase.DIFF_TYPE.UNCHANGED);
		
		this.numHit[ADDED_IDX] = compareFile.getNumberHit(ICCCompareBase.DIFF_TYPE.ADDED);
		this.numHit[DELETED_IDX] = compareFile.getNumberHit(ICCCompareBase.DIFF_TYPE.DELETED);
		this.numHit[CHANGED_IDX] = compareFile.getNumberHit(ICCCompareBase.DIFF_TYPE.CHANGED);
		this.numHit[UNCHANGED_IDX] = compareFile.getNumberHit(ICCCompareBase.DIFF_TYPE.UNCHANGED);
		
		this.numPrevHit[ADDED_IDX] = compareFile.getNumberPrevHit(ICCCompareBase.DIFF_TYPE.ADDED);
		this.numPrevHit[DELETED_IDX] = compareFile.getNumberPrevHit(ICCCompareBase.DIFF_TYPE.DELETED);
		this.numPrevHit[CHANGED_IDX] = compareFile.getNumberPrevHit(ICCCompareBase.DIFF_TYPE.CHANGED);
		this.numPrevHit[UNCHANGED_IDX] = compareFile.getNumberPrevHit(ICCCompareBase.DIFF_TYPE.UNCHANGED);
		
		this.children = new ArrayList<>();
		// A null child list leaves children as an empty list rather than null, so the serialized
		// object carries an empty array.
		List<ICCCompareBase> childrenFp = compareFile.getChildren();
		if (childrenFp != null) {
			for (ICCCompareBase child : childrenFp) {
				// Every child is cast to ICCCompareFlowPoint and is handed the parent file as its
				// second argument.
				CCCompareFlowPointSerializable childObj = new CCCompareFlowPointSerializable((ICCCompareFlowPoint)child, compareFile);
				this.children.add(childObj);
			}
		}
	}
	
	/**
	 * Gson fills the fields straight from the JSON text instead of running the constructor above,
	 * so nothing here is read from an ICCCompareFile.
	 */
	public static CCCompareFileSerializable fromJson(String json) {
		return HttpUtilities.getGson().fromJson(json, CCCompareFileSerializable.class);
	}
	
	public ICCCompareFile getCompareFile() {
		return this.compareFile;
	}
	
	public String getId() {
		return this.id;
	}
}
