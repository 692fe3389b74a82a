/*
 * Handles one stored coverage result entry of the requesting user, named by the path info after
 * its leading slash. GET returns the entry as JSON, DELETE removes it and PUT renames its result
 * file and entry. Each method does its repository work while holding the per-user repository's
 * sync object for that id, so operations on one id do not interleave with each other or with other
 * servlets taking the same lock. Each path calls post once, either at the end or just before an
 * early return.
 */
package com.ibm.commoncomponents.ccaas.core.servlets;

import com.ibm.commoncomponents.ccaas.core.manager.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.repo.CCMultipleUserRepository;
import com.ibm.commoncomponents.ccaas.core.repo.ICCResultEntry;
import com.ibm.commoncomponents.ccaas.core.repo.IResultRepository;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.debug.pdt.codecoverage.internal.core.results.exporters.ccresults.CCResultExporter;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class ResultsProcessServlet
 */
@SuppressWarnings("nls")
public class ResultsProcessServlet extends AbstractHttpServlet
{
  /**
   * Shared 400 message used by all three methods when the id has no entry.
   */
  private static final String ENTRY_NOT_FOUND = "Entry not found";
  private static final long serialVersionUID = 20200828L;
  /**
   * Parameter that carries the new entry name for PUT.
   */
  public static final String NAME = "name";

  /**
   * @{inheritDoc}
   */
  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
  {
    LoggerUtilities.trace("ResultsProcessServlet.doGet entry");

    if (pre(req, resp))
    {
      String id = req.getPathInfo().substring(1);
      String user = getUser(req);
      ICCResultEntry entry = CCMultipleUserRepository.getRepository(user).getEntry(id);

      if (entry == null)
      {
        resp.sendError(HttpServletResponse.SC_BAD_REQUEST, ENTRY_NOT_FOUND);
      }
      else
      {
        synchronized (CCMultipleUserRepository.getRepository(user).getSyncObject(id))
        {
          // The entry is serialized while the lock is held.
          resp.getWriter().print(entry.toJson());
        }
      }
    }

    post(req, resp);

    LoggerUtilities.trace("ResultsProcessServlet.doGet exit");
  }

  /**
   * @{inheritDoc}
   */
  @Override
  protected void doDelete(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
  {
    LoggerUtilities.trace("ResultsProcessServlet.doDelete entry");

    if (pre(req, resp))
    {
      String id = req.getPathInfo().substring(1);
      String user = getUser(req);

      synchronized (CCMultipleUserRepository.getRepository(user).getSyncObject(id))
      {
        // A false result from deleteEntry is reported as the entry not being found.
        if (!CCMultipleUserRepository.getRepository(user).deleteEntry(id, true))
        {
          resp.sendError(HttpServletResponse.SC_BAD_REQUEST, ENTRY_NOT_FOUND);
        }
      }
    }

    post(req, resp);

    LoggerUtilities.trace("ResultsProcessServlet.doDelete exit");
  }

  /**
   * @{inheritDoc}
   */
  @Override
  protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
  {
    LoggerUtilities.trace("ResultsProcessServlet.doPut entry");

    if (pre(req, resp))
    {
      String id = req.getPathInfo().substring(1);
      String user = getUser(req);
      IResultRepository repo = CCMultipleUserRepository.getRepository(user);
      ICCResultEntry existingEntry = repo.getEntry(id);

      // The existence check runs before the lock is taken; the entry object found here is the one
      // later updated and replaced.
      if (existingEntry == null)
      {
        resp.sendError(HttpServletResponse.SC_BAD_REQUEST, ENTRY_NOT_FOUND);
        post(req, resp);
        return;
      }

      synchronized (repo.getSyncObject(id))
      {
        // The name comes from getParameters rather than req.getParameter.
        String newName = getParameters(req).getProperty(NAME);

        if (newName == null)
        {
          resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Missing name parameter");
          post(req, resp);
          return;
        }

        // The value is URL-decoded with the request's character encoding, so my%20run becomes "my
        // run".
        newName = URLDecoder.decode(newName, getCharacterEncoding(req));

        if (!HelperUtilities.validateName(newName))
        {
          resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Bad target name");
          post(req, resp);
          return;
        }

        Path existingPath = Paths.get(existingEntry.getResultPath());
        // The new file stays in the old file's directory: renaming /repo/a to b gives /repo/b
        // followed by the exporter's extension.
        Path newPath = Paths.get(existingPath.getParent() + File.separator + newName + CCResultExporter.getExtension());

        try
        {
          // Files.move without options throws when the target exists, so renaming onto an existing
          // name ends in the 409 below.
          Files.move(existingPath, newPath);
        }
        catch (IOException e)
        {
          LoggerUtilities.log(e);
          resp.sendError(HttpServletResponse.SC_CONFLICT, e.toString());
          post(req, resp);
          return;
        }

        // The entry is changed only after the move succeeded, so a failed move leaves it
        // untouched.
        existingEntry.setResultPath(newPath.toString());
        existingEntry.setName(newName);
        CCMultipleUserRepository.getRepository(user).replaceEntry(existingEntry);
        // The entry is read back from the repository after replaceEntry, so the reply shows what
        // the repository now holds.
        resp.getWriter().print(repo.getEntry(id).toJson()); 
      }
    }

    post(req, resp);

    LoggerUtilities.trace("ResultsProcessServlet.doPut exit");
  }
}
