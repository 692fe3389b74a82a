/*
 * Returns the coverage source view of one file inside one stored result of the requesting user.
 * The entry id is the path info after its leading slash and the file is named by the fileId
 * parameter. The result file is parsed on every request, optionally through a root-relative path
 * modifier, and the file item is looked up by id while the repository's sync object for the entry
 * id is held. A missing entry, a missing fileId and an unknown file all get a 400 with the same
 * message. A file the serializer marks as excluded gets no body.
 */
package com.ibm.commoncomponents.ccaas.core.servlets;

import com.ibm.commoncomponents.ccaas.core.json.CCResultSourceSerializable;
import com.ibm.commoncomponents.ccaas.core.manager.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.repo.CCMultipleUserRepository;
import com.ibm.commoncomponents.ccaas.core.repo.ICCResultEntry;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultException;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultsFactory;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultsModifierFactory;
import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResultModifier;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class ResultsSourceServlet
 */
@SuppressWarnings("nls")
public class ResultsSourceServlet extends AbstractHttpServlet
{
  private static final long serialVersionUID = 20250704L;

  /**
   * @{inheritDoc}
   */
  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
  {
    LoggerUtilities.trace("ResultsSourceServlet.doGet entry");

    if (pre(req, resp))
    {
      String id = req.getPathInfo().substring(1);
      String user = getUser(req);
      Properties properties = getParameters(req);
      // fileId is read from getParameters; without it the request is rejected below.
      String fileId = properties.getProperty("fileId");
      String root = getRoot(req);
      boolean excludeNonRootSource = getExcludeNonRootSrc(req, resp);
      ICCResultEntry entry = CCMultipleUserRepository.getRepository(user).getEntry(id);

      // Both cases share one 400 message, so the client cannot tell a missing entry from a missing
      // fileId.
      if (entry == null || fileId == null)
      {
        LoggerUtilities.trace("Entry not found or file Id is missing");
        resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Entry not found");
      }
      else
      {
        synchronized (CCMultipleUserRepository.getRepository(user).getSyncObject(id))
        {
          String resultPath = entry.getResultPath();

          try
          {
            ICCResultModifier modifier = null;

            // With a root, paths are processed through a root-relative modifier; without one, null
            // is passed.
            if (root != null)
            {
              modifier = CCResultsModifierFactory.createRootRelativePathModifier(root);
            }

            ICCResult result = CCResultsFactory.getInstance().createResult(new String[] { resultPath }, modifier);
            // The item found by fileId is cast to ICCFile, so the id must name a file item of this
            // result.
            ICCFile ccFile = (ICCFile)result.getItem(fileId);

            if (ccFile == null)
            {
              LoggerUtilities.trace("File not found");
              resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Entry not found");
            }
            else
            {
              CCResultSourceSerializable sourceFile = new CCResultSourceSerializable(ccFile, root, excludeNonRootSource);

              // The serializer was given the root and the exclude flag; when it reports the file
              // as excluded, nothing is printed and the response body stays empty.
              if (!sourceFile.excludeFromResult())
              {
                resp.getWriter().print(sourceFile.toJson());
              }
            }
          }
          catch (CCResultException e)
          {
            // Parsing failures become an error response.
            errorResponse(resp, e);
          }
        }
      }
    }

    post(req, resp);

    LoggerUtilities.trace("ResultsSourceServlet.doGet exit");
  }
}
