package com.ibm.commoncomponents.ccaas.core.utilities;

/**
 * Contain CopyRight information.
 * 
 */
public final class CopyRight {
	
	/**
	 * Copyright notice.
	 */
	public final static String IBMCopyRight = "\u00A9 Copyright Sample Software Ltd. 2018, 2026. All rights reserved.";
	
	// All methods are static and all the properties are final, so prevent instances from being used.
	private CopyRight() {}
}
