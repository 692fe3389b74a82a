/*
 * Stand-in for the missing outside coverage-results library (see README, "Stand-ins"):
 * written from this project's callers only.
 */
package com.ibm.debug.pdt.codecoverage.internal.core.results.exporters.ccresults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ibm.debug.pdt.codecoverage.core.results.ICCFile;
import com.ibm.debug.pdt.codecoverage.core.results.ICCModule;
import com.ibm.debug.pdt.codecoverage.core.results.ICCResult;
import com.ibm.debug.pdt.codecoverage.core.results.ICCTreeItem;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporter;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporterInfo;
import com.ibm.debug.pdt.codecoverage.core.results.exporters.ICCExporterSettings;
import com.ibm.debug.pdt.codecoverage.internal.core.results.importers.CCImportResult;

/** Writes a result as a result file (.cczip), with the sources that are available. */
public class CCResultExporter implements ICCExporter {

	public static String getExtension() {
		return ".cczip";
	}

	/**
	 * @param settings null, or CCResultExporterSettings with extra files
	 * @param outputPath an existing directory, which gets "name.cczip", or the file to write
	 * @param b unused
	 */
	@Override
	public ICCExporterInfo exportResult(ICCResult result, ICCExporterSettings settings, String outputPath, boolean b) throws Exception {
		File destination = new File(outputPath);
		if (destination.isDirectory()) {
			destination = new File(destination, result.getName() + getExtension());
		}
		JsonObject json = ((CCImportResult) result).toJsonTree();
		JsonArray jsonModules = json.getAsJsonArray("modules");
		Set<String> entries = new HashSet<>();
		entries.add(CCImportResult.RESULT_ENTRY);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(destination))) {
			ICCModule[] modules = result.getModules();
			for (int i = 0; i < modules.length; i++) {
				ICCTreeItem[] files = modules[i].getChildren();
				JsonArray jsonFiles = jsonModules.get(i).getAsJsonObject().getAsJsonArray("files");
				for (int j = 0; j < files.length; j++) {
					ICCFile file = (ICCFile) files[j];
					String entry = null;
					if (file.isSourceAvailable()) {
						entry = entryName(file, entries);
						write(zip, entry, file.getStream());
					}
					jsonFiles.get(j).getAsJsonObject().addProperty("source", entry);
				}
			}
			if (settings instanceof CCResultExporterSettings) {
				for (Map.Entry<String, InputStream> file : ((CCResultExporterSettings) settings).files.entrySet()) {
					if (entries.add(file.getKey())) {
						write(zip, file.getKey(), file.getValue());
					}
				}
			}
			zip.putNextEntry(new ZipEntry(CCImportResult.RESULT_ENTRY));
			zip.write(json.toString().getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		String path = destination.getAbsolutePath();
		return () -> path;
	}

	/** @return a new zip entry for the file's source: "source/" and its qualified name */
	private static String entryName(ICCFile file, Set<String> entries) {
		String entry = "source/" + file.getQualifiedName().replace('\\', '/').replace(":", "").replaceFirst("^/+", "");
		if (!entries.add(entry)) {
			entry = "source/" + entries.size() + "/" + file.getFileName();
			entries.add(entry);
		}
		return entry;
	}

	/** Writes the stream as the entry and closes it. */
	private static void write(ZipOutputStream zip, String entry, InputStream in) throws IOException {
		try (in) {
			zip.putNextEntry(new ZipEntry(entry));
			in.transferTo(zip);
			zip.closeEntry();
		}
	}
}
