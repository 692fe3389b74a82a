/*
 * Three download kinds; getDownloadType maps exact names, so "pdf" yields pdf while "PDF" or null
 * yields null.
 */
package com.ibm.commoncomponents.ccaas.core.model;

public enum URLParamsDownloadType {
	cczip, pdf, sonarqube;
	
	public static URLParamsDownloadType getDownloadType(String type){
		for (URLParamsDownloadType downloadType : URLParamsDownloadType.values()) {
			if (type != null && type.equals(downloadType.toString())) {
				return downloadType;
			}
		}
		return null;
	}
}
