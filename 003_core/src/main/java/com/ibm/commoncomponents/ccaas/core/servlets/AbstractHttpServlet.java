package com.ibm.commoncomponents.ccaas.core.servlets;

import com.ibm.commoncomponents.ccaas.core.utilities.ConfigUtilities;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Properties;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base class for any servlet.
 *<p>
 * Subclasses call pre() before and post() after handling a request.
 */
public class AbstractHttpServlet extends HttpServlet {
	
	/** Serial version. */
	private static final long serialVersionUID = 20200916L;
	
	/** Response encoding. */
	public static final String RESPONSE_ENCODING = "UTF-8"; //$NON-NLS-1$

	/** Default request encoding. */
	public static final String REQUEST_DEFAULT_ENCODING = "UTF-8"; //$NON-NLS-1$
	
	/** Text content type. */
	public static final String RESPONSE_CONTENT_TEXT = "text/html"; //$NON-NLS-1$
		
	/** Binary content type. */
	public static final String RESPONSE_CONTENT_BIN = "application/octet-stream"; //$NON-NLS-1$
		
	/** JSON content type. */
	public static final String RESPONSE_CONTENT_JSON = "application/json"; //$NON-NLS-1$
	
	/**
	 * Pre-processing.
	 * 
	 * @param aRequest the HTTP request to process
	 * @param aResponse the HTTP response to set
	 * @return true if the caller may continue, false if the request was blocked
	 */
	@SuppressWarnings("nls")
	protected boolean pre(HttpServletRequest aRequest, HttpServletResponse aResponse) {
		 
		// The request is logged before the license check, so blocked requests are logged too.
		ServletUtilities.log(aRequest);
		
		// Encoding, content type and no-cache headers are set before the license check, so a 403
		// response carries them as well.
		aResponse.setCharacterEncoding(RESPONSE_ENCODING);
		aResponse.setContentType(RESPONSE_CONTENT_JSON);
		
		//disable caching
        aResponse.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
        aResponse.setHeader("Pragma", "no-cache");
        aResponse.setDateHeader("Expires", -1);
	    
	    
	    // The license is checked only when the configuration supports checking and blocking
	    // endpoints is enabled. Otherwise every request passes.
	    if (!ConfigUtilities.getConfigManager().supportsLicenseCheck() || !ConfigUtilities.getConfigManager().blockEndpoints()) {
	      return true; //allowed, but must return to caller (who will continue and call post())
	    }   

	    // A non-null message means the check failed. That text becomes the 403 body.
	    String message = ConfigUtilities.getConfigManager().checkLicense();
	    if (message != null) {
	      ConfigUtilities.log("Request blocked due to license check failure: " + message + "\n" + aRequest.getRequestURI());
	      try {
	        aResponse.setStatus(HttpServletResponse.SC_FORBIDDEN);
	        aResponse.getWriter().print(message);
	      } catch (IOException e) {
	        ConfigUtilities.log(e);
	      }
	      return false;  //do not continue or call post()
	    }
		
		return true; //allowed, but must return to caller (who will continue and call post())
		 
	}
	
	/**
	 * Post-processing.
	 * 
	 * @param aRequest the HTTP request to process
	 * @param aResponse the HTTP response to set
	 */
	protected void post(HttpServletRequest aRequest, HttpServletResponse aResponse) {
		ServletUtilities.log(aResponse);
	}
	
	/**
	 * Gets the query parameters from the request.
	 * 
	 * @param aRequest the HTTP request
	 * @return the collection of all supplied parameters. 
	 */
	protected Properties getParameters(HttpServletRequest aRequest) {
		String query = aRequest.getQueryString();
		Properties properties = new Properties();
		if (query != null) {
			// Only pairs with exactly one "=" are kept, so "a=b=c" and a bare "flag" are dropped.
			// A repeated key keeps its last value. Values are still URL-encoded here.
			for (String p : query.split("&")) { //$NON-NLS-1$
			  String[] property = p.split("="); //$NON-NLS-1$
			  if (property.length == 2) {
			    properties.put(property[0], property[1]);
			  }
			}
		}
		return properties;
	}
	
	protected String getCharacterEncoding(HttpServletRequest aRequest) {
		String encoding = aRequest.getCharacterEncoding();
		// Falls back to UTF-8 when the request declares no encoding.
		return encoding == null ? REQUEST_DEFAULT_ENCODING : encoding;
	}
	
	/**
	 * Sets the HTTP response for error conditions.
	 * 
	 * @param aResponse the response
	 * @param aThrowable the exception
	 */
	protected void errorResponse(HttpServletResponse aResponse, Throwable aThrowable) {
		ConfigUtilities.log(aThrowable);
		try {
			aResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			// The exception message is the whole body. A null message prints as "null".
			aResponse.getWriter().print(aThrowable.getMessage());
		} catch (IOException e1) {
			ConfigUtilities.log(e1);
		}
	}
	
	/**
	 * Returns the user.
	 * 
	 * @param aRequest the current request
	 * @return the user, or null if there is no authenticated user
	 */
	protected final String getUser(HttpServletRequest aRequest) {
		// Null means the request is not authenticated.
		if (aRequest.getUserPrincipal() != null) {
			return aRequest.getUserPrincipal().getName();
		}
		return null;
	}
	
	/**
	 * Returns the root parameter.
	 * 
	 * @param aRequest the request
	 * @return the root, or null if none is formatted or specified
	 * @throws UnsupportedEncodingException when can not decode
	 */
	@SuppressWarnings("nls")
	protected final String getRoot(HttpServletRequest aRequest)  throws UnsupportedEncodingException {
		final String ROOT_PARAM = "root";
		Properties properties = getParameters(aRequest);
		if (!properties.containsKey(ROOT_PARAM)) {
			return null;
		}
		// The value is decoded only after splitting, so "%3D" or "%26" inside it arrive as "=" or
		// "&" instead of breaking the split.
		final String root = URLDecoder.decode(properties.getProperty(ROOT_PARAM,  ""), getCharacterEncoding(aRequest));
		// Validation runs on the decoded value, so "%2F" is rejected just like "/".
		if (!validateRoot(root)) {
			if (aRequest.getRequestURL() != null) {
				ConfigUtilities.log("Invalid root specified in URL " + aRequest.getRequestURL().append("?").append(aRequest.getQueryString()));
			}
			return null;
		}
		return root;
	}
	
	
	/**
	 * Returns the excludeNonRootSrc flag.
	 * 
	 * @param aRequest the request
	 * @param aResponse the response
	 * @return whether to exclude non-root sources from the response
	 * @throws IOException when can not write to client
	 */
	@SuppressWarnings("nls")
	protected final boolean getExcludeNonRootSrc(HttpServletRequest aRequest, HttpServletResponse aResponse) throws IOException {
		final String EXCLUDE_NON_ROOT_SRC_PARAM = "excludeNonRootSource";
		Properties properties = getParameters(aRequest);
		// The flag is validated only when a valid root is present. Without one, any value goes to
		// parseBoolean, which gives false for anything but "true".
		if (getRoot(aRequest) != null && !validateBoolean(properties.getProperty(EXCLUDE_NON_ROOT_SRC_PARAM, null))) {
			aResponse.sendError(HttpServletResponse.SC_BAD_REQUEST, "excludeNonRootSource must be TRUE or FALSE");
			post(aRequest, aResponse);
			return false;
		}
		return Boolean.parseBoolean(properties.getProperty(EXCLUDE_NON_ROOT_SRC_PARAM, "false"));
	}
	
	/**
	 * Returns the line details flag.
	 * 
	 * @param aRequest the request
	 * @param aResponse the response
	 * @return whether flag is set
	 * @throws IOException when can not write to client
	 */
	@SuppressWarnings("nls")
	protected final boolean getLineDetails(HttpServletRequest aRequest, HttpServletResponse aResponse) throws IOException {
		final String includeLineDetails = "details";
		Properties properties = getParameters(aRequest);
		// An absent parameter is valid and defaults to false. "TRUE" and "true" are both accepted.
		if (!validateBoolean(properties.getProperty(includeLineDetails, null))) {
			aResponse.sendError(HttpServletResponse.SC_BAD_REQUEST, "details must be TRUE or FALSE");
			post(aRequest, aResponse);
			return false;
		}
		return Boolean.parseBoolean(properties.getProperty(includeLineDetails, "false"));
	}
	
	/**
	 * Returns the testId parameter.
	 * 
	 * @param aRequest the request
	 * @return the testId value, or null if not specified
	 * @throws UnsupportedEncodingException when can not decode
	 */
	@SuppressWarnings("nls")
	protected final String getTestID(HttpServletRequest aRequest) throws UnsupportedEncodingException {
		final String includeTestId = "testId";
		Properties properties = getParameters(aRequest);
		if (!properties.containsKey(includeTestId)) {
			return null;
		}
		return URLDecoder.decode(properties.getProperty(includeTestId,  ""), getCharacterEncoding(aRequest));
	}
	
	/**
	 * Returns the source name filter.
	 * 
	 * @param aRequest the request
	 * @return the filter, or null if not specified
	 * @throws UnsupportedEncodingException when can not decode
	 */
	@SuppressWarnings("nls")
	protected final String getNameFilter(HttpServletRequest aRequest) throws UnsupportedEncodingException {
		final String FILTER_PARAM = "filter";
		Properties properties = getParameters(aRequest);
		if (!properties.containsKey(FILTER_PARAM)) {
			return null;
		}
		return URLDecoder.decode(properties.getProperty(FILTER_PARAM,  ""), getCharacterEncoding(aRequest));
	}
	
	/**
	 * Returns the cleanName flag.
	 * 
	 * @param aRequest the request
	 * @param aResponse the response
	 * @return the cleanName value
	 * @throws IOException when can not write to client
	 */
	@SuppressWarnings("nls")
	protected final boolean getCleanNameParam(HttpServletRequest aRequest, HttpServletResponse aResponse) throws IOException {
		final String cleanName = "cleanName";
		Properties properties = getParameters(aRequest);
		if (!validateBoolean(properties.getProperty(cleanName, null))) {
			aResponse.sendError(HttpServletResponse.SC_BAD_REQUEST, "cleanName must be TRUE or FALSE");
			post(aRequest, aResponse);
			return false;
		}
		return Boolean.parseBoolean(properties.getProperty(cleanName, "false"));
	}
	
		/**
	   * Returns true if the root is properly formatted.
	   * 
	   * @param aRoot the root query parameter
	   * @return whether correctly formatted
	   */
	  @SuppressWarnings("nls")
	  protected boolean validateRoot(String aRoot) {
		    // Rejects empty values, any "/", and a leading "..". For example, "..x" is rejected
		    // but "a..b" passes.
		    if (aRoot.isEmpty() || aRoot.contains("/") ||
		        aRoot.startsWith("..")) {
		      return false;
		    }
		    return true;
	  }
		  
	  /**
	   * Validate boolean string.
	   * 
	   * @param aValue the boolean string
	   * @return true if null or valid string representation of a boolean value
	   */
	  protected boolean validateBoolean(String aValue) {
		    // Null counts as valid so that an absent parameter falls back to its default.
		    return aValue == null || aValue.equalsIgnoreCase(Boolean.TRUE.toString()) || aValue.equalsIgnoreCase(Boolean.FALSE.toString());
	  }
}
