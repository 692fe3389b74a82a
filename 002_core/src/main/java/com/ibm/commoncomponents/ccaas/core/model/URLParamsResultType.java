/*
 * Result kinds file and module; getResultType matches exact, case-sensitive names and returns null
 * for anything else.
 */
package com.ibm.commoncomponents.ccaas.core.model;

public enum URLParamsResultType {
	file, module;
	
	public static URLParamsResultType getResultType(String type){
		for (URLParamsResultType resultType : URLParamsResultType.values()) {
			if (type != null && type.equals(resultType.toString())) {
				return resultType;
			}
		}
		return null;
	}
}
