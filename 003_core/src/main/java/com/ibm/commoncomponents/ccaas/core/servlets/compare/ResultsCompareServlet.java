/*
 * Builds a comparison between two stored coverage results on GET, with the current id taken from
 * the path and the previous id from the previousid parameter. Both entries must exist in the
 * user's repository, or the response is 400. Holding the pair, current and previous locks, it
 * loads each result from its path and names it after its entry. It then compares previous against
 * current, stores the compare result under its UUID, and writes it out as JSON.
 */
package com.ibm.commoncomponents.ccaas.core.servlets.compare;

import com.ibm.commoncomponents.ccaas.core.json.compare.CCCompareResultSerializable;
import com.ibm.commoncomponents.ccaas.core.manager.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.repo.CCMultipleUserRepository;
import com.ibm.commoncomponents.ccaas.core.repo.ICCResultEntry;
import com.ibm.commoncomponents.ccaas.core.servlets.AbstractHttpServlet;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultException;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultsFactory;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.compare.CCCompareException;
import com.ibm.debug.pdt.codecoverage.core.results.compare.CCCompareFactory;
import com.ibm.debug.pdt.codecoverage.core.results.compare.CCSourceFileNotFoundException;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareResult;
import com.ibm.debug.pdt.codecoverage.core.results.compare.InvalidCCLevelCompareException;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResultsCompareServlet extends AbstractHttpServlet{
	private static final long serialVersionUID = 20210819L;
	public static final String PREVIOUSID = "previousid";

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		LoggerUtilities.trace("ResultsCompareServlet.doGet entry"); //$NON-NLS-1$
		if (pre(req,resp)) {
			String currentID=req.getPathInfo().substring(1);
			String previousID=req.getParameter(PREVIOUSID);
			String user = getUser(req);
			ICCResultEntry currentEntry=CCMultipleUserRepository.getRepository(user).getEntry(currentID);
			if (currentEntry==null) {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Current entry not found"); //$NON-NLS-1$
				post(req,resp);
				return;
			}
			ICCResultEntry previousEntry=CCMultipleUserRepository.getRepository(user).getEntry(previousID);
			if (previousEntry==null) {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Previous entry not found"); //$NON-NLS-1$
				post(req,resp);
				return;
			}
			try {
				// Same lock order as ResultsCompareFileServlet (pair, then current, then
				// previous), which keeps the two servlets from taking these monitors in opposite
				// orders.
				synchronized(CCMultipleUserRepository.getRepository(user).getCompareSyncObject(currentID, previousID))  {
					synchronized(CCMultipleUserRepository.getRepository(user).getSyncObject(currentID))  {
						synchronized(CCMultipleUserRepository.getRepository(user).getSyncObject(previousID)) {
							ICCResult previousResult=null, currentResult =null;
				 			try {
				 				currentResult = CCResultsFactory.getInstance().createResult(currentEntry.getResultPath());
				 				currentResult.setName(currentEntry.getName());
				 				previousResult = CCResultsFactory.getInstance().createResult(previousEntry.getResultPath());
				 				previousResult.setName(previousEntry.getName());
				 				// The previous result is passed first and the current second.
				 				ICCCompareResult compareResult = CCCompareFactory.compareResults(previousResult, currentResult, true);
				 				// Stored under its own UUID, which is the path id
				 				// ResultsCompareFileServlet later uses to find this comparison.
				 				CCMultipleUserRepository.getRepository(user).putArtifact(compareResult.getUUID(), compareResult);
				 				CCCompareResultSerializable cRS=new CCCompareResultSerializable(compareResult);
				 				resp.getOutputStream().print(cRS.toJson());
				 				
				 			}  catch (CCResultException | CCSourceFileNotFoundException | CCCompareException | InvalidCCLevelCompareException e) {
				 				// Load or compare failures go to errorResponse, and in that case
				 				// no artifact is stored.
				 				errorResponse(resp,e);
							}
						}
					}
				}
			}finally {
				// Runs whether or not the comparison succeeded, so the pair's sync object is
				// always released.
				CCMultipleUserRepository.getRepository(user).releaseCompareSyncObject(currentID, previousID);
			}
		}
		// Reached both when pre returns false and after a normal or error response; the
		// missing-entry branches call post themselves and return early.
		post(req,resp);
		LoggerUtilities.trace("ResultsCompareServlet.doGet exit"); //$NON-NLS-1$
	}

}
