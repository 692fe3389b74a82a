/*
 * Two filter kinds, regex and line, with a lookup that matches exact names and returns null for
 * null or unknown text.
 */
package com.ibm.commoncomponents.ccaas.core.model;

public enum URLParamsContentFilterType {
	regex, line;
	
	public static URLParamsContentFilterType getContentFilterType(String filterType){
		for (URLParamsContentFilterType contentFilterType : URLParamsContentFilterType.values()) {
			if (filterType != null && filterType.equals(contentFilterType.toString())) {
				return contentFilterType;
			}
		}
		return null;
	}
}
