package com.ibm.commoncomponents.ccaas.core.utilities.transformer;

import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerDataProcessException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerException;
import com.ibm.commoncomponents.ccaas.core.exception.CCaaSInternalServerIllegalStateException;
import com.ibm.commoncomponents.ccaas.core.model.FileCodeCoverageSerializable;
import com.ibm.commoncomponents.ccaas.core.utilities.HelperUtilities;
import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class SourceCodeInfoTransformerUtilities {

	/**
	 * Throwing here blocks instantiation even through reflection, since the class only holds
	 * static helpers.
	 */
	private SourceCodeInfoTransformerUtilities() throws CCaaSInternalServerException {
		super();
		throw new CCaaSInternalServerIllegalStateException();
	}

	/**
	 * Reads the source of a file in a coverage result and formats it as a JSON
	 * string.
	 * 
	 * @param ccResult The ICCResult instance that contains the source file.
	 * @param fileUUID The file ID.
	 * @return A JSON formatted string holding the encoded source code of the
	 *         file.
	 * @throws CCaaSInternalServerException if the source cannot be read.
	 */
	public static String getSourceCodeCoverageInfo(final ICCResult ccResult, final String fileUUID)
			throws CCaaSInternalServerException {

		Scanner scanner = null;

		try {

			FileCodeCoverageSerializable fileCodeCoverageSerializable = new FileCodeCoverageSerializable();
			// The item for fileUUID must be an ICCFile.
			InputStream inputStream = ((ICCFile) ccResult.getItem(fileUUID)).getStream(true);
			scanner = new Scanner(inputStream);
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// stream as one token; an empty stream has no token and yields "".
			String source = scanner.useDelimiter("\\A").hasNext() ? scanner.useDelimiter("\\A").next() : "";
			fileCodeCoverageSerializable.setEncodedSource(HelperUtilities.encodeString(source));

			return HelperUtilities.gsonToJSON(fileCodeCoverageSerializable);

		} catch (IOException e) {
			throw new CCaaSInternalServerDataProcessException(e);
		} finally {
			// Closing the Scanner also closes the stream it wraps.
			if (scanner != null) {
				scanner.close();
			}
		}
	}

}
