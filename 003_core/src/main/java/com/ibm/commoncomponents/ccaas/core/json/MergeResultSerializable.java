package com.ibm.commoncomponents.ccaas.core.json;

import com.ibm.commoncomponents.ccaas.core.http.HttpUtilities;

import java.io.BufferedReader;

/**
 * The result of merging some results
 */
public class MergeResultSerializable extends AbstractSerializable{
	
	/** the results IDs to merge */
	private String[] resultIds;
	/** the name for the new result */
	private String name;
	/** overwrite an existing result with the same name */
	private boolean overwrite;
	
	public MergeResultSerializable() { }
	
	public MergeResultSerializable(String[] ids, String n, boolean o) {
		// Stores a copy, so later changes to the caller's array do not alter this object; null
		// stays null.
		resultIds = ids != null ? ids.clone() : null;
		name = n;
		overwrite = o;
	}
	
	public String[] getResultIds() {
		// Returns a copy, so callers cannot change the stored IDs through the result.
		return resultIds != null ? resultIds.clone() : null;
	}
	
	public void setResultIds(String[] ids) {
		resultIds = ids != null ? ids.clone() : null;
	}

	public String getName() {
		return name;
	}
	
	public void setName(String n) {
		name = n;
	}
	
	public boolean isOverwrite() {
		return overwrite;
	}
	
	public void setOverwrite(boolean o) {
		overwrite = o;
	}
	
	public static MergeResultSerializable fromJson(String json) {
		return HttpUtilities.getGson().fromJson(json, MergeResultSerializable.class);
	}
	
	public static MergeResultSerializable fromJson(BufferedReader json) {
		return HttpUtilities.getGson().fromJson(json, MergeResultSerializable.class);
	}
}
