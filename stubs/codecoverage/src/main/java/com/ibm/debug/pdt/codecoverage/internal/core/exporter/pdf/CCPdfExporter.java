/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.exporter.pdf;

import static com.ibm.debug.pdt.codecoverage.internal.core.results.exporters.sonar.CCExportUtilities.escape;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.MimeConstants;

import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporter;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporterInfo;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporterSettings;
import com.ibm.debug.pdt.codecoverage.internal.core.results.exporters.sonar.CCExportUtilities;

/**
 * Writes a result as a PDF report (coverage.pdf) into the output directory, rendered by Apache FOP
 * from XSL-FO: the totals, a row per file and, with include source, each file's source lines with
 * covered lines marked "+" on green and uncovered lines "-" on red.
 */
public class CCPdfExporter implements ICCExporter {

	private static final String CELL = "<fo:table-cell padding=\"2pt\" border=\"0.5pt solid gray\"><fo:block>%s</fo:block></fo:table-cell>";

	@Override
	public ICCExporterInfo exportResult(ICCResult result, ICCExporterSettings settings, String outputPath, boolean b) throws Exception {
		CCPdfExporterSettings pdfSettings = settings instanceof CCPdfExporterSettings ? (CCPdfExporterSettings) settings : new CCPdfExporterSettings();
		File dir = CCExportUtilities.createDirectory(outputPath);
		File pdf = new File(dir, "coverage.pdf");
		FopFactory factory = FopFactory.newInstance(dir.toURI());
		FOUserAgent agent = factory.newFOUserAgent();
		if (pdfSettings.getListener() != null) {
			agent.getEventBroadcaster().addEventListener(pdfSettings.getListener());
		}
		String fo = createReport(result, pdfSettings.isIncludeSource());
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(pdf))) {
			Fop fop = factory.newFop(MimeConstants.MIME_PDF, agent, out);
			TransformerFactory.newInstance().newTransformer().transform(new StreamSource(new StringReader(fo)), new SAXResult(fop.getDefaultHandler()));
		}
		String destination = pdf.getAbsolutePath();
		return () -> destination;
	}

	/** @return the XSL-FO document of the report */
	private static String createReport(ICCResult result, boolean includeSource) throws IOException {
		ICCFile[] files = result.getFiles();
		StringBuilder fo = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		fo.append("<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\" font-family=\"Helvetica\" font-size=\"10pt\">");
		fo.append("<fo:layout-master-set><fo:simple-page-master master-name=\"page\" page-height=\"29.7cm\" page-width=\"21cm\" margin=\"1.5cm\">");
		fo.append("<fo:region-body/></fo:simple-page-master></fo:layout-master-set>");
		fo.append("<fo:page-sequence master-reference=\"page\"><fo:flow flow-name=\"xsl-region-body\">");
		fo.append("<fo:block font-size=\"16pt\" font-weight=\"bold\" space-after=\"8pt\">").append(escape(String.valueOf(result.getName()))).append("</fo:block>");
		fo.append(String.format("<fo:block space-after=\"8pt\">Files: %d, executable lines: %d, covered lines: %d, coverage: %d%%</fo:block>",
				files.length, result.getNumExecutableLines(), result.getNumHitLines(), result.getPercentCoverage()));
		if (files.length > 0) {
			fo.append("<fo:table table-layout=\"fixed\" width=\"100%\">");
			fo.append("<fo:table-column column-width=\"proportional-column-width(5)\"/>");
			fo.append("<fo:table-column column-width=\"proportional-column-width(1)\" number-columns-repeated=\"3\"/>");
			fo.append("<fo:table-header font-weight=\"bold\"><fo:table-row>");
			for (String heading : new String[] {"File", "Lines", "Covered", "Percent"}) {
				fo.append(String.format(CELL, heading));
			}
			fo.append("</fo:table-row></fo:table-header><fo:table-body>");
			for (ICCFile file : files) {
				fo.append("<fo:table-row>").append(String.format(CELL, escape(file.getQualifiedName())));
				fo.append(String.format(CELL, file.getNumExecutableLines())).append(String.format(CELL, file.getNumHitLines()));
				fo.append(String.format(CELL, file.getPercentCoverage() + "%"));
				fo.append("</fo:table-row>");
			}
			fo.append("</fo:table-body></fo:table>");
		}
		if (includeSource) {
			for (ICCFile file : files) {
				if (file.isSourceAvailable()) {
					appendSource(fo, file);
				}
			}
		}
		return fo.append("</fo:flow></fo:page-sequence></fo:root>").toString();
	}

	/** Appends the file's name and its numbered source lines, executable ones marked and coloured. */
	private static void appendSource(StringBuilder fo, ICCFile file) throws IOException {
		fo.append("<fo:block font-weight=\"bold\" space-before=\"14pt\" space-after=\"4pt\" keep-with-next=\"always\">")
				.append(escape(file.getQualifiedName())).append("</fo:block>");
		Set<Integer> executable = CCExportUtilities.getLineSet(file, false);
		Set<Integer> hit = CCExportUtilities.getLineSet(file, true);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.getStream(), StandardCharsets.UTF_8))) {
			String text;
			for (int line = 1; (text = reader.readLine()) != null; line++) {
				String marker = !executable.contains(line) ? " " : hit.contains(line) ? "+" : "-";
				String colour = !executable.contains(line) ? "white" : hit.contains(line) ? "#ccffcc" : "#ffcccc";
				fo.append(String.format("<fo:block font-family=\"Courier\" font-size=\"8pt\" white-space-collapse=\"false\" white-space-treatment=\"preserve\" background-color=\"%s\">%5d %s %s</fo:block>",
						colour, line, marker, escape(text.replace("\t", "    "))));
			}
		}
	}
}
