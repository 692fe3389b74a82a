package com.ibm.commoncomponents.ccaas.core.servlets;

import com.ibm.commoncomponents.ccaas.core.json.CCResultSerializable;
import com.ibm.commoncomponents.ccaas.core.manager.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.repo.CCMultipleUserRepository;
import com.ibm.commoncomponents.ccaas.core.repo.ICCResultEntry;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultException;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultsFactory;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultsModifierFactory;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResultModifier;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlets returns the files associated with a specific result.   
 */
public class ResultsFilesServlet extends AbstractHttpServlet {
	private static final long serialVersionUID = 20200818L;

	/**
	 * Call to get the files associated with the specific result. Response 
	 * gives a serialized representation of the result files.
	 * 
	 * The id of the result is taken from the request path. When a root is
	 * specified the returned responses will have root relative paths.
	 */
	@Override
	protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
		LoggerUtilities.trace("ResultsFilesServlet.doGet entry");
		if(pre(req, resp)) {
			String id = req.getPathInfo().substring(1);
			String user = getUser(req);
			// The entry and all request parameters are read before the null check below.
			ICCResultEntry entry = CCMultipleUserRepository.getRepository(user).getEntry(id);
			String root = getRoot(req);
			boolean excludeNonRootSource = getExcludeNonRootSrc(req, resp);
			boolean includeLineDetails = getLineDetails(req, resp);
			String nameFilter = getNameFilter(req);
			String testID = getTestID(req);
			boolean cleanName = getCleanNameParam(req, resp);
			
		
			// A missing entry is answered with 400 here.
			if(entry == null) {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Entry not found");
			}
			else {				
				// The result file is read while holding the per-id sync object.
				synchronized(CCMultipleUserRepository.getRepository(user).getSyncObject(id)) {
					String resultPath = entry.getResultPath();
					try {
						ICCResultModifier modifier = null;
						if (root != null) {
							modifier = CCResultsModifierFactory.createRootRelativePathModifier(root);
						}
						// When a root is given, the returned paths are rewritten relative to it.
						ICCResult result = CCResultsFactory.getInstance().createResult(new String[] {resultPath}, modifier);
						CCResultSerializable files = new CCResultSerializable(result, CCResultSerializable.TYPE.FILES, root, excludeNonRootSource, includeLineDetails, testID, nameFilter, cleanName);
						resp.getWriter().print(files.toJson());				
					} catch (CCResultException e) {
						errorResponse(resp, e);
					} 		
				}
			}
		}
		// post runs on every path, including when pre fails or the entry is missing.
		post(req, resp);
		LoggerUtilities.trace("ResultsFilesServlet.doGet exit");
	}
	
}
