package com.ibm.commoncomponents.ccaas.internal.core;

/**
 * This class is just to hold the copyright string.
 */
public final class CopyRight {

    /**
     * The copyright notice.
     */
    public static final String IBMCopyRight = "\u00A9 Copyright Example Corp. 2020, 2025. All rights reserved.";
}
