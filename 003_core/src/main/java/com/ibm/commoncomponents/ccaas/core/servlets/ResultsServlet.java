/*
 * Answers a GET with every result entry of the requesting user's repository as a JSON array.
 * Shared repositories are asked through their own getEntries overload, other repositories through
 * the plain getEntries. The list is written with the Gson instance from HttpUtilities; no entry
 * lock is taken.
 */
package com.ibm.commoncomponents.ccaas.core.servlets;

import com.ibm.commoncomponents.ccaas.core.http.HttpUtilities;
import com.ibm.commoncomponents.ccaas.core.manager.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.repo.CCMultipleUserRepository;
import com.ibm.commoncomponents.ccaas.core.repo.ICCResultEntry;
import com.ibm.commoncomponents.ccaas.core.repo.IResultRepository;
import com.ibm.commoncomponents.ccaas.core.repo.ISharedResultRepository;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class ResultsServlet
 */
@SuppressWarnings("nls")
public class ResultsServlet extends AbstractHttpServlet
{
  private static final long serialVersionUID = 20200728L;

  /**
   * @{inheritDoc}
   */
  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
  {
    LoggerUtilities.trace("ResultsServlet.doGet entry");

    if (pre(req, resp))
    {
      IResultRepository repository = CCMultipleUserRepository.getRepository(getUser(req));
      List<ICCResultEntry> entries;

      // Shared repositories have a listing overload with two flags; this servlet always passes
      // false and true.
      if (repository instanceof ISharedResultRepository)
      {
        entries = ((ISharedResultRepository)repository).getEntries(false, true);
      }
      else
      {
        entries = repository.getEntries();
      }

      // Gson writes an empty list as [], so a user with no results still gets a valid JSON array.
      String replyString = HttpUtilities.getGson().toJson(entries);
      resp.getWriter().print(replyString);
    }

    post(req, resp);

    LoggerUtilities.trace("ResultsServlet.doGet exit");
  }
}
