/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.exporters.sonar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Set;

import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporter;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporterInfo;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporterSettings;

/**
 * Writes a result as a SonarQube generic test-coverage report (sonar-coverage.xml) into the output
 * directory, with a sonar-project.properties naming it and each file's source, when it has source,
 * under its qualified name.
 */
public class CCSonarQubeExporter implements ICCExporter {

	private static final String REPORT = "sonar-coverage.xml";

	@Override
	public ICCExporterInfo exportResult(ICCResult result, ICCExporterSettings settings, String outputPath, boolean b) throws Exception {
		File dir = CCExportUtilities.createDirectory(outputPath);
		File report = new File(dir, REPORT);
		try (PrintWriter out = new PrintWriter(report, StandardCharsets.UTF_8)) {
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<coverage version=\"1\">");
			for (ICCFile file : result.getFiles()) {
				out.println("\t<file path=\"" + CCExportUtilities.escape(file.getQualifiedName()) + "\">");
				Set<Integer> hit = CCExportUtilities.getLineSet(file, true);
				for (Integer line : file.getLines(false)) {
					out.println("\t\t<lineToCover lineNumber=\"" + line + "\" covered=\"" + hit.contains(line) + "\"/>");
				}
				out.println("\t</file>");
				CCExportUtilities.writeSource(file, dir);
			}
			out.println("</coverage>");
		}
		String encoding = settings instanceof CCSonarQubeExporterSettings
				? ((CCSonarQubeExporterSettings) settings).getExportPropertiesEncoding() : "ISO-8859-1";
		Properties properties = new Properties();
		properties.setProperty("sonar.coverageReportPaths", REPORT);
		properties.setProperty("sonar.sourceEncoding", "UTF-8");
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, "sonar-project.properties")), encoding)) {
			properties.store(writer, null);
		}
		String destination = report.getAbsolutePath();
		return () -> destination;
	}
}
