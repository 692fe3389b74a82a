package com.ibm.commoncomponents.ccaas.core.servlets;

import com.ibm.commoncomponents.ccaas.core.manager.LoggerUtilities;
import com.ibm.commoncomponents.ccaas.core.repo.CCMultipleUserRepository;
import com.ibm.commoncomponents.ccaas.core.repo.ICCResultEntry;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultsFactory;
import com.ibm.debug.pdt.codecoverage.core.results.CCResultsModifierFactory;
import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResultModifier;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.CCExporterFactory;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporter;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporterInfo;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporterSettings;
import com.ibm.debug.pdt.codecoverage.internal.core.exporter.cobertura.CCCoberturaExporter;
import com.ibm.debug.pdt.codecoverage.internal.core.exporter.pdf.CCPdfExporter;
import com.ibm.debug.pdt.codecoverage.internal.core.exporter.pdf.CCPdfExporterSettings;
import com.ibm.debug.pdt.codecoverage.internal.core.results.exporters.ccresults.CCResultExporterSettings;
import com.ibm.debug.pdt.codecoverage.internal.core.results.exporters.sonar.CCSonarQubeExporter;
import com.ibm.debug.pdt.codecoverage.internal.core.results.exporters.sonar.CCSonarQubeExporterSettings;
import com.ibm.debug.pdt.codecoverage.internal.core.results.importers.CCImportFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.fop.events.Event;
import org.apache.fop.events.EventFormatter;
import org.apache.fop.events.EventListener;
import org.apache.fop.events.model.EventSeverity;

/**
 * Serves a stored result as a download in cczip, PDF, SonarQube or Cobertura form. Any file
 * generated for the request is written into its own temp directory, and that directory is deleted
 * once the transfer ends.
 */
public class ResultsDownloadServlet extends AbstractHttpServlet {	
	private static final String COBERTURA = "Cobertura";
	private static final String SONAR_QUBE = "SonarQube";
	private static final String PDF = "pdf";
	private static final long serialVersionUID = 20200829L;
	  
	// Reports PDF generation events to the console when logging is enabled
	private static final EventListener fPDFEventListener = new EventListener() {
		// Events are dropped entirely when logging is off. FATAL and ERROR events go to standard
		// error and all others go to standard output.
		public void processEvent(Event event) {
			String msg = EventFormatter.format(event);
			EventSeverity severity = event.getSeverity();
			if (ServletUtilities.isLogging()) {
				if (severity == EventSeverity.FATAL || severity == EventSeverity.ERROR) {
					System.err.println(msg);
				} else {
					System.out.println(msg);
				}
			}
		}
	};

	  
	@Override
	protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
		LoggerUtilities.trace("ResultsDownloadServlet.doGet entry");
		if(pre(req, resp)) {
			// The id is the path info without its leading slash, so "/abc" gives "abc".
			String id = req.getPathInfo().substring(1);
			String user = getUser(req);
			
			final ICCResultEntry entry = CCMultipleUserRepository.getRepository(user).getEntry(id);
			if(entry == null) {
				resp.sendError(HttpServletResponse.SC_NOT_FOUND, "Entry not found");
				post(req, resp); 
				return;
			}			
			
			Properties properties = getParameters(req);					
			
			try {
				// The format defaults to cczip when absent. An unsupported request encoding is
				// answered with 400 by the outer catch.
				String format = URLDecoder.decode(properties.getProperty("format", "cczip"), getCharacterEncoding(req));
				if (!validateFormat(format)) {
					resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "format must be one of cczip, PDF, SonarQube, Cobertura");
					post(req, resp); 
					return;
				}
				
				// An absent includeSource passes validation, and the parse below then defaults it
				// to true.
				if (!validateIncludeSource(properties.getProperty("includeSource", null))) {
					resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "includeSource must be TRUE or FALSE");
					post(req, resp); 
					return;
				}
				
				boolean includeSource = Boolean.parseBoolean(properties.getProperty("includeSource", "true"));
				String root = getRoot(req);
				
				// Holding the per-id sync object keeps this read and export in step with other
				// requests that lock the same id.
				synchronized(CCMultipleUserRepository.getRepository(user).getSyncObject(id)) {
					String downloadResultPath = entry.getResultPath();
					try {
						downloadResultPath = getResultPath(downloadResultPath, format, includeSource, root);
						// The path is null only for an unsupported format, and then nothing is
						// written.
						if (null != downloadResultPath) {
							resp.setContentType("application/octet-stream");
							ServletUtilities.transfer(downloadResultPath, resp.getOutputStream());
						}
					} catch (Exception e) {
						errorResponse(resp, e);
					} finally {
						// Only a path that differs from the stored result is a generated file. The
						// stored cczip, which is returned as-is for includeSource without root,
						// must never be deleted.
						if (null != downloadResultPath && !downloadResultPath.equals(entry.getResultPath())) {
							// remove the generated files
							cleanTempFiles(downloadResultPath);
						}
					}
				}
			} catch (UnsupportedEncodingException e1) {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Unsupported encoding.");
				post(req, resp); 
				return;
			}			
		}
		post(req, resp);
		LoggerUtilities.trace("ResultsDownloadServlet.doGet exit");
	}
	
	/**
	 * Removes the whole parent directory of the generated file, because each export gets a
	 * directory of its own.
	 */
	private void cleanTempFiles(String resultFile) {	
		File tempFile = new File(resultFile);
		File tempDir = tempFile.getParentFile();
		cleanTempDir(tempDir);
	}
	
	/**
	 * Recurse on the specified directory removing all the files
	 * in the directory. The directory will also be deleted
	 * 
	 * @param tempDir directory to remove
	 */
	private void cleanTempDir(File tempDir) {
		File files[] = tempDir.listFiles();
		if (files != null) {
			for(File f : files) {
				if (f.isDirectory()) {
					// recurse and remove the contents of the directory
					cleanTempDir(f);
				} else if (f.exists()) {			
					// Failures to delete are only reported when logging is on, and are never
					// thrown.
					if (!f.delete() && ServletUtilities.isLogging()) {
						System.out.println("Unable to delete file: " + f);
					}
				}
			}
		}
		if (tempDir.exists()) {
			if (!tempDir.delete() && ServletUtilities.isLogging()) {
				System.out.println("Unable to delete directory: " + tempDir);
			}
		}
	}
	
	private boolean validateIncludeSource(String value) {
		return value == null || value.equalsIgnoreCase(Boolean.TRUE.toString()) || 
				value.equalsIgnoreCase(Boolean.FALSE.toString());
	}
	
	private boolean validateFormat(String format) {
		return format.equalsIgnoreCase("cczip") || format.equalsIgnoreCase(PDF) || 
				format.equalsIgnoreCase(SONAR_QUBE) || format.equalsIgnoreCase(COBERTURA);
	}
	  
	/**
	 * Gets the path of the result to download in the requested format.
	 * 
	 * @param downloadResultPath The current download result path.
	 * @param format             what type of result do we want
	 * @param includeSource      whether the source should be included
	 * @param root the root to for the paths in the result or null to use the current paths
	 * @return The path of the result to download, or null if the format is not supported.
	 * @throws Exception If an error occurs.
	 */
	private String getResultPath(String downloadResultPath, String format, boolean includeSource, String root) throws Exception {
		ICCResultModifier modifier = null;
		if (root != null) {
			modifier = CCResultsModifierFactory.createRootRelativePathModifier(root);
		}
		// A null modifier keeps the paths as stored.
		ICCResult result = CCResultsFactory.getInstance().createResult(new String[] {downloadResultPath}, modifier);
		CCResultExporterSettings settings = new CCResultExporterSettings();
		if (modifier != null) {
			// The root-relative log is bundled as log/rootLog.txt. Only the cczip exports receive
			// these settings.
			settings.addFile(modifier.getLogInputStream(), "log/rootLog.txt");
		}
		if (format.equalsIgnoreCase("cczip")) {
			if (includeSource) {
				// With a root the paths are rewritten, so a new cczip has to be exported. Without
				// a root the stored file already matches the request.
				if (root != null) {
					return getCCZIPResultPathWithSource(result, settings);
				} else {
					// We already have the cczip
					return downloadResultPath;
				}
			} else {
				return getCCZIPResultPathWithoutSource(result, settings);
			}
		} else if (format.equalsIgnoreCase(PDF)) {			
			return getPDFResultPath(result, includeSource);
		} else if (format.equalsIgnoreCase(SONAR_QUBE)) {
			return getSonarQubeResultPath(result, includeSource);
		} else if (format.equalsIgnoreCase(COBERTURA)) {
			return getCoberturaResultPath(result, includeSource);
		} else {
			// don't support this
			return null;
		}
	}

	private String getCoberturaResultPath(ICCResult result, boolean includeSource) throws Exception {
		// The exporter is registered again under the same id on every call.
		CCExporterFactory.getInstance().registerExporter(new CCCoberturaExporter(), "CCCOBERTURA");
		
		if (!includeSource) {
			// This changes the result in place before export.
			removeSource(result);
		}
		
		// The Cobertura output is zipped only when source is included.
		return exportResult(result, "CCCOBERTURA", includeSource, null);
	}

	private String getSonarQubeResultPath(ICCResult result, boolean includeSource) throws Exception {
		CCExporterFactory.getInstance().registerExporter(new CCSonarQubeExporter(), "CCSONARQUBE");
		CCSonarQubeExporterSettings settings = new CCSonarQubeExporterSettings();
		// The SonarQube properties are written as ISO-8859-1.
		settings.setExportPropertiesEncoding("ISO-8859-1");
		return exportResult(result, "CCSONARQUBE", includeSource, settings);
	}

	private String getPDFResultPath(ICCResult result, boolean includeSource) throws Exception {
		CCExporterFactory.getInstance().registerExporter(new CCPdfExporter(), "CCPDF");
		CCPdfExporterSettings settings = new CCPdfExporterSettings();
		settings.setListener(fPDFEventListener);
		settings.setReportOption("pdf");
		if (includeSource) {
			settings.setIncludeSource("true");
		}
		// PDF output is never zipped. Source inclusion is passed to the exporter as a setting
		// instead.
		return exportResult(result, "CCPDF", false, settings);
	}

	/**
	 * Always returns a path inside a new temp directory, so the caller can delete its parent. When
	 * zipping, the export directory is removed and the zip sits in a second temp directory.
	 */
	private String exportResult(ICCResult result, String exportId, boolean needsZip, ICCExporterSettings settings) throws Exception {	
		// create the output location where we will create the export results
		File tempOutputLocation = Files.createTempDirectory("ccexport").toFile();
		// create the name of the expected output file
		String outputPath = tempOutputLocation.getAbsolutePath();
		
		ICCExporter exporter = CCExporterFactory.getInstance().getExporter(exportId);
		ICCExporterInfo info = exporter.exportResult(result, settings, outputPath, true);
		if (needsZip) {		
			File tempOutputLocation2 = Files.createTempDirectory("ccexport").toFile();
			File zipFile = new File(tempOutputLocation2.getAbsoluteFile() + File.separator + "ccexport.zip");
			// need to zip the files if we are including source
			File resultFile = new File(info.getDestination());
							
			try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
	    	  	 BufferedOutputStream bos = new BufferedOutputStream(zos)) {
				// write the file to the zip file output stream
				zipDirectory(zos, bos, resultFile.getParentFile(), 0);
			}
			
			// Clean the temp export files
			cleanTempDir(tempOutputLocation);
			
			return zipFile.getAbsolutePath();
		} else {
			return info.getDestination();
		}
	}
	
	/**
	 * Zip the content of a directory. All files in the directory are added to the zip file
	 * maintaining the specified relative path to the parent directory
	 * 
	 * @param zos output zip output stream
	 * @param bos buffered stream writing into the zip output stream
	 * @param dir directory to zip
	 * @param level the relative level of the directory
	 * @throws Exception
	 */
	private void zipDirectory(ZipOutputStream zos, BufferedOutputStream bos, File dir, int level) throws Exception {
		// The level is the depth below the zipped directory. For example, A.java in sub/ at level
		// 1 becomes "sub/A.java". A null listing adds nothing.
		File files[] = dir.listFiles();
		if (files != null) {
			for(File f : files) {
				if (f.isDirectory()) {
					zipDirectory(zos, bos, f, level+1);	
				} else {
					String entry = getEntryName(f, level);
					
					ZipEntry zoe = new ZipEntry(entry);
			        zos.putNextEntry(zoe);
			        
					try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(f))) {
						int b = 0;
						// read one byte from file then write bytes until end
						// of file reached
						while ((b = bis.read()) != -1) {
							// bos wraps zos, so it must be flushed before closeEntry or the bytes
							// would land in the next entry.
							bos.write(b);					
						}
						// flush the remaining bytes
						bos.flush();
					} 
					zos.closeEntry();
				}
			}
		}
	}
	
	/**
	 * Get the zip entry name. This will start with the specified relative level parent directory
	 * 
	 * @param file to get the name for
	 * @param level relative level
	 */
	private String getEntryName(File file, int level) {
		// For example, /t/x/src/pkg/A.java at level 2 gives "src/pkg/A.java". The loop stops early
		// at the file system root.
		StringBuilder entryName = new StringBuilder();
		// get the relative name at the level
		entryName.append(file.getName());
		
		while (level-- > 0 && file.getParentFile() != null) {
			file = file.getParentFile();
			// start with the relative level for the zip file
			entryName.insert(0, '/');
			// maintain the relative path parent name
			entryName.insert(0, file.getName());
		}
		
		return entryName.toString();
	}

	private String getCCZIPResultPathWithoutSource(ICCResult result, ICCExporterSettings settings) throws Exception {
		// We will remove the source file zip path
		removeSource(result);
		// Save out the file
		return exportResult(result, "CCRESULT", false, settings);
	}
	  
	private String getCCZIPResultPathWithSource(ICCResult result, ICCExporterSettings settings)  throws Exception {	
		return exportResult(result, "CCRESULT", false, settings);
	}
	  
	private void removeSource(ICCResult result) {
		// Changes the result in place: every file is marked as having no source, and imported
		// files also lose their source zip path.
		for (ICCFile file : result.getFiles()){
			// remove the zip source
			file.setSourceAvailable(false);
			if (file instanceof CCImportFile) {
				((CCImportFile)file).setSourceZipPath(null);
			}
		}
	}
}
