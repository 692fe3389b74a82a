/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.exporter.cobertura;

import static com.ibm.debug.pdt.codecoverage.internal.core.results.exporters.sonar.CCExportUtilities.escape;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import com.ibm.debug.pdt.codecoverage.core.results.ICCCoverageDataBasic;
import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.ICCModule;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTreeItem;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporter;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporterInfo;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporterSettings;
import com.ibm.debug.pdt.codecoverage.internal.core.results.exporters.sonar.CCExportUtilities;

/**
 * Writes a result as a Cobertura report (coverage.xml) into the output directory: one package per
 * module and one class per file, with each file's source, when it has source, beside it under the
 * file name the report gives. There are no branches, so branch rates and complexity are 0.
 */
public class CCCoberturaExporter implements ICCExporter {

	@Override
	public ICCExporterInfo exportResult(ICCResult result, ICCExporterSettings settings, String outputPath, boolean b) throws Exception {
		File dir = CCExportUtilities.createDirectory(outputPath);
		File report = new File(dir, "coverage.xml");
		try (PrintWriter out = new PrintWriter(report, StandardCharsets.UTF_8)) {
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<coverage line-rate=\"" + rate(result) + "\" branch-rate=\"0\" lines-covered=\"" + result.getNumHitLines()
					+ "\" lines-valid=\"" + result.getNumExecutableLines() + "\" branches-covered=\"0\" branches-valid=\"0\" complexity=\"0\" version=\"1.0\" timestamp=\""
					+ System.currentTimeMillis() + "\">");
			out.println("\t<sources>\n\t\t<source>.</source>\n\t</sources>");
			out.println("\t<packages>");
			for (ICCModule module : result.getModules()) {
				out.println("\t\t<package name=\"" + escape(module.getName()) + "\" line-rate=\"" + rate(module) + "\" branch-rate=\"0\" complexity=\"0\">");
				out.println("\t\t\t<classes>");
				for (ICCTreeItem child : module.getChildren()) {
					if (child instanceof ICCFile) {
						writeClass(out, (ICCFile) child);
						CCExportUtilities.writeSource((ICCFile) child, dir);
					}
				}
				out.println("\t\t\t</classes>");
				out.println("\t\t</package>");
			}
			out.println("\t</packages>");
			out.println("</coverage>");
		}
		String destination = report.getAbsolutePath();
		return () -> destination;
	}

	private static void writeClass(PrintWriter out, ICCFile file) {
		out.println("\t\t\t\t<class name=\"" + escape(file.getName()) + "\" filename=\"" + escape(CCExportUtilities.getRelativePath(file))
				+ "\" line-rate=\"" + rate(file) + "\" branch-rate=\"0\" complexity=\"0\">");
		out.println("\t\t\t\t\t<methods/>");
		out.println("\t\t\t\t\t<lines>");
		Set<Integer> hit = CCExportUtilities.getLineSet(file, true);
		for (Integer line : file.getLines(false)) {
			out.println("\t\t\t\t\t\t<line number=\"" + line + "\" hits=\"" + (hit.contains(line) ? 1 : 0) + "\"/>");
		}
		out.println("\t\t\t\t\t</lines>");
		out.println("\t\t\t\t</class>");
	}

	/** @return hit over executable lines, 0 without executable lines */
	private static double rate(ICCCoverageDataBasic item) {
		return item.getNumExecutableLines() == 0 ? 0 : (double) item.getNumHitLines() / item.getNumExecutableLines();
	}
}
