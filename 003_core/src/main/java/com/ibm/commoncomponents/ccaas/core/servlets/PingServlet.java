package com.ibm.commoncomponents.ccaas.core.servlets;

import com.ibm.commoncomponents.ccaas.core.json.PingSerializable;
import com.ibm.commoncomponents.ccaas.core.manager.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.MessagesUtilities;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Responds to simple requests to verify this code coverage server is running.
 * It also returns the current user, if any.
 */
public class PingServlet extends AbstractHttpServlet {
	
	/** Serial version. */
	private static final long serialVersionUID = 20200506L;

	@Override
	protected void doGet(HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServletException, IOException {
		 LoggerUtilities.trace("PingServlet.doGet entry"); //$NON-NLS-1$
		    
		 if (pre(aRequest, aResponse)) {
		     // getUser returns null for unauthenticated requests, and that null is passed on as
		     // is.
		     PingSerializable content = new PingSerializable(MessagesUtilities.getMessage("ACRRDG7410"), getUser(aRequest)); //$NON-NLS-1$
		     aResponse.getWriter().print(content.toJson());
		 }
		     
		 // Runs whether or not pre() blocked the request, so every ping response is logged.
		 post(aRequest, aResponse);
		 LoggerUtilities.trace("PingServlet.doGet exit"); //$NON-NLS-1$
	}
}
