/*
 * Handles a POST that brings the requesting user's result repository up to date and replies with
 * an UpdateSerializable of it as JSON. With force=true the repository is obtained through
 * getRepository(user, true); otherwise the existing repository's refresh is called. In both cases
 * the repository is fetched again afterwards to build the reply.
 */
package com.ibm.commoncomponents.ccaas.core.servlets;

import com.ibm.commoncomponents.ccaas.core.json.UpdateSerializable;
import com.ibm.commoncomponents.ccaas.core.manager.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.repo.CCMultipleUserRepository;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class ResultsUpdateServlet
 */
@SuppressWarnings("nls")
public class ResultsUpdateServlet extends AbstractHttpServlet
{
  private static final long serialVersionUID = 20200902L;
  public static final String FORCE = "force";

  /**
   * @{inheritDoc}
   */
  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
  {
    LoggerUtilities.trace("ResultsUpdateServlet.doPost entry");

    if (pre(req, resp))
    {
      // parseBoolean is true only for "true" in any case; a missing parameter gives null and so
      // false.
      boolean force = Boolean.parseBoolean(req.getParameter(FORCE));
      String user = getUser(req);

      if (force)
      {
        // Only the call's effect matters here; its returned repository is discarded and fetched
        // again below.
        CCMultipleUserRepository.getRepository(user, true);
      }
      else
      {
        CCMultipleUserRepository.getRepository(user).refresh();
      }

      UpdateSerializable returnValue = new UpdateSerializable(CCMultipleUserRepository.getRepository(user));
      resp.getWriter().print(returnValue.toJson());
    }

    post(req, resp);

    LoggerUtilities.trace("ResultsUpdateServlet.doPost exit");
  }
}
