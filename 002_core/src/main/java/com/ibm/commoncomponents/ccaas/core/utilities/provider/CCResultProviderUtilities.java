/*
 * Loads coverage results from CCZIP paths through the shared CCResultsFactory instance, either
 * plain or with a line or regex content filter applied while the result is built. Each getCCResult
 * overload decodes its path argument first, then asks the factory for the result, and turns a
 * CCResultException into a CCaaSInternalServerDataProvideException. All three overloads
 * synchronize on one static lock, so result creation through them never runs concurrently, while
 * the validity check does not take the lock.
 */
package com.ibm.commoncomponents.ccaas.core.utilities.provider;

import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerDataProvideException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerIllegalStateException;
import com.ibm.commoncomponents.ccaas.core.model.URLParamsContentFilterType;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultException;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultsFactory;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultsModifierFactory;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResultModifier;
import com.ibm.debug.pdt.codecoverage.core.results.filters.CCFilterFactory;
import com.ibm.debug.pdt.codecoverage.core.results.filters.ICCFilter;

/**
 * The CCResultProviderUtilities class contains methods for providing the coverage results.
 */
public class CCResultProviderUtilities {

	/**
	 * Shared monitor held by all three getCCResult overloads, so one factory call made through
	 * them finishes before the next one starts.
	 */
	private static final Object lock = new Object();

	/**
	 * Throws on every call, so the class cannot be instantiated, even reflectively, and is used
	 * only through its static methods.
	 */
	private CCResultProviderUtilities() throws CCaaSInternalServerException {
		throw new CCaaSInternalServerIllegalStateException();
	}

	public static boolean isValidCCZIPFile(String[] path) {
		// The factory check returns an int. Zero gives false and any other value, including a
		// negative one, gives true.
		if (CCResultsFactory.getInstance().verifyResultPaths(path, true) == 0) return false;
		return true;
	}

	/**
	 * 
	 * @param path the CCZIP file path.
	 * @return an ICCResult object.
	 * @throws CCaaSInternalServerException
	 */
	public static ICCResult getCCResult(String path) throws CCaaSInternalServerException {
		synchronized (lock) {
			try {
				// The path is decoded with HelperUtilities before the factory sees it. Reassigning
				// the parameter changes only the local reference, not the caller's value.
				path = HelperUtilities.decodeString(path);
				return CCResultsFactory.getInstance().createResult(path);
			} catch (CCResultException e) {
				// Only CCResultException is converted here. Other runtime exceptions from decoding
				// or creation pass through unchanged, and the lock is released either way.
				throw new CCaaSInternalServerDataProvideException(e);
			}
		}
	}

	/**
	 * 
	 * @param paths the CCZIP file path.
	 * @return an ICCResult object.
	 * @throws CCaaSInternalServerException
	 */
	public static ICCResult getCCResult(String[] paths) throws CCaaSInternalServerException {
		synchronized (lock) {
			try {
				paths = HelperUtilities.decodeString(paths);
				return CCResultsFactory.getInstance().createResult(paths);
			} catch (CCResultException e) {
				throw new CCaaSInternalServerDataProvideException(e);
			}
		}
	}

	/**
	 * 
	 * @param paths the CCZIP file path.
	 * @param filterType :- line and regex.
	 * @param filter :- line no or regex
	 * @return an ICCResult object.
	 * @throws CCaaSInternalServerException
	 */
	public static ICCResult getCCResult(String[] paths, URLParamsContentFilterType filterType, String filter)
			throws CCaaSInternalServerException {
		synchronized (lock) {
			try {
				// The filter modifier is built from the raw filter text, which is not decoded;
				// only the paths go through decoding.
				ICCResultModifier ccResultModifier = getResultModifier(filterType, filter);
				paths = HelperUtilities.decodeString(paths);
				return CCResultsFactory.getInstance().createResult(paths, ccResultModifier);
			} catch (CCResultException e) {
				throw new CCaaSInternalServerDataProvideException(e);
			}
		}
	}

	/**
	 * Maps the filter type to a filter: regex gives a regex line-content filter and line gives a
	 * line-content filter. For any other type filterObj stays null and is still passed to
	 * createFilterModifier.
	 */
	private static ICCResultModifier getResultModifier(URLParamsContentFilterType filterType, String filter) {
		ICCFilter filterObj = null;
		if (filterType == URLParamsContentFilterType.regex) {
			filterObj = CCFilterFactory.createRegexLineContentFilter(filter);
		} else if (filterType == URLParamsContentFilterType.line) {
			filterObj = CCFilterFactory.createLineContentFilter(filter);
		}

		return CCResultsModifierFactory.createFilterModifier(filterObj);
	}
}
