/*
 * Copies a code coverage compare result into public final fields that Gson can turn into JSON. The
 * constructor reads the scalar values straight from the source result and wraps each compare file
 * in a CCCompareFileSerializable. It keeps the current and previous results only by their UUIDs.
 * The source object is held in a transient field, so Gson by default leaves it out of the JSON.
 */
package com.ibm.commoncomponents.ccaas.core.json.compare;

import com.ibm.commoncomponents.ccaas.core.http.HttpUtilities;
import com.ibm.commoncomponents.ccaas.core.json.AbstractSerializable;
import com.ibm.debug.pdt.codecoverage.core.results.ICCConstants;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareBase;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFile;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareResult;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("restriction")
public class CCCompareResultSerializable extends AbstractSerializable
{
	/**
	 * Transient, so an instance built by fromJson has no source result unless the Gson setup
	 * includes transient fields.
	 */
	private final transient ICCCompareResult compareResult;
	public final String id;
	public final String name;
	public final ICCCompareBase.DIFF_TYPE type;
	public final int percentDiff;
	public final String[] messages;
	public final String[] properties;
	public final ICCConstants.COVERAGE_LEVEL level;
	public final int numFiles;
	public final List<CCCompareFileSerializable> compareFiles = new ArrayList<>();
	public final String currentResultID;
	public final String previousResultID;

	
	public CCCompareResultSerializable(ICCCompareResult compareResult)
	{
		super();
		this.compareResult = compareResult;
		id = compareResult.getUUID();
		name = compareResult.getName();
		type = compareResult.getDifferenceType();
		percentDiff = compareResult.getPercentageDifference();
		messages = compareResult.getMessages();
		properties = compareResult.getProperties();
		level = compareResult.getLevel();
		numFiles = compareResult.getNumFiles();
		
		// Each file is converted eagerly here, so the file list reflects the source at
		// construction time.
		for (ICCCompareFile file : compareResult.getFiles())
		{
			compareFiles.add(new CCCompareFileSerializable(file));
		}
		
		// Both the current and previous results must be non-null. Only their UUIDs are kept, so a
		// deserialized copy refers to them by id alone.
		currentResultID = compareResult.getCurrentResult().getUUID();
		previousResultID = compareResult.getPreviousResult().getUUID();
	}
	
	/**
	 * Gson fills the fields from the JSON text, so the getters return whatever the text held.
	 */
	public static CCCompareResultSerializable fromJson(String json)
	{
		return HttpUtilities.getGson().fromJson(json, CCCompareResultSerializable.class);
	}

	public int getNumFiles()
	{
		return numFiles;
	}
	
	public List<CCCompareFileSerializable> getFiles()
	{
		return compareFiles;
	}
	
	public ICCCompareResult getCompareResult()
	{
		return compareResult;
	}

	public String getId()
	{
		return id;
	}

}
