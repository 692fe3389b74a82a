package com.ibm.commoncomponents.cchttp.core.client;

import com.ibm.commoncomponents.cchttp.internal.core.request.exception.ConnectException;
import com.ibm.commoncomponents.cchttp.internal.core.request.utilities.HelperUtility;
import com.ibm.commoncomponents.cchttp.internal.core.request.utilities.HttpRequestUtility;
import com.ibm.commoncomponents.cchttp.internal.core.request.utilities.MultiPartRequestUtility;
import com.ibm.commoncomponents.cchttp.internal.core.request.utilities.URLAssemblerUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

/**
 * This class is a Java http client which contains a set of http requests for the contextual compare web services. 
 * It provides user a handy way to develop http request for contextual compare. 
 * 
 * The requests cover these sets of services: 
 * - upload file set
 * - CCZIP file download set
 * - PDF file download set 
 * - CCResultIndex set
 * - CCResult set
 * - System set
 * 
 * Download set services, get&rename&delete set services reuse the same http request methods. 
 * In another words, the only difference between them is the request URL.
 */
public class HttpClientFactory {

	/**
	 * Created eagerly when the class loads, so getInstance never needs a null check or locking.
	 * The class keeps no other fields, so every call works only on its arguments.
	 */
	private static final HttpClientFactory fInstance = new HttpClientFactory(); 
	
	/**
	 * Return instance 
	 * @return the shared instance
	 */
	public static HttpClientFactory getInstance(){
		// Always returns the same object. Because the class declares no constructor, the default
		// public one still allows separate instances.
		return fInstance; 
	}	
	
	/**
	 * Upload a file to the contextual compare server.
	 * 
	 * @param host
	 * @param port
	 * @param file
	 * @param paramsMap
	 * @return response from server as string 
	 * @throws IOException
	 */
	public String performFileUploadRequest(String host, String port, File file, Map<String, String> paramsMap) throws IOException{
		// Every method below follows the same shape: build the URL, make the call inside one try,
		// and turn each failure into a fixed message. Only the URL builder, the request utility
		// and the return type change.
		String response;
		try {
			// The URL is assembled inside the try, so a MalformedURLException from URL assembly
			// gets the same handling as one raised during the request.
			response = MultiPartRequestUtility.performUploadFileRequest(URLAssemblerUtility.getFileUploadURL(host, port), file, paramsMap); 
		} catch(MalformedURLException e){
			// This handler must stay above the IOException handler. MalformedURLException is a
			// subclass of IOException, so placing it after that handler would not compile. Only
			// the fixed text reaches the caller; the original message and stack trace are not
			// attached.
			throw new MalformedURLException("Malformed request URL has occurred. Either no legal protocol could be found in a specification string or string could not be parsed. "); 
		} catch(FileNotFoundException e){
			// Only the upload path has this handler, because it is the only method here that sends
			// a local file. Like the handler above, it must precede the IOException handler, and
			// the original exception is dropped.
			throw new FileNotFoundException("Upload file can't be opened. Please check upload file path. "); 
		} catch(ConnectException e){
			// Catching ConnectException before the general IOException handler gives it its own
			// message. The text from HelperUtility.getStackTrace is appended to the message string
			// rather than chained as the cause, so getCause() on the rethrown exception returns
			// null.
			throw new IOException("Response status code is not 200 when performing http reuqest. " + HelperUtility.getStackTrace(e));
		}catch(IOException e){
			// Any other IOException ends up here. Its trace is flattened into the message in the
			// same way, and the result is a plain IOException, so callers cannot tell the failure
			// kinds apart by type.
			throw new IOException("Internal exception happens when performing http request. " + HelperUtility.getStackTrace(e)); 
		}
		return response; 
	}
	
	
	/**
	 * Download one .ccz file of a single comparison result from contextual compare server.
	 * 
	 * @param host
	 * @param port
	 * @param paramsMap
	 * @param filePath
	 * @return return the downloaded CCZIP file 
	 * @throws IOException
	 */
	public File performSingleCCZIPFileDownloadRequest(String host, String port, Map<String, String> paramsMap, String filePath) throws IOException {
		File outputFile;
		
		try {
			// filePath is handed to the download utility unchanged, and the File returned comes
			// from that utility. This method does not check or create the path itself.
			outputFile = HttpRequestUtility.performFileDownloadRequest(URLAssemblerUtility.getSingleCCZIPFileDownloadURL(host, port, paramsMap), filePath); 
		} catch(MalformedURLException e){
			throw new MalformedURLException("Malformed request URL has occurred. Either no legal protocol could be found in a specification string or string could not be parsed. "); 
		} catch(ConnectException e){
			throw new IOException("Response status code is not 200 when performing http reuqest. " + HelperUtility.getStackTrace(e));
		}catch(IOException e){
			throw new IOException("Internal exception happens when performing http request. " + HelperUtility.getStackTrace(e)); 
		}
		
		return outputFile;
	}
	
	/**
	 * Download one .ccz file of a merged comparison result from contextual compare server.
	 * 
	 * @param host
	 * @param port
	 * @param paramsMap
	 * @param filePath
	 * @return return the downloaded CCZIP file 
	 * @throws IOException
	 */
	public File performMergeCCZIPFileDownloadRequest(String host, String port, Map<String, String> paramsMap, String filePath) throws IOException{
		File outputFile;
		try {
			// Same download call as the single CCZIP method. Only getMergeCCZIPFileDownloadURL
			// differs, so paramsMap must hold what that builder expects.
			outputFile = HttpRequestUtility.performFileDownloadRequest(URLAssemblerUtility.getMergeCCZIPFileDownloadURL(host, port, paramsMap), filePath); 
		} catch(MalformedURLException e){
			throw new MalformedURLException("Malformed request URL has occurred. Either no legal protocol could be found in a specification string or string could not be parsed. "); 
		} catch(ConnectException e){
			throw new IOException("Response status code is not 200 when performing http reuqest. " + HelperUtility.getStackTrace(e));
		}catch(IOException e){
			throw new IOException("Internal exception happens when performing http request. " + HelperUtility.getStackTrace(e)); 
		}
		
		return outputFile;
	}
	
	
	/**
	 * Download one .ccz file of a filtered comparison result from contextual compare server.
	 * 
	 * @param host
	 * @param port
	 * @param paramsMap
	 * @param filePath
	 * @return return the downloaded CCZIP file 
	 * @throws IOException
	 */
	public File performFilterCCZIPFileDownloadRequest(String host, String port, Map<String, String> paramsMap, String filePath) throws IOException{
		File outputFile;
		
		try {
			outputFile = HttpRequestUtility.performFileDownloadRequest(URLAssemblerUtility.getFilterCCZIPFileDownloadURL(host, port, paramsMap), filePath); 
		} catch(MalformedURLException e){
			throw new MalformedURLException("Malformed request URL has occurred. Either no legal protocol could be found in a specification string or string could not be parsed. "); 
		} catch(ConnectException e){
			throw new IOException("Response status code is not 200 when performing http reuqest. " + HelperUtility.getStackTrace(e));
		}catch(IOException e){
			throw new IOException("Internal exception happens when performing http request. " + HelperUtility.getStackTrace(e)); 
		}
		
		return outputFile; 
	}	
	
	/**
	 * Download one .pdf file of a single comparison result from contextual compare server.
	 * 
	 * @param host
	 * @param port
	 * @param paramsMap
	 * @param filePath
	 * @return return the downloaded pdf file 
	 * @throws IOException
	 */
	public File performSinglePDFFileDownloadRequest(String host, String port, Map<String, String> paramsMap, String filePath) throws IOException {
		File outputFile;
		
		try {
			// PDF downloads use the same performFileDownloadRequest as the CCZIP ones. The file
			// type depends only on the URL, not on anything set here.
			outputFile = HttpRequestUtility.performFileDownloadRequest(URLAssemblerUtility.getSinglePDFFileDownloadURL(host, port, paramsMap), filePath); 
		} catch(MalformedURLException e){
			throw new MalformedURLException("Malformed request URL has occurred. Either no legal protocol could be found in a specification string or string could not be parsed. "); 
		} catch(ConnectException e){
			throw new IOException("Response status code is not 200 when performing http reuqest. " + HelperUtility.getStackTrace(e));
		}catch(IOException e){
			throw new IOException("Internal exception happens when performing http request. " + HelperUtility.getStackTrace(e)); 
		}
		
		return outputFile; 
	}
	
	
	/**
	 * Download one .pdf file of a compared comparison result from contextual compare server.
	 * 
	 * @param host
	 * @param port
	 * @param paramsMap
	 * @param filePath
	 * @return return the downloaded pdf file 
	 * @throws IOException
	 */
	public File performComparePDFFileDownloadRequest(String host, String port, Map<String, String> paramsMap, String filePath) throws IOException{
		File outputFile;
		
		try {
			outputFile = HttpRequestUtility.performFileDownloadRequest(URLAssemblerUtility.getComparePDFFileDownloadURL(host, port, paramsMap), filePath); 
		} catch(MalformedURLException e){
			throw new MalformedURLException("Malformed request URL has occurred. Either no legal protocol could be found in a specification string or string could not be parsed. "); 
		} catch(ConnectException e){
			throw new IOException("Response status code is not 200 when performing http reuqest. " + HelperUtility.getStackTrace(e));
		}catch(IOException e){
			throw new IOException("Internal exception happens when performing http request. " + HelperUtility.getStackTrace(e)); 
		}
		
		return outputFile; 
	}
	
	/**
	 * Download one .pdf file of a merged comparison result from contextual compare server.
	 * 
	 * @param host
	 * @param port
	 * @param paramsMap
	 * @param filePath
	 * @return return the downloaded pdf file 
	 * @throws IOException
	 */
	public File performMergePDFFileDownloadRequest(String host, String port, Map<String, String> paramsMap, String filePath) throws IOException{
		File outputFile;

		try {
			outputFile = HttpRequestUtility.performFileDownloadRequest(URLAssemblerUtility.getMergePDFFileDownloadURL(host, port, paramsMap), filePath); 
		} catch(MalformedURLException e){
			throw new MalformedURLException("Malformed request URL has occurred. Either no legal protocol could be found in a specification string or string could not be parsed. "); 
		} catch(ConnectException e){
			throw new IOException("Response status code is not 200 when performing http reuqest. " + HelperUtility.getStackTrace(e));
		}catch(IOException e){
			throw new IOException("Internal exception happens when performing http request. " + HelperUtility.getStackTrace(e)); 
		}
		
		return outputFile; 
	}	
	
	/**
	 * Download one .pdf file of a filtered comparison result from contextual compare server.
	 * 
	 * @param host
	 * @param port
	 * @param paramsMap
	 * @param filePath
	 * @return return the downloaded pdf file 
	 * @throws IOException
	 */
	public File performFilterPDFFileDownloadRequest(String host, String port, Map<String, String> paramsMap, String filePath) throws IOException{
		File outputFile;
		
		try {
			outputFile = HttpRequestUtility.performFileDownloadRequest(URLAssemblerUtility.getFilterPDFFileDownloadURL(host, port, paramsMap), filePath);
		} catch(MalformedURLException e){
			throw new MalformedURLException("Malformed request URL has occurred. Either no legal protocol could be found in a specification string or string could not be parsed. "); 
		} catch(ConnectException e){
			throw new IOException("Response status code is not 200 when performing http reuqest. " + HelperUtility.getStackTrace(e));
		}catch(IOException e){
			throw new IOException("Internal exception happens when performing http request. " + HelperUtility.getStackTrace(e)); 
		}
		
		return outputFile;
	}
	

	
	/**
	 * Get the list of all the comparison result indexes stored in contextual compare server. 
	 * 
	 * @param host
	 * @param port
	 * @return return the response in string format
	 * @throws IOException
	 */
	public String performGetAllCCResultIndexesRequest(String host, String port) throws IOException {
		// The response body is returned as a String; this class does no parsing.
		String response; 
		
		try {
			// This request takes no paramsMap, so the URL is built from host and port alone.
			response = HttpRequestUtility.performGetRequest(URLAssemblerUtility.getAllCCResultIndexesURL(host, port)); 
		} catch(MalformedURLException e){
			throw new MalformedURLException("Malformed request URL has occurred. Either no legal protocol could be found in a specification string or string could not be parsed. "); 
		} catch(ConnectException e){
			throw new IOException("Response status code is not 200 when performing http reuqest. " + HelperUtility.getStackTrace(e));
		}catch(IOException e){
			throw new IOException("Internal exception happens when performing http request. " + HelperUtility.getStackTrace(e)); 
		}		
		
		return response; 
	}
	
	/**
	 * Delete one comparison result from contextual compare server. 
	 * 
	 * @param host
	 * @param port
	 * @param paramsMap
	 * @return return the response in string format
	 * @throws IOException
	 */
	public String performDeleteCCResultIndexRequest(String host, String port, Map<String, String> paramsMap) throws IOException {
		String response; 
		
		try {
			// The DELETE is sent to the URL from getSingleCCResultIndexURL, so which result gets
			// removed is decided entirely by paramsMap.
			response = HttpRequestUtility.performDeleteRequest(URLAssemblerUtility.getSingleCCResultIndexURL(host, port, paramsMap)); 
		} catch(MalformedURLException e){
			throw new MalformedURLException("Malformed request URL has occurred. Either no legal protocol could be found in a specification string or string could not be parsed. "); 
		} catch(ConnectException e){
			throw new IOException("Response status code is not 200 when performing http reuqest. " + HelperUtility.getStackTrace(e));
		}catch(IOException e){
			throw new IOException("Internal exception happens when performing http request. " + HelperUtility.getStackTrace(e)); 
		}
		
		return response; 	
	}

	
	/**
	 * Rename the comparison result name for one comparison result in contextual compare server. 
	 * 
	 * @param host
	 * @param port
	 * @param paramsMap
	 * @return return the response in string format
	 * @throws IOException
	 */
	public String performRenameCCResultIndexRequest(String host, String port, Map<String, String> paramsMap) throws IOException {
		String response; 
		
		try {
			// The POST is made with only a URL argument, so the rename values reach the server
			// only through the URL built from paramsMap.
			response = HttpRequestUtility.performPostRequest(URLAssemblerUtility.getRenameCCResultIndexURL(host, port, paramsMap)); 
		} catch(MalformedURLException e){
			throw new MalformedURLException("Malformed request URL has occurred. Either no legal protocol could be found in a specification string or string could not be parsed. "); 
		} catch(ConnectException e){
			throw new IOException("Response status code is not 200 when performing http reuqest. " + HelperUtility.getStackTrace(e));
		}catch(IOException e){
			throw new IOException("Internal exception happens when performing http request. " + HelperUtility.getStackTrace(e)); 
		}

		return response; 
	}
	

	/**
	 * Get one comparison result from contextual compare server.
	 * 
	 * @param host
	 * @param port
	 * @param paramsMap
	 * @return return the response in string format
	 * @throws IOException
	 */
	public String performGetSingleCCResultRequest(String host, String port, Map<String, String> paramsMap) throws IOException {
		String response; 
		
		try {
			// The single, filter, merge, compare and source-code lookups all use
			// performGetRequest. Each one differs only in its URL builder.
			response = HttpRequestUtility.performGetRequest(URLAssemblerUtility.getSingleCCResultURL(host, port, paramsMap)); 
		} catch(MalformedURLException e){
			throw new MalformedURLException("Malformed request URL has occurred. Either no legal protocol could be found in a specification string or string could not be parsed. "); 
		} catch(ConnectException e){
			throw new IOException("Response status code is not 200 when performing http reuqest. " + HelperUtility.getStackTrace(e));
		}catch(IOException e){
			throw new IOException("Internal exception happens when performing http request. " + HelperUtility.getStackTrace(e)); 
		}
		
		return response; 	
	}
	
	/**
	 * Get filtered comparison results from contextual compare server.
	 * 
	 * @param host
	 * @param port
	 * @param paramsMap
	 * @return return the response in string format
	 * @throws IOException
	 */
	public String performGetFilterCCResultRequest(String host, String port, Map<String, String> paramsMap) throws IOException {
		String response; 
		
		try{
			response = HttpRequestUtility.performGetRequest(URLAssemblerUtility.getFilterCCResultURL(host, port, paramsMap)); 
		} catch(MalformedURLException e){
			throw new MalformedURLException("Malformed request URL has occurred. Either no legal protocol could be found in a specification string or string could not be parsed. "); 
		} catch(ConnectException e){
			throw new IOException("Response status code is not 200 when performing http reuqest. " + HelperUtility.getStackTrace(e));
		}catch(IOException e){
			throw new IOException("Internal exception happens when performing http request. " + HelperUtility.getStackTrace(e)); 
		}

		return response; 	
	}
	
	
	/**
	 * Get merged comparison results from contextual compare server.
	 * 
	 * @param host
	 * @param port
	 * @param paramsMap
	 * @return return the response in string format
	 * @throws IOException
	 */
	public String performGetMergeCCResultRequest(String host, String port, Map<String, String> paramsMap) throws IOException {
		String response; 
		
		try{
			response = HttpRequestUtility.performGetRequest(URLAssemblerUtility.getMergeCCResultURL(host, port, paramsMap)); 
		} catch(MalformedURLException e){
			throw new MalformedURLException("Malformed request URL has occurred. Either no legal protocol could be found in a specification string or string could not be parsed. "); 
		} catch(ConnectException e){
			throw new IOException("Response status code is not 200 when performing http reuqest. " + HelperUtility.getStackTrace(e));
		}catch(IOException e){
			throw new IOException("Internal exception happens when performing http request. " + HelperUtility.getStackTrace(e)); 
		}

		return response; 	
	}
	
	/**
	 * Get compared comparison results from contextual compare server.
	 * 
	 * @param host
	 * @param port
	 * @param paramsMap
	 * @return return the response in string format
	 * @throws IOException
	 */
	public String performGetCompareCCResultRequest(String host, String port, Map<String, String> paramsMap) throws IOException {
		String response; 
		
		try{
			response = HttpRequestUtility.performGetRequest(URLAssemblerUtility.getCompareCCResultURL(host, port, paramsMap)); 
		} catch(MalformedURLException e){
			throw new MalformedURLException("Malformed request URL has occurred. Either no legal protocol could be found in a specification string or string could not be parsed. "); 
		} catch(ConnectException e){
			throw new IOException("Response status code is not 200 when performing http reuqest. " + HelperUtility.getStackTrace(e));
		}catch(IOException e){
			throw new IOException("Internal exception happens when performing http request. " + HelperUtility.getStackTrace(e)); 
		}

		return response; 	
	}
	
	/**
	 * Get source code from contextual compare server.
	 * 
	 * @param host
	 * @param port
	 * @param paramsMap
	 * @return return the response in string format
	 * @throws IOException
	 */
	public String performGetSourceCodeRequest(String host, String port, Map<String, String> paramsMap) throws IOException {
		String response; 
		
		try{
			response = HttpRequestUtility.performGetRequest(URLAssemblerUtility.getSourceCodeURL(host, port, paramsMap)); 
		} catch(MalformedURLException e){
			throw new MalformedURLException("Malformed request URL has occurred. Either no legal protocol could be found in a specification string or string could not be parsed. "); 
		} catch(ConnectException e){
			throw new IOException("Response status code is not 200 when performing http reuqest. " + HelperUtility.getStackTrace(e));
		}catch(IOException e){
			throw new IOException("Internal exception happens when performing http request. " + HelperUtility.getStackTrace(e)); 
		}
		
		return response; 			
	}
	

	
	/**
	 * Using ping request to check if certain contextual compare server is alive.
	 * @param host
	 * @param port
	 * @return ping response from server as string
	 * @throws IOException
	 */
	public String performPingRequest(String host, String port) throws IOException{
		String response;
		try{
			// The ping never returns a failure value: a server that cannot be reached, or a
			// ConnectException, is thrown as IOException. A returned String therefore means the
			// request itself completed.
			response = HttpRequestUtility.performGetRequest(URLAssemblerUtility.getPingURL(host, port)); 
		} catch(MalformedURLException e){
			throw new MalformedURLException("Malformed request URL has occurred. Either no legal protocol could be found in a specification string or string could not be parsed. "); 
		} catch(ConnectException e){
			throw new IOException("Response status code is not 200 when performing http reuqest. " + HelperUtility.getStackTrace(e));
		}catch(IOException e){
			throw new IOException("Internal exception happens when performing http request. " + HelperUtility.getStackTrace(e)); 
		}
		
		return response; 
	}
	
}
