package com.ibm.commoncomponents.ccaas.core.internal;

/**
 * The notice is a compile-time constant, so code that references it inlines the text.
 */
public final class CopyRight {
	public static final transient String IBMCopyRight = "\u00A9 Copyright Example Vendor 2018, 2024. All rights reserved.";
}
