/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.modifiers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.ibm.debug.pdt.codecoverage.core.results.CCResultException;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResultModifier;

/** A modifier that changes a result once it is read, and logs what it changed. */
public abstract class CCResultModifier implements ICCResultModifier {

	protected final StringBuilder log = new StringBuilder();

	public abstract void modify(ICCResult result) throws CCResultException;

	@Override
	public InputStream getLogInputStream() {
		return new ByteArrayInputStream(log.toString().getBytes(StandardCharsets.UTF_8));
	}
}
