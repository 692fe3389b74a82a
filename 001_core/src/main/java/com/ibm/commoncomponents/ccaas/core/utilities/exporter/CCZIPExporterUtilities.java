package com.ibm.commoncomponents.ccaas.core.utilities.exporter;

import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerDataExportException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerIllegalStateException;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.CCExporterFactory;

import java.io.File;

public class CCZIPExporterUtilities {

	private CCZIPExporterUtilities() throws CCaaSInternalServerException {
		// This class is non-instantiable
		throw new CCaaSInternalServerIllegalStateException();
	}

	/**
	 * Writes the result as a .cczip file to a new temporary file. The caller deletes the file.
	 * 
	 * @param ccResult the coverage result.
	 * @return the path of the .cczip file.
	 * @throws CCaaSInternalServerException if the result cannot be exported.
	 */
	public static String generateCCZIPFile(ICCResult ccResult) throws CCaaSInternalServerException {
		try {
			String path = File.createTempFile("ccresult_", ".cczip").getAbsolutePath();
			CCExporterFactory.getInstance().getExporter("CCRESULT").exportResult(ccResult, null, path, false);
			return path;
		} catch (Exception e) {
			throw new CCaaSInternalServerDataExportException(e);
		}
	}
}
