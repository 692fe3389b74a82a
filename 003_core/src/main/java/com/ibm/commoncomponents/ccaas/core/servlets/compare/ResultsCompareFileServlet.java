/*
 * Serves one file of a stored coverage comparison over HTTP GET, with the compare id taken from
 * the path and the file id and action taken from query parameters. doGet fetches the compare
 * result from the user's repository and looks the id up as a compare file. If that fails, it looks
 * for a plain file item in the current result and then the previous one, and answers with JSON
 * details or content. Compare-file content is built by a diff-type switch, cached per file UUID,
 * and can be narrowed to one flowpoint subtree expanded to a requested child depth. Locks are
 * taken on the compare id, then the compare pair, the current result and the previous result, and
 * the pair's sync object is released in a finally block.
 */
package com.ibm.commoncomponents.ccaas.core.servlets.compare;

import com.ibm.commoncomponents.ccaas.core.json.CCTreeItemSerializable;
import com.ibm.commoncomponents.ccaas.core.json.compare.AbstractCCCompareFileContent;
import com.ibm.commoncomponents.ccaas.core.json.compare.AbstractCCCompareLinesContent;
import com.ibm.commoncomponents.ccaas.core.json.compare.CCCompareAddedFileContent;
import com.ibm.commoncomponents.ccaas.core.json.compare.CCCompareChangedFileContent;
import com.ibm.commoncomponents.ccaas.core.json.compare.CCCompareDeletedFileContent;
import com.ibm.commoncomponents.ccaas.core.json.compare.CCCompareFileSerializable;
import com.ibm.commoncomponents.ccaas.core.json.compare.CCCompareUnchangedFileContent;
import com.ibm.commoncomponents.ccaas.core.manager.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.repo.AbstractResultRepository;
import com.ibm.commoncomponents.ccaas.core.repo.CCMultipleUserRepository;
import com.ibm.commoncomponents.ccaas.core.repo.IResultRepository;
import com.ibm.commoncomponents.ccaas.core.servlets.AbstractHttpServlet;
import com.ibm.commoncomponents.ccaas.core.servlets.ServletUtilities;
import com.ibm.commoncomponents.ccaas.core.utilities.ConfigUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTreeItem;
import com.ibm.debug.pdt.codecoverage.core.results.compare.CCCompareException;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareBase;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareFile;
import com.ibm.debug.pdt.codecoverage.core.results.compare.ICCCompareResult;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResultsCompareFileServlet extends AbstractHttpServlet {
	private static final long serialVersionUID = 20200829L;
	public static final String FILEID = "fileId";
	public static final String ACTION = "action";
	public static final String DETAILS = "details";
	public static final String CONTENT = "content";
	public static final String FPID = "fpId";
	public static final String CHILDDEPTH = "childDepth";
	
	/**
	 * Depth used when childDepth is absent or negative.
	 */
	private static final int DEFAULTDEPTH = 1;

@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		LoggerUtilities.trace("ResultsCompareFileServlet.doGet entry");
			if(pre(req,resp)) {
			
			// Path info begins with a slash, so substring(1) drops it: "/abc" gives compare id
			// "abc".
			String compareId=req.getPathInfo().substring(1);
			ICCCompareResult compareResult=null;
		
			String user=getUser(req);

			Object artifact = CCMultipleUserRepository.getRepository(user).getArtifact(compareId);
			// Only an artifact that is an ICCCompareResult is accepted; any other object stored
			// under this id gets the "Compare result not found" response.
			if ( artifact !=null && artifact instanceof ICCCompareResult) {
				compareResult = (ICCCompareResult) artifact;
			
				// Holding the comparison's own lock for the whole lookup and response serializes
				// requests on the same compare id.
				synchronized(CCMultipleUserRepository.getRepository(user).getSyncObject(compareId)) {			
					String fileId = req.getParameter(FILEID);
					if (fileId==null) {
						resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Missing file ID parameter");
						post(req,resp);
						return;
					}
		
					ICCCompareFile compareFile = compareResult.getFile(fileId);
					ICCFile resultFile = null;
					// An id that is not a compare file is tried as a tree item in the current
					// result, then the previous one; only ICCFile items qualify, so a non-file
					// item also ends in the not-found error below.
					if (compareFile==null ) {
							ICCTreeItem item  = compareResult.getCurrentResult().getItem(fileId);
							if (item == null) {
								item = compareResult.getPreviousResult().getItem(fileId);
							}
							if (item instanceof ICCFile) {
								resultFile = (ICCFile) item;
							}
					}
					
					if (compareFile ==null && resultFile==null) {
						resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Compare or result file not found");
						post(req,resp);
						return;
					}
					
					String action = req.getParameter(ACTION);
					if (action != null) {
						String currentID = compareResult.getCurUUID();
						String previousID = compareResult.getPrevUUID();
						try {
							// The lock order here (compare pair, current, previous) is the same as
							// in ResultsCompareServlet, so the two servlets never take these
							// monitors in opposite orders; the finally block releases the pair
							// object even if writing the response throws.
							synchronized (CCMultipleUserRepository.getRepository(user).getCompareSyncObject(currentID, previousID)) {
								synchronized (CCMultipleUserRepository.getRepository(user).getSyncObject(currentID)) {
									synchronized (CCMultipleUserRepository.getRepository(user).getSyncObject(previousID)) {
										switch (action){
											case DETAILS:
												if (compareFile!=null) {
													CCCompareFileSerializable cf = new CCCompareFileSerializable(compareFile);
													resp.getWriter().print(cf.toJson());
												} else if (resultFile!=null) {
													// A file present in only one result has no compare
													// data, so it is serialized as an ordinary tree
													// item.
													CCTreeItemSerializable item = new CCTreeItemSerializable(resultFile, null, false, false, "", "", false);
													resp.getWriter().print(item.toJson());										
												}
												break;
											case CONTENT:
												if (compareFile!=null) {
													// Null here means construction failed or the diff
													// type matched no case, and it is reported as a
													// server error.
													AbstractCCCompareFileContent fileParent = getCompareFileContent(compareFile,user);
													if (fileParent == null) {
														resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Fail to create compare file content");
														break;
													}
													
													String childDepth = req.getParameter(CHILDDEPTH);
													int depth=DEFAULTDEPTH;
													if (childDepth!=null) {
														try {
															// A number below zero falls back to the default: "2"
															// gives 2, "-3" gives 1, and "abc" gives a 400
															// response.
															depth = Integer.parseInt(childDepth);
															depth = (depth >=0)?depth:DEFAULTDEPTH;
														}catch (NumberFormatException e) {
															resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "invalid value of childDepth");
														break;
														}
													}
														String fpId = req.getParameter(FPID);
														if (fpId != null) {
															// When fpId is given, only that flowpoint's subtree,
															// found anywhere under the file, is expanded and
															// returned instead of the whole file.
															AbstractCCCompareLinesContent fpContents = getChildFp(fileParent,fpId);
															if (fpContents == null) {
																resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Fail to find flowpoint");
																break;
															}
															fpContents.setChildren(depth);
															resp.getWriter().print(fpContents.toJson());
															
														}else {
															fileParent.setChildren(depth);
															resp.getWriter().print(fileParent.toJson());
														}
													}else if (resultFile!=null) {
														if (resultFile.isSourceAvailable()) {
															// Locking on the interned absolute path string lets
															// every thread that streams the same source file
															// share one monitor.
															synchronized(resultFile.getFile().getAbsolutePath().intern()) {
																ServletUtilities.transfer(resultFile.getStream(),resp.getOutputStream());
															}
														} else {
															resp.sendError(HttpServletResponse.SC_BAD_REQUEST,"File content not available");
														}
													}
													break;
												default:
													resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Invalid action parameter");
													break;
									
										}
										
									}
								}				
							}						
						}finally {
							CCMultipleUserRepository.getRepository(user).releaseCompareSyncObject(currentID, previousID);
						}
					}else {
						resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Missing action parameter");
						post(req,resp);
						return;
					}
				}
			}else {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Compare result not found");
				post(req,resp);
				return;
			}
		}
		// Reached when pre returns false, after a normal response and after the error breaks
		// inside the switch; the early-return branches call post themselves, so each path calls it
		// once.
		post(req,resp);
		LoggerUtilities.trace("ResultsCompareFileServlet.doGet exit");
	}
	
	/**
	 * Depth-first pre-order search: each child is checked and, if it does not match, its own
	 * subtree is searched before the next sibling. For children A (with child A1 "x") and B "x",
	 * the search visits A, then A1, which matches, and B is never reached. It returns null when
	 * nothing matches.
	 */
	private AbstractCCCompareLinesContent getChildFp(AbstractCCCompareLinesContent parent, String fpId) {
		AbstractCCCompareLinesContent result = null;
		for (AbstractCCCompareLinesContent child : parent.getAllChildren()) {
			if (child.fpId.equals(fpId)) {
				result = child;
			}else {
				result = getChildFp(child,fpId);
			}
			if (result != null) {
				break;
			}
		}
		return result;
	}

    /**
     * Maps the file's difference type to one content class; an IOException or CCCompareException
     * is logged and yields null, as does a type with no case.
     */
    private AbstractCCCompareFileContent createCompareFileContent(ICCCompareFile compareFile) {
        
        ICCCompareBase.DIFF_TYPE fileType = compareFile.getDifferenceType();
        AbstractCCCompareFileContent fileParent = null;
        try {
            switch(fileType) {
                case ADDED: 
                    fileParent = new CCCompareAddedFileContent(compareFile);
                    break;
                case DELETED :
                    fileParent = new CCCompareDeletedFileContent(compareFile);
                    break;
                case UNCHANGED:
                    fileParent = new CCCompareUnchangedFileContent(compareFile);
                    break;
                case CHANGED:
                    fileParent = new CCCompareChangedFileContent(compareFile);
                    break;
                default:
                    break;
        
            }
        } catch (IOException | CCCompareException e) {
    		ConfigUtilities.log(e);
        }
        
        return fileParent;

    }
    
    /**
     * Content is cached by compare file UUID only when the repository is an
     * AbstractResultRepository; with any other repository it is rebuilt on every call.
     */
    private AbstractCCCompareFileContent getCompareFileContent(ICCCompareFile compareFile, String user) {
		IResultRepository repository = CCMultipleUserRepository.getRepository(user);
		AbstractCCCompareFileContent fileParent=null;
		AbstractResultRepository abstractRepo = (repository instanceof AbstractResultRepository)?((AbstractResultRepository)repository):null;  
		if (abstractRepo != null) {
			fileParent = abstractRepo.getSource(compareFile.getUUID());
		}
		if (fileParent == null) {
			fileParent =  createCompareFileContent(compareFile);
			if (abstractRepo != null) {
				abstractRepo.addCompareSource(compareFile.getUUID(),fileParent);
			}
		}
		return fileParent;
    }
}
