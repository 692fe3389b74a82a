/*
 * Accepts an uploaded .cczip coverage result in the POST body and adds it to the requesting user's
 * repository. The target name and the overwrite and makeCopy flags come from getParameters, and
 * the name must decode to a single path element ending in .cczip. The body is streamed to a temp
 * file, checked with verifyResultPaths, parsed into a new entry, then moved into the repository
 * directory and registered under the sync object of the new entry's id. When the target exists,
 * makeCopy picks a numbered name, overwrite replaces the file, and otherwise the request gets a
 * 409.
 */
package com.ibm.commoncomponents.ccaas.core.servlets;

import com.ibm.commoncomponents.ccaas.core.json.CCResultEntrySerializable;
import com.ibm.commoncomponents.ccaas.core.manager.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.repo.CCMultipleUserRepository;
import com.ibm.commoncomponents.ccaas.core.repo.ICCResultEntry;
import com.ibm.commoncomponents.ccaas.core.repo.IResultRepository;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultException;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultsFactory;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class ResultsUploadServlet
 */
@SuppressWarnings("nls")
public class ResultsUploadServlet extends AbstractHttpServlet
{
  private static final long serialVersionUID = 20210212L;
  /**
   * Parameter names read from getParameters.
   */
  public static final String NAME = "name";
  public static final String OVERWRITE = "overwrite";
  public static final String MAKECOPY = "makeCopy";

  /**
   * @{inheritDoc}
   */
  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException
  {
    LoggerUtilities.trace("ResultsUploadServlet.doPost entry");

    if (pre(req, resp))
    {

      Properties properties = getParameters(req);
      
      try
      {
        // A missing name defaults to an empty string, so it is caught by the missing-name check
        // below.
        String fileName = URLDecoder.decode(properties.getProperty(NAME, ""), getCharacterEncoding(req));
        // Both flags default to false when absent.
        boolean overWrite = Boolean.parseBoolean(properties.getProperty(OVERWRITE, "false"));
        boolean makeCopy = Boolean.parseBoolean(properties.getProperty(MAKECOPY, "false"));

        if (fileName.isEmpty())
        {
          resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Missing name parameter");
          post(req, resp);
          return;
        }

        if (!fileName.endsWith(".cczip"))
        {
          resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Name must end with .cczip");
          post(req, resp);
          return;
        }

        try
        {
          // Exactly one name element is allowed, so dir/a.cczip (two elements) is rejected;
          // characters the platform cannot put in a path raise InvalidPathException, which is
          // caught below.
          if ((Paths.get(fileName) == null) || (Paths.get(fileName).getNameCount() != 1))
          {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Name must not contain a path");
            post(req, resp);
            return;
          }
        }
        catch (InvalidPathException e)
        {
          resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Name is not valid.");
          post(req, resp);
          return;
        }

        IResultRepository repo = CCMultipleUserRepository.getRepository(getUser(req));
        Path repoPath = repo.getPath();
        Path filePath = Paths.get(repoPath.toString(), fileName);
        File targetFile = filePath.toFile();

        // makeCopy is checked first, so when both flags are set and the file exists a copy is made
        // rather than overwriting.
        if (makeCopy && targetFile.exists())
        {
          int copyNum = 1;
          // The prefix is everything before the first .cczip, so a.cczip gives a.
          int endIdx = fileName.indexOf(".cczip");
          String filePrefixName = fileName.substring(0, endIdx);
          
          // Numbers are tried in order: if a.cczip and a_1.cczip exist, the loop stops at
          // a_2.cczip.
          while (targetFile.exists())
          {
            String newFileName = filePrefixName + "_" + copyNum + ".cczip";
            filePath = Paths.get(repoPath.toString(), newFileName);
            targetFile = filePath.toFile();
            copyNum++;
          }
        }
        else if (targetFile.exists() && !overWrite)
        {
          // Reached only when the target exists and neither makeCopy nor overwrite is set.
          resp.sendError(HttpServletResponse.SC_CONFLICT, "File already exists");
          post(req, resp);
          return;
        }

        Path tempFile = null;

        try
        {
          // The upload first goes to a temp file, so a bad upload never replaces anything in the
          // repository directory.
          tempFile = Files.createTempFile("ccaas", ".cczip");
          File newfile = ServletUtilities.transfer(req.getInputStream(), tempFile.toString());
    
          // Check whether the new file produces zero results
          int validCount = CCResultsFactory.getInstance().verifyResultPaths(new String[] { newfile.getPath() }, true);
    
          // A count of zero or less means the upload holds no usable result; the temp file is
          // removed and 415 returned.
          if (validCount <= 0)
          {
            Files.deleteIfExists(tempFile);
            resp.sendError(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE, "Format of cczip is invalid");
            post(req, resp);
            return;
          }
    
          // The entry, and so the id used for the lock below, comes from parsing the temp file.
          ICCResult tempResult = CCResultsFactory.getInstance().createResult(tempFile.toString());
          ICCResultEntry newEntry = new CCResultEntrySerializable(tempResult);
    
          synchronized (repo.getSyncObject(newEntry.getId()))
          {
            // REPLACE_EXISTING is passed only with overwrite; the plain move throws if a file
            // appeared at the target after the existence check, and that exception goes to
            // errorResponse.
            if (overWrite)
            {
              Files.move(tempFile, filePath, StandardCopyOption.REPLACE_EXISTING);
            }
            else
            {
              Files.move(tempFile, filePath);
            }
    
            // The entry is pointed at the file's final location, not the temp file.
            newEntry.setResultPath(filePath.toString());
            // The name is the requested file name without its extension, so a.cczip stored as
            // a_1.cczip still gets the name a.
            newEntry.setName(fileName.substring(0, fileName.lastIndexOf('.')));  // Remove .cczip
            repo.addEntry(newEntry);
            resp.getWriter().write(newEntry.toJson());
          }
        }
        catch (IOException | CCResultException e)
        {
          // IOException comes from ServletUtilities.transfer
          // CCResultException comes from CCResultsFactory.getInstance().createResult(tempFile.toString())
          errorResponse(resp, e);
        }

        // After a successful move the temp file is gone and this does nothing; after a failure it
        // removes the leftover upload.
        try
        {
          // Only need to clean up if we weren't able to move it.
          Files.deleteIfExists(tempFile);
        }
        catch (IOException e)
        {
          // This is non-fatal.  A temp file will be hanging around until
          // we come back to it later.
          log(e.getMessage(), e);
        }
      }
      catch (UnsupportedEncodingException e)
      {
        // URLDecoder.decode throws this when the request's character encoding name is not
        // supported.
        resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unsupported encoding.");
        post(req, resp);
        return;
      }

      post(req, resp);

      LoggerUtilities.trace("ResultsUploadServlet.doPost exit");
    }
  }

}
