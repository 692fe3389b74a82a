/*
 * Serves a GET that loads one stored coverage result of the requesting user and returns its module
 * breakdown as JSON. The entry id is the path info after its leading slash. The root,
 * source-exclusion, line-detail, name-filter, test-id and clean-name options are read before the
 * lookup and passed to CCResultSerializable. The result file is parsed and serialized while
 * holding the repository's sync object for that id. post runs whether or not pre succeeded.
 */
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

@SuppressWarnings("nls")
public class ResultsModulesServlet extends AbstractHttpServlet
{
  private static final long serialVersionUID = 20200818L;

  /**
   * @{inheritDoc}
   */
  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
  {
    LoggerUtilities.trace("ResultsModulesServlet.doGet entry");

    if (pre(req, resp))
    {
      // substring(1) drops the leading slash, so a path info of /abc gives the id abc.
      String id = req.getPathInfo().substring(1);
      String user = getUser(req);
      ICCResultEntry entry = CCMultipleUserRepository.getRepository(user).getEntry(id);
      String root = getRoot(req);
      boolean excludeNonRootSource = getExcludeNonRootSrc(req, resp);
      boolean includeLineDetails = getLineDetails(req, resp);
      String nameFilter = getNameFilter(req);
      String testID = getTestID(req);
      boolean cleanName = getCleanNameParam(req, resp);

      if (entry == null)
      {
        resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Entry not found");
      }
      else
      {
        // Locking the per-id sync object keeps this read from interleaving with a rename or delete
        // of the same entry by the servlets that take the same lock.
        synchronized (CCMultipleUserRepository.getRepository(user).getSyncObject(id))
        {
          String resultPath = entry.getResultPath();

          try
          {
            ICCResultModifier modifier = null;

            // With a root, the result is built through a root-relative path modifier created from
            // it; without one, null is passed and no modifier is applied.
            if (root != null)
            {
              modifier = CCResultsModifierFactory.createRootRelativePathModifier(root);
            }

            // The result is parsed from its file on every request; nothing is cached between
            // calls.
            ICCResult result = CCResultsFactory.getInstance().createResult(new String[] { resultPath }, modifier);
            CCResultSerializable modules = new CCResultSerializable(result, CCResultSerializable.TYPE.MODULES, root, excludeNonRootSource, includeLineDetails, testID, nameFilter, cleanName);
            resp.getWriter().print(modules.toJson());
          }
          catch (CCResultException e)
          {
            // Failures while parsing or serializing the result are turned into an error response
            // instead of propagating to the container.
            errorResponse(resp, e);
          }
        }
      }
    }

    post(req, resp);

    LoggerUtilities.trace("ResultsModulesServlet.doGet exit");
  }
}
